/*
 * Screen-size helpers: the fitted height scales an image's height by screen width over its width.
 */
package com.torrazo.xtreader.utils;

import android.content.Context;

public class CommonUtils {

    /**
     * 屏幕宽度 px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 按宽高比例计算铺满屏幕宽度时的高度
     */
    public static int getFitHeightWithSize(Context context, int width, int height) {
        // E.g. screen 1080 px and image 640×320 give 1080*320/640 = 540; width 0 throws
        // ArithmeticException.
        return getScreenWidth(context) * height / width;
    }
}
