/*
 * Holds one user comment as plain fields filled from a JSON object. getObj is the path from a
 * server response: it reads each key with the JsonUtils helpers and copies the value into the
 * field of the same name. The getters and setters only read and write those fields, with no checks
 * or conversion.
 */
package com.torrazo.xtreader.entity;

import com.torrazo.xtreader.utils.volley.JsonUtils;

import org.json.JSONObject;

public class Comment {
    private String id;
    private String create_time;
    private String content;
    private String icon;
    private String from_nick_name;
    private String from_user_id;


    private int praise_num;
    private boolean is_praise;


    /**
     * The getter keeps the field's own name, is_praise(), instead of a getIs_praise or isIs_praise
     * form.
     */
    public boolean is_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getFrom_nick_name() {
        return from_nick_name;
    }

    public void setFrom_nick_name(String from_nick_name) {
        this.from_nick_name = from_nick_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Each key is read separately through JsonUtils, so what a missing key or a wrong type yields
     * depends on those helpers, not on this method. praise_num is read as an int and is_praise as
     * a boolean; the other six keys are read as strings.
     */
    public static Comment getObj(JSONObject obj){
        Comment comment=new Comment();
        comment.setId(JsonUtils.getJSONString(obj, "id"));
        comment.setIcon(JsonUtils.getJSONString(obj,"icon"));
        comment.setContent(JsonUtils.getJSONString(obj,"content"));
        comment.setCreate_time(JsonUtils.getJSONString(obj,"create_time"));
        comment.setFrom_nick_name(JsonUtils.getJSONString(obj,"from_nick_name"));
        comment.setFrom_user_id(JsonUtils.getJSONString(obj,"from_user_id"));
        comment.setPraise_num(JsonUtils.getJSONInt(obj,"praise_num"));
        comment.setIs_praise(JsonUtils.getJSONBoolean(obj,"is_praise"));
        return comment;
    }


}
