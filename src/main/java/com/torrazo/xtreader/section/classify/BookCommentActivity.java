/*
 * Shows a book's comments as a paged list and lets the user like or unlike a comment. The list
 * adapter calls back into zan and cancelZan through its delegate. Pagination keeps page as the
 * next page to fetch: it stays put on refresh-less loads and advances only after a page has
 * filled. A successful like change updates the comment in place and sets RESULT_OK, so the
 * launching screen can tell that counts changed.
 */
package com.torrazo.xtreader.section.classify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvCommentAdapter;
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

/**
 * 说明：用户评论列表界面
 */
@EActivity(R.layout.activity_book_comment)
public class BookCommentActivity extends BaseActivity implements IXListViewListener, LvCommentAdapter.CommentAdapterDelegate {

    @ViewById
    TextView tv_headTitle;
    @ViewById
    ImageView iv_headLeft;
    @ViewById
    XListView xlv_bookComment;

    private String bookId;
    private List<Comment> commentList;
    /**
     * Next page to request; it advances only after the list holds a full page times 12 items, and
     * a refresh resets it to 1.
     */
    private int page = 1;
    private LvCommentAdapter adapte;

    @AfterViews
    void afterViews() {
        // The book id is read from the plain "bookId" extra, not from a shared constant key.
        bookId = getIntent().getStringExtra("bookId");

        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText("评论");

        commentList = new ArrayList<Comment>();
        adapte = new LvCommentAdapter(commentList, this);
        adapte.setDelegate(this);
        xlv_bookComment.setAdapter(adapte);
        xlv_bookComment.setXListViewListener(this);
        // Both gestures stay off until the first successful response decides whether they apply.
        xlv_bookComment.setPullRefreshEnable(false);
        xlv_bookComment.setPullLoadEnable(false);
        loadBookComment();
    }

    /**
     * 头部左侧返回按钮单击事件
     */
    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    /**
     * 加载书籍评论列表
     */
    private void loadBookComment() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("book_id", bookId);
        // The user name is sent only when logged in, so anonymous users still get the list.
        if (SharedPreferencesManager.isLogin()) {
            params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
        }
        params.put("page", page + "");
        params.put("pagesize", "12");
        VolleyUtils.requestStringNoLoading(this, "/api/getReply",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 停止刷新状态
                        stopXlvRefresh();
                        AppLog.greenLog("readerlog", "---------response=" + response);
                        try {
                            JSONObject respObj = new JSONObject(response);
                            int status = respObj.getInt("status");
                            String message = respObj.getString("message");
                            if (status == 200) {
                                JSONArray dataArr = respObj.getJSONArray("data");
                                // The list is cleared only on a status-200 reply, so a failed
                                // refresh keeps the old comments.
                                if (page == 1) {
                                    commentList.clear();
                                }
                                for (int i = 0; i < dataArr.length(); i++) {
                                    commentList.add(Comment.getObj(dataArr.getJSONObject(i)));
                                }
                                adapte.notifyDataSetChanged();
                                // Pull-to-refresh is offered only when there is something shown.
                                if (commentList.size() > 0) {
                                    xlv_bookComment.setPullRefreshEnable(true);
                                } else {
                                    xlv_bookComment.setPullRefreshEnable(false);
                                }
                                // 已加载满当前页数时才允许加载下一页
                                if (commentList.size() >= (page * 12)) {
                                    xlv_bookComment.setPullLoadEnable(true);
                                    page++;
                                } else {
                                    xlv_bookComment.setPullLoadEnable(false);
                                }
                            } else {
                                // On a non-200 status the server's message is shown, and page and
                                // the list stay unchanged.
                                ToastUtils.toastShow(BookCommentActivity.this, message);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(BookCommentActivity.this, "稍候重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopXlvRefresh();
                        ToastUtils.toastShow(BookCommentActivity.this, "稍候重试");
                        AppLog.greenLog("readerlog", "---------error=" + error.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response clear the list before adding page 1.
        page = 1;
        loadBookComment();
    }

    @Override
    public void onLoadMore() {
        // No increment here; page was already advanced by the previous full response.
        loadBookComment();
    }

    /**
     * 停止刷新状态
     */
    private void stopXlvRefresh() {
        xlv_bookComment.stopRefresh();
        xlv_bookComment.stopLoadMore();
        // The refresh time shown by the list is the moment this response or error arrived,
        // formatted as year-month-day hours:minutes:seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date refreshDate = new Date();
        xlv_bookComment.setRefreshTime(sdf.format(refreshDate));
    }

    /**
     * 点赞
     *
     * @param index 评论的index
     */
    @Override
    public void zan(final int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The index is the adapter's position in commentList, and the id is read before the
        // request so the same comment is targeted.
        params.put("reply_id", commentList.get(index).getId());
        params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
        VolleyUtils.requestStringWithLoading(this, "/api/addPraise",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.greenLog("readerlog", "---------response=" + response);
                        try {
                            JSONObject respObj = new JSONObject(response);
                            int status = respObj.getInt("status");
                            String message = respObj.getString("message");
                            if (status == 200) {
                                // The local count is raised by one instead of reloading, which
                                // keeps the current page and scroll position.
                                Comment temp = commentList.get(index);
                                temp.setPraise_num(temp.getPraise_num() + 1);
                                temp.setIs_praise(true);
                                adapte.notifyDataSetChanged();
                                // Marks the result as changed so the caller can refresh its own
                                // comment data.
                                setResult(RESULT_OK);
                            } else {
                                ToastUtils.toastShow(BookCommentActivity.this, message);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(BookCommentActivity.this, "稍候重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.toastShow(BookCommentActivity.this, "稍候重试");
                        AppLog.greenLog("readerlog", "---------error=" + error.getMessage());
                    }
                });
    }

    /**
     * 取消点赞
     *
     * @param index 评论的index
     */
    @Override
    public void cancelZan(final int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Mirrors zan with the removal endpoint; the same index-to-comment lookup applies.
        params.put("reply_id", commentList.get(index).getId());
        params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
        VolleyUtils.requestStringWithLoading(this, "/api/dellPraise",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.greenLog("readerlog", "---------response=" + response);
                        try {
                            JSONObject respObj = new JSONObject(response);
                            int status = respObj.getInt("status");
                            String message = respObj.getString("message");
                            if (status == 200) {
                                Comment temp = commentList.get(index);
                                // The count is lowered by one locally after the server confirms,
                                // with is_praise cleared to match.
                                temp.setPraise_num(temp.getPraise_num() - 1);
                                temp.setIs_praise(false);
                                adapte.notifyDataSetChanged();
                                setResult(RESULT_OK);
                            } else {
                                ToastUtils.toastShow(BookCommentActivity.this, message);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(BookCommentActivity.this, "稍候重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the comment's count and state are left as they were,
                        // so the display stays consistent with the last confirmed state.
                        ToastUtils.toastShow(BookCommentActivity.this, "稍候重试");
                        AppLog.greenLog("readerlog", "---------error=" + error.getMessage());
                    }
                });
    }
}
