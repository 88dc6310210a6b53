/*
 * Immutable sleep record pairing a time with a sleep type code; both are fixed by the constructor.
 */
package com.braviza.watchsdk.entity;

/**
 * One sleep record.
 */
public class SleepInfo {
    private int sleepTime;
    private int sleepType;//DataEnum.SleepType

    public SleepInfo(int sleepTime, int sleepType) {
        this.sleepTime = sleepTime;
        this.sleepType = sleepType;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getSleepType() {
        return sleepType;
    }
}
