/*
 * Shows a book's chapters as a paged list and opens the reader at the chapter the user taps. The
 * book id and name come from the launching intent. Refresh and load-more gestures from the list
 * set the page number after a one-second delay and then call loadBookChapter. The response
 * callback either replaces the list (page 1) or appends to it, and rolls the page number back when
 * a request fails. After each response, load-more is enabled only if the last page came back full.
 */
package com.torrazo.xtreader.section.classify;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvBookChapterAdapter;
import com.torrazo.xtreader.entity.Chapter;
import com.torrazo.xtreader.read.activity.ReadBookActivity;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;
import com.torrazo.xtreader.widget.IXListViewListener;
import com.torrazo.xtreader.widget.XListView;

import java.util.ArrayList;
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
 * 说明：某一书籍章节列表
 */
@EActivity(R.layout.activity_book_chapter)
public class BookChapterActivity extends BaseActivity implements IXListViewListener {

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    XListView xlv_bookChapter;

    private String bookId, bookName;
    /**
     * Page last requested, starting at 1; onLoadMore raises it before the request and failed
     * responses lower it again.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Chapter> mChapters;
    private LvBookChapterAdapter adapter;
    private Handler handler = new Handler();

    @AfterViews
    void afterViews() {
        bookId = getIntent().getStringExtra(ReadBookActivity.BOOK_ID);
        bookName = getIntent().getStringExtra(ReadBookActivity.BOOK_NAME);

        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText(bookName);

        // The list must exist before the adapter is built, because the adapter is given this same
        // instance.
        mChapters = new ArrayList<Chapter>();
        adapter = new LvBookChapterAdapter(this, mChapters);

        // Load-more stays off until a response returns a full page of 12.
        xlv_bookChapter.setPullLoadEnable(false);
        xlv_bookChapter.setPullRefreshEnable(true);
        xlv_bookChapter.setXListViewListener(this);
        xlv_bookChapter.setAdapter(adapter);
        xlv_bookChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a chapter, so rows are shifted by one; tapping position 3 opens
                // mChapters index 2.
                if (position > 0) {
                    Chapter c = mChapters.get(position - 1);
                    Intent intent = new Intent(BookChapterActivity.this, ReadBookActivity.class);
                    intent.putExtra(ReadBookActivity.CHAPTER_ID, c.getId());
                    intent.putExtra(ReadBookActivity.CHAPTER_NAME, c.getChapter());
                    intent.putExtra(ReadBookActivity.BOOK_NAME, bookName);
                    intent.putExtra(ReadBookActivity.BOOK_ID, bookId);
                    startActivity(intent);
                }
            }
        });

        loadBookChapter();
    }

    /**
     * 头部左侧返回按钮单击事件
     */
    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    /**
     * 加载书籍章节列表
     */
    private void loadBookChapter() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Page size 12 here must match the threshold checked in the response callback.
        params.put("book_id", bookId);
        params.put("page", "" + page);
        params.put("pagesize", "12");
        VolleyUtils.requestStringNoLoading(this, "/api/getChapter",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        //结束刷新状态
                        finishLoad();
                        AppLog.greenLog("readerlog", "---------response=" + response);
                        // The list is cleared before the response is checked, so a failed page-1
                        // refresh leaves an empty list.
                        if (page == 1)
                            mChapters.clear();
                        List<Chapter> temp = new ArrayList<Chapter>();
                        try {
                            JSONObject respObj = new JSONObject(response);
                            String message = respObj.getString("message");
                            if (respObj.getInt("status") == 200) {
                                JSONArray dataArr = respObj.getJSONArray("data");
                                for (int i = 0; i < dataArr.length(); i++) {
                                    temp.add(Chapter.getObj(dataArr.getJSONObject(i)));
                                }
                                mChapters.addAll(temp);
                            } else {
                                ToastUtils.toastShow(BookChapterActivity.this, message);
                                // Undoing onLoadMore's increment makes the next load-more ask for
                                // the same page again; page 3 failing drops back to 2, and the
                                // retry asks for 3.
                                if (page > 1)
                                    page--;
                            }
                            // A full page suggests more may follow; 12 items enable load-more,
                            // while 7 or an error disable it.
                            if (temp.size() >= 12)
                                xlv_bookChapter.setPullLoadEnable(true);
                            else
                                xlv_bookChapter.setPullLoadEnable(false);
                        } catch (JSONException e) {
                            ToastUtils.toastShow(BookChapterActivity.this, "稍后重试");
                            e.printStackTrace();
                            if (page > 1)
                                page--;
                        }
                        // Runs on every parsed or failed response, so a page-1 clear still reaches
                        // the list.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.toastShow(BookChapterActivity.this, "稍后重试");
                        finishLoad();
                        if (page > 1)
                            page--;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The page is reset inside the delayed runnable, and the posted runnable runs on the
        // thread that owns this Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadBookChapter();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is incremented before the request; the response callbacks decrement it
                // on failure.
                page++;
                loadBookChapter();
            }
        }, 1000);
    }

    private void finishLoad() {
        xlv_bookChapter.stopRefresh();
        xlv_bookChapter.stopLoadMore();
    }
}
