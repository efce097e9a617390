/*
 * Tests of the home bookshelf: the recommended books stored on first start, editing and deleting,
 * adding from book detail, and importing local files by folder scan and by search. Each check
 * reads both the grid's adapter, through names, and the BookLocal table, through stored, and
 * expects them to agree. The file tests create files on Robolectric's external storage and confirm
 * each import with the latest dialog's ok button.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torrazo.xtreader.db.BookLocalDao;
import com.torrazo.xtreader.db.DatabaseHelper;
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.section.FileScanActivity_;
import com.torrazo.xtreader.section.HomeActivity_;
import com.torrazo.xtreader.section.SearchFileActivity_;
import com.torrazo.xtreader.section.classify.BookDetailActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf, adding books from the detail and importing local files.
 */
public class BookshelfTest extends ServerTestCase {

    /**
     * Starts home and taps the new tab, which shows the bookshelf grid.
     */
    private static HomeActivity_ shelf() {
        HomeActivity_ home = start(HomeActivity_.class, intent(HomeActivity_.class));
        home.findViewById(R.id.ll_new).performClick();
        return home;
    }

    private static GridView grid(HomeActivity_ home) {
        return (GridView) home.findViewById(R.id.frag_bookshelf);
    }

    /**
     * Names of the first count adapter items; passing count - 1 leaves out the trailing "+" cell.
     */
    private static List<String> names(Adapter adapter, int count) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((BookLocal) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Book names as stored in the BookLocal table, read apart from the grid.
     */
    private static List<String> stored(HomeActivity_ home) {
        List<String> names = new ArrayList<>();
        for (BookLocal b : new BookLocalDao(home).getAllBook()) {
            names.add(b.getName());
        }
        return names;
    }

    /**
     * Presses ok in the most recently shown dialog, which confirms an import.
     */
    private static void okInDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void firstStartStoresRecommendedBooksWhichCanBeEditedAndDeleted() {
        HomeActivity_ home = shelf();
        GridView grid = grid(home);
        // Four recommended books plus the trailing "+" cell.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // The first four cells are books, and each must already be in the database.
        List<String> recommended = names(grid.getAdapter(), 4);
        assertTrue(stored(home).containsAll(recommended));
        // Outside editing, a book cell opens its detail.
        grid.performItemClick(null, 0, 0);
        assertEquals(BookDetailActivity_.class.getName(), nextStarted(home).getComponent().getClassName());

        // Edit mode: the left header reads 完成 and the delete button appears.
        home.findViewById(R.id.tv_headLeft).performClick();
        assertEquals("完成", text(home, R.id.tv_headLeft));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_delete).getVisibility());
        // The "+" cell is dropped while editing, leaving the four books.
        assertEquals(4, grid.getAdapter().getCount());
        home.findViewById(R.id.btn_delete).performClick();
        // Delete with nothing selected only toasts 请选择.
        waitForToast("请选择");
        // Selecting cell 0 and deleting removes it from both the grid and the table.
        grid.performItemClick(null, 0, 0);
        home.findViewById(R.id.btn_delete).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(stored(home).contains(recommended.get(0)));
        // While editing, the right header selects every book, so the next delete empties the grid
        // and the table.
        home.findViewById(R.id.tv_headRight).performClick();
        home.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(stored(home).contains(recommended.get(3)));
        // Leaving edit mode restores the 编辑 and 导入 labels.
        home.findViewById(R.id.tv_headLeft).performClick();
        assertEquals("编辑", text(home, R.id.tv_headLeft));
        assertEquals("导入", text(home, R.id.tv_headRight));

