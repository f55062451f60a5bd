/*
 * Calls three text-translation services and returns each reply parsed as a JSONObject.
 * alapiTranslate and baiduTranslate build form bodies and go through HttpUtils.post.
 * huoshanTranslate builds a JSON body, signs it with HMAC-SHA256 over a canonical request, and
 * writes it on its own connection before reusing HttpUtils.read. All three end in toJson or a
 * catch, so an empty reply, a non-200 status or non-JSON text all come back as null. md5 and
 * createToken are shared helpers; PasswordUtils hashes passwords with md5.
 */
package com.bralera.app.imgtranslate.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文本翻译：ALAPI、火山引擎（机器翻译 TranslateText）和百度通用翻译，各返回服务的 JSON 应答，
 * 请求失败时返回 null。
 */
public class StringHelper {
    private static final String ALAPI_URL = "https://v3.alapi.cn/api/fanyi";
    private static final String ALAPI_TOKEN = "YOUR_ALAPI_TOKEN";

    private static final String HUOSHAN_HOST = "translate.volcengineapi.com";
    private static final String HUOSHAN_QUERY = "Action=TranslateText&Version=2020-06-01";
    private static final String HUOSHAN_ACCESS_KEY = "YOUR_VOLC_ACCESS_KEY";
    private static final String HUOSHAN_SECRET_KEY = "YOUR_VOLC_SECRET_KEY";
    private static final String HUOSHAN_REGION = "cn-north-1";
    private static final String HUOSHAN_SERVICE = "translate";

    private static final String BAIDU_URL = "https://fanyi-api.baidu.com/api/trans/vip/translate";

    // 百度式语言代码 -> 火山引擎的代码（其余相同）
    private static final String[][] HUOSHAN_CODES = {{"jp", "ja"}, {"kor", "ko"}, {"fra", "fr"}, {"spa", "es"},
            {"ara", "ar"}, {"est", "et"}, {"bul", "bg"}, {"dan", "da"}, {"fin", "fi"}, {"rom", "ro"},
            {"swe", "sv"}, {"slo", "sl"}, {"vie", "vi"}};

    /**
     * ALAPI 文本翻译：成功时 code 为 200，译文在 data.dst。
     */
    public static JSONObject alapiTranslate(String text, String from, String to) {
        // Every value is URL-encoded, and a null value becomes an empty parameter.
        String body = "token=" + encode(ALAPI_TOKEN) + "&q=" + encode(text)
                + "&from=" + encode(from) + "&to=" + encode(to);
        return toJson(HttpUtils.post(ALAPI_URL, "application/x-www-form-urlencoded", body, "UTF-8"));
    }

