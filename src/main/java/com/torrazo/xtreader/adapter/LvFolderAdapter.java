/*
 * Lists folders and files as text rows, where an item of type 0 gets a trailing slash, so a folder
 * "books" reads "books/" while any other type shows its bare name.
 */
package com.torrazo.xtreader.adapter;

import android.content.Context;

import com.torrazo.xtreader.entity.BookLocal;

import java.util.List;

/**
 * 文件夹、文件列表
 */
public class LvFolderAdapter extends TextItemAdapter<BookLocal> {

    public LvFolderAdapter(List<BookLocal> files, Context cxt) {
        super(cxt, files);
    }

    /**
     * 文件夹名后加 /
     */
    @Override
    protected String getText(BookLocal item) {
        return item.getType() == 0 ? item.getName() + "/" : item.getName();
    }
}
