/*
 * Holds the credentials, language pair and file path that TransClient reads each time it builds
 * and signs a document request. The client keeps this object by reference, so a later setter call
 * changes the client's next request.
 */
package com.bralera.app.imgtranslate.translate;

/**
 * 文档翻译请求：开发者的 APPID 和密钥、语言对、待翻译文件的路径。
 */
public class TransRequest {
    private final String appId;
    private final String secret;
    /**
     * Sent as the source language until setLanguagePair replaces it.
     */
    private String from = "auto";
    private String to = "";
    private String filePath = "";

    public TransRequest(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public void setLanguagePair(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getFilePath() {
        return filePath;
    }
}
