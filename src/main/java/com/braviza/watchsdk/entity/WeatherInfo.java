/*
 * Immutable weather for one day: a weather type code with the low and high temperatures, fixed by
 * the constructor in that order and read through getters.
 */
package com.braviza.watchsdk.entity;

/**
 * Weather of one day.
 */
public class WeatherInfo {
    private int weatherType;
    private int lowTemp;
    private int highTemp;

    public WeatherInfo(int weatherType, int lowTemp, int highTemp) {
        this.weatherType = weatherType;
        this.lowTemp = lowTemp;
        this.highTemp = highTemp;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }
}
