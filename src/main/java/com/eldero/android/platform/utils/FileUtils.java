/*
 * File helpers for url file names, recursive deletion and UTF-8 text reads and writes; I/O errors
 * are printed and swallowed, and readFile returns null instead.
 */
package com.eldero.android.platform.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** The last path segment of a url, without its query or fragment. */
    public static String getFileName(String url) {
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because a folder that still has entries cannot be deleted; the result
        // of each delete is not checked.
        file.delete();
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(String path) {
        File file = new File(path);
        // Missing paths and folders give null without trying to open anything.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // Creates any missing parent folders; an existing file of that name is overwritten.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream, which stays the
     * caller's job.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
