/*
 * Base list adapter that shows each item as one line of text: subclasses supply only getText, and
 * getView writes that text into a platform simple_list_item_1 row. The list is kept by reference,
 * not copied, so the caller's later changes show once the adapter is notified.
 */
package com.torrazo.xtreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每项显示一行文字的列表适配器
 */
public abstract class TextItemAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Context cxt;

    public TextItemAdapter(Context cxt, List<T> items) {
        this.cxt = cxt;
        this.items = items;
    }

    /**
     * 该项显示的文字
     */
    protected abstract String getText(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is passed in; attachToRoot is false because the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(cxt).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getText(items.get(position)));
        return convertView;
    }
}
