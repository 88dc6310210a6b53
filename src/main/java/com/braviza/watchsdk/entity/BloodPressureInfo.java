/*
 * Mutable holder of one blood pressure reading, a time with its systolic and diastolic values,
 * filled through setters and read through getters; nothing checks the values, and each reads 0
 * until set.
 */
package com.braviza.watchsdk.entity;

/**
 * One blood pressure record.
 */
public class BloodPressureInfo {
    private int time;
    private int systolic;
    private int diastolic;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }
}
