/*
 * Ranking entry parsed from JSON: getObj reads type, rank and icon, then turns each object in the
 * books array into a Book through Book.getObj.
 */
package com.torrazo.xtreader.entity;

import com.torrazo.xtreader.utils.volley.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行
 */
public class Rank {
    private int type;
    private String rank;
    private String icon;
    private List<Book> books = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getRank() {
        return rank;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Book> getBooks() {
        return books;
    }

    public static Rank getObj(JSONObject obj) throws JSONException {
        Rank r = new Rank();
        r.type = JsonUtils.getJSONInt(obj, "type");
        r.rank = JsonUtils.getJSONString(obj, "rank");
        r.icon = JsonUtils.getJSONString(obj, "icon");
        JSONArray arr = JsonUtils.getJSONArray(obj, "books");
        // A null array from getJSONArray skips the loop and leaves books empty; an element that is
        // not an object makes getJSONObject throw JSONException to getObj's caller.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            r.books.add(Book.getObj(arr.getJSONObject(i)));
        }
        return r;
    }
}
