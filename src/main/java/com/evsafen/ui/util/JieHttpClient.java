/*
 * Sends GET or POST requests: get and post both go to request, which runs read on a new thread and
 * posts the outcome to the main looper. read first maps the address through getServerUrl, writes
 * the form body for POST, and turns a status of 400 or above into an IOException, so HTTP errors
 * and network errors reach onFailure the same way. The static block installs one process-wide
 * CookieManager that these connections share.
 */
package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP requests off the main thread. The answer comes back on the main thread: onSuccess
 * with the body text, or onFailure with a message. Cookies are kept between requests, and
 * redirects are followed.
 */
public class JieHttpClient {

    /**
     * Setting: the Java system property that names a server (e.g. http://127.0.0.1:8080) to use in
     * place of the web origins below. Unset, the real hosts are used.
     */
    public static final String SERVER_PROPERTY = "ptt.server";
    private static final String[] ORIGINS = {"https://www.ptt.cc", "https://disp.cc", "https://trends.google.com", "https://www.google.com"};

    static {
        // An already installed cookie handler is kept; a new CookieManager is set only when none
        // exists.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /**
     * The address that a request for url goes to, after the server setting.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        for (String origin : ORIGINS) {
            // With the setting empty, no origin matches and the url is returned as is; otherwise
            // the matching origin prefix is replaced, keeping path and query, so origin + "/a?b=1"
            // becomes server + "/a?b=1".
            if (!server.isEmpty() && url.startsWith(origin)) {
                return server + url.substring(origin.length());
            }
        }
        return url;
    }

    public static void get(String url, JieResponse response) {
        request(url, null, response);
    }

    public static void post(String url, Map<String, String> formParams, JieResponse response) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : formParams.entrySet()) {
            // Keys and values are URL-encoded and joined with & in the map's iteration order; an
            // empty map gives an empty but non-null form, so the request is still a POST.
            form.append(form.length() > 0 ? "&" : "").append(JieStringTools.encodeURL(param.getKey()))
                    .append("=").append(JieStringTools.encodeURL(param.getValue()));
        }
        request(url, form.toString(), response);
    }

    private static void request(final String url, final String form, final JieResponse response) {
        // The Handler is bound to the main looper, so callbacks run on the main thread whichever
        // thread called get or post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = read(url, form);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onSuccess(body);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message is the exception's toString, e.g. "java.io.IOException:
                            // HTTP 404 " followed by the requested url.
                            response.onFailure(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14)");
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            // The message names the requested url, not the rewritten server address.
            throw new IOException("HTTP " + code + " " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return data.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
