/*
 * Mutable holder of the unit choices for weight, distance and temperature, each an int code with a
 * getter and setter; the codes are stored as set and each reads 0 until set.
 */
package com.braviza.watchsdk.entity;

/**
 * Unit setting read back from the device.
 */
public class UnitSetting {
    private int weightUnit;
    private int distanceUnit;
    private int tempUnit;

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }
}
