/*
 * Static readers that pull one typed value out of an org.json JSONObject without ever throwing.
 * Each method checks the object for null, silently catches JSONException and falls back to an
 * empty string, null, 0, 0.0 or false, depending on the type. The string, object and array getters
 * test isNull first, so an absent key and an explicit JSON null are treated alike. A caller
 * therefore cannot tell a missing field from one that really held the fallback value.
 */
package com.torrazo.xtreader.utils.volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 文件名称：JsonUtils.java </p>
 * <p>
 * 文件描述：网络请求数据的处理类</p>
 * <p>
 * 内容摘要：网络请求数据的处理类</p>
 *
 */
public class JsonUtils {

    /**
     * <p>
     * Discription:[getJSONString,从JsonObect解析字符串]</p>
     *
     * @param aObject Json
     * @param name    解析key
     * @return
     */
    public final static String getJSONString(JSONObject aObject, String name) {
        // Empty string, not null, is returned for a null object, an absent or null key, or a value
        // of any other type.
        String ret = "";
        try {
            if (aObject != null) {
                Object o = aObject.isNull(name) ? null : aObject.get(name);
                // Only String and Integer values pass this check, so {"id":5} gives "5" but
                // {"price":5.5} gives "". Long, Double, Boolean and nested values also yield "".
                if (o != null && (o instanceof String || o instanceof Integer))
                    ret = String.valueOf(o);
            }
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * <p>
     * Discription:[getJSONObject,从JsonObect解析存键值Json的节点]</p>
     *
     * @param aObject
     * @param name
     * @return
     */
    public final static JSONObject getJSONObject(JSONObject aObject, String name) {
        JSONObject ret = null;
        try {
            if (aObject != null) {
                Object o = aObject.isNull(name) ? null : aObject.get(name);
                // A key that holds a JSONArray or a primitive returns null here rather than
                // failing.
                if (o != null && o instanceof JSONObject)
                    ret = (JSONObject) o;
            }
        } catch (JSONException e) {
        }
        return ret;
    }


    /**
     * <p>
     * Discription:[getJSONArray,获取JsonObject中存json数组的节点]</p>
     *
     * @param aObject
     * @param name
     * @return
     */
    public final static JSONArray getJSONArray(JSONObject aObject, String name) {
        JSONArray ret = null;
        try {
            if (aObject != null) {
                Object o = aObject.isNull(name) ? null : aObject.get(name);
                if (o != null && o instanceof JSONArray)
                    ret = (JSONArray) o;
            }
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * <p>
     * Discription:[getJSONLong,获取long型的值]</p>
     *
     * @param aObject
     * @param name
     * @return
     */
    public static long getJSONLong(final JSONObject aObject, final String name) {
        // The result is 0 when the object is null or getLong throws, so an absent key reads the
        // same as a stored 0.
        long ret = 0;
        if (aObject != null){
            try {
                ret = aObject.getLong(name);
            } catch (final JSONException e) {
            }
        }
        return ret;
    }

    /**
     * <p>
     * Discription:[getJSONDouble,获取Double型值]</p>
     *
     * @param aObject
     * @param name
     * @return
     */
    public static Double getJSONDouble(final JSONObject aObject, final String name) {
        // The return type is a boxed Double, but it is never null: the 0.0 default stays whenever
        // the lookup fails.
        Double ret = 0d;
        if (aObject != null){
            try {
                ret = aObject.getDouble(name);
            } catch (final JSONException e) {
            }
        }
        return ret;
    }

    /**
     * <p>
     * Discription:[getJSONInt,获取int型值]</p>
     *
     * @param aObject
     * @param name
     * @return
     */
    public static int getJSONInt(final JSONObject aObject, final String name) {
        int ret = 0;
        if (aObject != null){
            try {
                ret = aObject.getInt(name);
            } catch (final JSONException e) {
            }
        }
        return ret;
    }

    /**
     * <p>
     * Discription:[getJSONBoolean,获取boolean值]</p>
     *
     * @param aObject
     * @param name
     * @return
     */
    public static boolean getJSONBoolean(final JSONObject aObject, final String name) {
        // A missing or non-boolean value yields false.
        boolean ret = false;
        if (aObject != null){
            try {
                ret = aObject.getBoolean(name);
            } catch (final JSONException e) {
            }
        }
        return ret;
    }


}
