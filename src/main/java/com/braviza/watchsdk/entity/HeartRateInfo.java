/*
 * Immutable heart rate reading; the constructor fixes the time and value and only getters expose
 * them.
 */
package com.braviza.watchsdk.entity;

/**
 * One heart rate record.
 */
public class HeartRateInfo {
    private int time;
    private int heartRate;

    public HeartRateInfo(int time, int heartRate) {
        this.time = time;
        this.heartRate = heartRate;
    }

    public int getTime() {
        return time;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
