/*
 * Wraps the Universal-Image-Loader singleton for views. loadImage shows a url in an ImageView with
 * the shared memory and disk caching options and turns the loader's listener calls into an xUtils
 * CommonCallback: success, error or cancel, then onFinished. drawableToBitmap gives a Bitmap for
 * any Drawable, drawing it when it is not already bitmap-backed.
 */
package com.eldero.android.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.xutils.common.Callback;

/**
 * Image loading through Universal-Image-Loader (initialised by MyApplication).
 */
public class ImageLoader {

    // Kept in memory so QuakeInfo_WebView can find a loaded image for sharing.
    static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Loads the url into the view (a recycled row's earlier load is dropped) and reports the image
     * to the callback as a Drawable; onFinished follows success, failure or cancel.
     */
    public static void loadImage(String url, final ImageView imageView, final Callback.CommonCallback<Drawable> callback) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, OPTIONS,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            // UIL reports an empty uri as complete with no image.
                            callback.onError(new IllegalArgumentException("no image for " + imageUri), false);
                        } else {
                            // The view's resources give the drawable the screen density.
                            callback.onSuccess(new BitmapDrawable(imageView.getResources(), loadedImage));
                        }
                        // onFinished follows every outcome, so callers can put cleanup there.
                        callback.onFinished();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Some fail types carry no cause; then the error is built from the fail
                        // type and the uri.
                        Throwable cause = failReason.getCause();
                        callback.onError(cause != null ? cause
                                : new Exception(failReason.getType() + " " + imageUri), false);
                        callback.onFinished();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        callback.onCancelled(new Callback.CancelledException("cancelled " + imageUri));
                        callback.onFinished();
                    }
                });
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap rather than a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so they are drawn at 1 by 1 instead of
        // failing to create a bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw nothing into the canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
