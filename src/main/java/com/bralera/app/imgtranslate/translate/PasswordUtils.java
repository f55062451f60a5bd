/*
 * Delegates to StringHelper.md5, so one password always gives the same hash.
 */
package com.bralera.app.imgtranslate.translate;

import com.bralera.app.imgtranslate.net.StringHelper;

/**
 * 密码的发送与保存形式：UTF-8 字节的 MD5，32 位小写十六进制，明文不离开本机。
 */
public class PasswordUtils {
    public static String encode(String password) {
        return StringHelper.md5(password);
    }
}