        // leaving the shelf while editing ends the editing
        home.findViewById(R.id.tv_headLeft).performClick();
        // After entering edit mode again, switching to ranking and back ends editing and hides
        // delete.
        home.findViewById(R.id.ll_ranking).performClick();
        home.findViewById(R.id.ll_new).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.btn_delete).getVisibility());
        // Outside editing, the right header imports by opening the file scan.
        home.findViewById(R.id.tv_headRight).performClick();
        assertEquals(FileScanActivity_.class.getName(), nextStarted(home).getComponent().getClassName());

        // the last "+" cell goes to choiceness
        grid.performItemClick(null, 0, 0);
        // With no books left, the only cell is "+" at position 0; clicking it selects the
        // choiceness tab, whose label takes the pressed colour.
        assertEquals(home.getResources().getColor(R.color.home_tab_text_p),
                ((android.widget.TextView) home.findViewById(R.id.tv_tab_sec)).getCurrentTextColor());

        // a later start reads the database
        HomeActivity_ later = shelf();
        // A new home loads the shelf from the database: the stored rows plus the "+" cell.
        waitFor(() -> grid(later).getAdapter().getCount() == stored(later).size() + 1);
    }

    @Test
    public void detailAddsTheBookToTheShelfAndTakesItOffAgain() {
        HomeActivity_ home = shelf();
        GridView grid = grid(home);
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // Book 9 in the seed data is 圣墟.
        BookDetailActivity_ detail = start(BookDetailActivity_.class, intent(BookDetailActivity_.class, "bookId", "9"));
        waitFor(() -> text(detail, R.id.tv_bookName).equals("圣墟"));
        detail.findViewById(R.id.btn_addBookshelf).performClick();
        waitForToast("已加入书架");
        // The button label changes to 已加入书架.
        assertEquals("已加入书架", text(detail, R.id.btn_addBookshelf));
        // The open shelf gains a sixth cell with 圣墟 first, without being restarted.
        waitFor(() -> grid.getAdapter().getCount() == 6 && names(grid.getAdapter(), 1).contains("圣墟"));
        assertTrue(stored(home).contains("圣墟"));

        // A second press takes the book off and restores the label.
        detail.findViewById(R.id.btn_addBookshelf).performClick();
        assertEquals("加入书架", text(detail, R.id.btn_addBookshelf));
        // Checks every book cell, leaving out the "+", for 圣墟's absence.
        waitFor(() -> !names(grid.getAdapter(), grid.getAdapter().getCount() - 1).contains("圣墟"));
        assertFalse(stored(home).contains("圣墟"));
    }

    @Test
    public void fileScanAndSearchAddTxtAndPdfFilesOnce() throws Exception {
        // without storage there is no folder to go back from
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, going back from the folder leaves the list empty.
        FileScanActivity_ none = start(FileScanActivity_.class, intent(FileScanActivity_.class));
        none.findViewById(R.id.tv_folderGoBack).performClick();
        assertEquals(0, items((ListView) none.findViewById(R.id.xlv_folder)));

        // Mounted storage with a novels folder holding a txt, a pdf and a jpg.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File novels = new File(root, "novels");
        novels.mkdirs();
        for (String name : new String[]{"三体.txt", "notes.pdf", "pic.jpg"}) {
            new File(novels, name).createNewFile();
        }
        HomeActivity_ home = shelf();
        GridView grid = grid(home);
        waitFor(() -> grid.getAdapter().getCount() == 5);

        // Outside editing, the right header reads 导入.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_headRight).getVisibility());
        assertEquals("导入", text(home, R.id.tv_headRight));
        home.findViewById(R.id.tv_headRight).performClick();
        Intent toLead = nextStarted(home);
        assertEquals(FileScanActivity_.class.getName(), toLead.getComponent().getClassName());
        FileScanActivity_ scan = start(FileScanActivity_.class, toLead);
        // The scan starts at the external storage root.
        assertEquals(root.getAbsolutePath(), text(scan, R.id.tv_path));
        ListView files = (ListView) scan.findViewById(R.id.xlv_folder);
        click(files, "novels");
        assertEquals(novels.getAbsolutePath(), text(scan, R.id.tv_path));
        // All three files are listed inside novels.
        assertEquals(3, items(files));
        // Keeping the latest dialog shows that tapping the jpg opens no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(files, "pic.jpg");
        assertSame(before, ShadowDialog.getLatestDialog());
        // Importing the same txt twice toasts success both times yet keeps one row.
        for (int i = 0; i < 2; i++) {
            click(files, "三体.txt");
            okInDialog();
            waitForToast("已加入书架");
        }
        long txt = new BookLocalDao(scan).getAllBook().stream().filter(b -> b.getName().equals("三体.txt")).count();
        assertEquals(1, txt);
        // The shelf shows the new import first.
        waitFor(() -> names(grid.getAdapter(), 1).contains("三体.txt"));
        // taken off the shelf and added again, the file has one row
        home.findViewById(R.id.tv_headLeft).performClick();
        // In edit mode cell 0, the txt, is selected and deleted; importing it again still leaves
        // exactly one row with that name.
        grid.performItemClick(null, 0, 0);
        home.findViewById(R.id.btn_delete).performClick();
        click(files, "三体.txt");
        okInDialog();
        assertEquals(1, DatabaseHelper.getHelper(scan).getDao(BookLocal.class).queryForEq("name", "三体.txt").size());
        // Going back from novels returns to the root.
        scan.findViewById(R.id.tv_folderGoBack).performClick();
        assertEquals(root.getAbsolutePath(), text(scan, R.id.tv_path));

        // The scan's right header opens the file search.
        scan.findViewById(R.id.tv_headRight).performClick();
        SearchFileActivity_ search = start(SearchFileActivity_.class, nextStarted(scan));
        ListView found = (ListView) search.findViewById(R.id.lv_files);
        // Before any word is typed, the search lists two files.
        waitFor(() -> found.getAdapter().getCount() == 2);
        // clearing the word lists all files again
        ((EditText) search.findViewById(R.id.edt_inputKeyWord)).setText("三体");
        ((EditText) search.findViewById(R.id.edt_inputKeyWord)).setText("");
        // Typing 三体 and then clearing it brings back both files.
        assertEquals(2, found.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.edt_inputKeyWord)).setText("notes");
        // The word notes narrows the list to one file.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // Confirming imports notes.pdf, which then appears in the table.
        okInDialog();
        waitForToast("已加入书架");
        assertTrue(stored(home).contains("notes.pdf"));
    }

    /** Clicks the file list's row of that name; the list's header comes first. */
    private static void click(ListView files, String name) {
        // Walks the rows counted by items; adapter index i + 1 skips the header.
        for (int i = 0; i < items(files); i++) {
            if (((BookLocal) files.getAdapter().getItem(i + 1)).getName().equals(name)) {
                files.performItemClick(null, i + 1, 0);
                return;
            }
        }
        // Fails the test when no row has the name.
        throw new AssertionError(name + " not listed");
    }
}
