/*
 * Uploads one image for translation on a new thread per execute call. post reads the whole image,
 * builds the signed query string and writes a single multipart part with the image bytes, then
 * returns the response text. execute passes that text to callback.success, or any exception to
 * callback.failure; both run on the background thread. params must be set before execute, since
 * post reads it only when the thread runs.
 */
package com.bralera.app.imgtranslate.translate.request;

import com.bralera.app.imgtranslate.net.StringHelper;
import com.bralera.app.imgtranslate.translate.TranslateParams;
import com.bralera.app.imgtranslate.translate.callback.TransCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

/**
 * 百度图片翻译：在后台线程把图片以 multipart/form-data 上传到
 * https://fanyi-api.baidu.com/api/trans/sdk/picture，sign = md5(appid + md5(图片) + salt + cuid + mac + 密钥)，
 * 应答正文交给 callback.success，出错时交给 callback.failure。
 */
public class TranslateTask {
    private static final String PICTURE_URL = "https://fanyi-api.baidu.com/api/trans/sdk/picture";
    /**
     * CUID and MAC are each sent in the query and also placed in the signed string, so the two
     * uses always carry the same constant.
     */
    private static final String CUID = "APICUID";
    private static final String MAC = "mac";

    private TranslateParams params;

    public void setParams(TranslateParams params) {
        this.params = params;
    }

    public void execute(final TransCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = post();
                } catch (Exception e) {
                    // An exception without a message is wrapped so the callback receives a
                    // non-null message, with the original kept as the cause.
                    callback.failure(e.getMessage() != null ? e : new IOException("picture translation failed: " + e, e));
                    return;
                }
                // Called outside the try, so an exception thrown by the success handler is not
                // reported back as a failure.
                callback.success(result);
            }
        }).start();
    }

    private String post() throws Exception {
        // The image is read once, and the same bytes are hashed for the signature and written as
        // the part body.
        byte[] image = Files.readAllBytes(new File(params.getImagePath()).toPath());
        // A fresh non-negative salt below Integer.MAX_VALUE for each request. It is both sent and
        // signed, so repeated uploads of the same image get different signs.
        String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        String sign = StringHelper.md5(params.getAppId() + StringHelper.md5(image) + salt + CUID + MAC + params.getSecret());
        // Only from, to and appid are URL-encoded. The salt is decimal digits, and the other
        // values are appended as they are.
        String query = "from=" + encode(params.getFrom()) + "&to=" + encode(params.getTo())
                + "&appid=" + encode(params.getAppId()) + "&salt=" + salt + "&sign=" + sign
                + "&cuid=" + CUID + "&mac=" + MAC + "&version=3"
                + "&paste=" + params.getPasteMode() + "&erase=" + params.getEraseMode();

        // This boundary must match the one in the Content-Type header and the delimiters written
        // below.
        String boundary = "----TranslateTask" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(PICTURE_URL + "?" + query).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                // The part is named image and keeps the file's own name. Its content type is
                // always sent as image/jpeg.
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"image\"; filename=\"" + new File(params.getImagePath()).getName() + "\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(image);
                // The closing delimiter ends with "--" after the boundary, which marks the last
                // part.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // execute turns this exception into a failure that carries the message.
                throw new IOException("picture translation answered HTTP " + code);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * null becomes "", so an unset value is sent as an empty parameter rather than the text null.
     */
    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }
}
