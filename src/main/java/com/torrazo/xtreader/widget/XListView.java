/*
 * ListView with a text header at position 0 for pull-to-refresh and a text footer for loading
 * more. A downward drag of over 100 px from touch down to touch up, while the first row is
 * visible, calls onRefresh; a tap on the footer calls onLoadMore. The refreshing and loading flags
 * block repeat calls until the owner calls stopRefresh or stopLoadMore, which clear them and reset
 * the labels.
 */
package com.torrazo.xtreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView：位置0是刷新头，最后是加载更多的脚
 */
public class XListView extends ListView {

    /**
     * Raw pixels, not dp, so the drag needed is shorter in physical size on denser screens.
     */
    private static final int PULL_DISTANCE = 100;

    private IXListViewListener listener;
    private final TextView headerView;
    private final TextView footerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime = "";
    /**
     * -1 means no ACTION_DOWN was seen, so an ACTION_UP alone cannot start a refresh.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setPadding(0, 20, 0, 20);
        headerView.setGravity(android.view.Gravity.CENTER);
        // Not selectable and with no data, so tapping the header does nothing, while item click
        // positions still count it as 0.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setPadding(0, 20, 0, 20);
        footerView.setGravity(android.view.Gravity.CENTER);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable, so taps on the footer reach only its own click listener.
        addFooterView(footerView, null, false);
        setPullRefreshEnable(true);
        setPullLoadEnable(true);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerView.setText(enable ? "下拉刷新" : "");
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // GONE hides the footer without removing it, so it still sits in the list after the last
        // item.
        footerView.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            // Enabling also clears any pending loading state and label.
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // Reapplying the current enable flag restores the header label.
        setPullRefreshEnable(pullRefreshEnable);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    /**
     * Shown after the refreshing label at the next pull refresh.
     */
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // getRawY is screen-relative, so scrolling during the drag does not change the
                // distance; e.g. down at 300 and up at 420 gives 120 > 100.
                if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0
                        && pullRefreshEnable && !refreshing && listener != null) {
                    refreshing = true;
                    headerView.setText("正在刷新...  " + refreshTime);
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event is always passed on so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }
}
