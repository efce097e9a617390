package com.torrazo.xtreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrazo.xtreader.entity.BookLocal;

import java.util.List;

/**
 * 文件夹、文件列表
 */
public class LvFolderAdapter extends BaseAdapter {

    private List<BookLocal> files;
    private Context cxt;

    public LvFolderAdapter(List<BookLocal> files, Context cxt) {
        this.files = files;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        BookLocal bl = files.get(position);
        // 文件夹名后加 /
        ((TextView) convertView).setText(bl.getType() == 0 ? bl.getName() + "/" : bl.getName());
        return convertView;
    }
}
