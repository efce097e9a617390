/*
 * Tests of book detail, the chapter list and the reader's directory, each started with intent
 * extras and checked against the server's seed books. Clicks are verified through the intent each
 * screen starts, mainly its ReadBookActivity chapter extras, and no reader is actually run.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrazo.xtreader.read.activity.ReadBookActivity;
import com.torrazo.xtreader.section.classify.BookChapterActivity_;
import com.torrazo.xtreader.section.classify.BookDetailActivity_;
import com.torrazo.xtreader.section.classify.BookDirectoryActivity_;
import com.torrazo.xtreader.section.classify.BookMarkFragment;

import org.junit.Test;

/**
 * Book detail, its chapter list and the reader's directory.
 */
public class BookTest extends ServerTestCase {

    @Test
    public void detailShowsTheBookAndOpensItsNewestChapter() {
        // Book 1 in the seed data is 星辰变 by 我吃西红柿.
        BookDetailActivity_ detail = start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "1"));
        waitFor(() -> text(detail, R.id.tv_bookName).equals("星辰变"));
        assertEquals("我吃西红柿", text(detail, R.id.tv_authorName));
        assertEquals("分类：玄幻", text(detail, R.id.tv_type));
        assertEquals("最新章节：第二卷 第15章", text(detail, R.id.tv_newCharpter));
        // The newest-chapter row opens the reader at chapter 15, the chapter named in its label.
        detail.findViewById(R.id.ll_newCharpter).performClick();
        Intent read = nextStarted(detail);
        assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("15", read.getStringExtra(ReadBookActivity.CHAPTER_ID));
        // no read record yet: start reading opens the chapter list
        detail.findViewById(R.id.btn_startRead).performClick();
        // With no reading record, the start button opens BookChapterActivity rather than the
        // reader.
        assertEquals(BookChapterActivity_.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void unknownBookShowsTheServersRefusal() {
        // Book 999 does not exist, so the server's refusal text appears as a toast.
        start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "999"));
        waitForToast("书籍不存在");
    }

    @Test
    public void chapterListOpensTheReaderAtTheChapter() {
        BookChapterActivity_ chapters = start(BookChapterActivity_.class, intent(BookChapterActivity_.class,
                ReadBookActivity.BOOK_ID, "1", ReadBookActivity.BOOK_NAME, "星辰变"));
        ListView list = (ListView) chapters.findViewById(R.id.xlv_bookChapter);
        // Waits until book 1's chapter list has loaded to twelve items.
        waitFor(() -> items(list) == 12);
        // Position 3 opens chapter id 3, named 第3章, with the book id passed through.
        list.performItemClick(null, 3, 0);
        Intent read = nextStarted(chapters);
        assertEquals("3", read.getStringExtra(ReadBookActivity.CHAPTER_ID));
        assertEquals("第3章", read.getStringExtra(ReadBookActivity.CHAPTER_NAME));
        assertEquals("1", read.getStringExtra(ReadBookActivity.BOOK_ID));
    }

    @Test
    public void directoryHasChaptersAndABookmarkTab() {
        BookDirectoryActivity_ dir = start(BookDirectoryActivity_.class, intent(BookDirectoryActivity_.class,
                ReadBookActivity.BOOK_ID, "2", ReadBookActivity.BOOK_NAME, "斗破苍穹"));
        ViewGroup pages = (ViewGroup) dir.findViewById(R.id.vpContent);
        // Waits until both pager pages exist and the chapter page holds two items.
        waitFor(() -> pages.getChildCount() == 2 && items((ListView) pages.getChildAt(0)) == 2);
        ((ListView) pages.getChildAt(0)).performItemClick(null, 1, 0);
        // Row 1 of book 2's directory is chapter 16.
        assertEquals("16", nextStarted(dir).getStringExtra(ReadBookActivity.CHAPTER_ID));

        // The bookmark tab makes page 1 visible.
        dir.findViewById(R.id.rbtn_bookmark).performClick();
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
        // The tag is the one FragmentPagerAdapter gives page 1 of this pager, so this proves a
        // BookMarkFragment sits there.
        assertTrue(dir.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContent + ":1")
                instanceof BookMarkFragment);
    }
}
