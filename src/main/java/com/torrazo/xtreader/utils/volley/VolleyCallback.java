package com.torrazo.xtreader.utils.volley;

import com.android.volley.VolleyError;

/**
 * <p>
 * @ClassName: VolleyCallback </p>
 * <p>
 * @Description: [请求回调] </p>
 *
 * @param <T>
 */
public interface VolleyCallback<T> {

    /**
     * requestJSON calls these without a null check; requestString tolerates null.
     */
    void onResponse(T response);

    void onErrorResponse(VolleyError error);
}
