/*
 * Shows one book's chapters as a paged list and opens the reader on a tapped chapter. The host
 * must pass the book id and name through setBookIdAndName before the views are bound, because
 * afterViews sends the first request at once. Each request asks /api/getChapter for twelve
 * chapters of the current page. The response callback either replaces the list (page 1) or appends
 * to it, and it turns load-more on only when a full page came back. Pull-to-refresh resets page to
 * 1, load-more advances it, and every failure steps it back so the same page is asked for again.
 */
package com.torrazo.xtreader.section.classify;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseFragment;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_list)
public class BookMarkFragment extends BaseFragment implements IXListViewListener {

    @ViewById
    XListView lvContent;
    /**
     * Holds mChapters by reference, so changes to that list show up after notifyDataSetChanged.
     */
    private LvBookChapterAdapter adapter;

    private List<Chapter> mChapters;
    /**
     * The 1-based page number sent with the next request. Load-more and the failure paths change
     * it, so it always matches the last page shown or the one being fetched.
     */
    private int page = 1;
    /**
     * Bound to the looper of the thread that constructs the fragment; it delays refresh and
     * load-more work.
     */
    private Handler handler;
    private String bookId;
    private String bookName;

    public BookMarkFragment() {
        handler = new Handler();
    }

    @AfterViews
    void afterViews() {
        mChapters = new ArrayList<>();
        adapter = new LvBookChapterAdapter(getActivity(), mChapters);
        lvContent.setPullLoadEnable(false);
        lvContent.setPullRefreshEnable(true);
        lvContent.setXListViewListener(this);
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and the rest are shifted by one against mChapters, e.g.
                // position 3 opens mChapters.get(2).
                if (position > 0) {
                    Chapter c = mChapters.get(position - 1);
                    Intent intent = new Intent(getActivity(), ReadBookActivity.class);
                    intent.putExtra(ReadBookActivity.CHAPTER_ID, c.getId());
                    intent.putExtra(ReadBookActivity.CHAPTER_NAME, c.getChapter());
                    intent.putExtra(ReadBookActivity.BOOK_NAME, bookName);
                    intent.putExtra(ReadBookActivity.BOOK_ID, bookId);
                    startActivity(intent);
                }
            }
        });
        // Runs only after the list and adapter exist, because the callback writes to both.
        loadBookMark();
    }

    @Override
    public void initView() {

    }

    /**
     * 加载章节列表
     */
    private void loadBookMark() {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("page", page + "");
        // Must stay in step with the 12 checked below, which decides whether another page may
        // exist.
        params.put("pagesize", "12");
        VolleyUtils.requestStringNoLoading(getActivity(), "/api/getChapter", params,
                this, new VolleyCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Stops both indicators first, so every outcome of the response clears the
                        // spinner.
                        finishLoad();
                        AppLog.greenLog("huangzx", "---------response=" + response);
                        // The list is cleared before the status is checked, so a page-1 reply that
                        // fails or cannot be parsed leaves the list empty.
                        if (page==1){
                            mChapters.clear();
                        }
                        List<Chapter> chapters = new ArrayList<>();
                        try {
                            JSONObject respObj = new JSONObject(response);
                            String message = respObj.getString("message");
                            if (respObj.getInt("status") == 200) {
                                JSONArray dataArr = respObj.getJSONArray("data");
                                for (int i = 0; i < dataArr.length(); i++) {
                                    chapters.add(Chapter.getObj(dataArr.getJSONObject(i)));
                                }
                                mChapters.addAll(chapters);
                            } else {
                                ToastUtils.toastShow(getActivity(), message);
                                // Rolls back the increment from onLoadMore, e.g. a failed page 3
                                // sets page to 2, and the next load-more asks for 3 again.
                                if (page > 1) {
                                    page--;
                                }
                            }
                            // Fewer than 12 items, including none on a non-200 status, means the
                            // last page was reached, so pulling up is disabled.
                            if (chapters.size() >= 12) {
                                lvContent.setPullLoadEnable(true);
                            } else {
                                lvContent.setPullLoadEnable(false);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(getActivity(), "稍后重试");
                            e.printStackTrace();
                            if (page > 1) {
                                page--;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.toastShow(getActivity(), "稍后重试");
                        finishLoad();
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Waits one second before reloading from page 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadBookMark();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances first; the response callbacks undo this when the load fails.
                page++;
                loadBookMark();
            }
        }, 1000);
    }

    private void finishLoad() {
        lvContent.stopRefresh();
        lvContent.stopLoadMore();
    }

    /**
     * Stores the id sent as book_id and the id and name handed to the reader; call it before the
     * views are created.
     */
    public void setBookIdAndName(String id, String name) {
        bookId = id;
        bookName = name;
    }
}
