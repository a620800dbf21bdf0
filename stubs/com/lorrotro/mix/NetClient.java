// Stand-in for the lorrotro "mix" network library (not served by any registry): form POST on a worker thread, answer on the main thread.
package com.lorrotro.mix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetClient(Context context) {
    }

    public void request(final String url, final Map<String, String> params, final NetCallback callback) {
        new Thread(() -> {
            try {
                final String body = post(url, params);
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (final Exception e) {
                mainHandler.post(() -> callback.onFailure(String.valueOf(e)));
            }
        }).start();
    }

    public void request(final String url, final Map<String, String> params, final ResultCallback callback) {
        request(url, params, new NetCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onResult(response);
            }

            @Override
            public void onFailure(String error) {
                callback.onError(error);
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) buffer.write(chunk, 0, n);
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
