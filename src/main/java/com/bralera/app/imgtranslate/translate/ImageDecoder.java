/*
 * Turns base64 text into raw bytes with Android's Base64 in DEFAULT mode, returning null when the
 * text is not valid base64 so callers can detect a failed decode.
 */
package com.bralera.app.imgtranslate.translate;

import android.util.Base64;

/**
 * 把图片翻译应答里 base64 的 pasteImg 还原成图片字节。
 */
public class ImageDecoder {

    /** 解码失败时返回 null。 */
    public static byte[] decode(String base64) {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
