/*
 * Holds one alarm as plain ints: a type, an hour and minute, a state, and one weekRepeat mask. The
 * mask packs the repeat flag (128) together with one bit per weekday, 1 for Sunday up to 64 for
 * Saturday, as in DataEnum.RepeatWeek. The constructors and setters build the mask by adding
 * values, and getRepeatState and getRepeatWeek split it back apart. The mask is the only stored
 * form of the repeat settings.
 */
package com.braviza.watchsdk.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手表的闹钟信息
 */
public class AlarmInfo {
    private int type;//闹钟类型
    /**
     * 周期
     * 1、一次性闹钟：此数据直接存储0
     * 2、每周闹钟：低7位 星期天到星期六 (1 是，0 否)，最高位为1表示重复，为0表示un重复
     *    (例如 1000 0011，表示星期天、星期一重复)
     * FF表示每天都提醒
     */
    private int weekRepeat;
    private int hour;
    private int minute;
    private int state;

    public AlarmInfo() {
    }

    /**
     * Starts from repeatState and adds each day value. A day equal to repeatState is skipped, but
     * any other repeated day is summed again, so each day must be passed once. Example:
     * repeatState 128 with days 1 and 2 gives 131.
     */
    public AlarmInfo(int hour, int minute, int state, int repeatState, int... repeatWeek) {
        this.hour = hour;
        this.minute = minute;
        this.state = state;
        weekRepeat = repeatState;
        List<Integer> listRepeatWeek = Collections.singletonList(repeatState);
        for (int week : repeatWeek) {
            if (!listRepeatWeek.contains(week)) {
                weekRepeat += week;
            }
        }
    }

    /**
     * Builds the mask the same way as the constructor above and also sets the alarm type.
     */
    public AlarmInfo(int type, int hour, int minute, int state, int repeatState, int... repeatWeek) {
        this.type = type;
        this.hour = hour;
        this.minute = minute;
        this.state = state;
        weekRepeat = repeatState;
        List<Integer> listRepeatWeek = Collections.singletonList(repeatState);
        for (int week : repeatWeek) {
            if (!listRepeatWeek.contains(week)) {
                weekRepeat += week;
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(int weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    /**
     * Rebuilds the whole mask from the flag and days and discards the old value. A call with
     * repeatState 128 and no days leaves 128, which means weekly repeat with no day bits.
     */
    public void setWeekRepeat(int repeatState, int... repeatWeek) {
        weekRepeat = repeatState;
        List<Integer> listRepeatWeek = Collections.singletonList(repeatState);
        for (int week : repeatWeek) {
            if (!listRepeatWeek.contains(week)) {
                weekRepeat += week;
            }
        }
    }

    /**
     * Builds the mask the same way as the array setter above. The list is iterated directly, so it
     * must not be null.
     */
    public void setWeekRepeat(int repeatState, List<Integer> repeatWeeks) {
        weekRepeat = repeatState;
        List<Integer> listRepeatWeek = Collections.singletonList(repeatState);
        for (int week : repeatWeeks) {
            if (!listRepeatWeek.contains(week)) {
                weekRepeat += week;
            }
        }
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reports only the flag. Any mask of 128 or more counts as weekly repeat, so 131 gives 128 and
     * 3 gives 0.
     */
    public int getRepeatState() {
        if (weekRepeat >= DataEnum.RepeatState.REPEAT_EVERY_WEEK) {
            return DataEnum.RepeatState.REPEAT_EVERY_WEEK;
        }
        return DataEnum.RepeatState.NEVER_REPEAT;
    }

    /**
     * Keeps the day bits and replaces only the flag. With weekRepeat 131, setRepeatState(0) leaves
     * 3 and setRepeatState(128) restores 131.
     */
    public void setRepeatState(int repeatState) {
        int repeatWeek = weekRepeat;
        if (weekRepeat >= DataEnum.RepeatState.REPEAT_EVERY_WEEK) {
            repeatWeek = weekRepeat - DataEnum.RepeatState.REPEAT_EVERY_WEEK;
        }
        this.weekRepeat = repeatState + repeatWeek;
    }

    /**
     * Strips the flag, then takes day values off from 64 down to 1. Each value is inserted at the
     * front, so the list comes out in ascending order: 131 gives [1, 2]. A full week (127) returns
     * the single value 127 rather than seven entries. A mask of 0 or 128 gives an empty list.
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
            listWeek.add(0, 64);
        }
        if (repeatWeek >= 32) {
            repeatWeek -= 32;
            listWeek.add(0, 32);
        }
        if (repeatWeek >= 16) {
            repeatWeek -= 16;
            listWeek.add(0, 16);
        }
        if (repeatWeek >= 8) {
            repeatWeek -= 8;
            listWeek.add(0, 8);
        }
        if (repeatWeek >= 4) {
            repeatWeek -= 4;
            listWeek.add(0, 4);

        }
        if (repeatWeek >= 2) {
            repeatWeek -= 2;
            listWeek.add(0, 2);
        }
        if (repeatWeek >= 1) {
            listWeek.add(0, 1);
        }
        return listWeek;
    }

    /**
     * Unlike setWeekRepeat, this derives the flag from the day count: any day sets 128, and no day
     * clears the mask to 0. Days are summed without a duplicate check, so passing 2 twice yields
     * 132 rather than 130.
     */
    public void setRepeatWeek(int... repeatWeek) {
        if (repeatWeek.length > 0) {
            weekRepeat = DataEnum.RepeatState.REPEAT_EVERY_WEEK;
        } else {
            weekRepeat = 0;
        }
        for (int week : repeatWeek) {
            weekRepeat += week;
        }
    }

    /**
     * Uses the same rule as the array form: a non-empty list sets the 128 flag, and an empty one
     * leaves 0.
     */
    public void setRepeatWeek(List<Integer> repeatWeek) {
        if (repeatWeek.size() > 0) {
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
        return "AlarmInfo{" +
                "type=" + type +
                ", weekRepeat=" + weekRepeat +
                ", hour=" + hour +
                ", minute=" + minute +
                ", state=" + state +
                '}';
    }
}
