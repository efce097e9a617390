/*
 * Bare activity that shows the back icon and a fixed title. Tapping the back icon finishes the
 * activity and returns to the previous screen.
 */
package com.torrazo.xtreader.section.classify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_test)
public class TestActivity extends BaseActivity {

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;

    @AfterViews
    void afterView(){
        iv_headLeft.setVisibility(View.VISIBLE);
        // Fixed literal text shown in the header, rather than a string resource.
        tv_headTitle.setText("测试");
    }

    @Click(R.id.iv_headLeft)
    void back(){
        finish();
    }

}
