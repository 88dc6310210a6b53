/*
 * Mutable record of one ECG result: a time plus the heart rate, systolic and diastolic blood
 * pressure and blood oxygen values taken with it. Every field is a plain int with a getter and
 * setter, and each starts at 0, so a value never set cannot be told apart from a reading of 0.
 */
package com.braviza.watchsdk.entity;

/**
 * One ECG record.
 */
public class EcgInfo {
    private int time;
    private int heartRate;
    private int systolicBloodPressure;
    private int diastolicBloodPressure;
    private int bloodOxygen;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSystolicBloodPressure() {
        return systolicBloodPressure;
    }

    public void setSystolicBloodPressure(int systolicBloodPressure) {
        this.systolicBloodPressure = systolicBloodPressure;
    }

    public int getDiastolicBloodPressure() {
        return diastolicBloodPressure;
    }

    public void setDiastolicBloodPressure(int diastolicBloodPressure) {
        this.diastolicBloodPressure = diastolicBloodPressure;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }
}
