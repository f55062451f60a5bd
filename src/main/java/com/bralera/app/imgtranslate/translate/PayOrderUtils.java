/*
 * Builds the parameter map for an Alipay app-pay order and turns it into two strings.
 * buildOrderParams fills the fixed common fields and a JSON biz_content with a fresh trade number.
 * toQueryString gives the sorted, URL-encoded parameters, and append signs the same sorted
 * parameters unencoded. The caller joins the two strings with '&' to form the order info. The same
 * map must be passed to both calls, because the signature covers exactly its keys and values.
 */
package com.bralera.app.imgtranslate.translate;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝 APP 支付的订单信息（orderInfo）：参数、排序后的查询串和 RSA2/RSA 签名。
 */
public class PayOrderUtils {

    /**
     * 订单参数：公共参数和 biz_content，price 单位为元
     */
    public static Map<String, String> buildOrderParams(String appId, boolean rsa2, int price) {
        Map<String, String> params = new HashMap<>();
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The local time to the second (14 digits) is followed by a random six-digit number from
        // 100000 to 999999, making 20 characters.
        String outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + (100000 + new Random().nextInt(900000));
        // price is whole yuan written with ".00", so 6 becomes "6.00". The subject and product
        // code are fixed.
        String bizContent = "{\"out_trade_no\":\"" + outTradeNo + "\","
                + "\"total_amount\":\"" + price + ".00\","
                + "\"subject\":\"文件翻译\","
                + "\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        params.put("app_id", appId);
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", timestamp);
        params.put("version", "1.0");
        return params;
    }

    /**
     * 按参数名排序，值做 URL 编码后拼接成 k=v&k=v
     */
    public static String toQueryString(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * 对未编码的 k=v&k=v 串签名，返回 "sign=" 加 URL 编码后的签名；私钥无法使用时签名为空
     */
    public static String append(Map<String, String> params, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            // The signed content is the sorted k=v&k=v string with raw values. sign is not in the
            // map, so it is not part of what is signed.
            signature.update(join(params, false).getBytes("UTF-8"));
            // The base64 signature has no line breaks and is URL-encoded, since '+', '/' and '='
            // would otherwise break the query string.
            sign = encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A key that cannot be decoded or a signing error leaves the result as "sign=" with
            // nothing after it.
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting gives the key order that both the signed and the sent strings need: app_id,
        // biz_content, charset, method, sign_type, timestamp, version.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(encode ? encode(value) : value);
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
