/*
 * Sends signed HTTP requests and loads images through one process-wide Volley RequestQueue,
 * created lazily from the application context and shared with the ImageLoader. The string-request
 * paths can show the UserProgressDialog singleton before queuing, then dismiss it in both the
 * success and error listeners before forwarding the result to the VolleyCallback. Each request
 * carries a sign field, the MD5 of a fixed prefix joined with the current millisecond timestamp,
 * plus that timestamp. requestString merges caller parameters into these as a form body, while
 * requestJSON sends them as a JSON object body. Tags set on requests let callers cancel them as a
 * group through the queue.
 */
package com.torrazo.xtreader.utils.volley;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrazo.xtreader.dialog.UserProgressDialog;
import com.torrazo.xtreader.section.ApiUrl;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.MD5Utils;
import com.torrazo.xtreader.utils.NetworkUtils;
import com.torrazo.xtreader.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * @ClassName: VolleyUtils </p>
 * <p>
 * @Description: [volley处理类] </p>
 *
 */
public class VolleyUtils {

    /**
     * Built once and then reused: requestString and CheckUpdateVersion add to this queue, while
     * requestJSON uses whichever queue the caller passes in.
     */
    private static RequestQueue mQueue;

    /**
     * Created on the first getImageLoader call; it wraps the shared mQueue and keeps bitmaps in a
     * BitmapCache.
     */
    private static ImageLoader imageLoader;

