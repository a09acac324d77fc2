/*
 * Shows a url in an ImageView through the Universal-Image-Loader singleton with the shared OPTIONS
 * and the caller's listener.
 */
package com.eldero.android.platform.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDisplayUtils {

    public static void displayImage(String url, ImageView view, SimpleImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(url, view, ImageLoader.OPTIONS, listener);
    }
}
