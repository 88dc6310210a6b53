package com.calvoza.otatool.entity;

/**
 * The server's answer to whether a device may be upgraded: data true allows it, otherwise code
 * says why not (-1 for a network error).
 */
public class UpgradeState {

    private boolean data;
    private int code;

    public UpgradeState() {
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
