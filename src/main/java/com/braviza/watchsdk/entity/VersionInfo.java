/*
 * Holds five integer ids (customer, hardware, code, picture and font) as a plain mutable bean with
 * a getter and setter for each, and renders them as one line of text. DeviceInfo extends it and
 * adds an id total.
 */
package com.braviza.watchsdk.entity;

public class VersionInfo {

    private int customerId;
    private int hardwareId;
    private int codeId;
    private int pictureId;
    private int fontId;


    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(int hardwareId) {
        this.hardwareId = hardwareId;
    }

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    @Override
    public String toString() {
        // Builds the text by appending each field name and its value in declaration order, so the
        // output covers all five ids.
        return "VersionInfo{" +
                ", customerId=" + customerId +
                ", hardwareId=" + hardwareId +
                ", codeId=" + codeId +
                ", pictureId=" + pictureId +
                ", fontId=" + fontId +
                '}';
    }
}
