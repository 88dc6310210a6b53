/*
 * Automatic temperature measurement setting: a state and a time interval, both ints stored as set
 * and read back unchanged.
 */
package com.braviza.watchsdk.entity;

/**
 * Automatic temperature measurement setting.
 */
public class TempSetting {
    private int state;
    private int timeInterval;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
