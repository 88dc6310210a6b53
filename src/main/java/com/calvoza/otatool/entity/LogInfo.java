package com.calvoza.otatool.entity;

/**
 * One log line for a view: type 1 is a hint, type 2 is sent data.
 */
public class LogInfo {

    private int type;
    private String text;

    public LogInfo(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
