/*
 * Carries what TranslateTask puts into a picture upload. The credentials and languages go into the
 * signed query, the image path supplies both the file bytes and the part's file name, and the two
 * modes are sent as the paste and erase query values.
 */
package com.bralera.app.imgtranslate.translate;

/**
 * 图片翻译的请求参数：百度翻译的 appid 和密钥、源语言和目标语言、图片路径、擦除和贴合方式。
 */
public class TranslateParams {
    private final String appId;
    private final String secret;
    private String from = "auto";
    private String to = "";
    private String imagePath = "";
    /**
     * Sent as the erase value unless setEraseMode changes it; pasteMode becomes the paste value
     * the same way.
     */
    private int eraseMode = 0;
    private int pasteMode = 1;

    public TranslateParams(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public void setLanguages(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setEraseMode(int eraseMode) {
        this.eraseMode = eraseMode;
    }

    public void setPasteMode(int pasteMode) {
        this.pasteMode = pasteMode;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getEraseMode() {
        return eraseMode;
    }

    public int getPasteMode() {
        return pasteMode;
    }
}
