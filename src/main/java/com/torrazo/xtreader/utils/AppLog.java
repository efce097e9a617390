/*
 * Writes a message to the platform log at debug level under the given tag.
 */
package com.torrazo.xtreader.utils;

import android.util.Log;

/**
 * 日志
 */
public class AppLog {

    public static void greenLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
