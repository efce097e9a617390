/*
 * Sets up the About Us screen with a back arrow and a title, and checks for updates as soon as the
 * views are ready. Its two rows open the test screen and run the update check again.
 */
package com.torrazo.xtreader.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.UpdateManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    TextView tv_update;
    @ViewById
    TextView tv_version;

    @AfterViews
    void afterView() {
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText("关于我们");

        // The same update check runs when the screen opens, with true, and from the update row,
        // with false.
        UpdateManager.checkUpdate(this,true);
    }


    @Click(R.id.iv_headLeft)
    void backClick(){
        // The back arrow only closes this screen.
        finish();
    }

    @Click(R.id.rl_testActivity)
    void TestActivityClick(){
        StartUtils.startTestActivity(this);
    }
    @Click(R.id.rl_updateNewVersion)
    void updateNewVersion(){
        UpdateManager.checkUpdate(this,false);
    }
}