    /**
     * 火山引擎机器翻译 TranslateText：译文在 TranslationList[].Translation。请求按火山引擎的
     * HMAC-SHA256 签名方式用访问密钥签名。
     */
    public static JSONObject huoshanTranslate(String text, String to) {
        try {
            JSONObject request = new JSONObject();
            // The target code is mapped first, so "jp" is sent as "ja"; no source language is
            // sent.
            request.put("TargetLanguage", huoshanCode(to));
            request.put("TextList", new JSONArray().put(text));
            byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);

            // The time is formatted in UTC with Locale.US so the digits are ASCII. The same string
            // goes into the X-Date header and the signature, and its first 8 characters (yyyyMMdd)
            // are the date in the credential scope.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String xDate = format.format(new Date());
            String shortDate = xDate.substring(0, 8);
            // The hash is taken over the exact bytes written to the connection later; any change
            // to the body after this point breaks the signature.
            String bodyHash = hex(MessageDigest.getInstance("SHA-256").digest(body));
            String contentType = "application/json";

            // The signed header names are lowercase and sorted. The canonical request must list
            // the same headers, in that order and with the values actually sent below, or the
            // server computes a different hash. Its lines are method, path, query, headers, a
            // blank line, the signed header list and the body hash.
            String signedHeaders = "content-type;host;x-content-sha256;x-date";
            String canonicalRequest = "POST\n/\n" + HUOSHAN_QUERY + "\n"
                    + "content-type:" + contentType + "\n"
                    + "host:" + HUOSHAN_HOST + "\n"
                    + "x-content-sha256:" + bodyHash + "\n"
                    + "x-date:" + xDate + "\n"
                    + "\n" + signedHeaders + "\n" + bodyHash;
            String scope = shortDate + "/" + HUOSHAN_REGION + "/" + HUOSHAN_SERVICE + "/request";
            // The string to sign joins the algorithm, the timestamp, the scope and the hex SHA-256
            // of the canonical request.
            String stringToSign = "HMAC-SHA256\n" + xDate + "\n" + scope + "\n"
                    + hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
            // The signing key is derived by chaining HMACs: the secret over the date, then over
            // the region, the service and "request", matching the four parts of scope in order.
            byte[] key = hmac(HUOSHAN_SECRET_KEY.getBytes(StandardCharsets.UTF_8), shortDate);
            key = hmac(key, HUOSHAN_REGION);
            key = hmac(key, HUOSHAN_SERVICE);
            key = hmac(key, "request");
            String signature = hex(hmac(key, stringToSign));

            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + HUOSHAN_HOST + "/?" + HUOSHAN_QUERY).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("X-Date", xDate);
            connection.setRequestProperty("X-Content-Sha256", bodyHash);
            // The header carries the access key with the scope, the signed header list and the hex
            // signature.
            connection.setRequestProperty("Authorization", "HMAC-SHA256 Credential=" + HUOSHAN_ACCESS_KEY + "/" + scope
                    + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // HttpUtils.read checks for status 200, reads the body and disconnects.
            return toJson(HttpUtils.read(connection, "UTF-8"));
        } catch (Exception e) {
            // Signing, network and JSON-building failures all end here as null, the same as a bad
            // reply.
            Log.e("StringHelper", "huoshanTranslate failed: " + e);
            return null;
        }
    }

    /**
     * 百度通用文本翻译：sign = md5(appid + q + salt + 密钥)，译文在 trans_result[].dst。
     */
    public static JSONObject baiduTranslate(String appId, String secret, String text, String from, String to) {
        // salt is a random non-negative int written as text. The same salt must appear in the sign
        // and in the body, and the sign is computed over the raw text, not the encoded one.
        String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        String sign = md5(appId + text + salt + secret);
        String body = "q=" + encode(text) + "&from=" + encode(from) + "&to=" + encode(to)
                + "&appid=" + encode(appId) + "&salt=" + salt + "&sign=" + sign;
        return toJson(HttpUtils.post(BAIDU_URL, "application/x-www-form-urlencoded", body, "UTF-8"));
    }

    /**
     * 由两个参数和当前时间生成令牌：md5(a + b + 毫秒时间)。
     */
    public static String createToken(String a, String b) {
        // The millisecond time makes calls with the same arguments give different tokens unless
        // they fall in the same millisecond.
        return md5(a + b + System.currentTimeMillis());
    }

    /** 小写十六进制的 MD5。 */
    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            // MD5 is an algorithm every Java platform must provide. The checked exception is
            // rethrown unchecked so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    private static String huoshanCode(String code) {
        for (String[] pair : HUOSHAN_CODES) {
            if (pair[0].equals(code)) {
                return pair[1];
            }
        }
        return code;
    }

    /**
     * Returns null both for an empty reply and for text that is not a JSON object, a JSON array
     * included.
     */
    private static JSONObject toJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            Log.e("StringHelper", "not JSON: " + text);
            return null;
        }
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes spaces as '+', which form bodies accept.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff maps a negative byte into 0-255, so (byte) -1 prints as "ff"; %02x keeps a
            // leading zero, so 10 prints as "0a".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
