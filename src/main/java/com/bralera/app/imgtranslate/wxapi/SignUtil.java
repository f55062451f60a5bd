/*
 * Passes the assembled content string to StringHelper.md5 and returns that result unchanged.
 */
package com.bralera.app.imgtranslate.wxapi;

import com.bralera.app.imgtranslate.net.StringHelper;

/**
 * 微信支付（v2）签名：对拼好的 "k=v&...&key=API密钥" 串（UTF-8）取 MD5，十六进制；调用方再转大写。
 */
public class SignUtil {
    public static String sign(String content) {
        return StringHelper.md5(content);
    }
}
