/*
 * TextView that shows chapter text styled by a process-wide day/night flag. applySetting runs when
 * the view is built and on each mode change, taking the font size and day colours from
 * GlobalConfig and using fixed colours at night.
 */
package com.torrazo.xtreader.read.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrazo.xtreader.read.grobal.GlobalConfig;

/**
 * 阅读页：显示章节正文，日间/夜间模式
 */
public class WenkuReaderPageView extends TextView {

    /**
     * Static, so a change made through one view also styles views built later, while other
     * existing views keep their colours until they reapply.
     */
    private static boolean inDayMode = true;

    public WenkuReaderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySetting();
    }

    public static boolean getInDayMode() {
        return inDayMode;
    }

    public void setInDayMode(boolean dayMode) {
        inDayMode = dayMode;
        applySetting();
    }

    /**
     * 字号、颜色：日间用保存的设置，夜间为深底浅字
     */
    private void applySetting() {
        int fontSize = GlobalConfig.getFontSize();
        // A size of 0 or below keeps the size set by the layout.
        if (fontSize > 0) {
            setTextSize(fontSize);
        }
        // Night returns before the saved day colours are read, so those never apply at night.
        if (!inDayMode) {
            setTextColor(Color.GRAY);
            setBackgroundColor(Color.BLACK);
            return;
        }
        int fontClrId = GlobalConfig.getFontColorLight();
        int bgClrId = GlobalConfig.getBgColorLight();
        // 0 means no saved colour resource, giving black text on white.
        setTextColor(fontClrId != 0 ? getResources().getColor(fontClrId) : Color.BLACK);
        setBackgroundColor(bgClrId != 0 ? getResources().getColor(bgClrId) : Color.WHITE);
    }
}
