/*
 * Sends form-encoded POST requests on a new daemon thread for each call. request builds the body,
 * checks for a 2xx status and returns the answer text. Gson reads that text into the type argument
 * of the callback. The thread then posts exactly one Runnable, success or failure, to the main
 * looper, so callback methods always run on the main thread.
 */
package com.norravia.sdkcall.volley;

import android.os.Handler;
import android.os.Looper;

import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form-encoded requests to the game's server on a worker thread and hands the JSON answer,
 * read with Gson, back on the main looper.
 */
public class SdkClient {
    private static SdkClient instance;

    public static SdkClient getInstance() {
        if (instance == null) {
            instance = new SdkClient();
        }
        return instance;
    }

    private SdkClient() {
    }

    /**
     * The callback must be an anonymous subclass with a concrete type argument. If it is not, the
     * getType cast throws inside the try below and the caller gets onFailed.
     */
    public <T> void post(final String url, final Map<String, Object> params, final SdkHttpCallback<T> callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    // getType is read inside the try, so network errors, non-2xx statuses, Gson
                    // errors and a bad callback type all lead to onFailed.
                    final T entity = NorraViaUtils.getInstance().getGs().fromJson(request(url, params), callback.getType());
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(entity);
                        }
                    };
                } catch (final Exception e) {
                    LogUtil.e("request failed: " + url + " " + e);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(new SdkException(e.getMessage(), e));
                        }
                    };
                }
                // One Handler post per request sends the chosen answer back to the main thread.
                new Handler(Looper.getMainLooper()).post(answer);
            }
        });
        // As a daemon thread, a pending request does not keep the JVM from exiting.
        worker.setDaemon(true);
        worker.start();
    }

    private String request(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Entries with a null value are left out of the body entirely.
            if (entry.getValue() == null) {
                continue;
            }
            // Keys and values are encoded as UTF-8, and "&" goes before every pair but the first.
            // For example, {"a":"x y","b":null} becomes "a=x+y". Pair order follows the map's
            // iteration order.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            // Fails after 10 s without a connection or 15 s without data.
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For example, 404 / 100 = 4 throws an IOException, while 200 and 204 give 2 and pass.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both the success and the error path, so the connection is always closed.
            connection.disconnect();
        }
    }
}
