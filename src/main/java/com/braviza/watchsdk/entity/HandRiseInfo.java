/*
 * Adds a state value to the start and end times it inherits from TimePeriod.
 */
package com.braviza.watchsdk.entity;

/**
 * Raise-to-wake setting.
 */
public class HandRiseInfo extends TimePeriod {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
