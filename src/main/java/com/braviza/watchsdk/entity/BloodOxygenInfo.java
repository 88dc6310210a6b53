/*
 * Immutable holder of one blood oxygen reading: the constructor sets the time and the value, and
 * only getters read them back.
 */
package com.braviza.watchsdk.entity;

/**
 * One blood oxygen record.
 */
public class BloodOxygenInfo {
    private int time;
    private int bloodOxygen;

    public BloodOxygenInfo(int time, int bloodOxygen) {
        this.time = time;
        this.bloodOxygen = bloodOxygen;
    }

    public int getTime() {
        return time;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }
}
