/*
 * Read-only chapter entry filled only by getObj from the JSON keys "id", "volume" and "chapter";
 * LvBookChapterAdapter shows volume and chapter joined by a space.
 */
package com.torrazo.xtreader.entity;

import com.torrazo.xtreader.utils.volley.JsonUtils;

import org.json.JSONObject;

public class Chapter {
    private String id;
    private String volume;
    private String chapter;

    public String getId() {
        return id;
    }

    public String getVolume() {
        return volume;
    }

    public String getChapter() {
        return chapter;
    }

    public static Chapter getObj(JSONObject obj) {
        Chapter c = new Chapter();
        c.id = JsonUtils.getJSONString(obj, "id");
        c.volume = JsonUtils.getJSONString(obj, "volume");
        c.chapter = JsonUtils.getJSONString(obj, "chapter");
        return c;
    }
}
