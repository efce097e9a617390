/*
 * Lists chapters as single text rows of volume, a space and chapter, e.g. "V1" and "C3" show "V1
 * C3", and a null volume shows "null C3".
 */
package com.torrazo.xtreader.adapter;

import android.content.Context;

import com.torrazo.xtreader.entity.Chapter;

import java.util.List;

public class LvBookChapterAdapter extends TextItemAdapter<Chapter> {

    public LvBookChapterAdapter(Context cxt, List<Chapter> chapters) {
        super(cxt, chapters);
    }

    @Override
    protected String getText(Chapter item) {
        return item.getVolume() + " " + item.getChapter();
    }
}
