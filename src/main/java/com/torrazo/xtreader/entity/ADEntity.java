/*
 * Plain data holder of text content, an int type and an image URL, each read and written through a
 * getter and setter with no checks.
 */
package com.torrazo.xtreader.entity;

/**
 * 轮播广告
 */
public class ADEntity {
    private String content;
    private int type;
    private String imgUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
