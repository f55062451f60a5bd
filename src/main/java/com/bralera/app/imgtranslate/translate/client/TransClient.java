/*
 * Sends signed JSON requests to the document translation service on the calling thread. Each
 * public method builds a body, either the whole file as base64 with the languages or just a
 * request id, and hands it to post. post signs the body, sends it over HttpURLConnection and
 * reports the response text or an error to the callback. The shared TransRequest must be set
 * through setRequest before any call, because fileBody and sign read it.
 */
package com.bralera.app.imgtranslate.translate.client;

import android.util.Base64;

import com.bralera.app.imgtranslate.translate.TransRequest;
import com.bralera.app.imgtranslate.translate.callback.TransCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 百度翻译开放平台的文档翻译接口：报价（统计字符数）、提交翻译、查询翻译结果。
 * 请求体为 JSON；X-Sign = base64(hmac_sha256(密钥, APPID + 时间戳 + 请求体))，与 X-Appid、X-Timestamp 一起放在请求头。
 * 同步执行，调用方在自己的线程里调用，结果通过回调返回。
 */
public class TransClient {
    private static final String HOST = "https://fanyi-api.baidu.com";
    private static final String QUOTE_PATH = "/transapi/doctrans/createjob/quote";
    private static final String TRANS_PATH = "/transapi/doctrans/createjob/trans";
    private static final String QUERY_PATH = "/transapi/doctrans/query/trans";
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 30000;

    private TransRequest request;

    public void setRequest(TransRequest request) {
        this.request = request;
    }

    /**
     * 报价：上传文件，返回字符数
     */
    public void translate(TransCallback callback) {
        // Any exception from reading the file, building the body or sending is passed to
        // callback.failure instead of reaching the caller.
        try {
            post(QUOTE_PATH, fileBody(false), callback);
        } catch (Exception e) {
            callback.failure(e);
        }
    }

    /**
     * 提交翻译，返回 requestId
     */
    public void queryResult(TransCallback callback) {
        try {
            // Sends the same body as the quote plus an output block, so the requested result keeps
            // the input file's format.
            post(TRANS_PATH, fileBody(true), callback);
        } catch (Exception e) {
            callback.failure(e);
        }
    }

    /**
     * 查询翻译状态与译文文件地址
     */
    public void queryFile(TransCallback callback, String requestId) {
        try {
            JSONObject body = new JSONObject();
            body.put("requestId", requestId);
            post(QUERY_PATH, body.toString(), callback);
        } catch (Exception e) {
            callback.failure(e);
        }
    }

    /**
     * Derives the format from the file name's last extension in lower case, so "Report.DOCX" gives
     * "docx" and a name with no dot gives "". The unchanged name goes into filename. withOutput
     * adds the output block for the submit call only.
     */
    private String fileBody(boolean withOutput) throws Exception {
        File file = new File(request.getFilePath());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String format = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();

        JSONObject input = new JSONObject();
        // The whole file is read into memory. NO_WRAP keeps the base64 text free of line breaks.
        input.put("content", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
        input.put("format", format);
        input.put("filename", name);
        JSONObject body = new JSONObject();
        body.put("from", request.getFrom());
        body.put("to", request.getTo());
        body.put("input", input);
        if (withOutput) {
            JSONObject output = new JSONObject();
            output.put("format", format);
            body.put("output", output);
        }
        return body.toString();
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1. It serves both the input file and
     * the response body.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * HMAC-SHA256, keyed by the secret's UTF-8 bytes, over appId + timestamp + body. It signs the
     * same body string that post then writes, so the two must stay identical.
     */
    private String sign(String timestamp, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(request.getSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal((request.getAppId() + timestamp + body).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private void post(String path, String body, TransCallback callback) throws Exception {
        // Seconds, not milliseconds: 12345678 ms becomes "12345". The same value is signed and
        // sent in X-Timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = sign(timestamp, body);
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Appid", request.getAppId());
            connection.setRequestProperty("X-Timestamp", timestamp);
            connection.setRequestProperty("X-Sign", sign);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the answer. Any code other than 200
            // is reported as a failure carrying the code, and the body is not read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.failure(new IOException("HTTP " + code));
                return;
            }
            String response;
            try (InputStream in = connection.getInputStream()) {
                response = new String(readAll(in), StandardCharsets.UTF_8);
            }
            callback.success(response);
        } finally {
            // Runs on every path, including when a callback or a stream operation throws.
            connection.disconnect();
        }
    }
}
