package com.norsario.xueban.entity;

/**
 * One item of an automatic talk: contentType 0 speaks content, any other plays contentUrl.
 */
public class AutoContent {

    private int contentType;
    private String content;
    private String contentUrl;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
