/*
 * Typed save and read helpers for int, String and boolean values that all pass through to SPUtils
 * under the one preferences name SP_NAME. Every key written through these helpers therefore goes
 * to the same store, and each defValue is handed on to SPUtils unchanged.
 */
package com.torrazo.xtreader.utils;

import com.torrazo.xtreader.read.grobal.SPUtils;

/**
 * 应用偏好设置
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "xtreader";

    public static void saveInt(String key, int value) {
        SPUtils.saveInt(SP_NAME, key, value);
    }

    public static int getInt(String key, int defValue) {
        return SPUtils.getInt(SP_NAME, key, defValue);
    }

    public static void saveString(String key, String value) {
        SPUtils.saveString(SP_NAME, key, value);
    }

    public static String getString(String key, String defValue) {
        return SPUtils.getString(SP_NAME, key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        SPUtils.saveBoolean(SP_NAME, key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SPUtils.getBoolean(SP_NAME, key, defValue);
    }
}
