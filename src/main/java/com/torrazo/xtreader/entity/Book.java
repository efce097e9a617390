/*
 * Read-only book record filled only by getObj, which reads each field from a JSON object through
 * JsonUtils by key. There are no setters, so a Book stays as parsed; the author, description, icon
 * and star rating are exposed for display.
 */
package com.torrazo.xtreader.entity;

import com.torrazo.xtreader.utils.volley.JsonUtils;

import org.json.JSONObject;

public class Book {
    private String id;
    private String name;
    private String author;
    private String description;
    private String icon;
    private int star;
    private int end;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getStar() {
        return star;
    }

    public int getEnd() {
        return end;
    }

    public static Book getObj(JSONObject obj) {
        Book book = new Book();
        book.id = JsonUtils.getJSONString(obj, "id");
        book.name = JsonUtils.getJSONString(obj, "name");
        book.author = JsonUtils.getJSONString(obj, "author");
        book.description = JsonUtils.getJSONString(obj, "description");
        book.icon = JsonUtils.getJSONString(obj, "icon");
        book.star = JsonUtils.getJSONInt(obj, "star");
        // The end flag comes from the JSON key "ending", not "end".
        book.end = JsonUtils.getJSONInt(obj, "ending");
        return book;
    }
}
