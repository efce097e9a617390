/*
 * Screen for reporting errors, with four checkboxes and a free-text field. afterViews shows both
 * header icons and sets the title from a string resource. Either icon, back on the left or commit
 * on the right, closes the activity.
 */
package com.torrazo.xtreader.section.classify;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_report_errors)
public class ReportErrorsActivity extends BaseActivity {

    @ViewById
    CheckBox error1, error2, error3, error4;
    @ViewById
    EditText etOther;
    @ViewById
    ImageView iv_headLeft, iv_headRight;
    @ViewById
    TextView tv_headTitle;

    @AfterViews
    void afterViews() {
        iv_headLeft.setVisibility(View.VISIBLE);
        iv_headRight.setVisibility(View.VISIBLE);
        tv_headTitle.setText(R.string.baocuo);
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Click(R.id.iv_headRight)
    void commit() {
        finish();
    }

}
