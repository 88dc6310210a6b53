/*
 * Holds a sedentary reminder's on/off state, a siesta state and a weekRepeat mask on top of the
 * inherited start and end times, which toString reads through TimePeriod's getters. The mask has
 * the same layout as in AlarmInfo: a 128 repeat flag plus one bit per day. Days are set by summing
 * and read back by taking bits off from 64 down to 1.
 */
package com.braviza.watchsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class SedentaryRemind extends TimePeriod {
    private int state;
    private int siestaState;
    /**
     * Unlike AlarmInfo, no setter here changes the 128 flag on its own; only setWeekRepeat with a
     * raw value can set or clear it.
     */
    private int weekRepeat;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSiestaState() {
        return siestaState;
    }

    public void setSiestaState(int siestaState) {
        this.siestaState = siestaState;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(int weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    /**
     * Decodes the mask like AlarmInfo.getRepeatWeek but appends instead of inserting at the front,
     * so days come out in descending order: 131 gives [2, 1]. A mask of 127 returns [127], and 0
     * or 128 returns an empty list.
     */
    public List<Integer> getRepeatWeek() {
        List<Integer> listWeek = new ArrayList<>();
        int repeatWeek = weekRepeat;
        if (weekRepeat >= DataEnum.RepeatState.REPEAT_EVERY_WEEK) {
            repeatWeek = weekRepeat - DataEnum.RepeatState.REPEAT_EVERY_WEEK;
        }
        if (repeatWeek == 127) {
            listWeek.add(127);
            return listWeek;
        }
        if (repeatWeek >= 64) {
            repeatWeek -= 64;
            listWeek.add(64);
        }
        if (repeatWeek >= 32) {
            repeatWeek -= 32;
            listWeek.add(32);
        }
        if (repeatWeek >= 16) {
            repeatWeek -= 16;
            listWeek.add(16);
        }
        if (repeatWeek >= 8) {
            repeatWeek -= 8;
            listWeek.add(8);
        }
        if (repeatWeek >= 4) {
            repeatWeek -= 4;
            listWeek.add(4);

        }
        if (repeatWeek >= 2) {
            repeatWeek -= 2;
            listWeek.add(2);
        }
        if (repeatWeek >= 1) {
            listWeek.add(1);
        }
        return listWeek;
    }

    /**
     * The 128 flag survives only if weekRepeat was 128 or above before the call; otherwise the days
     * start from 0. Days are summed, so each value must be passed once.
     */
    public void setRepeatWeek(int... repeatWeek) {
        if (weekRepeat >= DataEnum.RepeatState.REPEAT_EVERY_WEEK) {
            weekRepeat = DataEnum.RepeatState.REPEAT_EVERY_WEEK;
        } else {
            weekRepeat = 0;
        }
        for (int week : repeatWeek) {
            weekRepeat += week;
        }
    }

    /**
     * Works like the array setter above, with the same flag handling and summing; an empty list
     * leaves only the flag, or 0 if the flag was not set.
     */
    public void setRepeatWeek(List<Integer> repeatWeek) {
        if (weekRepeat >= DataEnum.RepeatState.REPEAT_EVERY_WEEK) {
            weekRepeat = DataEnum.RepeatState.REPEAT_EVERY_WEEK;
        } else {
            weekRepeat = 0;
        }
        for (int week : repeatWeek) {
            weekRepeat += week;
        }
    }

    @Override
    public String toString() {
        return "SedentaryRemind{" +
                "state=" + state +
                ", siestaState=" + siestaState +
                ", weekRepeat=" + weekRepeat +
                ", startHour=" + getStartHour() +
                ", startMinute=" + getStartMinute() +
                ", endHour=" + getEndHour() +
                ", endMinute=" + getEndMinute() +
                '}';
    }
}
