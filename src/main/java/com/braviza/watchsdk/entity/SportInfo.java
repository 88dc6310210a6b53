/*
 * Immutable step record set wholly by the constructor: start time, step count, distance, calories
 * and sport time, all plain ints read back by getters. The constructor takes five ints in that
 * order, so callers must pass them by position with care.
 */
package com.braviza.watchsdk.entity;

/**
 * One step record.
 */
public class SportInfo {
    private int startTime;
    private int step;
    private int distance;
    private int calories;
    private int sportTime;

    public SportInfo(int startTime, int step, int distance, int calories, int sportTime) {
        this.startTime = startTime;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
        this.sportTime = sportTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public int getSportTime() {
        return sportTime;
    }
}
