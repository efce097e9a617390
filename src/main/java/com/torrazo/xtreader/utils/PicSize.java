/*
 * Fixed home-page ad image size, 800 by 300, an 8:3 ratio.
 */
package com.torrazo.xtreader.utils;

public class PicSize {

    /**
     * 广告图片的高度
     */
    public static final int INDEX_AD_HEIGHT = 300;

    /**
     * 广告图片的宽度
     */
    public static final int INDEX_AD_WIDTH = 800;
}
