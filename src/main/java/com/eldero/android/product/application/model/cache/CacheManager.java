/*
 * Both entry points walk the list built by cacheDirs, which keeps one entry per real location so
 * nested or repeated folders are neither counted nor emptied twice. Sizing sums file lengths
 * recursively through sizeOf and turns the total into text with formatSize. Clearing empties the
 * image loader's caches, then deletes the children of each folder while keeping the folders
 * themselves. Each call starts its own thread, and only the handler carries results back.
 */
package com.eldero.android.product.application.model.cache;

import android.os.Handler;

import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.product.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Measures and clears the app's cache: the context cache dir, the image loader's disk cache and
 * MyApplication's image and file dirs. Work runs on a worker thread; results come back through
 * the handler as what 1 (size text, "" when empty) and what 789 (cleared).
 */
public class CacheManager {

    private Handler handler;

    public CacheManager(Handler handler) {
        this.handler = handler;
    }

    public void refreshCacheSize() {
        new Thread() {
            @Override
            public void run() {
                long size = 0;
                for (File dir : cacheDirs()) {
                    size += sizeOf(dir);
                }
                handler.obtainMessage(1, formatSize(size)).sendToTarget();
            }
        }.start();
    }

    /**
     * Inner and not static, so it is created through a manager, as in manager.new
     * ClearCacheTask(), and replies through that manager's handler.
     */
    public class ClearCacheTask {

        public void execute() {
            new Thread() {
                @Override
                public void run() {
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    for (File dir : cacheDirs()) {
                        File[] children = dir.listFiles();
                        // listFiles gives null for a folder that is missing or not a directory,
                        // and that folder is skipped.
                        if (children != null) {
                            for (File child : children) {
                                FileUtils.deleteFile(child.getPath());
                            }
                        }
                    }
                    // Posted once the loop ends, whatever each deleteFile did.
                    handler.sendEmptyMessage(789);
                }
            }.start();
        }
    }

    /** The cache folders, leaving out any that lies inside another so nothing counts twice. */
    private static List<File> cacheDirs() {
        List<File> dirs = new ArrayList<File>();
        dirs.add(MyApplication.context.getCacheDir());
        dirs.add(ImageLoader.getInstance().getDiskCache().getDirectory());
        dirs.add(new File(MyApplication.imagePath));
        dirs.add(new File(MyApplication.filePath));
        List<String> paths = new ArrayList<String>();
        for (File dir : dirs) {
            try {
                // Canonical paths resolve links and ".." so the containment test below compares
                // real locations; the absolute path is the fallback when resolving fails.
                paths.add(dir.getCanonicalPath());
            } catch (IOException e) {
                paths.add(dir.getAbsolutePath());
            }
        }
        List<File> roots = new ArrayList<File>();
        for (int i = 0; i < paths.size(); i++) {
            boolean inside = false;
            for (int j = 0; j < paths.size() && !inside; j++) {
                String other = paths.get(j);
                // The added separator keeps /data/cache2 from counting as inside /data/cache,
                // while /data/cache/img is inside it; of two equal paths only the later one is
                // dropped, so one copy stays.
                inside = paths.get(i).startsWith(other + File.separator)
                        || (paths.get(i).equals(other) && j < i);
            }
            if (!inside) {
                roots.add(new File(paths.get(i)));
            }
        }
        return roots;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // A plain file gives its length; a missing path gives 0.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "";
        }
        // Binary units with two decimals: 1536 bytes gives 1.50KB and 5242880 gives 5.00MB;
        // Locale.US keeps the decimal point a dot.
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
