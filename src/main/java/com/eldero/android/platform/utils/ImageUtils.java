package com.eldero.android.platform.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves share images as dir + fileName + ".png" (the path QuakeInfo_WebView shares).
 */
public class ImageUtils {

    public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File file = target(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Blocking load through UIL (its caches included); call it off the main thread. Nothing is saved when it fails. */
    public static void downloadImage(String url, String dir, String fileName) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        if (bitmap != null) {
            saveBitmap(bitmap, dir, fileName);
        }
    }

    private static File target(String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, fileName + ".png");
    }
}
