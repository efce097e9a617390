/*
 * Stores reader settings and per-book reading positions through SPUtils. Font size and the
 * light-mode font and background colours go to the settings file as ints. Positions go to the
 * read-record file as one joined string per book.
 */
package com.torrazo.xtreader.read.grobal;

public class GlobalConfig {

    //设置项
    public static final String READER_FONT_SIZE = "reader_font_size"; //字号
    public static final String READER_FONT_COLOR_LIGHT = "reader_font_color_light";//字体颜色
    public static final String READER_BG_COLOR_LIGHT = "reader_bg_color_light";//背景颜色

    //阅读记录
    public static final String READER_RECORD_SPLIT = "_"; //阅读记录分隔符

    /**
     * Each int getter returns 0 when the value was never saved.
     */
    public static int getFontSize() {
        return SPUtils.getInt(SPUtils.SP_NAME_SETTING, READER_FONT_SIZE, 0);
    }

    public static void saveFontSize(int savedFontSize) {
        SPUtils.saveInt(SPUtils.SP_NAME_SETTING, READER_FONT_SIZE, savedFontSize);
    }

    public static int getFontColorLight() {
        return SPUtils.getInt(SPUtils.SP_NAME_SETTING, READER_FONT_COLOR_LIGHT, 0);
    }

    public static void saveFontColorLight(int fontClrId) {
        SPUtils.saveInt(SPUtils.SP_NAME_SETTING, READER_FONT_COLOR_LIGHT, fontClrId);
    }

    public static int getBgColorLight() {
        return SPUtils.getInt(SPUtils.SP_NAME_SETTING, READER_BG_COLOR_LIGHT, 0);
    }

    public static void saveBgColorLight(int bgClrId) {
        SPUtils.saveInt(SPUtils.SP_NAME_SETTING, READER_BG_COLOR_LIGHT, bgClrId);
    }
    /**
     * 保存阅读记录
     * @param bookId 书籍ID
     * @param startCpId 章节ID
     * @param startLineId 行ID
     * @param startWSIdx 字ID
     */
    public static void setReadRecord(String bookId, String startCpId, int startLineId, int startWSIdx) {
        SPUtils.saveString(SPUtils.SP_NAME_READ_RECORD, "read_record"+bookId, startCpId + READER_RECORD_SPLIT + startLineId
                + READER_RECORD_SPLIT + startWSIdx);
    }

    /**
     * Returns the joined string unparsed, or the empty default when this book has no record.
     */
    public static String getReadRecord(String bookId) {
        return SPUtils.getString(SPUtils.SP_NAME_READ_RECORD, "read_record"+bookId, "");
    }
}
