package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.xtreader.section.SearchActivity_;

import org.junit.Test;

public class SearchTest extends ServerTestCase {

    @Test
    public void hotWordSearchesAndListsItsBooks() {
        SearchActivity_ search = start(SearchActivity_.class, intent(SearchActivity_.class));
        ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.ll_hotWord);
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
        assertEquals(View.GONE, search.findViewById(R.id.sv_search).getVisibility());
    }

    @Test
    public void emptyWordAndNoResultSaySo() {
        SearchActivity_ search = start(SearchActivity_.class, intent(SearchActivity_.class));
        search.findViewById(R.id.iv_headRight).performClick();
        waitForToast("请输入搜索关键词");
        ((EditText) search.findViewById(R.id.edt_inputKeyWord)).setText("没有这本书");
        search.findViewById(R.id.iv_headRight).performClick();
        waitForToast("搜索不到该书");
        assertEquals(View.VISIBLE, search.findViewById(R.id.sv_search).getVisibility());
    }
}
