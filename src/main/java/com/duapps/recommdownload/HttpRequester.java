/*
 * Performs one GET on the calling thread and reports the outcome through the callback before
 * returning, and the connection is closed in every case. Timeouts, unreadable bodies and bodies
 * that are not a JSON object all become onFail with code -1 and the exception text.
 */
package com.duapps.recommdownload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blocking GET that sends If-Modified-Since when a Last-Modified time is known. 200 comes back
 * with the body as JSON and the Last-Modified header, 304 with no body; every other outcome is a
 * failure.
 */
public class HttpRequester {

    public interface ResponseCallback {
        void onSuccess(int statusCode, Response response);

        void onFail(int statusCode, String msg);
    }

    public static class Response {
        public JSONObject json;
        public long lastModified;
    }

    public static void request(URL url, ResponseCallback callback, long lastModified) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A value of 0 or less sends no conditional header, which matches the default of 0
            // that AdPrefs returns for an unknown time.
            if (lastModified > 0) {
                conn.setIfModifiedSince(lastModified);
            }
            // Blocks until the response headers arrive, within the connect and read timeouts of 15
            // s each.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                Response response = new Response();
                response.json = new JSONObject(read(conn.getInputStream()));
                // getLastModified gives 0 when the header is absent.
                response.lastModified = conn.getLastModified();
                callback.onSuccess(status, response);
            } else if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 passes a null response, so onSuccess must check for null before reading
                // it.
                callback.onSuccess(status, null);
            } else {
                callback.onFail(status, conn.getResponseMessage());
            }
        } catch (IOException | JSONException e) {
            callback.onFail(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares; the finally block closes the
            // stream even when reading fails.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
