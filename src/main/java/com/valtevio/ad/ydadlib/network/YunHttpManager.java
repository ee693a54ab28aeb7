/*
 * Fetches the ad config by posting the given params as a form to a server address read from a
 * system property, on a new thread, and returns the parsed reply on the main looper. requestConfig
 * works out the target and the save file on the caller's thread, then post does the blocking HTTP
 * exchange. A reply coded 200 is written to the app's files directory before the callback runs.
 * One shared instance owns the main-looper handler every request posts to.
 */
package com.valtevio.ad.ydadlib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Fetches the ad config. The server address is the system property yun.config.url, by default
 * http://localhost:8765/config.
 */
public class YunHttpManager {
    private static final String DEFAULT_CONFIG_URL = "http://localhost:8765/config";
    /**
     * Created when the class loads, so every caller shares one handler.
     */
    private static final YunHttpManager sInstance = new YunHttpManager();
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread finished
     * the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private YunHttpManager() {
    }

    public static YunHttpManager instance() {
        return sInstance;
    }

    /**
     * POSTs the params form-encoded on a background thread. The callback runs on the main looper:
     * onSuccess with the parsed reply whatever its code, onFailure on any network or parse error.
     * A reply with code 200 is saved to files/ServerResponse for the offline fallback.
     */
    public void requestConfig(Context context, final Map<String, String> params, final Callback callback) {
        // The property is read on each call, so setting it before a request redirects that
        // request.
        final String url = System.getProperty("yun.config.url", DEFAULT_CONFIG_URL);
        // Resolved before the thread starts; the thread only writes to it.
        final File saved = new File(context.getFilesDir(), "ServerResponse");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A connect or read failure, an error status that makes getInputStream throw,
                    // or a body that is not a JSON object all land in the catch and become
                    // onFailure.
                    String body = post(url, params);
                    final YunConfigInfo info = YunConfigInfo.parseJson(body);
                    // Other codes still reach onSuccess but leave any earlier saved reply
                    // untouched. A failed write here sends onFailure even though the reply parsed.
                    if (info.getCode() == 200) {
                        try (OutputStream out = new FileOutputStream(saved)) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Posted after the save, so the file already holds this reply when onSuccess
                    // runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }, "yun-config").start();
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's iteration order; for example {a: "x
     * y", b: null} becomes a=x+y&b=.
     */
    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty value instead of the text "null".
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Ten seconds for connecting and for each read wait; a timeout throws and ends as
            // onFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written before getInputStream, which sends the request and reads
            // the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads 4 KB at a time to end of stream and decodes once at the end, so a UTF-8
                // character split across two reads still decodes whole.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
