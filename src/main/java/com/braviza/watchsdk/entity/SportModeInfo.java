/*
 * Mutable summary of one sport mode session: its type code, start and end times, distance, average
 * and maximum heart rate, step count, calories and average and maximum pace. Every field is an int
 * with a getter and setter and starts at 0, so an unset field reads as 0.
 */
package com.braviza.watchsdk.entity;

/**
 * One sport mode record.
 */
public class SportModeInfo {
    private int sportType;//DataEnum.SportType
    /**
     * startTime and endTime are set independently; nothing here checks that the end comes after
     * the start.
     */
    private int startTime;
    private int endTime;
    private int distance;
    private int avgHeartRate;
    private int maxHeartRate;
    private int stepNumber;
    private int calories;
    /**
     * avgPace and maxPace are kept exactly as set, with no conversion or range check.
     */
    private int avgPace;
    private int maxPace;

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public int getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(int maxPace) {
        this.maxPace = maxPace;
    }
}
