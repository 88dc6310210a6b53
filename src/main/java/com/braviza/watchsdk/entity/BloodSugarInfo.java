/*
 * Immutable blood sugar reading whose time and value are fixed by the constructor and read back
 * through getters.
 */
package com.braviza.watchsdk.entity;

/**
 * One blood sugar record.
 */
public class BloodSugarInfo {
    private int time;
    private int bloodSugar;

    public BloodSugarInfo(int time, int bloodSugar) {
        this.time = time;
        this.bloodSugar = bloodSugar;
    }

    public int getTime() {
        return time;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }
}
