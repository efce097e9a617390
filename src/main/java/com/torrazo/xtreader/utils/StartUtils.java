/*
 * Builds explicit Intents for the app's screens and starts them, adding the extras each target
 * reads by key. Some methods take any Context and call startActivity; others need an Activity or a
 * specific subclass because they call startActivityForResult, and the result then returns to that
 * Activity's onActivityResult under the given request code. Extra keys are plain strings or
 * ReadBookActivity's constants, so a key changed here must change in the target too.
 */
package com.torrazo.xtreader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.read.activity.ReadBookActivity;
import com.torrazo.xtreader.section.AboutUsActivity_;
import com.torrazo.xtreader.section.ChoiceImageDialogActivity_;
import com.torrazo.xtreader.section.FeedbackActivity_;
import com.torrazo.xtreader.section.FileScanActivity_;
import com.torrazo.xtreader.section.LoginActivity_;
import com.torrazo.xtreader.section.MyCommentActivity_;
import com.torrazo.xtreader.section.RankDetailActivity_;
import com.torrazo.xtreader.section.RegisterActivity_;
import com.torrazo.xtreader.section.RemarkActivity_;
import com.torrazo.xtreader.section.SearchActivity_;
import com.torrazo.xtreader.section.SearchFileActivity_;
import com.torrazo.xtreader.section.UserInformationActivity_;
import com.torrazo.xtreader.section.classify.BookChapterActivity_;
import com.torrazo.xtreader.section.classify.BookCommentActivity_;
import com.torrazo.xtreader.section.classify.BookDetailActivity;
import com.torrazo.xtreader.section.classify.BookDetailActivity_;
import com.torrazo.xtreader.section.classify.BookDirectoryActivity_;
import com.torrazo.xtreader.section.classify.ClassifyListActivity_;
import com.torrazo.xtreader.section.classify.ReportErrorsActivity_;
import com.torrazo.xtreader.section.classify.TestActivity_;

/**
 * 页面跳转工具类
 */
public class StartUtils {

    /**
     * Used as the request code by both startRegisterActivity and startUserInformationActivity, so
     * results from those two screens arrive under the same code 1001.
     */
    public static final int REGISTER = 1001;// 注册后返回码

