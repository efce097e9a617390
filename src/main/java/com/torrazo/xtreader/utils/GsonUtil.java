/*
 * Parses JSON into the given class with a new Gson each call, returning null on
 * JsonParseException, which includes JsonSyntaxException.
 */
package com.torrazo.xtreader.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    /**
     * json转对象，解析失败返回null
     */
    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
