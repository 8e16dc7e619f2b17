/*
 * Sends HTTP POST requests and returns the reply body as text. The JSON overload serialises its
 * body and hands it to the general overload, which opens the connection, writes the body in the
 * given charset and reads the whole reply. The JSON overload wraps any failure in an unchecked
 * exception naming the URL, while the general one lets exceptions reach its callers, such as
 * HttpRequestUtil.sendPost.
 */
package com.af.plugins;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * HTTP 请求工具
 */
public class RestTools {

    /**
     * 以 JSON（UTF-8）POST 请求，返回响应内容
     */
    public static String post(String url, JSONObject body) {
        try {
            return post(url, body.toString(), "application/json", "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("请求失败: " + url + ", " + e.getMessage(), e);
        }
    }

    /**
     * POST 请求（HTTP 或 HTTPS），请求体和响应都按 charset 编码
     */
    public static String post(String url, String body, String contentType, String charset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The connection attempt gives up after 10 s and each read after 30 s, each failing with a
        // timeout exception.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Content-Type", contentType + ";charset=" + charset);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(charset));
        }
        // HttpURLConnection throws IOException here for status 400 and above, so error replies
        // surface as exceptions and their bodies are not returned.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                response.write(buffer, 0, n);
            }
            return response.toString(charset);
        }
    }
}
