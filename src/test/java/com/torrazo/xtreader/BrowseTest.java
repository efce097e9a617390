/*
 * Tests of the home screen's choiceness, ranking and classify tabs and the screens they open,
 * waiting on server data with waitFor. Lists are counted with items, and their footers are built
 * by footer. Book rows are read through book, which unwraps the header adapter so that index 0 is
 * the first book.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.section.HomeActivity_;
import com.torrazo.xtreader.section.RankDetailActivity_;
import com.torrazo.xtreader.section.classify.BookDetailActivity_;
import com.torrazo.xtreader.section.classify.ClassifyListActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Choiceness, ranking and classify tabs of the home screen, and the screens they open.
 */
public class BrowseTest extends ServerTestCase {

    private HomeActivity_ home() {
        return start(HomeActivity_.class, intent(HomeActivity_.class));
    }

    @Test
    public void choicenessShowsGoodBooksAndCarouselAndOpensABook() {
        HomeActivity_ home = home();
        ListView list = (ListView) home.findViewById(R.id.frag_choiceness);
        // Waits until the first page has filled the list to twelve items.
        waitFor(() -> items(list) == 12);
        // refresh header, then the carousel header, then the books
        list.performItemClick(null, 2, 0);
        // Position 2 is the first book, book 1.
        Intent detail = nextStarted(home);
        assertEquals(BookDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("bookId"));

        ViewGroup slide = (ViewGroup) home.findViewById(R.id.vpSlide);
        // Carousel pages are added only after their data arrives.
        waitFor(() -> slide.getChildCount() > 0);
        // the pager starts on the copy of the last carousel entry (book 17); it may have turned to the first (book 2)
        for (int i = 0; i < slide.getChildCount(); i++) {
            // Only the page on screen is clicked, so a single detail is started.
            if (slide.getChildAt(i).getVisibility() == View.VISIBLE) {
                slide.getChildAt(i).performClick();
            }
        }
        assertTrue(Arrays.asList("17", "2").contains(nextStarted(home).getStringExtra("bookId")));
    }

    @Test
    public void choicenessLoadsTheSecondPageAndRefreshesToTheFirst() {
        HomeActivity_ home = home();
        ListView list = (ListView) home.findViewById(R.id.frag_choiceness);
        waitFor(() -> items(list) == 12);
        // a load that fails ends, and the footer loads again
        clickWhileServerDown(footer(list), () -> "请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        // clickWhileServerDown waits for the retry toast; after that failed load the footer reads
        // 查看更多 again and accepts a new click.
        assertEquals("查看更多", ((TextView) footer(list)).getText().toString());
        footer(list).performClick();
        // The second page appends items past the first twelve.
        waitFor(() -> items(list) > 12);
        // Kept to show, after the refresh, that the list had grown.
        int all = items(list);

        // A drag from y 10 down to 300, 290 px over 200 ms, pulls the list down to refresh it.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300, 0));
        // Refreshing replaces the loaded pages with the first one only, back to twelve items.
        waitFor(() -> items(list) == 12);
        assertTrue(all > 12);
    }

    @Test
    public void rankingOpensRankDetailWithItsPagedBooks() {
        HomeActivity_ home = home();
        home.findViewById(R.id.ll_ranking).performClick();
        ListView ranks = (ListView) home.findViewById(R.id.frag_ranking);
        // Waits for the rank list to reach four items.
        waitFor(() -> items(ranks) == 4);
        // a row of a three-book rank, bound again to the two-book rank, drops its third book
        View row = ranks.getAdapter().getView(1, null, ranks);
        // The row built for position 1 is reused for position 4.
        ranks.getAdapter().getView(4, row, ranks);
        // The third book name is blanked rather than kept from the earlier binding.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_bookName03)).getText().toString());
        // Position 1 carries typeId 1, whose detail is titled 热销榜.
        ranks.performItemClick(null, 1, 0);
        Intent rank = nextStarted(home);
        assertEquals(RankDetailActivity_.class.getName(), rank.getComponent().getClassName());
        assertEquals("1", rank.getStringExtra("typeId"));

        Activity detail = start(RankDetailActivity_.class, rank);
        assertEquals("热销榜", text(detail, R.id.tv_headTitle));
        ListView books = (ListView) detail.findViewById(R.id.xlv_bookList);
        waitFor(() -> items(books) == 12);
        // The footer loads the next page, from twelve items to fourteen.
        footer(books).performClick();
        waitFor(() -> items(books) == 14);
    }

    @Test
    public void classifyOpensTheCategoryWithItsThreeOrders() {
        HomeActivity_ home = home();
        home.findViewById(R.id.ll_classify).performClick();
        GridView male = (GridView) home.findViewById(R.id.ngv_maleNovel);
        // Waits for the three male-novel categories.
        waitFor(() -> male.getAdapter().getCount() == 3);
        male.performItemClick(null, 0, 0);
        Intent category = nextStarted(home);
        assertEquals(ClassifyListActivity_.class.getName(), category.getComponent().getClassName());

        ClassifyListActivity_ list = start(ClassifyListActivity_.class, category);
        assertEquals("玄幻", text(list, R.id.tv_headTitle));
        ViewGroup pages = (ViewGroup) list.findViewById(R.id.vpContent);
        // Waits until all three order pages exist and the finished page holds five items.
        waitFor(() -> pages.getChildCount() == 3 && items((ListView) pages.getChildAt(2)) == 5);
        ListView newest = (ListView) pages.getChildAt(0);
        ListView hottest = (ListView) pages.getChildAt(1);
        ListView finished = (ListView) pages.getChildAt(2);
        // in the seed data 求魔 is the newest of 玄幻 and 星辰变 the hottest
        assertEquals("求魔", book(newest, 0).getName());
        assertEquals("星辰变", book(hottest, 0).getName());
        // Every book on the finished page has end 1.
        for (int i = 0; i < 5; i++) {
            assertEquals(1, book(finished, i).getEnd());
        }
        assertEquals(View.VISIBLE, newest.getVisibility());
        // The finish tab shows page 2 and makes page 0 INVISIBLE.
        list.findViewById(R.id.rbtn_finish).performClick();
        assertEquals(View.VISIBLE, finished.getVisibility());
        assertEquals(View.INVISIBLE, newest.getVisibility());
    }

    /**
     * Builds a fresh view for the adapter's last position, which is the footer in these lists.
     */
    static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * Goes through the wrapped adapter so a header is never returned as a book.
     */
    static Book book(ListView list, int index) {
        return (Book) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
    }
}
