/*
 * Builds URLs on the game's server from the packaged serverUrl setting and runs GET requests
 * against them. get adds appKey, channel and the caller's parameters to the query. request then
 * fetches the URL on a new thread and hands the outcome to the listener on the main thread through
 * ZeusSDK. When no server address is set, get logs a warning and returns without ever calling the
 * listener, so callers waiting on it hear nothing.
 */
package com.zeus.core.impl.proxy;

import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.IoUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The framework's requests to the game's server (settings key "serverUrl").
 */
public class RequestProxy {
    private static final String TAG = RequestProxy.class.getName();
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface OnRequestListener {
        void onSuccess(String body);

        void onFailed(int code, String msg);
    }

    /**
     * @return the server address followed by the path, or "" when no server address is set
     */
    public static String fixUrl(String path) {
        String server = ParamsUtils.getString("serverUrl");
        if (TextUtils.isEmpty(server)) {
            return "";
        }
        // Drops one trailing slash so a path that starts with '/' does not give a double slash,
        // e.g. server 'host/' and path '/api' give 'host/api'.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (path != null ? path : "");
    }

    /**
     * GET the path on the game's server with appKey, channel and the params as query.
     */
    public static void get(String path, Map<String, String> params, OnRequestListener listener) {
        String url = fixUrl(path);
        if (TextUtils.isEmpty(url)) {
            LogUtils.w(TAG, "[no server address] " + path);
            return;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append("?appKey=").append(encode(ZeusSDK.getInstance().getAppKey()))
                .append("&channel=").append(encode(ZeusSDK.getInstance().getChannelName()));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Only values go through encode, keys are appended as given; a null value is sent
                // as an empty value, e.g. 'k='.
                sb.append('&').append(entry.getKey()).append('=').append(encode(entry.getValue()));
            }
        }
        request(sb.toString(), listener);
    }

    /**
     * A plain GET on a background thread; the listener (may be null) hears on the main thread:
     * onSuccess with the body for HTTP 200, onFailed(HTTP code or -1, message) otherwise.
     */
    public static void request(final String url, final OnRequestListener listener) {
        LogUtils.d(TAG, "[request] " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the connection fails before a status arrives, which the listener
                // then sees as onFailed(-1, exception text).
                int code = -1;
                String body = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    code = conn.getResponseCode();
                    in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while (in != null && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    // The exception text becomes the body, while code keeps whatever status was
                    // read before the failure.
                    body = e.toString();
                } finally {
                    IoUtils.close(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int resultCode = code;
                final String result = body;
                LogUtils.d(TAG, "[response] " + resultCode + " " + url);
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // Only HTTP 200 counts as success; any other status, including other 2xx
                        // codes, goes to onFailed with the body.
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailed(resultCode, result);
                        }
                    }
                });
            }
        }, "zeus-request").start();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty string; UTF-8 is a charset every Java platform must
            // support.
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