    /**
     * <p>
     * @Title: getRequestQueue
     * </p>
     * <p>
     * @Description: [请求队列] </p>
     *
     * @param context
     * @return
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Both getters synchronize on the class, so concurrent first calls create only one queue.
        // The application context is used so that the queue does not hold on to an Activity.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context
                    .getApplicationContext());
        }
        return mQueue;
    }


    /**
     * <p>@Title: getImageLoader
     * </p>
     * <p>@Description: [image请求队列] </p>
     *
     * @param context
     * @return
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // getRequestQueue is static synchronized on the same class monitor, so calling it
            // while this lock is held reenters the lock instead of blocking.
            imageLoader = new ImageLoader(getRequestQueue(context), new BitmapCache());
        }
        return imageLoader;
    }


    /**
     * 请求网络 返回string
     * <p>Title: requestString </p>
     * <p>Description:[POST请求] </p>
     *
     * @param url       请求路径
     * @param params    请求参数
     * @param callback  请求回调方法
     */
    public static void requestString(final Context context, String url, final HashMap<String, String> params,
                                     final Object tag, final boolean isShowLoading, final boolean isRetry, final VolleyCallback<String> callback) {

        // With no network, only a toast is shown: no request is queued, no dialog opens and the
        // callback is not called on this path.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.toastShow(context, "网络不可用");
        } else {
            AppLog.greenLog("devuser", "-------------url-------------\n"+ ApiUrl.BASE_URL + url);
            AppLog.greenLog("devuser", "-------------params-------------\n" + params);

            // The path argument is appended to ApiUrl.BASE_URL, so callers pass a relative path.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    ApiUrl.BASE_URL + url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before the callback runs, on both the success
                            // and the error path. This matches the show call, which also happens
                            // only when isShowLoading is true.
                            if (isShowLoading) {
                                UserProgressDialog.getInstance().dismiss();
                            }
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isShowLoading) {
                                UserProgressDialog.getInstance().dismiss();
                            }
                            if (callback != null) {
                                callback.onErrorResponse(error);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Volley calls getParams when it builds the POST body, so the timestamp and
                    // sign reflect the time of sending, not the time requestString was called.
                    Map<String, String> map = new HashMap<String, String>();

                    long timestamp = System.currentTimeMillis();
                    // For example, a timestamp of 123 gives sign = MD5 of the prefix followed by
                    // "123", and the timestamp field is "123".
                    String md5str= "YOUR_SIGN_SECRET" +timestamp;
                    String sign = MD5Utils.getMd5Str(md5str);//MD5工具类

                    map.put("sign",sign);
                    map.put("timestamp",""+timestamp);

                    // Caller params are copied after the signature fields, so a caller key named
                    // sign or timestamp replaces the generated value.
                    if (params != null) {
                        map.putAll(params);
                    }

                    return map;
                }
            };

            stringRequest.setTag(tag);
            // With isRetry false, the request gets a 50,000 ms timeout, zero retries and a backoff
            // of 1.0, so it makes exactly one attempt. Otherwise Volley's default retry policy
            // stays in place.
            if (!isRetry) {
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1.0f));
            }
            // The dialog is shown before queuing, so it is already open if the response arrives
            // quickly.
            if (isShowLoading) {
                UserProgressDialog.getInstance().show(context);
            }
            stringRequest.setShouldCache(true);
            getRequestQueue(context).add(stringRequest);
        }
    }

    public static void requestString(final Context context, String url, final HashMap<String, String> params,
                                     final Object tag, final boolean isShowLoading, final VolleyCallback<String> callback) {
        // This overload always enables retries.
        requestString(context, url, params, tag, isShowLoading, true, callback);
    }

    /**
     * 请求网络，返回string<p>
     * <p>Title: requestStringNoLoading </p>
     *
     * @param context
     * @param url
     * @param params
     * @param tag
     * @param callback
     */
    public static void requestStringNoLoading(final Context context, String url, final HashMap<String, String> params,
                                              final Object tag, final VolleyCallback<String> callback) {
        // No dialog is shown, and the default retry policy is used.
        requestString(context, url, params, tag, false, true, callback);
    }

    /**
     * 请求网络，返回string<p>
     * <p>Title: requestStringWithLoading </p>
     *
     * @param context
     * @param url
     * @param params
     * @param tag
     * @param callback
     */
    public static void requestStringWithLoading(final Context context, String url, final HashMap<String, String> params,
                                                final Object tag, final VolleyCallback<String> callback) {
        // Shows the dialog and keeps the default retry policy.
        requestString(context, url, params, tag, true, true, callback);
    }


    /**
     * 请求网络，返回json
     * <p>Title: requestJSON </p>
     * <p>Description: </p>
     *
     * @param queue
     * @param url      路径
     * @param params   参数
     * @param tag
     * @param callback
     */
    public static void requestJSON(RequestQueue queue, String url, final HashMap<String, String> params,
                                   final Object tag, final VolleyCallback<JSONObject> callback) {

        // Unlike requestString, the signature is computed once here, at call time. This method
        // also applies no network check, no dialog and no custom retry policy.
        final Map<String, String> map = new HashMap<String, String>();

        long timestamp = System.currentTimeMillis();
        String md5str= "YOUR_SIGN_SECRET" +timestamp;
        String sign = MD5Utils.getMd5Str(md5str);//MD5工具类

        map.put("sign",sign);
        map.put("timestamp",""+timestamp);

        if (params != null) {
            map.putAll(params);
        }
        try {
            JSONObject jsonRequest = new JSONObject();
            // Every value goes into the JSON body as a string, so a page parameter of "2" is sent
            // quoted, not as a number.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonRequest.put(entry.getKey(), entry.getValue());
            }
            final JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    ApiUrl.BASE_URL + url,
                    jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // callback is used without a null check, so callers must pass one.
                            callback.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onErrorResponse(error);
                        }
                    }
            );
            request.setTag(tag);
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException while building the body is wrapped in a VolleyError and reported
            // through the same error callback, and nothing is queued.
            callback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * <p>@Title: loadNetImage
     * </p>
     * <p>@Description: [加载图片] </p>
     *
     * @param context          上下文
     * @param imageUrl         url
     * @param defaultImageRes  默认图
     * @param failedImageRes   加载失败图
     * @param maxWidth         需要的宽度 px
     * @param maxHeight        需要的高度 px
     */
    public static void loadNetImage(final Context context, final ImageView imageView,
                                    String imageUrl, int defaultImageRes, int failedImageRes, int maxWidth, int maxHeight) {

        // Passes only the view, the URL and the two placeholder resource ids on to
        // ImageLoaderUtils.loadImg.
        ImageLoaderUtils.loadImg(imageView, imageUrl, defaultImageRes, failedImageRes);
    }

    public static void CheckUpdateVersion(final Context mContext, final boolean isShowLoading, final boolean isRetry, final VolleyCallback<String> callback){
        // Uses GET on ApiUrl.updateVersion as a full URL, without the BASE_URL prefix and without
        // the network check that requestString performs.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiUrl.updateVersion,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isShowLoading) {
                            UserProgressDialog.getInstance().dismiss();
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isShowLoading) {
                            UserProgressDialog.getInstance().dismiss();
                        }
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Only the sign and timestamp fields are built here; this method takes no caller
                // parameters.
                Map<String, String> map = new HashMap<String, String>();

                long timestamp = System.currentTimeMillis();
                String md5str= "YOUR_SIGN_SECRET" +timestamp;
                String sign = MD5Utils.getMd5Str(md5str);//MD5工具类

                map.put("sign",sign);
                map.put("timestamp",""+timestamp);

                return map;
            }
        };

        // The context itself is the tag, so cancelling all requests tagged with that context also
        // cancels this check.
        stringRequest.setTag(mContext);
        // The retry, dialog and caching steps below match those in requestString.
        if (!isRetry) {
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1.0f));
        }
        if (isShowLoading) {
            UserProgressDialog.getInstance().show(mContext);
        }
        stringRequest.setShouldCache(true);
        getRequestQueue(mContext).add(stringRequest);
    }

}
