/*
 * Searches the online catalogue by keyword and shows paged book results, with a panel of
 * server-supplied hot words as shortcuts. afterViews wires the list, the clear button and the
 * keyboard search action, then fetches the hot words; showKeyWord lays those words out in wrapping
 * rows. searchClick resets the paging state and starts searchRequest, whose callback appends each
 * page to resultList, advances page and turns load-more on only after a full page of 12. Later
 * pages come from the list's load-more callback, which calls searchRequest again with the saved
 * content and page. Tapping a result opens its book detail.
 */
package com.torrazo.xtreader.section;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvBookAdapter;
import com.torrazo.xtreader.dialog.UserProgressDialog;
import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.CommonUtils;
import com.torrazo.xtreader.utils.DensityUtil;
import com.torrazo.xtreader.utils.StartUtils;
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

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewById
    EditText edt_inputKeyWord;
    @ViewById
    ImageView iv_clear;
    @ViewById
    LinearLayout ll_hotWord;
    @ViewById
    ScrollView sv_search;
    @ViewById
    XListView xlv_searchResult;
    /**
     * Filled once by getHotWord and read by showKeyWord and by each hot-word click through its
     * index tag.
     */
    private List<String> hotWordList = new ArrayList<>();
    private LvBookAdapter bookAdapter;
    /**
     * Next page to request. searchClick resets it to 1, and it advances only when a response
     * returns a full page.
     */
    private int page = 1;
    /**
     * Keyword of the current search. Load-more requests reuse it, so editing the box without
     * searching again does not change later pages.
     */
    private String content;
    /**
     * resultList is the adapter's backing list and grows page by page, while newList holds only
     * the latest page's books before they are appended.
     */
    private List<Book> resultList = new ArrayList<>();
    private List<Book> newList = new ArrayList<>();

    @AfterViews
    void afterViews() {
        bookAdapter = new LvBookAdapter(resultList, this);
        // Both pull gestures start off; searchRequest enables load-more once a full page shows
        // that more may exist.
        xlv_searchResult.setPullRefreshEnable(false);
        xlv_searchResult.setPullLoadEnable(false);
        xlv_searchResult.setAdapter(bookAdapter);
        xlv_searchResult.setOnItemClickListener(this);
        xlv_searchResult.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the page number left in page, using the keyword saved by the last
                // searchClick.
                searchRequest();
            }
        });
        getHotWord();
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_inputKeyWord.setText("");
            }
        });
        edt_inputKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box has text.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        edt_inputKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action with non-empty text is handled. Returning true
                // then consumes it, and any other action is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(edt_inputKeyWord.getText().toString())) {
                        searchClick();
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edt_inputKeyWord.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    @Click(R.id.iv_headRight)
    void searchClick() {
        // Reads and trims the box. This runs from the header button and is also called directly by
        // the keyboard action and by hot-word taps.
        content = edt_inputKeyWord.getText().toString().trim();
        if (content == null || content.length() <= 0) {
            ToastUtils.toastShow(SearchActivity.this, "请输入搜索关键词");
        } else {
            // A new search starts from page 1 with an emptied list. The adapter is told at once,
            // so old results vanish before the reply arrives.
            page = 1;
            resultList.clear();
            bookAdapter.notifyDataSetChanged();
            // The progress dialog is shown only for a new search, not for load-more, and both
            // callbacks of searchRequest dismiss it.
            UserProgressDialog.getInstance().show(this);
            searchRequest();
        }
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    private void searchRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("word", content);
        params.put("page", page + "");
        // Page size 12 must match the full-page check in the callback, which decides whether
        // load-more stays on.
        params.put("pagesize", "12");
        VolleyUtils.requestStringNoLoading(SearchActivity.this, "/api/getBookByWord",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.greenLog("reader_debug", "-------response--------" + response);
                        UserProgressDialog.getInstance().dismiss();
                        try {
                            JSONObject respObj = new JSONObject(response);
                            String msg = respObj.getString("message");
                            if (respObj.getInt("status") == 200) {
                                JSONObject dataObj = respObj.getJSONObject("data");
                                JSONArray bookArr = dataObj.getJSONArray("bookList");
                                // newList is cleared on each response, so it holds only the books
                                // of this page.
                                newList.clear();
                                for (int i = 0; i < bookArr.length(); i++) {
                                    newList.add(Book.getObj(bookArr.getJSONObject(i)));
                                }
                                // An empty page hides the result list and shows the hot-word
                                // scroll view again.
                                if (newList.size() > 0) {
                                    sv_search.setVisibility(View.GONE);
                                    xlv_searchResult.setVisibility(View.VISIBLE);
                                    resultList.addAll(newList);
                                    bookAdapter.notifyDataSetChanged();
                                } else {
                                    sv_search.setVisibility(View.VISIBLE);
                                    xlv_searchResult.setVisibility(View.GONE);
                                }
                                // A page of exactly 12 books is taken to mean more may follow, so
                                // page advances and load-more is enabled. Example: 30 matches come
                                // back as pages of 12, 12 and 6; the third page turns load-more
                                // off, and page stays at 3.
                                if (newList.size() >= 12) {
                                    page++;
                                    xlv_searchResult.setPullLoadEnable(true);
                                } else {
                                    xlv_searchResult.setPullLoadEnable(false);
                                }
                                // Checked on the whole list, so the not-found toast appears only
                                // when no page has yielded any book.
                                if (resultList.size() == 0) {
                                    ToastUtils.toastShow(SearchActivity.this, "搜索不到该书");
                                }
                            } else {
                                ToastUtils.toastShow(SearchActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(SearchActivity.this, "稍候重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.greenLog("reader_debug", "-------error--------" + error.getMessage());
                        UserProgressDialog.getInstance().dismiss();
                    }
                });
    }


    private void getHotWord() {
        VolleyUtils.requestStringNoLoading(SearchActivity.this, "/api/getHotWord", null,
                this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.greenLog("reader_debug", "-------response--------" + response);
                        try {
                            JSONObject respObj = new JSONObject(response);
                            String msg = respObj.getString("message");
                            if (respObj.getInt("status") == 200) {
                                JSONArray dataArr = respObj.getJSONArray("data");
                                for (int i = 0; i < dataArr.length(); i++) {
                                    // Each array entry is an object whose word field is appended
                                    // to the list, and the list is never cleared here.
                                    hotWordList.add(dataArr.getJSONObject(i).getString("word"));
                                }
                                if (hotWordList.size() > 0) {
                                    showKeyWord();
                                }
                            } else {
                                ToastUtils.toastShow(SearchActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.greenLog("reader_debug", "-------error--------" + error.getMessage());
                    }
                });
    }

    private void showKeyWord() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        ll_hotWord.removeAllViews();
        LinearLayout.LayoutParams lLayoutlayoutParams;
        LinearLayout lLayout = null;
        View v_keyword;
        // contentW sums the measured widths of the words in the current row. colum counts items so
        // that 8 dp of spacing can be reserved for each one.
        int contentW = 0;
        int colum = 1;//每一行元素个数
        TextView tv_keyword;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_into);
        for (int i = 0; i < hotWordList.size(); i++) {
            if (lLayout == null) {
                lLayout = new LinearLayout(this);
                lLayout.setOrientation(LinearLayout.HORIZONTAL);
                lLayoutlayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lLayout.setLayoutParams(lLayoutlayoutParams);
            }
            v_keyword = LayoutInflater.from(this).inflate(R.layout.layout_hotword, null);
            tv_keyword = (TextView) v_keyword.findViewById(R.id.tv_keyword);
            tv_keyword.setText(hotWordList.get(i));
            v_keyword.setTag(i);
            v_keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the word's index in hotWordList. The word is copied into the
                    // box and searched like a typed keyword.
                    int index = (int) v.getTag();
                    edt_inputKeyWord.setText(hotWordList.get(index));
                    searchClick();
                }
            });
            // Measuring with UNSPECIFIED specs gives each word view its natural width before it is
            // attached to any row.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            v_keyword.measure(w, h);
            contentW += v_keyword.getMeasuredWidth();
            colum++;
            // A word joins the current row while the summed widths stay within the screen width
            // minus colum × 8 dp. Example: on a 1080 px screen at density 3, colum is 2 after the
            // first word, so the limit is 1080 − 48 = 1032 px; each further word reserves another
            // 24 px.
            if (contentW <= CommonUtils.getScreenWidth(this) - DensityUtil.dip2px(this, colum * 8)) {
                lLayout.addView(v_keyword);
            } else {
                // On overflow the full row is attached and animated. A new row is then started
                // holding this word, and contentW and colum are reset to count only that one word.
                ll_hotWord.addView(lLayout);
                // The same Animation instance is started on every row.
                lLayout.startAnimation(anim);
                contentW = v_keyword.getMeasuredWidth();
                colum = 2;
                lLayout = new LinearLayout(this);
                lLayout.setOrientation(LinearLayout.HORIZONTAL);
                lLayoutlayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lLayout.setLayoutParams(lLayoutlayoutParams);
                lLayout.addView(v_keyword);
            }
        }
        // The last row is never attached inside the loop, so it is added here. showKeyWord is only
        // called when hotWordList is non-empty, so lLayout is not null at this point.
        ll_hotWord.addView(lLayout);
        lLayout.startAnimation(anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is reduced by one before indexing resultList, so list position 1 maps to the
        // first book.
        StartUtils.startBookDetailActivity(this, resultList.get(position - 1).getId());
    }
}
