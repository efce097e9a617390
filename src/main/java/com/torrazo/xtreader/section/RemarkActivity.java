/*
 * Lets the user rate a book with a star strip and write a review, then posts both to the server.
 * afterViews reads the book fields from the launching Intent and maps touches on the star image to
 * a 1–5 value held in star. Submitting sends the review and the rating as two separate requests,
 * and each success callback sets its own flag. Only the callback that finds both flags set shows
 * success, broadcasts ACTION_BOOK_REMARK_SUCCESS and closes the screen. The flags let a later
 * submit resend only the part that has not yet succeeded.
 */
package com.torrazo.xtreader.section;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.DensityUtil;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论界面
 */
@EActivity(R.layout.activity_remark)
public class RemarkActivity extends BaseActivity {
    @ViewById
    ImageView iv_headLeft, iv_headRight;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    EditText edt_content;
    @ViewById
    TextView tv_bookName, tv_authorName;
    @ViewById
    ImageView iv_bookIcon, iv_star;
    private String bookId, bookCover, bookName, author;
    private boolean replied, starred;//已成功提交的评论、评分，重试时不再提交
    /**
     * Rating sent by addStar. It stays 5 until a touch on iv_star lands in a lower band, and it
     * keeps its last value if a touch matches no band.
     */
    private int star = 5;
    public static final String ACTION_BOOK_REMARK_SUCCESS = "com.torrazo.bool.remark.success";
    /**
     * Full width of the star image in pixels, taken from 108 dp. Divided by 6 it gives the width
     * of one star band used by the touch handler.
     */
    private int starWith;

    @AfterViews
    void afterViews() {
        tv_headTitle.setText("评价");
        iv_headLeft.setVisibility(View.VISIBLE);
        iv_headRight.setVisibility(View.VISIBLE);
        iv_headRight.setImageResource(R.mipmap.icon_submit);
        // The four extras are read without checks, so a missing extra leaves its field null;
        // bookId goes into both request bodies as read.
        bookId = getIntent().getStringExtra("bookId");
        bookCover = getIntent().getStringExtra("bookCover");
        bookName = getIntent().getStringExtra("bookName");
        author = getIntent().getStringExtra("author");
        tv_authorName.setText(author);
        tv_bookName.setText(bookName);
        VolleyUtils.loadNetImage(this, iv_bookIcon, bookCover, R.mipmap.cover_txt, 0, 0, 0);
        starWith = DensityUtil.dip2px(this, 108f);
        iv_star.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                // starWith / 6 is integer division, and then x is divided as a float. Example:
                // with starWith at 108 px the band is 18 px, so a touch at x = 30 gives num of
                // about 1.67 and falls in the two-star branch, while x = 80 gives about 4.44 and
                // five stars.
                float num = x / (starWith / 6);
                // Band limits sit at 1.2, 2.2, 3.2 and 4.2 band widths, so each star boundary is
                // shifted 0.2 band to the right. A negative x matches no branch and leaves star
                // unchanged.
                if (0f <= num && num <= 1.2) {//1个星
                    iv_star.setImageResource(R.mipmap.icon_star_1);
                    star = 1;
                } else if (1.2 < num && num <= 2.2) {//2个星
                    iv_star.setImageResource(R.mipmap.icon_star_2);
                    star = 2;
                } else if (2.2 < num && num <= 3.2) {//3个星
                    iv_star.setImageResource(R.mipmap.icon_star_3);
                    star = 3;
                } else if (3.2 < num && num <= 4.2) {//4个星
                    iv_star.setImageResource(R.mipmap.icon_star_4);
                    star = 4;
                } else if (4.2 < num) {//5个星
                    iv_star.setImageResource(R.mipmap.icon_star_5);
                    star = 5;
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Click(R.id.iv_headRight)
    void submitClick() {
        String content = edt_content.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and sends
        // nothing.
        if (content == null || content.length() <= 0) {
            ToastUtils.toastShow(RemarkActivity.this, "请输入评价内容");
        } else {
            // Both requests are issued back to back without waiting on each other. The flags skip
            // any part already accepted, so after a failed rating a second tap sends only the
            // rating.
            if (!replied) {
                submitContent(content);
            }
            if (!starred) {
                addStar();
            }
        }
    }

    /**
     * 提交
     *
     * @param content
     */
    private void submitContent(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
        params.put("book_id", bookId);
        VolleyUtils.requestStringNoLoading(RemarkActivity.this, "/api/addReply",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must hold both message and status. If either is missing
                            // or the body is not JSON, the catch shows the retry toast and replied
                            // stays false.
                            JSONObject respObj = new JSONObject(response);
                            String msg = respObj.getString("message");
                            if (respObj.getInt("status") == 200) {
                                replied = true;
                                // The screen closes here only when the rating has already
                                // succeeded; otherwise the star callback, if it succeeds
                                // afterwards, does the closing.
                                if (starred) {
                                    ToastUtils.toastShow(RemarkActivity.this, "发表成功");
                                    sendRemarkBroadcast();
                                    finish();
                                }
                            } else {
                                ToastUtils.toastShow(RemarkActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(RemarkActivity.this, "请稍候重试");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.toastShow(RemarkActivity.this, "请稍候重试");
                    }
                });
    }

    /**
     * 加星
     */
    private void addStar() {
        HashMap<String, String> params = new HashMap<>();
        // The rating is sent as a decimal string from 1 to 5.
        params.put("star", star + "");
        params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
        params.put("book_id", bookId);
        VolleyUtils.requestStringNoLoading(RemarkActivity.this, "/api/addStar",
                params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject respObj = new JSONObject(response);
                            String msg = respObj.getString("message");
                            if (respObj.getInt("status") == 200) {
                                starred = true;
                                // Mirror of the check in submitContent: whichever callback
                                // succeeds second finishes the screen, so success is shown once.
                                if (replied) {
                                    ToastUtils.toastShow(RemarkActivity.this, "发表成功");
                                    sendRemarkBroadcast();
                                    finish();
                                }
                            } else {
                                ToastUtils.toastShow(RemarkActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtils.toastShow(RemarkActivity.this, "请稍候重试");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.greenLog("reader_debug", "---------error=" + error.getMessage());
                        ToastUtils.toastShow(RemarkActivity.this, "请稍候重试");
                    }
                });
    }

    /**
     * 发送广播
     */
    private void sendRemarkBroadcast() {
        // The broadcast carries no extras, so receivers learn only that a review was posted.
        Intent intent = new Intent(ACTION_BOOK_REMARK_SUCCESS);
        sendBroadcast(intent);
    }
}
