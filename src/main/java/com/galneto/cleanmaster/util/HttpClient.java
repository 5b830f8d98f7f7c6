/*
 * One shared client that opens a new connection per request with 15-second connect and read
 * timeouts, reads the whole body as UTF-8 text and records the status code. Requests and code
 * reads lock the instance, so getResponseCode matches the last request that got a status.
 */
package com.galneto.cleanmaster.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A shared HTTP client that keeps the response code of its last request. */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;
    private static HttpClient instance;

    /**
     * Holds -1 until the first request gets a status; a request that fails before that leaves the
     * previous value.
     */
    private int responseCode = -1;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** Sends the request and returns the response body (the error body for a failing code). */
    public synchronized String request(Context context, String url, String method, String contentType)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            responseCode = connection.getResponseCode();
            // Codes of 400 and up carry their body in the error stream; getInputStream would throw
            // for them.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // When no body stream exists, the caller gets an empty string rather than null.
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, a thrown read included, so the connection is always released.
            connection.disconnect();
        }
    }

    public synchronized int getResponseCode() {
        return responseCode;
    }
}
