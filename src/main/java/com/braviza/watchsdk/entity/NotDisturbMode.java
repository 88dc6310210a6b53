/*
 * Do-not-disturb setting holding a state and a list of TimePeriod entries. The setter stores the
 * list reference and the getter returns that same reference, so changes made through either side
 * show in both; the list is null until set.
 */
package com.braviza.watchsdk.entity;

import java.util.List;

/**
 * Do-not-disturb setting: on/off state and its time periods.
 */
public class NotDisturbMode {
    private int state;
    private List<TimePeriod> listTimePeriod;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<TimePeriod> getListTimePeriod() {
        return listTimePeriod;
    }

    public void setListTimePeriod(List<TimePeriod> listTimePeriod) {
        this.listTimePeriod = listTimePeriod;
    }
}
