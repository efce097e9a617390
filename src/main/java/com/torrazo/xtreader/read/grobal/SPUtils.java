/*
 * Reads and writes single values in named SharedPreferences files. Every accessor resolves its
 * file through getSP, which caches the settings and read-record files in static fields and opens
 * any other name anew on each call. Writes go through commit, so each save finishes before it
 * returns.
 */
package com.torrazo.xtreader.read.grobal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torrazo.xtreader.MyApplication;

/**
 * 保存偏好设置
 *
 */
public class SPUtils {

    /**
     * 偏好文件名：阅读记录
     */
    public static final String SP_NAME_READ_RECORD = "xtreader_read_record";
    /**
     * 偏好文件名：设置信息，如：字号等
     */
    public static final String SP_NAME_SETTING = "xtreader_read_setting";


    /**
     * Each is set on the first getSP call for its file and never reset here.
     */
    private static SharedPreferences spSetting;
    private static SharedPreferences spRecord;


    public static SharedPreferences getSP(String spName) {
        SharedPreferences sp;

        // Switching on a String throws NullPointerException for a null spName. Known names reuse
        // the cached instance; other names are opened in private mode but not cached.
        switch (spName) {
            case SP_NAME_SETTING:
                if (null == spSetting) {
                    spSetting = MyApplication.getInstance().getSharedPreferences(spName,
                            Context.MODE_PRIVATE);
                }
                sp = spSetting;
                break;
            case SP_NAME_READ_RECORD:
                if (null == spRecord) {
                    spRecord = MyApplication.getInstance().getSharedPreferences(spName,
                            Context.MODE_PRIVATE);
                }
                sp = spRecord;
                break;
            default:
                sp = MyApplication.getInstance().getSharedPreferences(spName,
                        Context.MODE_PRIVATE);
                break;
        }
        return sp;
    }


    /**
     * commit writes synchronously, and its boolean result is not returned to the caller.
     */
    public static void saveBoolean(String spName, String key, boolean value) {
        SharedPreferences sp = getSP(spName);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Getters return defValue when the key is absent and throw ClassCastException if the key holds
     * another type.
     */
    public static boolean getBoolean(String spName, String key, boolean defValue) {
        SharedPreferences sp = getSP(spName);
        return sp.getBoolean(key, defValue);
    }

    public static void saveString(String spName, String key, String value) {
        SharedPreferences sp = getSP(spName);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String spName, String key, String defValue) {
        SharedPreferences sp = getSP(spName);
        return sp.getString(key, defValue);
    }

    public static void saveLong(String spName, String key, long value) {
        SharedPreferences sp = getSP(spName);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(String spName, String key, long defValue) {
        SharedPreferences sp = getSP(spName);
        return sp.getLong(key, defValue);
    }

    public static void saveInt(String spName, String key, int value) {
        SharedPreferences sp = getSP(spName);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String spName, String key, int defValue) {
        SharedPreferences sp = getSP(spName);
        return sp.getInt(key, defValue);
    }
}
