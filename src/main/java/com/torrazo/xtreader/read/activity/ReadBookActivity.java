/*
 * Reading screen that takes book id, book name, chapter id and chapter name from its Intent
 * extras, shows the chapter name as title or the book name when that is empty, and fetches the
 * chapter text once in onCreate. A response with status 200 puts its data into the
 * WenkuReaderPageView and stores that chapter as the read record; other statuses show the server
 * message, and malformed JSON or network errors show a retry toast. The bottom buttons open the
 * book directory, open the error report screen or flip the shared day/night mode.
 */
package com.torrazo.xtreader.read.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.read.grobal.GlobalConfig;
import com.torrazo.xtreader.read.view.WenkuReaderPageView;
import com.torrazo.xtreader.section.ApiUrl;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读界面
 */
public class ReadBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys that callers must fill; a missing CHAPTER_ID leaves chapterId null, and
     * that null is what the request sends.
     */
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_NAME = "book_name";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String CHAPTER_NAME = "chapter_name";

    private WenkuReaderPageView wrpv_content;
    private TextView tv_dayNight;
    private String bookId, bookName, chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_book);
        bookId = getIntent().getStringExtra(BOOK_ID);
        bookName = getIntent().getStringExtra(BOOK_NAME);
        chapterId = getIntent().getStringExtra(CHAPTER_ID);
        String chapterName = getIntent().getStringExtra(CHAPTER_NAME);

        ImageView iv_headLeft = (ImageView) findViewById(R.id.iv_headLeft);
        iv_headLeft.setVisibility(View.VISIBLE);
        iv_headLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_headTitle)).setText(TextUtils.isEmpty(chapterName) ? bookName : chapterName);
        wrpv_content = (WenkuReaderPageView) findViewById(R.id.wrpv_content);
        tv_dayNight = (TextView) findViewById(R.id.tv_dayNight);
        // The label names the mode a tap switches to: "夜间" (night) while in day mode, "日间" (day)
        // otherwise.
        tv_dayNight.setText(WenkuReaderPageView.getInDayMode() ? "夜间" : "日间");
        tv_dayNight.setOnClickListener(this);
        findViewById(R.id.tv_readDir).setOnClickListener(this);
        findViewById(R.id.tv_reportError).setOnClickListener(this);
        // Views are bound first because the response callback writes into wrpv_content.
        loadContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headLeft:
                finish();
                break;
            case R.id.tv_readDir:
                StartUtils.startBookDirActivity(this, bookId, bookName);
                break;
            case R.id.tv_reportError:
                StartUtils.startReportErrorActivity(this);
                break;
            case R.id.tv_dayNight:
                // The mode is static in WenkuReaderPageView, so the flip stays for later page
                // views in the process.
                boolean dayMode = !WenkuReaderPageView.getInDayMode();
                wrpv_content.setInDayMode(dayMode);
                tv_dayNight.setText(dayMode ? "夜间" : "日间");
                break;
            default:
                break;
        }
    }

    /**
     * 加载章节内容，成功后保存阅读记录
     */
    private void loadContent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("chapter_id", chapterId);
        VolleyUtils.requestStringWithLoading(this, ApiUrl.GET_CONTENT, params, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject respObj = new JSONObject(response);
                    // message is read before status, so a response without message falls into the
                    // catch even when status is 200.
                    String msg = respObj.getString("message");
                    if (respObj.getInt("status") == 200) {
                        wrpv_content.setText(respObj.getString("data"));
                        // The read record is stored only after the text is set, with the two
                        // trailing values at 0.
                        GlobalConfig.setReadRecord(bookId, chapterId, 0, 0);
                    } else {
                        ToastUtils.toastShow(ReadBookActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing status or data field, ends here with the same
                    // toast as a network error.
                    ToastUtils.toastShow(ReadBookActivity.this, "请稍候重试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors give a toast only; the page stays empty.
                ToastUtils.toastShow(ReadBookActivity.this, "请稍候重试");
            }
        });
    }
}
