/*
 * Base activity whose onResume and onPause also report each resume and pause of every subclass to
 * MobclickAgent for page statistics.
 */
package com.torrazo.xtreader;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
