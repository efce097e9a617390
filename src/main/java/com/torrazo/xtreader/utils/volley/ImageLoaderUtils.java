/*
 * Loads a network image into an ImageView through the Volley ImageLoader from VolleyUtils, showing
 * defaultImageRes until it arrives and failedImageRes on error.
 */
package com.torrazo.xtreader.utils.volley;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片加载
 */
public class ImageLoaderUtils {

    public static void loadImg(ImageView imageView, String url, int defaultImageRes, int failedImageRes) {
        // A null or empty URL shows the default image and makes no request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImageRes);
            return;
        }
        ImageLoader loader = VolleyUtils.getImageLoader(imageView.getContext());
        loader.get(url, ImageLoader.getImageListener(imageView, defaultImageRes, failedImageRes));
    }
}
