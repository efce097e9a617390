package com.torrazo.xtreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrazo.xtreader.entity.Chapter;

import java.util.List;

public class LvBookChapterAdapter extends BaseAdapter {

    private List<Chapter> chapters;
    private Context cxt;

    public LvBookChapterAdapter(Context cxt, List<Chapter> chapters) {
        this.cxt = cxt;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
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
        Chapter c = chapters.get(position);
        ((TextView) convertView).setText(c.getVolume() + " " + c.getChapter());
        return convertView;
    }
}
