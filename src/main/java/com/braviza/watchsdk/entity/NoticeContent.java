package com.braviza.watchsdk.entity;

/**
 * One item of a notification.
 */
public class NoticeContent {
    private int attribute;//1: content sent as ASCII
    private String content;

    public NoticeContent(int attribute, String content) {
        this.attribute = attribute;
        this.content = content;
    }

    public int getAttribute() {
        return attribute;
    }

    public String getContent() {
        return content;
    }
}
