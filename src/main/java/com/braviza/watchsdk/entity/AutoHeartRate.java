package com.braviza.watchsdk.entity;

/**
 * All-day heart rate monitoring switch.
 */
public class AutoHeartRate {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
