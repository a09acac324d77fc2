package com.eldero.android.platform.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** Blocking download; call it off the main thread. The bytes are stored as they come. */
    public static void downloadImage(String url, String dir, String fileName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            File file = target(dir, fileName);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                FileUtils.copy(in, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File target(String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, fileName + ".png");
    }
}
