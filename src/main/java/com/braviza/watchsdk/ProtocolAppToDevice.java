/*
 * Builds the byte frames the app writes to the watch. Each command method packs its arguments into
 * a payload and passes it, with a command code, to instruction, which splits the payload into
 * 20-byte packets. Most commands return one frame. The bitmap syncDial, addressBook and otaUpgrade
 * return lists: they cut large data into 200-, 220- or 300-byte pieces and turn each piece into a
 * frame. appSync nests several sub-commands inside one frame, each framed by appSyncInfo. The
 * static pid set by setPid is written into every frame header built afterwards; zlib and
 * deflaterZip compress upgrade files for otaUpgrade and lastOtaSize.
 */
package com.braviza.watchsdk;

import android.graphics.Bitmap;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.entity.AlarmInfo;
import com.braviza.watchsdk.entity.ContactPersonInfo;
import com.braviza.watchsdk.entity.DataEnum;
import com.braviza.watchsdk.entity.MessageSwitch;
import com.braviza.watchsdk.entity.NoticeContent;
import com.braviza.watchsdk.entity.TimePeriod;
import com.braviza.watchsdk.entity.WeatherInfo;
import com.jcraft.jzlib.Deflater;
import com.jcraft.jzlib.DeflaterOutputStream;
import com.jcraft.jzlib.InflaterInputStream;
import com.jcraft.jzlib.JZlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * app发给手环的控制数据生成类
 */
public class ProtocolAppToDevice {

    /**
     * Shared by every frame: instruction copies its low byte into header byte 1, so a change
     * through setPid affects all frames built later, from any caller.
     */
    private static int pid = 0;

    public static void setPid(int pid) {
        ProtocolAppToDevice.pid = pid;
    }

    /**
     * 获取测量心跳
     * 测量状态 0关闭 1开启
     */
    public static byte[] measureHeartRate(int state) {
        // The single-state commands put one byte in the payload, so only the low 8 bits of state
        // are sent. instruction turns that into one 20-byte packet with a parameter length of 1.
        byte[] data = {(byte) state};
        return instruction(1, 0x07, data);
    }

