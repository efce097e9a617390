/*
 * Checks the search screen: a hot-word search that lists three books and then fails while the
 * server is down, empty and unmatched keywords, and paging through thirty matching books. The last
 * test starts its own BookServer from a changed copy of the shared data file. It points
 * xtreader.baseUrl at that server and restores the shared address afterwards.
 */
package com.torrazo.xtreader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.xtreader.section.SearchActivity_;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import bookserver.BookServer;

public class SearchTest extends ServerTestCase {

    @Test
    public void hotWordSearchesAndListsItsBooks() {
        SearchActivity_ search = start(SearchActivity_.class, intent(SearchActivity_.class));
        ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.ll_hotWord);
        // Hot words arrive from the server. The container holds rows, each row holds word views,
        // and the loop keeps the word view whose tv_keyword text matches.
        waitFor(() -> hotWords.getChildCount() > 0);
        View chendong = null;
        for (int row = 0; row < hotWords.getChildCount(); row++) {
            ViewGroup words = (ViewGroup) hotWords.getChildAt(row);
            for (int i = 0; i < words.getChildCount(); i++) {
                TextView word = (TextView) words.getChildAt(i).findViewById(R.id.tv_keyword);
                if (word.getText().toString().equals("辰东")) {
                    chendong = words.getChildAt(i);
                }
            }
        }
        chendong.performClick();
        ListView result = (ListView) search.findViewById(R.id.xlv_searchResult);
        waitFor(() -> items(result) == 3);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The result list takes the search panel's place: the list is visible and sv_search is
        // gone.
        assertEquals(View.GONE, search.findViewById(R.id.sv_search).getVisibility());

        // a new search that fails leaves the list told that its books are gone
        clickWhileServerDown(search.findViewById(R.id.iv_headRight), () -> !ShadowDialog.getLatestDialog().isShowing());
        // ListView.getCount keeps the count it was last told of, so equal counts show that the
        // adapter's change reached the list.
        assertEquals(result.getAdapter().getCount(), result.getCount());
    }

    @Test
    public void emptyWordAndNoResultSaySo() {
        SearchActivity_ search = start(SearchActivity_.class, intent(SearchActivity_.class));
        search.findViewById(R.id.iv_headRight).performClick();
        waitForToast("请输入搜索关键词");
        ((EditText) search.findViewById(R.id.edt_inputKeyWord)).setText("没有这本书");
        search.findViewById(R.id.iv_headRight).performClick();
        waitForToast("搜索不到该书");
        // An unmatched keyword shows a toast and leaves the search panel visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.sv_search).getVisibility());
    }

    /**
     * 30 books by one author, on a second stand-in. The method has a sandbox of its own, so the app
     * in it is a new start that reads ApiUrl's address setting anew.
     */
    @Test
    @Config(instrumentedPackages = "bookserver")
    public void loadMorePagesToTheLastPage() throws Exception {
        // The shared data file is read as JSON and changed in memory only; the file itself stays
        // as it is.
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(BookServer.DATA_FILE)), UTF_8), JsonObject.class);
        JsonArray books = data.getAsJsonArray("books");
        for (int i = 1; i <= 30; i++) {
            // Each copy of the first book gets an id from 101 to 130, a name numbered 1 to 30 and
            // the same author, so a search for that author finds all thirty.
            JsonObject book = books.get(0).getAsJsonObject().deepCopy();
            book.addProperty("id", 100 + i);
            book.addProperty("name", "卷" + i);
            book.addProperty("author", "三十");
            books.add(book);
        }
        Path file = Files.createTempFile("books", ".json");
        Files.write(file, data.toString().getBytes(UTF_8));
        // Port 0 lets the system pick a free port. The temporary file is deleted as soon as start
        // returns, so the server has already read it by then.
        BookServer server = BookServer.start(0, file);
        Files.delete(file);
        String shared = System.getProperty("xtreader.baseUrl");
        System.setProperty("xtreader.baseUrl", server.baseUrl());
        try {
            SearchActivity_ search = start(SearchActivity_.class, intent(SearchActivity_.class));
            ((EditText) search.findViewById(R.id.edt_inputKeyWord)).setText("三十");
            search.findViewById(R.id.iv_headRight).performClick();
            ListView result = (ListView) search.findViewById(R.id.xlv_searchResult);
            // Pages hold twelve books, so the count goes 12, then 24, then 30 after a last page of
            // 6.
            waitFor(() -> items(result) == 12);
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) result.getAdapter();
            // The footer is at the adapter's last position, and for a footer position
            // HeaderViewListAdapter returns the footer view itself, so clicks on it reach the
            // list's real footer.
            TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, result);
            for (int expected : new int[]{24, 30}) {
                footer.performClick();
                waitFor(() -> items(result) == expected);
            }
            // After the short last page, the footer is hidden.
            assertEquals(View.GONE, footer.getVisibility());
        } finally {
            // The shared address is put back even when an assertion fails, so the other tests in
            // the run keep using the first server.
            System.setProperty("xtreader.baseUrl", shared);
        }
    }
}
