/*
 * Fragment bound to its layout with one injected list view; initView leaves the view as the layout
 * defines it.
 */
package com.torrazo.xtreader.section.classify;

import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.widget.XListView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_classify_newest)
public class Classify_newest_Fragment extends BaseFragment {

    @ViewById
    XListView xlv_bookList;

    @Override
    public void initView() {

    }

}
