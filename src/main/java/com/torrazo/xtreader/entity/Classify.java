/*
 * Category entry with an id and a name, filled only by getObject from the JSON keys "id" and
 * "name"; GvClassifyAdapter displays the name.
 */
package com.torrazo.xtreader.entity;

import com.torrazo.xtreader.utils.volley.JsonUtils;

import org.json.JSONObject;

/**
 * 分类
 */
public class Classify {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Classify getObject(JSONObject obj) {
        Classify c = new Classify();
        c.id = JsonUtils.getJSONString(obj, "id");
        c.name = JsonUtils.getJSONString(obj, "name");
        return c;
    }
}
