/*
 * Checks the reading screen: opening a chapter from the chapter list, resuming that chapter from
 * the book detail, and the reader's font size, day and night switch, and links to the directory
 * and error-report screens. Each screen is built from the intent the previous one started, so
 * extras such as the book and chapter ids travel the way the app passes them.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.xtreader.read.activity.ReadBookActivity;
import com.torrazo.xtreader.read.grobal.GlobalConfig;
import com.torrazo.xtreader.read.view.WenkuReaderPageView;
import com.torrazo.xtreader.section.classify.BookChapterActivity_;
import com.torrazo.xtreader.section.classify.BookDetailActivity_;
import com.torrazo.xtreader.section.classify.BookDirectoryActivity_;
import com.torrazo.xtreader.section.classify.ReportErrorsActivity_;

import org.junit.Test;

public class ReaderTest extends ServerTestCase {

    @Test
    public void chapterOpensWithItsTextAndStartReadingResumesIt() {
        BookChapterActivity_ chapters = start(BookChapterActivity_.class, intent(BookChapterActivity_.class,
                ReadBookActivity.BOOK_ID, "3", ReadBookActivity.BOOK_NAME, "遮天"));
        ListView list = (ListView) chapters.findViewById(R.id.xlv_bookChapter);
        // Book 3's chapter list holds two chapters.
        waitFor(() -> items(list) == 2);
        // Position 2 counts the list's header row, so it selects the second chapter, whose title
        // the reader then shows.
        list.performItemClick(null, 2, 0);
        Intent open = nextStarted(chapters);
        ReadBookActivity reader = start(ReadBookActivity.class, open);
        assertEquals("第2章", text(reader, R.id.tv_headTitle));
        waitFor(() -> text(reader, R.id.wrpv_content).contains("这是《遮天》第2章的正文"));

        BookDetailActivity_ detail = start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "3"));
        waitFor(() -> text(detail, R.id.tv_bookName).equals("遮天"));
        detail.findViewById(R.id.btn_startRead).performClick();
        Intent resume = nextStarted(detail);
        assertEquals(ReadBookActivity.class.getName(), resume.getComponent().getClassName());
        // Start reading on the detail opens the reader at the chapter last read, which is the one
        // the chapter list opened above.
        assertEquals(open.getStringExtra(ReadBookActivity.CHAPTER_ID), resume.getStringExtra(ReadBookActivity.CHAPTER_ID));
    }

    @Test
    public void readerAppliesFontSizeSwitchesDayModeAndOpensItsEntries() {
        // Font size 20 is stored before the reader starts, so the reader has to pick it up when it
        // creates its views.
        GlobalConfig.saveFontSize(20);
        ReadBookActivity reader = start(ReadBookActivity.class, intent(ReadBookActivity.class,
                ReadBookActivity.BOOK_ID, "3", ReadBookActivity.BOOK_NAME, "遮天", ReadBookActivity.CHAPTER_ID, "9999"));
        assertEquals("遮天", text(reader, R.id.tv_headTitle));
        // Chapter 9999 does not exist, so the title falls back to the book name and a toast
        // reports it.
        waitForToast("章节不存在");
        TextView content = (TextView) reader.findViewById(R.id.wrpv_content);
        // The size is applied in scaled pixels: with a scaledDensity of 1.5, for example, 20
        // becomes a text size of 30 pixels.
        assertEquals(20 * reader.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01);

        reader.findViewById(R.id.tv_dayNight).performClick();
        // Day mode is static state on the page view, so the second click switches it back on,
        // leaving day mode for any later test.
        assertFalse(WenkuReaderPageView.getInDayMode());
        assertEquals("日间", text(reader, R.id.tv_dayNight));
        reader.findViewById(R.id.tv_dayNight).performClick();
        assertTrue(WenkuReaderPageView.getInDayMode());

        reader.findViewById(R.id.tv_readDir).performClick();
        Intent dir = nextStarted(reader);
        assertEquals(BookDirectoryActivity_.class.getName(), dir.getComponent().getClassName());
        // The directory intent carries the book id the reader was opened with.
        assertEquals("3", dir.getStringExtra(ReadBookActivity.BOOK_ID));
        reader.findViewById(R.id.tv_reportError).performClick();
        Intent report = nextStarted(reader);
        assertEquals(ReportErrorsActivity_.class.getName(), report.getComponent().getClassName());
        ReportErrorsActivity_ errors = start(ReportErrorsActivity_.class, report);
        errors.findViewById(R.id.iv_headRight).performClick();
        // The report screen's header button finishes it at once, without any wait on the looper.
        assertTrue(errors.isFinishing());
    }
}
