/*
 * Shows the signed-in user's own comments as a paged list fed by "/api/getMyReply". Each request
 * sends the saved user name, the current page and a fixed page size of 12. Replies go into
 * myCommentList, which the adapter displays. Pull-to-refresh resets paging to page 1, so the list
 * is cleared on success; load-more fetches whatever page is held in page. Both pull gestures start
 * disabled and are switched on only after a reply shows there is data, or possibly more of it.
 */
package com.torrazo.xtreader.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvMyCommentAdapter;
import com.torrazo.xtreader.entity.Comment;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;
import com.torrazo.xtreader.widget.IXListViewListener;
import com.torrazo.xtreader.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_my_comment)
public class MyCommentActivity extends BaseActivity implements IXListViewListener {

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    XListView xlv_comment;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives, and
     * onRefresh puts it back to 1.
     */
    private int page = 1;

    private List<Comment> myCommentList;
    private LvMyCommentAdapter myCommentadapte;

    @AfterViews
    void afterViews() {
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText("我的书评");
        myCommentList = new ArrayList<>();
        myCommentadapte = new LvMyCommentAdapter(myCommentList, this);
        xlv_comment.setAdapter(myCommentadapte);
        xlv_comment.setXListViewListener(this);
        // Both gestures stay off until the first reply decides whether each one applies.
        xlv_comment.setPullRefreshEnable(false);
        xlv_comment.setPullLoadEnable(false);
        loadMyComment();
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    void loadMyComment() {
        HashMap<String,String> params = new HashMap<>();
        params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
        params.put("page", "" + page);
        params.put("pagesize", "12");
        VolleyUtils.requestStringWithLoading(this, "/api/getMyReply", params, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Stops the refresh and load-more indicators before parsing, so they end even when
                // the body below fails to parse.
                stopXlvRefresh();
                AppLog.greenLog("appdev", "----------response-----------" + response);
                try {
                    JSONObject respObj = new JSONObject(response);
                    int status = respObj.getInt("status");
                    String message = respObj.getString("message");
                    if (status == 200) {
                        JSONArray dataArr = respObj.getJSONArray("data");
                        // Page 1 replaces the list, as on the first load or after a refresh; later
                        // pages are appended.
                        if (page == 1) {
                            myCommentList.clear();
                        }
                        for (int i = 0; i < dataArr.length(); i++) {
                            myCommentList.add(Comment.getObj(dataArr.getJSONObject(i)));
                        }
                        myCommentadapte.notifyDataSetChanged();
                        // Refresh is offered only while at least one comment is shown.
                        if (myCommentList.size() > 0) {
                            xlv_comment.setPullRefreshEnable(true);
                        } else {
                            xlv_comment.setPullRefreshEnable(false);
                        }
                        // a full page means there may be more to load
                        if (myCommentList.size() >= page * 12) {
                            // Example: page 1 returns 12 items, and 12 >= 1*12, so load-more turns
                            // on and page becomes 2. Page 2 then returns 5 items, and 17 < 2*12,
                            // so load-more turns off and page stays 2.
                            xlv_comment.setPullLoadEnable(true);
                            page++;
                        } else {
                            xlv_comment.setPullLoadEnable(false);
                        }
                    } else {
                        // A status other than 200 shows the server's message and leaves the list
                        // and page as they were.
                        ToastUtils.toastShow(MyCommentActivity.this, message);
                    }
                } catch (JSONException e) {
                    ToastUtils.toastShow(MyCommentActivity.this, "稍候重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                stopXlvRefresh();
                ToastUtils.toastShow(MyCommentActivity.this, "稍候重试");
                AppLog.greenLog("appdev", "----------error-----------" + error.getMessage());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting before the request makes the reply take the page 1 branch that clears the
        // list.
        page = 1;
        loadMyComment();
    }

    @Override
    public void onLoadMore() {
        // Requests the page already advanced by the last full reply; a short reply leaves page
        // unchanged and disables this gesture.
        loadMyComment();
    }

    private void stopXlvRefresh() {
        xlv_comment.stopRefresh();
        xlv_comment.stopLoadMore();
        // Records the finish time as yyyy-MM-dd HH:mm:ss through setRefreshTime; it runs on both
        // the success and the error path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date refreshDate = new Date();
        xlv_comment.setRefreshTime(sdf.format(refreshDate));
    }
}