    /**
     * Both extras are Strings; the target reads them back under "typeId" and "typeName".
     */
    public static void startClassifyListActivity(Context context, String typeId, String typeName) {
        Intent intent = new Intent(context, ClassifyListActivity_.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("typeName", typeName);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the Context should be an Activity; the other plain
        // startActivity calls here share this rule.
        context.startActivity(intent);
    }

    public static void startBookDetailActivity(Context context, String bookId) {
        // The target reads the book under the single key "bookId".
        Intent intent = new Intent(context, BookDetailActivity_.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    // 书籍评论
    public static void startBookCommentActivity(BookDetailActivity cxt, String bookId) {
        // The caller must be a BookDetailActivity, and the comment screen's result comes back to
        // it under BOOKDETAIL_REQUEST_CODE.
        Intent intent = new Intent(cxt, BookCommentActivity_.class);
        intent.putExtra("bookId", bookId);
        cxt.startActivityForResult(intent, BookDetailActivity.BOOKDETAIL_REQUEST_CODE);
    }

    // 书籍内容目录
    public static void startBookChapterActivity(Context cxt, String bookId, String bookName) {
        Intent intent = new Intent(cxt, BookChapterActivity_.class);
        // Uses ReadBookActivity's key constants instead of literals, so the chapter screen reads
        // the same keys as the reader.
        intent.putExtra(ReadBookActivity.BOOK_ID, bookId);
        intent.putExtra(ReadBookActivity.BOOK_NAME, bookName);
        cxt.startActivity(intent);
    }

    /**
     * 线上阅读目录
     *
     * @param cxt
     * @param bookId
     * @param bookName
     */
    public static void startBookDirActivity(Context cxt, String bookId, String bookName) {
        // Same two extras as the chapter screen; only the target class differs.
        Intent intent = new Intent(cxt, BookDirectoryActivity_.class);
        intent.putExtra(ReadBookActivity.BOOK_ID, bookId);
        intent.putExtra(ReadBookActivity.BOOK_NAME, bookName);
        cxt.startActivity(intent);
    }

    /**
     * 文本纠错
     *
     * @param cxt
     */
    public static void startReportErrorActivity(Context cxt) {
        // Starts with no extras, so the target cannot know which book or chapter the report is
        // about from this Intent.
        Intent intent = new Intent(cxt, ReportErrorsActivity_.class);
        cxt.startActivity(intent);
    }

    /**
     * 排行详情
     *
     * @param cxt
     * @param typeId
     */
    public static void startRankDetailActivity(Context cxt, int typeId, String rankName) {
        // Same "typeId" key as the classify list, also passed as a String.
        Intent intent = new Intent(cxt, RankDetailActivity_.class);
        // The int is turned into a String by concatenation, e.g. 3 becomes "3", so the target must
        // read a String extra, not an int.
        intent.putExtra("typeId", "" + typeId);
        intent.putExtra("rankName", rankName);
        cxt.startActivity(intent);
    }

    /**
     * 文件扫描
     *
     * @param cxt
     */
    public static void startFileScanActivity(Context cxt) {
        Intent intent = new Intent(cxt, FileScanActivity_.class);
        cxt.startActivity(intent);
    }

    /**
     * 搜索界面
     *
     * @param cxt
     */
    public static void startSearchFileActivity(Context cxt) {
        // Starts with no extras; the target gets no search text from here.
        Intent intent = new Intent(cxt, SearchFileActivity_.class);
        cxt.startActivity(intent);
    }

    /**
     * 意见反馈
     *
     * @param cxt
     */
    public static void startFeedbackActivity(Context cxt) {
        Intent intent = new Intent(cxt, FeedbackActivity_.class);
        cxt.startActivity(intent);
    }

    /**
     * 关于我们
     *
     * @param cxt
     */
    public static void startAboutUsActivity(Context cxt) {
        Intent intent = new Intent(cxt, AboutUsActivity_.class);
        cxt.startActivity(intent);
    }

    /**
     * 搜索
     *
     * @param cxt
     */
    public static void startSearchActivity(Context cxt) {
        Intent intent = new Intent(cxt, SearchActivity_.class);
        cxt.startActivity(intent);
    }

    /**
     * 启动登录界面
     *
     * @param context
     */
    public static void startLoginActivity(Context context) {
        // Plain start with no result; use the next method when the caller needs to know whether
        // login succeeded.
        context.startActivity(new Intent(context, LoginActivity_.class));
    }

    /**
     * The request code is chosen by the caller and comes back unchanged in its onActivityResult.
     */
    public static void startLoginActivityForResult(Activity activity, final int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity_.class), requestCode);
    }

    /**
     * 启动注册页面
     *
     * @param context
     */
    public static void startRegisterActivity(final BaseActivity context) {
        // Needs a BaseActivity because it starts for a result; the answer arrives under REGISTER.
        context.startActivityForResult(new Intent(context, RegisterActivity_.class), REGISTER);
    }

    /**
     * 启动修改个人信息页面（Activity）
     *
     * @param context
     */
    public static void startUserInformationActivity(final Activity context) {
        // Reuses REGISTER, so the caller's onActivityResult cannot tell this result from
        // registration by code alone.
        context.startActivityForResult(new Intent(context, UserInformationActivity_.class), REGISTER);
    }

    /**
     * 启动图片选择对话框Activity
     *
     * @param context
     */
    public static void startChoiceImageDialogActivity(
            final BaseActivity context, final int reqCode) {
        // The picked image comes back to the caller's onActivityResult under reqCode.
        Intent intent = new Intent(context, ChoiceImageDialogActivity_.class);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动干货点评
     *
     * @param context
     * @param bookId
     * @param bookCover
     * @param bookName
     * @param author
     */
    public static void startRemarkActivity(Context context, String bookId, String bookCover, String bookName, String author) {
        // Four String extras describing the book; null arguments are stored as null, and the
        // target gets null when it reads them.
        Intent intent = new Intent(context, RemarkActivity_.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookCover", bookCover);
        intent.putExtra("bookName", bookName);
        intent.putExtra("author", author);
        context.startActivity(intent);
    }

    /**
     * 启动我的评论
     *
     * @param context
     */
    public static void startMyCommentActivity(Context context) {
        // No extras; the target must work out the current user by itself.
        Intent intent = new Intent(context, MyCommentActivity_.class);
        context.startActivity(intent);
    }

    /**
     * 启动test
     *
     * @param context
     */
    public static void startTestActivity(Context context) {
        // Starts the test screen with no extras.
        Intent intent = new Intent(context, TestActivity_.class);
        context.startActivity(intent);
    }
}
