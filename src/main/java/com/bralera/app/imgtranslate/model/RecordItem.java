/*
 * One translation record; list code reads it through getTitle, the result text, and getSubtitle,
 * the time. Fields start as empty strings, so the getters return null only if a setter was given
 * null.
 */
package com.bralera.app.imgtranslate.model;

/**
 * 翻译记录：列表标题为记录文本，副标题为记录时间
 */
public class RecordItem {
    private String objectId = "";
    private String resultContent = "";
    private String time = "";

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return resultContent;
    }

    public String getSubtitle() {
        return time;
    }
}
