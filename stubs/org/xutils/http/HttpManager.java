// Stand-in for the xUtils3 library (stubs/): GET/POST on a worker thread, results on the main looper.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpManager {

    private static final int TIMEOUT_MILLIS = 15000;

    /** GET of the url (the app sends no body parameters with a GET). */
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    /** POST with the body parameters form-encoded. */
    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(final String method, final RequestParams params,
                                            final Callback.CommonCallback<T> callback) {
        final Task task = new Task();
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            String result = null;
            Throwable failure = null;
            try {
                result = fetch(method, params);
            } catch (Throwable e) {
                failure = e;
            }
            final String body = result;
            final Throwable error = failure;
            main.post(() -> deliver(task, callback, body, error));
        }, "xutils-http");
        worker.setDaemon(true);
        worker.start();
        return task;
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Task task, Callback.CommonCallback<T> callback, String body, Throwable error) {
        if (task.cancelled) {
            callback.onCancelled(new Callback.CancelledException("cancelled by user"));
        } else if (error != null) {
            callback.onError(error, false);
        } else {
            try {
                callback.onSuccess((T) body); // only String results are requested
            } catch (Throwable e) {
                callback.onError(e, true);
            }
        }
        callback.onFinished();
    }

    private static String fetch(String method, RequestParams params) throws IOException {
        String url = params.getUri();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.encodeBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /** Cancelling makes the pending result arrive as onCancelled instead. */
    private static final class Task implements Callback.Cancelable {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
