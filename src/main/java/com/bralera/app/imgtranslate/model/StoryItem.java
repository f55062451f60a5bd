/*
 * Data holder for one video story, filled through its setters. Each field starts as an empty
 * string, so a getter returns null only if null was set. getSubtitle returns the same value as
 * getDescription, which gives list code the same title/subtitle pair that RecordItem offers.
 */
package com.bralera.app.imgtranslate.model;

/**
 * 视频故事：列表标题为故事标题，副标题为故事简介
 */
public class StoryItem {
    private String objectId = "";
    private String title = "";
    private String playUrl = "";
    private String imageUrl = "";
    private String description = "";

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return description;
    }
}
