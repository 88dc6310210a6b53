/*
 * Groups the SDK's integer codes into nested annotation types, each used only as a namespace for
 * int constants; interface fields are implicitly public static final. Most groups are plain
 * enumerations. FunctionType, TimeUpDownType, RepeatWeek and RepeatState instead hold single-bit
 * values that can be added or ORed into one int without overlap, which is how AlarmInfo and
 * SedentaryRemind build weekRepeat. Nothing here checks that a field actually holds one of these
 * values.
 */
package com.braviza.watchsdk.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DataEnum {

    /**
     * SOURCE retention drops the annotation at compile time. The members are compile-time
     * constants, which are inlined at their use sites, so changing a value takes effect only in
     * code that is recompiled.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SleepType {
        /**
         * Sleep stage codes run from 0 to 4, with 0 meaning no stage.
         */
        int NONE = 0;
        int START = 1;
        int DEEP = 2;
        int LIGHT = 3;
        int WAKE_UP = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SportType {
        /**
         * Codes run without gaps from 0 to 34, with 0 for an unknown sport.
         */
        int UNKNOWN = 0;
        int BREATHE = 1;
        int CYCLING = 2;
        int CYCLING_INDOOR = 3;
        int RUNNING_MACHINE = 4;//跑步机
        int RUN = 5;//跑步
        int SWIM = 6;//游泳
        int WALK = 7;//步行
        int WEIGHT = 8;//力量训练
        int YOGA = 9;//瑜伽
        int BADMINTON = 10;//羽毛球
        int BASKETBALL = 11;//篮球
        int SKIP = 12;//跳绳
        int FREE_EXERCISE = 13;//自由运动
        int FOOTBALL = 14;//足球
        int CLIMBING = 15;// 登山
        int PINGPONG = 16;//乒乓球
        int BOWLING = 17;//保龄球
        int OPENWATER = 18;//公开水域
        int DANCING = 19;//街舞
        int DUMBBELLS = 20;//哑铃
        int HULOHOOP = 21;//呼啦圈
        int STAIRSMOVE = 22;//阶梯运动
        int STEPPER = 23;//踏步机
        int TRIATHLON = 24;//三项
        int SITUPS = 25;//仰卧起坐
        int SKI = 26;//滑雪
        int BILLIARDS = 27;//台球
        int ELLIPTICAL_MACHINE = 28;//椭圆机
        int TRAIL_RUNNING = 29;//越野跑
        int AEROBICS = 30;//有氧运动
        int PILATES = 31;//普拉提
        int SHUTTLECOCK = 32;//毽球
        int SPIN = 33;//动感单车
        int WALKING_MACHINE = 34;//走步机
    }

    /**
     * 1、心率；2、血压；3、血氧；4、心电；5、体温；6、血糖
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SensorType {
        /**
         * The codes match the numbered list in the comment above, with 0 added for no sensor.
         */
        int NULL = 0;
        int HEART_RATE = 1;
        int BLOOD_PRESSURE = 2;
        int BLOOD_OXYGEN = 3;
        int ECG = 4;
        int TEMPERATURE = 5;
        int BLOOD_SUGAR = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {
        /**
         * Each flag is a distinct power of two, from bit 0 (0x1) to bit 21 (0x200000), listed out
         * of bit order. A combined mask can be tested with AND: mask 0x5 includes BLOOD_PRESSURE
         * and ECG but not BLOOD_OXYGEN.
         */
        int BLOOD_PRESSURE = 0x00000001;
        int BLOOD_OXYGEN = 0x00000002;
        int ECG = 0x00000004;
        int HEART_RATE_24_HOUR = 0x00000020;
        int MENSTRUAL_PERIOD = 0x00000040;
        int TEMP = 0x00000080;
        int NEW_WEATHER = 0x00000010;
        int OLD_WEATHER = 0x00000008;
        int SOS = 0x00000800;
        int MOTOR = 0x00000100;
        int ADDRESS_BOOK = 0x00000200;
        int BLOOD_SUGAR = 0x00000400;
        int HEART_RATE = 0x00010000;
        int GPS_CTRL = 0x00008000;
        int QR_CODE_PLAY = 0x00002000;
        int QR_CODE_FRIEND = 0x00004000;
        int HEALTH_CODE_CTRL = 0x00020000;
        int NUCLEIN_CODE_CTRL = 0x00040000;
        int GLU_ALGORITHM = 0x00100000;
        int OTA_COMPRESS_CTRL = 0x00080000;
        int TEMP_SKIN = 0x00001000;
        int DIAL_COMPRESS_CTRL = 0x00200000;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderType {
        int MALE = 0;//男
        int FEMALE = 1;//女
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WearHandType {
        int LEFT_HAND = 0;//左手
        int RIGHT_HAND = 1;//右手
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageType {
        /**
         * Language codes run from 0 to 24 without gaps.
         */
        int ENGLISH = 0;//英文
        int CHINESE = 1;//简体中文
        int SPAIN = 2;//西班牙
        int ITALY = 3;//意大利
        int PORTUGAL = 4;//葡萄牙
        int FRENCH = 5;//法语
        int JAPANESE = 6;//日语
        int RUSSIAN = 7;//俄罗斯
        int KOREAN = 8;//韩语
        int GERMAN = 9;//德语
        int TRADITIONAL_CHINESE = 10;//繁体中文
        int ARABIC = 11;//阿拉伯语
        int INDONESIAN = 12;//印度尼西亚
        int TURKISH = 13;//土耳其
        int UKRAINIAN = 14;//乌克兰
        int HEBREW = 15;//希伯来语
        int CZECH = 16;//捷克语
        int GREEK = 17;//希腊语
        int VIETNAMESE = 18;//越南语
        int POLISH = 19;//波兰语
        int DUTCH = 20;//荷兰语
        int LATIN = 21;//拉丁语
        int ROMANIA = 22;//罗马尼亚
        int THAI = 23;//泰语
        int DANISH = 24;//丹麦语
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeFormat {
        int TWELVE = 0;//12小时
        int TWENTY_FOUR = 1;//24小时
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DateFormat {
        int MONTH_DAY = 0;//居美国date格式(月/日)
        int DAY_MONTH = 1;//居欧date格式(日/月)
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherType {
        /**
         * Weather codes start at 10 rather than 0 and run to 23.
         */
        int SUNNY_DAY = 10;//晴天
        int PARTLY_CLOUDY = 11;//多云
        int CLOUDY_DAY = 12;//阴天
        int SHOWER = 13;//阵雨
        int THUNDERSHOWER = 14;//雷阵雨
        int LIGHT_RAIN = 15;//小雨
        int MODERATE_RAIN = 16;//中雨
        int HEAVY_RAIN = 17;//大雨
        int SLEET = 18;//雨夹雪
        int LIGHT_SNOW = 19;//小雪
        int MODERATE_SNOW = 20;//中雪
        int HEAVY_SNOW = 21;//大雪
        int SMOG = 22;//雾霾
        int SANDSTORM = 23;//沙尘暴
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatWeek {
        /**
         * One bit per day, with Sunday in bit 0 through Saturday in bit 6. EVERYDAY is their sum,
         * 1+2+4+8+16+32+64 = 127, which is why getRepeatWeek in AlarmInfo and SedentaryRemind
         * returns 127 as a single value.
         */
        int SUNDAY = 1;//周日
        int MONDAY = 2;//周一
        int TUESDAY = 4;//周二
        int WEDNESDAY = 8;//周三
        int THURSDAY = 16;//周四
        int FRIDAY = 32;//周五
        int SATURDAY = 64;//周六
        int EVERYDAY = 127;//每天
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatState {
        /**
         * REPEAT_EVERY_WEEK is bit 7, above every day bit, so adding it to a day sum never carries
         * into a day. For example, 128 + 1 + 2 = 131 decodes back to the flag plus Sunday and
         * Monday.
         */
        int NEVER_REPEAT = 0;//不重复
        int REPEAT_EVERY_WEEK = 128;//每周重复
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchState {
        int CLOSE = 0;//关闭
        int OPEN = 1;//开启
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NoticeType {
        /**
         * Notification source codes run from 0 to 13. MessageSwitch keeps an on/off digit for each
         * source from QQ to OTHER, but none for CALL or SMS.
         */
        int NULL = 0;
        int CALL = 1;
        int SMS = 2;
        int QQ = 3;
        int WE_CHAT = 4;
        int MAIL = 5;
        int FACEBOOK = 6;
        int TWITTER = 7;
        int WHATS_APP = 8;
        int INSTAGRAM = 9;
        int SKYPE = 10;
        int LINKED_IN = 11;
        int LINE = 12;
        int OTHER = 13;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface NoticeAttribute {
        int NAME = 0;
        int NUMBER = 1;
        int INFO_CONTENT = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MusicControlType {
        int NULL = 0;
        int PLAY = 1;
        int PAUSE = 2;
        int STOP = 3;
        int BACKWARD = 4;
        int FORWARD = 5;
        int PLAY_OR_PAUSE = 6;
        int CONTENT = 7;
        int VOLUME_UP = 8;
        int VOLUME_DOWN = 9;
        int VOLUME_VALUE = 10;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallControlType {
        int NULL = 0;
        int ANSWER_CALL = 1;
        int HANGUP_CALL = 2;
        int SOUND_OFF = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnitWeightType {
        /**
         * Weight unit codes run from 0 to 2 without gaps.
         */
        int KG = 0;
        int POUND = 1;// 磅
        int STONE = 2;// 英石
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnitDistanceType {
        /**
         * MILE is 0x10 (bit 4) rather than 1, unlike UnitTempType, where the second unit is 1.
         */
        int METER = 0;//米
        int MILE = 0x10;//英里
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnitTempType {
        int CELSIUS = 0;//摄氏
        int FAHRENHEIT = 1;//华氏
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface SportState {
        int STOP = 0;//停止
        int START = 1;//开始
        int PAUSE = 2;//暂停
        int CONTINUE = 3;//继续
        int STOP_FORCE = 4;//强制停止
        int SYNC = 5;//同步
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeLocation {
        int TOP = 0;
        int BOTTOM = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeUpDownType {
        /**
         * These are single-bit values from 0x1 to 0x8, so several can be combined into one mask;
         * DATE | STEP gives 0x9.
         */
        int DATE = 0x01;
        int SLEEP = 0x02;
        int HEART = 0x04;
        int STEP = 0x08;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BackgroundType {
        int DEFAULT = 0;//默认
        int SYSTEM = 1;//系统默认
        int CUSTOMIZE = 2;//用户自定义
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialType {
        /**
         * Dial type codes start at 1 and have no 0 value.
         */
        int FIXED = 1;//普通表盘
        int EDIT = 2;//可编辑表盘
        int CUSTOMIZE = 3;//用户自己导入的表盘
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeIntervalType {
        /**
         * Interval codes run from 0 to 3, with HALF_HOUR at 0, so a code is not a number of hours.
         */
        int HALF_HOUR = 0;
        int ONE_HOUR = 1;
        int TWO_HOUR = 2;
        int THREE_HOUR = 3;
    }

    /**
     * Unlike the other groups, this annotation has RUNTIME retention, so it stays in the class
     * file and is visible by reflection. The int constants behave the same either way.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MenstrualType {
        int UNKNOWN = 0;
        int NO_PREGNANCY = 1;
        int PREGNANCY = 2;
    }
}
