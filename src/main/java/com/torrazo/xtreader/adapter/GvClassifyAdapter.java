package com.torrazo.xtreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrazo.xtreader.entity.Classify;

import java.util.List;

public class GvClassifyAdapter extends BaseAdapter {

    private List<Classify> classifies;
    private Context cxt;

    public GvClassifyAdapter(Context cxt, List<Classify> classifies) {
        this.cxt = cxt;
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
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
        ((TextView) convertView).setText(classifies.get(position).getName());
        return convertView;
    }
}
