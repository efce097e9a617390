package com.torrazo.xtreader;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 切换到该页时调用
     */
    public abstract void initView();
}
