/*
 * Shows each Classify of the list as one text row holding its name, relying on TextItemAdapter for
 * inflating and recycling rows.
 */
package com.torrazo.xtreader.adapter;

import android.content.Context;

import com.torrazo.xtreader.entity.Classify;

import java.util.List;

public class GvClassifyAdapter extends TextItemAdapter<Classify> {

    public GvClassifyAdapter(Context cxt, List<Classify> classifies) {
        super(cxt, classifies);
    }

    @Override
    protected String getText(Classify item) {
        return item.getName();
    }
}
