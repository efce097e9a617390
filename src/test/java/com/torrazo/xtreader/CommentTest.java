/*
 * Drives the book detail, remark, full comment list and my-comments screens against the test book
 * server. It checks that a posted remark appears in the detail's list, that praise toggles on and
 * off, and that both comment lists page twelve at a time, with a failed load-more followed by a
 * working one. Each test makes a fresh user with newUser and logs in through login before any step
 * that needs a session. The helpers here read rows through the list adapter and click row views
 * that the adapter builds.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrazo.xtreader.entity.Comment;
import com.torrazo.xtreader.section.HomeActivity_;
import com.torrazo.xtreader.section.MyCommentActivity_;
import com.torrazo.xtreader.section.RemarkActivity_;
import com.torrazo.xtreader.section.classify.BookCommentActivity_;
import com.torrazo.xtreader.section.classify.BookDetailActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Remarks, comments, praise and my comments.
 */
public class CommentTest extends ServerTestCase {

    /**
     * Returns the adapter's item at index as a Comment. The index goes straight to getAdapter, so
     * on a list with header rows it counts those rows too.
     */
    private static Comment comment(ListView list, int index) {
        return (Comment) list.getAdapter().getItem(index);
    }

    /** Clicks the praise icon of a comment row, as the comment adapter binds it. */
    private static void praise(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView builds a new row bound to that position, so clicking its
        // praise icon runs the adapter's click handling for that item even though the row is never
        // on screen.
        adapter.getView(position, null, list).findViewById(R.id.iv_zan).performClick();
    }

    /** A load-more that the server doesn't answer says so and ends, so that the footer loads again. */
    private static void loadMoreFailsAndEnds(ListView list) {
        // Counting toasts, rather than reading the latest text, tells a new toast apart from an
        // older one with the same words, such as one left by an earlier failed load-more.
        int shown = ShadowToast.shownToastCount();
        clickWhileServerDown(BrowseTest.footer(list), () -> ShadowToast.shownToastCount() > shown);
        assertEquals("稍候重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remarkPostsTextAndStarsAndTheDetailReloadsItsComments() throws Exception {
        String userName = newUser();
        // Book 5 is loaded from the server, and waiting for its name makes sure the detail has its
        // data before the remark button is pressed.
        BookDetailActivity_ detail = start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "5"));
        waitFor(() -> text(detail, R.id.tv_bookName).equals("完美世界"));
        // Without a session the remark button only shows a toast and starts nothing, so the same
        // click is repeated after login.
        detail.findViewById(R.id.tv_remark).performClick();
        waitForToast("请先登录");
        login(userName);

        detail.findViewById(R.id.tv_remark).performClick();
        // The remark screen is built from the very intent the detail started, so it gets the
        // extras the detail put in and can show the book's name.
        Intent toRemark = nextStarted(detail);
        assertEquals(RemarkActivity_.class.getName(), toRemark.getComponent().getClassName());
        RemarkActivity_ remark = start(RemarkActivity_.class, toRemark);
        assertEquals("完美世界", text(remark, R.id.tv_bookName));
        // Sending with empty text is refused with a toast; the text is then filled in and the same
        // header button sends it.
        remark.findViewById(R.id.iv_headRight).performClick();
        waitForToast("请输入评价内容");
        ((EditText) remark.findViewById(R.id.edt_content)).setText("好看");
        remark.findViewById(R.id.iv_headRight).performClick();
        // The remark screen finishing shows the post went through, and the detail, still alive and
        // not restarted, is then expected to load its comment list again by itself.
        waitFor(remark::isFinishing);
        waitForToast("发表成功");

        ListView comments = (ListView) detail.findViewById(R.id.nlv_comment);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals("好看", comment(comments, 0).getContent());
        assertEquals(userName, comment(comments, 0).getFrom_nick_name());

        // Two praise clicks on the same row: the first takes the count from 0 to 1 and sets
        // is_praise, and the second takes both back, so praise toggles rather than adds up.
        praise(comments, 0);
        waitFor(() -> comment(comments, 0).getPraise_num() == 1);
        assertTrue(comment(comments, 0).is_praise());
        praise(comments, 0);
        waitFor(() -> comment(comments, 0).getPraise_num() == 0);
        assertFalse(comment(comments, 0).is_praise());

        // five stars from the only rating: the score is twice the star
        BookDetailActivity_ again = start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "5"));
        waitFor(() -> text(again, R.id.tv_score).equals("10"));
    }

    @Test
    public void commentsAndMyCommentsArePaged() throws Exception {
        String userName = newUser();
        // Thirteen comments are posted straight to the API, one past a page of twelve, so the last
        // one can only arrive with a second page.
        for (int i = 1; i <= 13; i++) {
            post("/api/addReply", "userName", userName, "book_id", "6", "content", "评论" + i);
        }
        login(userName);
        BookDetailActivity_ detail = start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "6"));
        ListView two = (ListView) detail.findViewById(R.id.nlv_comment);
        // The detail shows only two comments, newest first: the last one posted, number 13, is at
        // index 0.
        waitFor(() -> two.getAdapter().getCount() == 2);
        assertEquals("评论13", comment(two, 0).getContent());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_checkMoreComment).getVisibility());
        detail.findViewById(R.id.ll_checkMoreComment).performClick();
        Intent toComments = nextStarted(detail);

        BookCommentActivity_ all = start(BookCommentActivity_.class, toComments);
        ListView list = (ListView) all.findViewById(R.id.xlv_bookComment);
        // The full list's first page holds twelve of the thirteen comments.
        waitFor(() -> items(list) == 12);
        loadMoreFailsAndEnds(list);
        // Clicking the same footer again after the failure brings in the thirteenth comment.
        BrowseTest.footer(list).performClick();
        waitFor(() -> items(list) == 13);
        praise(list, 1);
        waitFor(() -> ((Comment) list.getAdapter().getItem(1)).is_praise());
        // A praise on this screen sets the activity's result to RESULT_OK, which the activity that
        // started it receives when it returns.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(all).getResultCode());

        HomeActivity_ home = start(HomeActivity_.class, intent(HomeActivity_.class));
        home.findViewById(R.id.ll_mine).performClick();
        home.findViewById(R.id.ll_myComment).performClick();
        // My comments is reached through the home screen's mine tab, and that activity is built
        // from the intent the home screen started.
        MyCommentActivity_ mine = start(MyCommentActivity_.class, nextStarted(home));
        ListView my = (ListView) mine.findViewById(R.id.xlv_comment);
        // The user's own thirteen comments page the same way: twelve, then a failed load-more,
        // then thirteen.
        waitFor(() -> items(my) == 12);
        loadMoreFailsAndEnds(my);
        BrowseTest.footer(my).performClick();
        waitFor(() -> items(my) == 13);
    }
}
