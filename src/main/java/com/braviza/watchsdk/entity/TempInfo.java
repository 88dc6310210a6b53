/*
 * Mutable temperature record holding a time with separate body and skin temperature values as
 * ints; nothing converts or checks them, and unset fields read as 0.
 */
package com.braviza.watchsdk.entity;

/**
 * One temperature record.
 */
public class TempInfo {
    private int time;
    private int bodyTemp;
    private int skinTemp;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(int bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public int getSkinTemp() {
        return skinTemp;
    }

    public void setSkinTemp(int skinTemp) {
        this.skinTemp = skinTemp;
    }
}
