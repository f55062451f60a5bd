/*
 * Runs blocking HttpURLConnection requests and turns every failure into an empty string. request
 * does a GET and post writes a body. Both set the timeouts and hand the connection to read, which
 * returns the body only for status 200 and always disconnects. Callers must run these off the main
 * thread and treat "" as failure, whether from a non-200 status, a network error or any other
 * exception.
 */
package com.bralera.app.imgtranslate.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：返回应答正文，请求失败时返回 ""。
 */
public class HttpUtils {
    /**
     * Milliseconds; used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static String request(Context context, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            return read(connection, "UTF-8");
        } catch (Exception e) {
            Log.e("HttpUtils", "request " + url + " failed: " + e);
            return "";
        }
    }

    public static String post(String url, String contentType, String body, String charset) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The same charset is appended to the content type, used to encode the body and used
            // to decode the reply, e.g. "application/x-www-form-urlencoded;charset=UTF-8".
            connection.setRequestProperty("Content-Type", contentType + ";charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            return read(connection, charset);
        } catch (Exception e) {
            Log.e("HttpUtils", "post " + url + " failed: " + e);
            return "";
        }
    }

    /** The body of a 200 answer, else ""; the connection is closed after. */
    static String read(HttpURLConnection connection, String charset) throws Exception {
        try {
            // Any other status, including other 2xx codes, yields "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            // Bytes are collected first and decoded once, so a multibyte character split across
            // two 4096-byte reads stays intact.
            return bytes.toString(charset);
        } finally {
            connection.disconnect();
        }
    }
}