    /**
     * 测试血压
     *
     * @param state 1开启；0关闭
     **/
    public static byte[] measureBloodPressure(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x12, data);
    }

    /**
     * 测试血氧
     *
     * @param state 1开启；0关闭
     **/
    public static byte[] measureBloodOxygen(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x14, data);
    }

    /**
     * 测试血糖
     *
     * @param state 1开启；0关闭
     **/
    public static byte[] measureBloodSugar(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x1B, data);
    }

    /**
     * 测量体温
     *
     * @param state 1开启；0关闭
     **/
    public static byte[] measureTemp(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x18, data);
    }

    /**
     * 查找设备
     */
    public static byte[] findDevice() {
        // The payload is always the single byte 0x01, so there is no way to stop the search
        // through this method.
        return instruction(1, 0x0B, new byte[]{0x01});
    }

    /**
     * @param uid          app用户ID
     * @param gender       性别 0女 1男
     * @param age          年龄
     * @param height       身高 cm
     * @param weight       体重 kg
     * @param dominantHand 惯用手,0无,1左手，2右手
     */
    public static byte[] userInfo(int uid, int gender, int age, int height, int weight, int dominantHand) {
        // Uses the same 9-byte layout that appSync embeds under sub-command 0x66, so both paths
        // stay in step.
        byte[] data = getUserInfoData(uid, gender, age, height, weight, dominantHand);
        return instruction(1, 0x66, data);
    }

    private static byte[] getUserInfoData(int uid, int gender, int age, int height, int weight, int dominantHand) {
        // Layout: uid as 4 little-endian bytes, then one byte each for gender, age, height, weight
        // and hand. Only the low 8 bits of each single-byte field survive, so every such value
        // must lie in 0 to 255; a height of 300 would arrive as 44.
        byte[] data = new byte[9];
        System.arraycopy(DataConvertUtils.intToBytesLittle(uid), 0, data, 0, 4);
        data[4] = (byte) gender;
        data[5] = (byte) age;
        data[6] = (byte) height;
        data[7] = (byte) weight;
        data[8] = (byte) dominantHand;
        return data;
    }

    /**
     * 语言设置
     *
     * @param language 0英文。1中文。2日本。3韩语。4法语。5德语。6意大利 7俄语。8西班牙。9葡萄牙
     */
    public static byte[] languageSetting(int language) {
        byte[] data = {(byte) language};
        return instruction(1, 0x67, data);
    }

    /**
     * 同步时间
     *
     * @param timeFormat 时间格式  0：24小时。1：12小时
     * @param dateFormat 日期格式  0：DD/MM/YY。1：MM/DD/YY
     */
    public static byte[] syncTime(int timeFormat, int dateFormat) {
        // Defaults the timestamp to the device clock; use the overload taking timeMillis to send
        // another moment.
        long currentTimeMillis = System.currentTimeMillis();
        return syncTime(currentTimeMillis, timeFormat, dateFormat);
    }

    /**
     * 同步时间
     *
     * @param timeMillis 时间戳
     * @param timeFormat 时间格式  0：24小时。1：12小时
     * @param dateFormat 日期格式  0：DD/MM/YY。1：MM/DD/YY
     */
    public static byte[] syncTime(long timeMillis, int timeFormat, int dateFormat) {
        byte[] data = getSyncTimeData(timeMillis, timeFormat, dateFormat);
        return instruction(1, 0x68, data);
    }

    private static byte[] getSyncTimeData(long timeMillis, int timeFormat, int dateFormat) {
        byte[] data = new byte[9];
        // Seconds since the epoch, truncated to an int and stored little-endian in bytes 0 to 3.
        int currentTime = (int) (timeMillis / 1000);
        byte[] byteCurrentTime = DataConvertUtils.intToBytesLittle(currentTime);
        System.arraycopy(byteCurrentTime, 0, data, 0, byteCurrentTime.length);
        // getOffset includes daylight saving at that instant, so the same zone can send different
        // offsets across the year. For a UTC+8 zone it returns 28800000 ms, which is sent as 28800
        // seconds in bytes 4 to 7.
        int offsetTime = TimeZone.getDefault().getOffset(timeMillis);
        byte[] byteOffsetTime = DataConvertUtils.intToBytesLittle(offsetTime / 1000);
        System.arraycopy(byteOffsetTime, 0, data, 4, byteOffsetTime.length);
        // Shift binds tighter than XOR, so the date format sits in bit 1 and the time format in
        // bit 0. With dateFormat 1 and timeFormat 1 the byte is (1 << 1) ^ 1 = 3. Each format must
        // be 0 or 1, or its bits overlap.
        data[8] = (byte) ((dateFormat << 1 ^ timeFormat) & 0xff);
        return data;
    }

    /**
     * 天气信息,0x69;1个包最多支持3天的天气信息，超过3天时不写入天气数据
     *
     * @param currentDayTimeStamp 当天0时的时间戳
     * @param listWeatherInfo     天气信息，集合中的第1个数据为当天天气，以此类推，最多3天的
     */
    public static byte[] weatherInfo(int currentDayTimeStamp, List<WeatherInfo> listWeatherInfo) {
        byte[] data;
        // More than three days yields a fixed 19-byte payload (4 + 3 * 5) holding only the
        // timestamp, with every day slot left zero. An empty list yields just the 4 timestamp
        // bytes.
        if (listWeatherInfo.size() > 3) {
            data = new byte[19];
        } else {
            data = new byte[listWeatherInfo.size() * 5 + 4];
        }
        byte[] byteTime = DataConvertUtils.intToBytesLittle(currentDayTimeStamp);
        System.arraycopy(byteTime, 0, data, 0, byteTime.length);
        // The size check in the loop condition keeps lists longer than three from writing
        // anything, matching the zeroed buffer above.
        for (int i = 0; i < listWeatherInfo.size() && listWeatherInfo.size() <= 3; i++) {
            WeatherInfo weatherInfo = listWeatherInfo.get(i);

            // Each day takes a 5-byte slot starting at offset 4, but only type, low and high
            // temperature are written; the last two bytes of every slot stay zero. Temperatures
            // are cast to a signed byte, so they must lie in -128 to 127.
            data[i * 5 + 4] = (byte) weatherInfo.getWeatherType();
            data[i * 5 + 4 + 1] = (byte) weatherInfo.getLowTemp();
            data[i * 5 + 4 + 2] = (byte) weatherInfo.getHighTemp();
        }
        return instruction(1, 0x69, data);
    }

    /**
     * 设置闹钟,0x6A
     */
    public static byte[] alarmInfo(List<AlarmInfo> listAlarmInfo) {
        // One count byte, then 5 bytes per alarm: type, week-repeat mask, hour, minute, state.
        // Three alarms give a 16-byte payload; an empty list sends only a count of 0.
        byte[] data = new byte[listAlarmInfo.size() * 5 + 1];
        data[0] = (byte) listAlarmInfo.size();
        for (int i = 0; i < listAlarmInfo.size(); i++) {
            AlarmInfo alarmInfo = listAlarmInfo.get(i);
            data[i * 5 + 1] = (byte) alarmInfo.getType();
            data[i * 5 + 2] = (byte) alarmInfo.getWeekRepeat();
            data[i * 5 + 3] = (byte) alarmInfo.getHour();
            data[i * 5 + 4] = (byte) alarmInfo.getMinute();
            data[i * 5 + 5] = (byte) alarmInfo.getState();
        }
        return instruction(1, 0x6A, data);
    }

    /**
     * 通知，单次单条处理,0x6B;最多230字节：信息ID（4B）+消息类型（1B,0：SMS，1：Email,2：Wechat,3：QQ,4：Facebook,5：Twitter,6：WhatsApp,7：Line,8：Appointment,9：Incoming call,10：Facebook messenger,11：Skype,12：Weibo）+内容条数(1B)，+【项目属性1B，项目长度1B，项目内容NB】+【项目属性1B，项目长度1B，项目内容NB】+……..
     */
    public static byte[] noticeInfo(int id, int messageType, List<NoticeContent> listContent) {
        // Header: message id as 4 little-endian bytes, message type, then the item count. The
        // count starts as the list size and is lowered when items are dropped.
        byte[] data = new byte[6];
        byte[] byteMsgId = DataConvertUtils.intToBytesLittle(id);
        System.arraycopy(byteMsgId, 0, data, 0, byteMsgId.length);
        data[4] = (byte) messageType;
        data[5] = (byte) listContent.size();
        for (int i = 0; i < listContent.size(); i++) {
            // At most 230 bytes: with no room left for an item's attribute and length, the items
            // that fit are sent, with their count.
            if (230 - data.length - 2 < 0) {
                data[5] = (byte) i;
                break;
            }
            NoticeContent notice = listContent.get(i);
            int attribute = notice.getAttribute();
            String content = notice.getContent();
            byte[] byteContent;
            // Attribute 1 is encoded through the ASCII helper; any other attribute uses
            // String.getBytes with the platform default charset.
            if (attribute == 1) {
                byteContent = DataConvertUtils.stringToASCII(content);
            } else {
                byteContent = content.getBytes();
            }
            //最多230个字节，减去已有数据，再减2个字节的属性、长度
            while (byteContent.length > (230 - data.length - 2)) {
                content = content.substring(0, content.length() - 1);
                if (attribute == 1) {
                    byteContent = DataConvertUtils.stringToASCII(content);
                } else {
                    byteContent = content.getBytes();
                }
            }
            // Grows the buffer by 2 + content bytes and appends attribute and length. For example,
            // a 250-byte first item is cut to 230 - 6 - 2 = 222 bytes, making data 230 bytes. The
            // next pass then finds 230 - 230 - 2 < 0 and sets the count to 1.
            byte[] bufferTemp = data;
            data = new byte[data.length + 2 + byteContent.length];
            System.arraycopy(bufferTemp, 0, data, 0, bufferTemp.length);
            data[bufferTemp.length] = (byte) attribute;
            // The length is a single byte, which the 230-byte cap keeps below 256.
            data[bufferTemp.length + 1] = (byte) byteContent.length;
            System.arraycopy(byteContent, 0, data, bufferTemp.length + 2, byteContent.length);
        }
        return instruction(1, 0x6B, data);
    }

    /**
     * 传感器数据开关,0x6D;1：开，0：关
     */
    public static byte[] sensorDataSwitch(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x6D, data);
    }
    /**
     * APP同步信息到手环
     *
     * @param uid              app用户ID
     * @param gender           性别 0女 1男
     * @param age              年龄
     * @param height           身高 cm
     * @param weight           体重 kg
     * @param dominantHand     惯用手,0无,1左手，2右手
     * @param language         语言 0英文。1中文
     * @param timeStamp        时间戳
     * @param timeFormat       时间格式  0：24小时。1：12小时
     * @param dateFormat       日期格式  0：DD/MM/YY。1：MM/DD/YY
     * @param sensorSwitch     传感器数据开关
     * @param callRemindState  来电提醒开关
     * @param smsRemind        短信提醒开关
     * @param messageState     消息提醒开关
     * @param messageSwitch    消息分类开关 0bit位：sms 1bit位：其他 2bit位：Skype 3bitw位：Facebook 4bit位：Facebook Messenger 5bit位：WhatsApp 6bit位：QQ 7bit位：微信 8bit位：Twitter 9bit位：Line 10bit位：Instagram 11bit取反控制其它应用推送 12bit位：Viber 13bit位：Gmail 14bit位：来电提醒
     * @param needPairFinished 配对完成信息
     */
    public static byte[] appSync(int uid, int gender, int age, int height, int weight, int dominantHand, int language,
                                 long timeStamp, int timeFormat, int dateFormat,
                                 int sensorSwitch, int callRemindState,
                                 int smsRemind, int messageState, MessageSwitch messageSwitch,
                                 boolean needPairFinished) {

        // Each setting is built with the same helpers as its standalone command, then wrapped by
        // appSyncInfo into [2-byte length][sub-command][payload].
        byte[] byteUserInfoData = getUserInfoData(uid, gender, age, height, weight, dominantHand);
        byteUserInfoData = appSyncInfo(0x66, byteUserInfoData);

        byte[] dataLanguageSetting = {(byte) language};
        byte[] byteLanguageSetting = appSyncInfo(0x67, dataLanguageSetting);

        // A timestamp of 0 means "now"; any other value is sent as given.
        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis();
        }
        byte[] byteSyncTime = getSyncTimeData(timeStamp, timeFormat, dateFormat);
        byteSyncTime = appSyncInfo(0x68, byteSyncTime);

        byte[] dataSensorSwitch = {(byte) sensorSwitch};
        byte[] byteSensorSwitch = appSyncInfo(0x6D, dataSensorSwitch);

        byte[] dataCallRemindSwitch = {(byte) callRemindState};
        byte[] byteCallRemindSwitch = appSyncInfo(0x7A, dataCallRemindSwitch);

        byte[] dataSmsRemindSwitch = {(byte) smsRemind};
        byte[] byteSmsRemindSwitch = appSyncInfo(0x7B, dataSmsRemindSwitch);

        // Sub-command 0x7C carries the notice state byte followed by the 4 little-endian switch
        // bits, the same layout messageSwitch sends on its own.
        byte[] byteMessageSwitch = DataConvertUtils.intToBytesLittle(messageSwitch.getMessageSwitch());
        byte[] dataMessageSwitch = {(byte) messageState, byteMessageSwitch[0], byteMessageSwitch[1], byteMessageSwitch[2], byteMessageSwitch[3]};
        byte[] byteMessageSwitch2 = appSyncInfo(0x7C, dataMessageSwitch);

        // The second byte is always zero, matching the layout pairFinish sends.
        byte[] dataPairFinished = {(byte) (needPairFinished ? 1 : 0), 0};
        byte[] bytePairFinished = appSyncInfo(0x78, dataPairFinished);

        // The +1 counts the 0x08 byte written at index 2; the two outer length bytes are not
        // included. With the sizes used here the records total 12+4+12+4+4+4+8+5 = 53 bytes, so
        // length is 54 and data is 56 bytes.
        int length = byteUserInfoData.length + 1 + byteLanguageSetting.length + byteSyncTime.length +
                byteSensorSwitch.length +
                byteCallRemindSwitch.length + byteSmsRemindSwitch.length + byteMessageSwitch2.length
                + bytePairFinished.length;
        // Records are copied in the fixed order user info, language, time, sensor, call, SMS,
        // message switch, pair finished. lengthIndex is the write cursor and must advance by each
        // record's size before the next copy.
        byte[] data = new byte[2 + length];
        byte[] byteLength = DataConvertUtils.intToBytesLittle(length);
        data[0] = byteLength[0];
        data[1] = byteLength[1];
        data[2] = 0x08;//应用层程序app发app数据的命令
        int lengthIndex = 3;
        System.arraycopy(byteUserInfoData, 0, data, lengthIndex, byteUserInfoData.length);
        lengthIndex += byteUserInfoData.length;
        System.arraycopy(byteLanguageSetting, 0, data, lengthIndex, byteLanguageSetting.length);
        lengthIndex += byteLanguageSetting.length;
        System.arraycopy(byteSyncTime, 0, data, lengthIndex, byteSyncTime.length);

        lengthIndex += byteSyncTime.length;
        System.arraycopy(byteSensorSwitch, 0, data, lengthIndex, byteSensorSwitch.length);

        lengthIndex += byteSensorSwitch.length;
        System.arraycopy(byteCallRemindSwitch, 0, data, lengthIndex, byteCallRemindSwitch.length);

        lengthIndex += byteCallRemindSwitch.length;
        System.arraycopy(byteSmsRemindSwitch, 0, data, lengthIndex, byteSmsRemindSwitch.length);

        lengthIndex += byteSmsRemindSwitch.length;
        System.arraycopy(byteMessageSwitch2, 0, data, lengthIndex, byteMessageSwitch2.length);

        lengthIndex += byteMessageSwitch2.length;
        System.arraycopy(bytePairFinished, 0, data, lengthIndex, bytePairFinished.length);
        // The 56-byte payload leaves 46 bytes after the first packet, so instruction emits three
        // continuation packets: an 80-byte frame.
        return instruction(1, 0x6E, data);
    }

    private static byte[] appSyncInfo(int command, byte[] data) {
        // Unlike the outer appSync length, this 2-byte little-endian length counts the 3 header
        // bytes too: a 1-byte payload gives a record length of 4.
        byte[] byteData = new byte[data.length + 3];
        byte[] byteLength = DataConvertUtils.intToBytesLittle(byteData.length);
        byteData[0] = byteLength[0];
        byteData[1] = byteLength[1];
        byteData[2] = (byte) command;
        System.arraycopy(data, 0, byteData, 3, data.length);
        return byteData;
    }

    /**
     * APP 端设置的目标、睡眠目标值发给手环端,0x6F
     */
    public static byte[] syncTarget(int step, int distance, int calories, int sleep, int exerciseTime) {
        // Steps, distance and calories take 4 little-endian bytes each at offsets 0, 4 and 8.
        // Sleep and exercise time keep only their low two bytes, so values above 65535 wrap.
        byte[] data = new byte[16];
        byte[] byteStep = DataConvertUtils.intToBytesLittle(step);
        System.arraycopy(byteStep, 0, data, 0, byteStep.length);

        byte[] byteDistance = DataConvertUtils.intToBytesLittle(distance);
        System.arraycopy(byteDistance, 0, data, 4, byteDistance.length);

        byte[] byteCalories = DataConvertUtils.intToBytesLittle(calories);
        System.arraycopy(byteCalories, 0, data, 8, byteCalories.length);

        byte[] byteSleep = DataConvertUtils.intToBytesLittle(sleep);
        data[12] = byteSleep[0];
        data[13] = byteSleep[1];

        byte[] byteExerciseTime = DataConvertUtils.intToBytesLittle(exerciseTime);
        data[14] = byteExerciseTime[0];
        data[15] = byteExerciseTime[1];
        return instruction(1, 0x6F, data);
    }

    /**
     * 音乐播放控制,0x71;
     *
     * @param operationType 1：手机端音乐播放，2：手表端音乐播放(仅iOS有效)
     * @param control       1：上一首，2：下一首，3播放，4暂停，5停止，6开始，7结束，8：音量加，9：音量减，10：音量值
     * @param content       音乐内容，当命令为10时，data为16进制形式的音量值，音量范围0-30
     */
    public static byte[] musicContent(int operationType, int control, String content) {
        // Text over 62 bytes is cut down to at most 24 bytes; text of 25 to 62 bytes is kept
        // whole. The 66-byte buffer holds control and length plus up to 64 content bytes, so 62
        // always fits.
        if ((content.getBytes()).length > 62) {
            while ((content.getBytes()).length > 24) {
                content = content.substring(0, content.length() - 1);  //去除最后一个在尝试。
            }
        }
        byte[] data = new byte[66];
        data[0] = (byte) control;
        // Volume commands send one byte parsed from content as a decimal integer. content must
        // then be numeric, or parseInt throws NumberFormatException.
        if (control == 8 || control == 9 || control == 10) {
            data[1] = (byte) 1;
            data[2] = (byte) Integer.parseInt(content);
        } else {
            byte[] byteContent = content.getBytes();
            data[1] = (byte) byteContent.length;
            System.arraycopy(byteContent, 0, data, 2, byteContent.length);
        }
        // operationType goes into the header's protocol-type byte, where most commands send 1.
        return instruction(operationType, 0x71, data);
    }

    /**
     * 久坐提醒,0x72
     */
    public static byte[] sedentaryRemind(int state, int remindTime, int startTimeHour, int startTimeMinute,
                                         int endTimeHour, int endTimeMinute, int... repeat) {
        // The repeat values are added, not OR-ed, into the mask: passing 1, 2 and 64 gives 67. A
        // value passed twice is counted twice, so 1, 1 gives 2.
        int repeatByte = 0;
        for (int aRepeat : repeat) {
            repeatByte = repeatByte + aRepeat;
        }
        // repeatByte is an int, so this resolves to the non-varargs overload below rather than
        // back to this one.
        return sedentaryRemind(state, remindTime, startTimeHour, startTimeMinute,
                endTimeHour, endTimeMinute, repeatByte);
    }

    /**
     * 久坐提醒,0x72
     *
     * @param state           久坐提醒0：关闭 1：打开
     * @param remindTime      久坐时间,分钟
     * @param startTimeHour   12小时制为12时，24小时制为0时
     * @param startTimeMinute 几分
     * @param endTimeHour     12小时制为12时，24小时制为0时
     * @param endTimeMinute   几分
     * @param repeat          工作提醒周期,0d00000000 - 0d01111111 bit0~bit6位分别对应周一- 周日
     */
    public static byte[] sedentaryRemind(int state, int remindTime, int startTimeHour, int startTimeMinute,
                                         int endTimeHour, int endTimeMinute, int repeat) {
        // Byte order differs from the parameter order: the repeat mask sits at index 2, before the
        // start and end times.
        byte[] data = new byte[7];
        data[0] = (byte) state;
        data[1] = (byte) remindTime;
        data[2] = (byte) repeat;
        data[3] = (byte) startTimeHour;
        data[4] = (byte) startTimeMinute;
        data[5] = (byte) endTimeHour;
        data[6] = (byte) endTimeMinute;
        return instruction(1, 0x72, data);
    }


    /**
     * 免打扰模式,0x73
     *
     * @param state        是否开启免打扰功能：0（关），1（开）
     * @param validAmount  有效时间段数量
     * @param listTimePeriod 时间段 小时,分钟 小时,分钟 小时,分钟 小时,分钟.......
     */
    public static byte[] notDisturbMode(int state, int validAmount, List<TimePeriod> listTimePeriod) {
        byte[] data = new byte[2 + listTimePeriod.size() * 4];
        data[0] = (byte) state;
        // The valid count is sent as given and not derived from the list; the list alone sets how
        // many 4-byte periods (start hour, start minute, end hour, end minute) follow.
        data[1] = (byte) validAmount;
        for (int i = 0; i < listTimePeriod.size(); i++) {
            TimePeriod timePeriod = listTimePeriod.get(i);
            data[i * 4 + 2] = (byte) timePeriod.getStartHour();
            data[i * 4 + 2 + 1] = (byte) timePeriod.getStartMinute();
            data[i * 4 + 2 + 2] = (byte) timePeriod.getEndHour();
            data[i * 4 + 2 + 3] = (byte) timePeriod.getEndMinute();
        }
        return instruction(1, 0x73, data);
    }

    /**
     * 拍照模式,0x74
     *
     * @param state 0退出拍照，1进入拍照
     */
    public static byte[] photograph(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x74, data);
    }

    /**
     * 接听、挂断、拒绝电话,0x75
     *
     * @param state 1：接听， 2：挂断，3:拒绝
     */
    public static byte[] callControl(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x75, data);
    }

    /**
     * 重置,0x76;重置后，手环会变成恢复出厂设置
     */
    public static byte[] reset() {
        // An empty payload still yields one full 20-byte packet with parameter length 0; shutdown
        // and version work the same way.
        return instruction(1, 0x76, new byte[]{});
    }

    /**
     * 关机,0x77
     */
    public static byte[] shutdown() {
        return instruction(1, 0x77, new byte[]{});
    }

    /**
     * 查询版本信息,0x1E
     */
    public static byte[] version() {
        return instruction(1, 0x1E, new byte[]{});
    }

    /**
     * 配对完成通知,0x78
     *
     * @param isFirstPairing 默认0，如果为1则第一次配对
     */
    public static byte[] pairFinish(boolean isFirstPairing) {
        // The second payload byte is left zero.
        byte[] data = new byte[2];
        data[0] = (byte) (isFirstPairing ? 1 : 0);
        return instruction(1, 0x78, data);
    }

    /**
     * @param weightUnit   2:Imperial(Ib.) 1：metric(kg.)
     * @param distanceUnit 5:metric distance (Km.) 6:Imperial distance  (Mile.)
     * @param tempUnit     9:Fahrenheit(℉) 10:Centigrade(℃)
     */
    public static byte[] unitSetting(int weightUnit, int distanceUnit, int tempUnit) {
        byte[] data = new byte[8];
        // Weight and distance codes are summed into one byte, so metric units give 1 + 5 = 6 and
        // imperial units 2 + 6 = 8. The remaining six of the eight payload bytes stay zero.
        data[0] = (byte) (weightUnit + distanceUnit);
        data[1] = (byte) tempUnit;
        return instruction(1, 0x79, data);
    }

    /**
     * 来电提醒设置,0x7A
     */
    public static byte[] callRemind(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x7A, data);
    }

    /**
     * 短信提醒设置,0x7B
     */
    public static byte[] smsRemind(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x7B, data);
    }

    /**
     * 消息分类开关,0x7C;开关状态（1B）+分类开关位（4B）
     */
    public static byte[] messageSwitch(MessageSwitch messageSwitch) {
        //0bit位：sms 1bit位：其他 2bit位：Skype 3bitw位：Facebook 4bit位：Facebook Messenger
        //5bit位：WhatsApp 6bit位：QQ 7bit位：微信 8bit位：Twitter 9bit位：Line 10bit位：Instagram
        //11bit取反控制其它应用推送 12bit位：Viber 13bit位：Gmail 14bit位：来电提醒
        byte[] data = new byte[5];
        data[0] = (byte) messageSwitch.getState();
        // The switch word goes out as 4 little-endian bytes after the state byte, so bit 0 (SMS)
        // is the lowest bit of payload byte 1.
        byte[] dataMessageSwitch = DataConvertUtils.intToBytesLittle(messageSwitch.getMessageSwitch());
        System.arraycopy(dataMessageSwitch, 0, data, 1, dataMessageSwitch.length);
        return instruction(1, 0x7C, data);
    }

    /**
     * 目标提醒,0x7D
     */
    public static byte[] targetRemind(int state) {
        byte[] data = {(byte) state};
        return instruction(1, 0x7D, data);
    }

    /**
     * 喝水提醒,0x7E
     *
     * @param state                是否开启0（关）,1（开）
     * @param startHour            每天开始提醒时间小时
     * @param startMinute          每天开始提醒时间分钟
     * @param endHour              每天结束提醒时间小时
     * @param endMinute            每天结束提醒时间分钟
     * @param intervalTime 每天提醒间隔时间分钟
     */
    public static byte[] drinkRemind(int state, int startHour, int startMinute, int endHour, int endMinute, int intervalTime) {
        byte[] data = new byte[6];
        data[0] = (byte) state;
        data[1] = (byte) startHour;
        data[2] = (byte) startMinute;
        data[3] = (byte) endHour;
        data[4] = (byte) endMinute;
        data[5] = (byte) intervalTime;
        return instruction(1, 0x7E, data);
    }

    /**
     * 抬手亮屏,0x7F
     *
     * @param state        0：关，1：开
     * @param startHour    开始小时
     * @param startMinute  开始分钟
     * @param endHour      结束小时
     * @param endMinute    结束分钟
     */
    public static byte[] handRiseSwitch(int state, int startHour, int startMinute, int endHour, int endMinute) {
        byte[] data = new byte[5];
        data[0] = (byte) state;
        data[1] = (byte) startHour;
        data[2] = (byte) startMinute;
        data[3] = (byte) endHour;
        data[4] = (byte) endMinute;
        return instruction(1, 0x7F, data);
    }

    /**
     * 心跳全天监测开关,0x80
     *
     * @param state         心跳全天监测开关
     */
    public static byte[] heartAutoSwitch(int state) {
        // Only the first of the eight payload bytes is set; the others are sent as zeros.
        byte[] data = new byte[8];
        data[0] = (byte) state;
        return instruction(1, 0x80, data);
    }

    /**
     * APP 同步运动数据到手环，做后台显示使用,0x82
     *
     * @param states 运动状态，1开始，2继续，3暂停，4结束
     * @param type   运动类型，1户外跑，2 跑步机，3户外骑行，4动感单车，5速走，6室内跑，7游泳
     * @param time   运动时间，单位秒
     * @param dist   运动距离，单位米
     */
    public static byte[] appSport(int type, int states, int time, int dist) {
        byte[] data = new byte[10];
        // Type is written before states even though states is the second parameter. Time and
        // distance follow as 4 little-endian bytes at offsets 2 and 6.
        data[0] = (byte) type;
        data[1] = (byte) states;
        byte[] byteTime = DataConvertUtils.intToBytesLittle(time);
        System.arraycopy(byteTime, 0, data, 2, byteTime.length);
        byte[] byteDistance = DataConvertUtils.intToBytesLittle(dist);
        System.arraycopy(byteDistance, 0, data, 6, byteDistance.length);
        return instruction(1, 0x82, data);
    }

    /**
     * 同步表盘,0x83
     *
     * @param index 通过0x84命令搜索到的表盘索引
     */
    public static byte[] syncDial(int index) {
        // The leading 1 selects this variant of command 0x83; the other syncDial overloads lead
        // with 2 or 3.
        byte[] data = {1, (byte) index};
        return instruction(1, 0x83, data);
    }

    /**
     * 表盘时间位置、字体颜色、步数字体RGB565色及表盘背景模式的设置
     *
     * @param timeLocation     时间位置,0x00:5点钟方向双行分开，0x01:12点钟方向双行分开，0x02:居中双行分开，0x03:居中合并
     * @param timeFontRGB      时间字体RGB,0x00rgb都小，0x01r大g中b小，0x02r小g大b中，0x03r中g小b大，0x04rgb都中,0x05rgb都大
     * @param dateFontRGB      日期字体RGB
     * @param stepDataFontRGB  步数数据字体颜色rgb值
     * @param backgroundType   背景类型，0x00，0x01，0x02，0x03
     */
    public static byte[] syncDial(int timeLocation, int timeFontRGB, int dateFontRGB,
                                  int stepDataFontRGB, int backgroundType) {
        // 15-byte payload: variant byte 2, a 4-byte little-endian value of 6 at offsets 1 to 4,
        // four zero bytes, and then the settings from offset 9.
        byte[] data = new byte[3 * 5];
        data[0] = 2;
        byte[] byteDataLength = DataConvertUtils.intToBytesLittle(3 * 2);
        System.arraycopy(byteDataLength, 0, data, 1, byteDataLength.length);
        data[3 * 3] = (byte) timeLocation;
        data[3 * 3 + 1] = (byte) timeFontRGB;
        data[3 * 3 + 2] = (byte) dateFontRGB;
        // The step colour is converted to RGB565 and only its low two bytes are kept,
        // little-endian, at offsets 12 and 13.
        byte[] byteStepFontColor = DataConvertUtils.intToBytesLittle(ProtocolUtils.rgb565Value(stepDataFontRGB));
        data[3 * 4] = byteStepFontColor[0];
        data[3 * 4 + 1] = byteStepFontColor[1];
        data[3 * 4 + 2] = (byte) backgroundType;
        return instruction(1, 0x83, data);
    }

    /**
     * @param timeLocation     时间位置,0x00:5点钟方向双行分开，0x01:12点钟方向双行分开，0x02:居中双行分开，0x03:居中合并
     * @param timeFontRGB      时间字体RGB,0x00rgb都小，0x01r大g中b小，0x02r小g大b中，0x03r中g小b大，0x04rgb都中,0x05rgb都大
     * @param dateFontRGB      日期字体RGB
     * @param stepDataFontRGB  步数数据字体颜色rgb值
     * @param bitmapWidth      表盘的宽度
     * @param bitmapHeight     表盘的高度
     */
    public static List<byte[]> syncDial(int timeLocation, int timeFontRGB, int dateFontRGB,
                                        int stepDataFontRGB, int bitmapWidth, int bitmapHeight, Bitmap bitmap) {
        // Returns null, not an empty list, when no bitmap is given.
        if (bitmap == null) {
            return null;
        }
        // Reads a width by height block from the bitmap's top-left corner with stride bitmapWidth.
        // The given size must not exceed the bitmap's own, or getPixels throws.
        int[] bitmapBuffer = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(bitmapBuffer, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        // Two bytes per pixel plus a 10-byte header: three font and position bytes, the 2-byte
        // step colour, a constant 2, then width and height as 2 little-endian bytes each.
        byte[] backgroundPicture = new byte[bitmapBuffer.length * 2 + 10];
        backgroundPicture[0] = (byte) timeLocation;
        backgroundPicture[1] = (byte) timeFontRGB;
        backgroundPicture[2] = (byte) dateFontRGB;
        byte[] byteStepFontColor = DataConvertUtils.intToBytesLittle(ProtocolUtils.rgb565Value(stepDataFontRGB));
        backgroundPicture[3] = byteStepFontColor[0];
        backgroundPicture[4] = byteStepFontColor[1];
        backgroundPicture[5] = (byte) 2;
        byte[] byteBackgroundWidth = DataConvertUtils.intToBytesLittle(bitmapWidth);
        backgroundPicture[6] = byteBackgroundWidth[0];
        backgroundPicture[7] = byteBackgroundWidth[1];
        byte[] byteBackgroundHeight = DataConvertUtils.intToBytesLittle(bitmapHeight);
        backgroundPicture[8] = byteBackgroundHeight[0];
        backgroundPicture[9] = byteBackgroundHeight[1];

        for (int i = 0; i < bitmapBuffer.length; i++) {
            int pixelColor = bitmapBuffer[i];
            int RGB565Value = ProtocolUtils.rgb888ToRGB565(pixelColor);
            // Header fields are little-endian but each pixel is written big-endian, high byte
            // first.
            byte[] byteRGB565Value = DataConvertUtils.intToBytesBig(RGB565Value, 2);
            System.arraycopy(byteRGB565Value, 0, backgroundPicture, i * 2 + 10, byteRGB565Value.length);
        }
        List<byte[]> listData = new ArrayList<>();
        // Ceiling division into 200-byte chunks. A 240 by 240 image gives 115210 bytes: 576 full
        // chunks plus a final 10-byte chunk, so 577 frames.
        int count = backgroundPicture.length / 200;
        if (backgroundPicture.length % 200 != 0) {
            count = count + 1;
        }
        for (int i = 0; i < count; i++) {
            int number = 200;
            // Only the last chunk can be short, and only when the length is not a multiple of 200.
            if (i == count - 1 && backgroundPicture.length % number != 0) {
                number = backgroundPicture.length % 200;
            }
            // Each payload is variant byte 2, the full picture length, the chunk's byte offset in
            // the picture (both 4 bytes little-endian), then the chunk. A full 209-byte payload
            // becomes a 240-byte frame.
            byte[] data = new byte[4 + 4 + 1 + number];
            data[0] = 2;//指令：发送此包的意义
            byte[] byteSynchPictureLength = DataConvertUtils.intToBytesLittle(backgroundPicture.length);//待同步的图片的长度
            System.arraycopy(byteSynchPictureLength, 0, data, 1, byteSynchPictureLength.length);
            byte[] byteIndex = DataConvertUtils.intToBytesLittle(i * 200);//本包数据在图片中的偏移
            System.arraycopy(byteIndex, 0, data, 5, byteIndex.length);
            System.arraycopy(backgroundPicture, i * 200, data, 9, number);
            byte[] buffer = instruction(1, 0x83, data);
            listData.add(buffer);
        }
        return listData;
    }

    /**
     * 同步表盘数据,0x83
     *
     * @param synchPictureLength 待同步的图片的长度
     * @param index              本包数据的偏移位置
     * @param data               发送的表盘命令数据
     */
    public static byte[] syncDial(int synchPictureLength, int index, byte[] data) {
        // Variant 3 uses the same 9-byte prefix as the bitmap chunks, but the caller supplies the
        // offset and the data. An empty array yields just the prefix.
        byte[] buffer = new byte[1 + 4 + 4 + data.length];
        buffer[0] = 3;//指令：发送此包的意义
        byte[] dataBuff = DataConvertUtils.intToBytesLittle(synchPictureLength);
        System.arraycopy(dataBuff, 0, buffer, 1, dataBuff.length);

        dataBuff = DataConvertUtils.intToBytesLittle(index);
        System.arraycopy(dataBuff, 0, buffer, 5, dataBuff.length);

        if (data.length > 0) {
            System.arraycopy(data, 0, buffer, 9, data.length);
        }
        return instruction(1, 0x83, buffer);
    }

    /**
     * 查询表盘信息,0x84
     */
    public static byte[] getDialInfo() {
        // Sent with protocol type 3 rather than the usual 1; otaState does the same.
        return instruction(3, 0x84, new byte[]{});
    }

    /**
     * 设置月经期规则和提醒时间,0x85
     *
     * @param type                 周期状态 0（正常），1（保护），2(暂停)
     * @param startTime            开始时间（开始/推测）时间戳
     * @param estimatedDayNumber   预计天数
     * @param menstruationCycleDay 月经周期天数
     * @param remindHour 提醒时间，时
     * @param remindMinute 提醒时间，分
     * @param remindSwith 提醒开关，1开，0关
     * @param menstrualAdvanceDay 提前几天提醒
     * @param laststartDate 排卵期开始日期（开始/推测）
     * @param middleDate 排卵日（推测）
     * @param lastEndDate 排卵期结束日期（开始/推测）
     */
    public static byte[] menstrualPeriodInfo(@DataEnum.MenstrualType int type, int startTime, int estimatedDayNumber, int menstruationCycleDay,
                                             int remindHour, int remindMinute, int remindSwith,int menstrualAdvanceDay
                                            ,int laststartDate,int middleDate,int lastEndDate) {
        // 22-byte payload: type, start time as 4 little-endian bytes, then single bytes for days,
        // cycle, switch, hour, minute, advance days and the three ovulation dates. Bytes 14 to 21
        // stay zero. The switch is written before the hour, unlike the parameter order.
        byte[] data = new byte[22];
        data[0] = (byte) type;
        byte[] byteStartTime = DataConvertUtils.intToBytesLittle(startTime);
        System.arraycopy(byteStartTime, 0, data, 1, byteStartTime.length);
        data[5] = (byte) estimatedDayNumber;
        data[6] = (byte) menstruationCycleDay;
        data[7] = (byte) remindSwith;
        data[8] = (byte) remindHour;
        data[9] = (byte) remindMinute;
        data[10] = (byte) menstrualAdvanceDay;
        data[11] = (byte)laststartDate;
        data[12] = (byte)middleDate;
        data[13] = (byte) lastEndDate;
        return instruction(1, 0x85, data);
    }

    /**
     * 设置手表通讯录信息,0x87
     *
     * @param listContactPersonInfo 联系人信息
     */
    public static List<byte[]> addressBook(List<ContactPersonInfo> listContactPersonInfo) {
        List<byte[]> listByte = new ArrayList<>();
        // Packets are numbered from 1; count holds the contacts in the packet being filled and
        // resets to 0 after each one is sent.
        int index = 1;//字节　通讯录包序号
        int count = 0;//count　字节　通讯录个数
        byte[] data = new byte[2];
        for (int i = 0; i < listContactPersonInfo.size(); i++) {
            ContactPersonInfo contactPerson = listContactPersonInfo.get(i);
            // Names use the platform default charset; phone numbers go through the ASCII helper.
            // Each length is stored in one byte.
            byte[] byteName = contactPerson.getName().getBytes();
            int nameLength = byteName.length;//name 1字节 存储用户姓名的长度
            byte[] bytePhoneNumber = DataConvertUtils.stringToASCII(contactPerson.getPhoneNumber());
            int phoneLength = bytePhoneNumber.length;//phone	1 字节	存储用户手机号的长度
            byte[] bufferTemp = data;
            int length = bufferTemp.length;//通讯录序号偏移量
            // Each entry adds 2 length bytes plus name and phone bytes to the 2-byte packet
            // header.
            int bufferLength = length + 2 + nameLength + phoneLength;
            // If this entry would push the payload past 220 bytes, the payload built so far is
            // sent first. With 10-byte names and 11-digit numbers (23 bytes each), nine entries
            // reach 209 bytes. The tenth would give 232, so packet 1 goes out with 9 contacts and
            // the tenth starts packet 2.
            if (bufferLength > 220) {
                data[0] = (byte) index;//字节　通讯录包序号
                data[1] = (byte) count;//字节　通讯录个数
                byte[] buffer = instruction(1, 0x87, data);
                listByte.add(buffer);
                index++;
                count = 0;
                // Restarts from a fresh 2-byte header, so the current entry is placed into the new
                // packet rather than lost.
                bufferTemp = new byte[2];
                length = bufferTemp.length;//通讯录序号偏移量
                bufferLength = length + 2 + nameLength + phoneLength;
            }
            data = new byte[bufferLength];
            System.arraycopy(bufferTemp, 0, data, 0, length);
            data[length] = (byte) nameLength;
            System.arraycopy(byteName, 0, data, length + 1, nameLength);
            data[length + nameLength + 1] = (byte) phoneLength;
            System.arraycopy(bytePhoneNumber, 0, data, length + nameLength + 2, phoneLength);
            count++;
            // The final payload is sent only on the last entry, so an empty contact list returns
            // an empty list.
            if (i == listContactPersonInfo.size() - 1) {
                data[0] = (byte) index;//字节　通讯录包序号
                data[1] = (byte) count;//字节　通讯录个数
                byte[] buffer = instruction(1, 0x87, data);
                listByte.add(buffer);
            }
        }
        return listByte;
    }

    /**
     * 设置温度自动测量,0x88
     *
     * @param state    是否开启 0（关）,1（开）
     * @param interval 间隔时间
     */
    public static byte[] tempSetting(int state, int interval) {
        byte[] data = new byte[3];
        data[0] = (byte) state;
        byte[] byteInterval = DataConvertUtils.intToBytesLittle(interval);
        // Only the low two bytes of interval are sent, little-endian.
        data[1] = byteInterval[0];
        data[2] = byteInterval[1];
        return instruction(1, 0x88, data);
    }

    /**
     * 设置SOS紧急求救电话,0x89
     *
     * @param state       设置为0.删除设置为1.添加
     * @param phoneNumber 0-9.#,*,+
     */
    public static byte[] sosNumberSetting(int state, String phoneNumber) {
        // One state byte plus 16 bytes of number, zero-padded. The number must encode to at most
        // 16 bytes, or the copy throws.
        byte[] data = new byte[17];
        data[0] = (byte) state;//设置为0.删除设置为1.添加
        byte[] sosByte = DataConvertUtils.stringToASCII(phoneNumber);
        System.arraycopy(sosByte, 0, data, 1, sosByte.length);
        return instruction(1, 0x89, data);
    }

    /**
     * OTA在线升级,0xCA
     *
     * @param file                文件内容
     * @param startCutPosition    断点位置
     * @param isComprTransmission 是否压缩
     */
    public static List<byte[]> otaUpgrade(byte[] file, int startCutPosition, boolean isComprTransmission) {
        // Files under 5000 bytes are rejected with null, as are the failed checks below; callers
        // must treat null as "nothing to send".
        if (file.length < 5000) {
            return null;
        }

        byte[] downLoadContent = file;
        // Bytes 0 to 3 hold the file's declared length, which must equal the actual array length.
        int downLoadLength = DataConvertUtils.bytesToIntLittle(downLoadContent, 0);
        if (downLoadLength != downLoadContent.length) {
            return null;
        }
        // Bytes 4 and 5 hold a CRC-16 over everything from byte 6 on. It is checked against a CRC
        // computed over that tail.
        int crc = DataConvertUtils.bytesToIntLittle(downLoadContent, 4, 2);

        byte[] updateInfoData = new byte[downLoadLength - 6];
        System.arraycopy(downLoadContent, 6, updateInfoData, 0, downLoadLength - 6);
        int realCrc = ProtocolUtils.crc16(updateInfoData);
        if (crc != realCrc) {
            return null;
        }

        // After the CRC the first byte gives the section count. It is read as a signed byte, so
        // values above 127 turn negative and the loop below runs no times.
        int totalSectionCount = updateInfoData[0];
        byte[] updateInfoData2 = new byte[downLoadLength - 7];
        System.arraycopy(updateInfoData, 1, updateInfoData2, 0, downLoadLength - 7);
        // 校验升级内容的各段长度
        int sectionIndex = 0;
        int length = 0;
        int realSectionCount = 0;
        // Each section adds its first byte, read at the running position, plus the 4-byte
        // little-endian value 12 bytes past it. A total past the end of the data returns null.
        for (int i = 0; i < totalSectionCount; i++) {
            int sectionLength = updateInfoData2[length];
            sectionIndex += sectionLength;
            int offset = DataConvertUtils.bytesToIntLittle(updateInfoData2, length + 12);
            length += sectionLength;
            if (length + offset > updateInfoData2.length) {
                return null;
            }
            length += offset;
            realSectionCount++;
        }
        if (totalSectionCount != realSectionCount) {
            return null;
        }
        byte[] buffer = file;
        // In compressed mode the frames carry the zlib-framed buffer and the chunk count follows
        // its length. In that mode startCutPosition is an offset into the compressed buffer, not
        // the raw file.
        if (isComprTransmission) {
            buffer = zlib(buffer, true);
            downLoadLength = DataConvertUtils.bytesToIntLittle(buffer, 0);
        }
        // Logs the resume position, the length being sent and the original file length.
        Logger.d("\u4e0a\u6b21\u65ad\u5f00\u4f4d\u7f6e=" + startCutPosition + "\u53d1\u9001\u6570\u636e\u957f\u5ea6=" + buffer.length + "\u6587\u4ef6\u603b\u957f\u5ea6=" + file.length);
        int chunkSize = 300;

        // Only bytes from startCutPosition to the end are split. With 10000 bytes and a start of 0
        // there are 33 full chunks plus 100 bytes, so 34 frames.
        int size = downLoadLength - startCutPosition;
        int count = size / chunkSize;
        if (size % chunkSize != 0) {
            count++;
        }
        List<byte[]> listData = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The offset is computed before chunkSize is cut down on the last pass, so the last
            // chunk still starts at i * 300 + startCutPosition.
            int index = i * chunkSize + startCutPosition;
            if (i == count - 1 && size % chunkSize != 0) {
                chunkSize = size % chunkSize;
            }
            byte[] data = new byte[chunkSize + 10];
            // Each payload starts with the buffer's CRC bytes (4 and 5), then its length bytes (0
            // to 3), then the chunk offset as 4 little-endian bytes. The chunk data follows,
            // giving 310-byte payloads and 340-byte frames.
            System.arraycopy(buffer, 4, data, 0, 2);
            System.arraycopy(buffer, 0, data, 2, 4);
            byte[] byteIndex = DataConvertUtils.intToBytesLittle(index);
            System.arraycopy(byteIndex, 0, data, 6, byteIndex.length);

            System.arraycopy(buffer, index, data, 10, chunkSize);

            listData.add(instruction(1, 0xCA, data));
        }
        return listData;
    }

    /**
     * 计算断点位置之前已发送的在线升级包数
     */
    public static int lastOtaSize(byte[] file, int startCutPosition, boolean isComprTransmission) {

        // Unlike otaUpgrade, this performs no length, CRC or section checks before counting.
        byte[] downLoadContent = file;
        int downLoadLength = DataConvertUtils.bytesToIntLittle(downLoadContent, 0);

        byte[] buffer = file;
        if (isComprTransmission) {
            buffer = zlib(buffer, true);
            downLoadLength = DataConvertUtils.bytesToIntLittle(buffer, 0);
        }
        Logger.d("\u4e0a\u6b21\u65ad\u5f00\u4f4d\u7f6e=" + startCutPosition + "\u53d1\u9001\u6570\u636e\u957f\u5ea6=" + buffer.length + "\u6587\u4ef6\u603b\u957f\u5ea6=" + file.length);
        int chunkSize = 300;

        // Chunks the bytes before startCutPosition in the same 300-byte steps as otaUpgrade, so
        // the count matches the frames already sent. A start of 1000 gives 3 full chunks plus 100
        // bytes: 4 frames. A start of 0 gives 0.
        int size = startCutPosition;
        int count = size / chunkSize;
        if (size % chunkSize != 0) {
            count++;
        }
        List<byte[]> listData = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int index = i * chunkSize;
            if (i == count - 1 && size % chunkSize != 0) {
                chunkSize = size % chunkSize;
            }
            byte[] data = new byte[chunkSize + 10];
            System.arraycopy(buffer, 4, data, 0, 2);
            System.arraycopy(buffer, 0, data, 2, 4);
            byte[] byteIndex = DataConvertUtils.intToBytesLittle(index);
            System.arraycopy(byteIndex, 0, data, 6, byteIndex.length);

            System.arraycopy(buffer, index, data, 10, chunkSize);
            listData.add(instruction(1, 0xCA, data));
        }
        // Only the list's size is returned, which equals startCutPosition divided by 300, rounded
        // up.
        return listData.size();
    }

    /**
     * 测试重命名,0x8D
     *
     * @param testType 重命名类型 （1：心率 2：体温3：血压4：血氧5：血糖）
     * @param name     重命名内容
     */
    public static byte[] rename(int testType, String name) {
        // One type byte plus 20 bytes of name, zero-padded; the name must encode to at most 20
        // bytes, or the copy throws.
        byte[] data = new byte[21];
        data[0] = (byte) testType;
        byte[] byteRename = DataConvertUtils.stringToASCII(name);
        System.arraycopy(byteRename, 0, data, 1, byteRename.length);
        return instruction(1, 0x8D, data);
    }

    /**
     * OTA在线升级状态,0xC9
     */
    public static byte[] otaState() {
        return instruction(3, 0xC9, new byte[]{});
    }

    /**
     * 同步log给手环端，让手环端知道APP已经接收到该数据
     *
     * @param serial   命令序列号
     * @param logType  类型(心率0，gps1)
     * @param response 数据写入状态 0成功；1失败，如果失败，请重新发送
     */
    public static byte[] answerData(int serial, int logType, int response) {
        // serial goes into the serial byte, 0x04 into the protocol-type byte and logType into the
        // command byte, with the response as the single payload byte.
        return instruction(serial, 0x04, logType, new byte[]{(byte) response});
    }

    private static byte[] instruction(int protocolType, int instructionType, byte[] parameter) {
        // Frames built through this overload always carry serial 0.
        return instruction(0, protocolType, instructionType, parameter);
    }

    private static byte[] instruction(int serial, int protocolType, int instructionType, byte[] parameter) {
        int parameterLen = parameter.length;
        byte[] arrayLength = DataConvertUtils.intToBytesLittle(parameterLen);
        // Counts the 20-byte continuation packets needed after the first packet's 10 parameter
        // bytes. For 16 bytes, 6 / 19 is 0 with remainder 6, so loop is 1 and the frame is 40
        // bytes. Below 10 bytes the difference is negative: Java division gives 0 and the
        // remainder is not positive, so loop stays 0.
        int loop = (parameterLen - 10) / 19;
        if (((parameterLen - 10) % 19) > 0) {
            loop += 1;
        }
        // The header packet and every continuation packet are each 20 bytes; unused bytes stay
        // zero.
        byte[] instructionContent = new byte[20 + loop * 20];

        instructionContent[0] = 0x00;//标识
        instructionContent[1] = (byte) pid;//APP唯一标识：默认0x00
        instructionContent[2] = (byte) loop;//待发送的指令包个数（int）
        instructionContent[3] = (byte) serial;//APP的命令序列号
        instructionContent[4] = (byte) protocolType;
        instructionContent[5] = (byte) instructionType;
        instructionContent[6] = 0x00;//预留数值
        instructionContent[7] = 0x00;//预留数值

        // The parameter length goes out as its low two bytes, little-endian. The packet count at
        // index 2 is a single byte.
        System.arraycopy(arrayLength, 0, instructionContent, 8, 2);//参数长度
        // Short parameters fit entirely in bytes 10 to 19 of the header packet, which then forms
        // the whole frame.
        if (parameter.length < 10) {
            System.arraycopy(parameter, 0, instructionContent, 10, parameter.length);
            return instructionContent;
        }
        System.arraycopy(parameter, 0, instructionContent, 10, 10);//首包携带前10字节参数
        for (int i = 0; i < loop; i++) {
            // Continuation packets are numbered from 1 in their first byte; the next 19 bytes
            // carry the parameter bytes that follow.
            instructionContent[20 + i * 20] = (byte) (i + 1);//数据包（次）序号（int）
            int processingLen = 19;
            // The last packet holds only the leftover bytes and is zero-padded. A 66-byte
            // parameter leaves 56 bytes after the header, so packets carry 19, 19 and 18 bytes.
            if (i == loop - 1 && (parameterLen - 10) % processingLen != 0) {
                processingLen = (parameterLen - 10) % processingLen;
            }
            System.arraycopy(parameter, 10 + i * 19, instructionContent, 20 + i * 20 + 1, processingLen);
        }
        return instructionContent;
    }

    private static byte[] zlib(byte[] file, boolean isOTA) {
        // Compresses the whole file, header included, and puts a 20-byte header in front of the
        // result.
        byte[] buffer = deflaterZip(file);
        byte[] data = new byte[buffer.length + 20];
        System.arraycopy(buffer, 0, data, 20, buffer.length);


        // The stored total length covers the new header, so it is compressed size plus 20.
        // otaUpgrade reads it back from bytes 0 to 3 as the length to chunk.
        int totalLength = data.length;
        byte[] dataBuff = DataConvertUtils.intToBytesLittle(totalLength);
        System.arraycopy(dataBuff, 0, data, 0, 4);

        // The CRC-16 covers only the compressed bytes and goes in bytes 4 and 5, where otaUpgrade
        // copies it into every chunk.
        int crc = ProtocolUtils.crc16(buffer);
        dataBuff = DataConvertUtils.intToBytesLittle(crc, 2);
        System.arraycopy(dataBuff, 0, data, 4, 2);
        dataBuff = new byte[]{(byte) 0xFE, (byte) 0xFE};
        System.arraycopy(dataBuff, 0, data, 6, 2);
        buffer = new byte[3];
        // Bytes 9 and 10 of the new header come from file bytes 25 and 26 when file byte 9 reads
        // as 255; otherwise they are file byte 9 and 0. The file must therefore be at least 27
        // bytes long.
        int currentBoxEclipse = DataConvertUtils.bytesToIntLittle(file, 9, 1);
        if (currentBoxEclipse == 255) {
            buffer[1] = file[25];
            buffer[2] = file[26];
        } else {
            buffer[1] = file[9];
            buffer[2] = 0;
        }
        // In OTA mode bytes 8 and 11 copy file bytes 8 and 6; otherwise they are fixed at 1 and 0.
        // Bytes 12 to 19 stay zero.
        if (isOTA) {
            buffer[0] = file[8];
        } else {
            buffer[0] = 1;
        }
        System.arraycopy(buffer, 0, data, 8, buffer.length);

        buffer = new byte[1];
        if (isOTA) {
            buffer[0] = file[6];

        } else {
            buffer[0] = 0x00;
        }
        System.arraycopy(buffer, 0, data, 11, buffer.length);
        return data;
    }

    public static byte[] deflaterZip(byte[] data) {
        byte[] zipData = null;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Deflater deflater = new Deflater();
            // Compression level 6, 9 window bits, memory level 3, with a zlib header and checksum
            // around the deflate data.
            deflater.init(6, 9, 3, JZlib.W_ZLIB);
            DeflaterOutputStream dos = new DeflaterOutputStream(out, deflater);
            // Feeds the input through in 4096-byte blocks.
            byte[] buffer = new byte[1024 << 2];
            int count;
            while ((count = in.read(buffer, 0, buffer.length))
                    > 0) {
                dos.write(buffer, 0, count);
            }
            // Closing the deflater stream flushes the final compressed block; reading out before
            // this would miss it.
            dos.close();
            in.close();
            zipData = out.toByteArray();
            out.close();
        } catch (Exception e) {
            // Any failure is only printed and null is returned, so callers such as zlib receive
            // null instead of an exception.
            e.printStackTrace();
        }
        return zipData;
    }

    /**
     * Inflates zlib data such as deflaterZip produces and decodes the result with the platform
     * default charset. It returns null on IOException.
     */
    public static String unDeflaterZip(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            InflaterInputStream inflater = new InflaterInputStream(in);
            byte[] buffer = new byte[1024 << 2];
            int size = 0;
            while ((size = inflater.read(buffer, 0,
                    buffer.length)) > 0) {
                out.write(buffer, 0, size);
            }
            inflater.close();
            in.close();
            out.close();
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats bytes as two-digit lowercase hex in brackets, separated by spaces: {10, -1} gives
     * "[0a ff]". An empty array gives "[]".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        String tmp = null;
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes from expanding into eight hex digits.
            tmp = Integer.toHexString(b & 0xFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            buffer.append(tmp);
            buffer.append(" ");
        }
        // Removes the space after the last byte; it is skipped for empty input, where no space was
        // added.
        if (bytes.length > 0) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        buffer.append("]");
        return buffer.toString();
    }
}
