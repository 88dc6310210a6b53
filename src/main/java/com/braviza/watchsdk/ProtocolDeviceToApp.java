/*
 * Turns the byte arrays received from the watch over Bluetooth into ints, strings, lists and
 * entity objects; every method is static and keeps no state. The header readers and getAnswerType
 * take a whole raw frame: six single-byte fields, two big-endian values at offsets 6 and 8, then
 * the payload from offset 10. getData joins a frame that spans several packets into one contiguous
 * payload. The other decoders index from the start of the array they are given. List decoders
 * mostly read a record count at index 2 and fixed-size records from index 3; on a count that does
 * not fit, some return null and others an empty list.
 */
package com.braviza.watchsdk;

import android.util.Log;

import com.braviza.watchsdk.entity.AlarmInfo;
import com.braviza.watchsdk.entity.AutoHeartRate;
import com.braviza.watchsdk.entity.BloodOxygenInfo;
import com.braviza.watchsdk.entity.BloodPressureInfo;
import com.braviza.watchsdk.entity.BloodSugarInfo;
import com.braviza.watchsdk.entity.DataEnum;
import com.braviza.watchsdk.entity.DeviceInfo;
import com.braviza.watchsdk.entity.DrinkWaterRemind;
import com.braviza.watchsdk.entity.EcgInfo;
import com.braviza.watchsdk.entity.HandRiseInfo;
import com.braviza.watchsdk.entity.HeartRateInfo;
import com.braviza.watchsdk.entity.MessageSwitch;
import com.braviza.watchsdk.entity.NotDisturbMode;
import com.braviza.watchsdk.entity.OTAState;
import com.braviza.watchsdk.entity.SedentaryRemind;
import com.braviza.watchsdk.entity.SleepInfo;
import com.braviza.watchsdk.entity.SosSetting;
import com.braviza.watchsdk.entity.SportInfo;
import com.braviza.watchsdk.entity.SportModeInfo;
import com.braviza.watchsdk.entity.TempInfo;
import com.braviza.watchsdk.entity.TempSetting;
import com.braviza.watchsdk.entity.TimePeriod;
import com.braviza.watchsdk.entity.UnitSetting;
import com.braviza.watchsdk.entity.VersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用于解析蓝牙数据
 */
public class ProtocolDeviceToApp {

    /**
     * Unsigned value of byte 0 of the raw frame.
     */
    public static int getIndex(byte[] byteData) {
        return byteData[0] & 0xff;
    }

    public static int getPid(byte[] byteData) {
        return byteData[1] & 0xff;
    }

    /**
     * Unsigned byte 2; getData treats it as the number of continuation packets after the first,
     * with 0 meaning a single packet.
     */
    public static int getAllIndex(byte[] byteData) {
        return byteData[2] & 0xff;
    }

    public static int getSerialNumber(byte[] byteData) {
        return byteData[3] & 0xff;
    }

    public static int getCmdType(byte[] byteData) {
        return byteData[4] & 0xff;
    }

    public static int getDataType(byte[] byteData) {
        return byteData[5] & 0xff;
    }

    /**
     * Big-endian value read from offset 6 by DataConvertUtils; the data length is read the same
     * way from offset 8, so the payload starts at offset 10.
     */
    public static int getCrc16(byte[] byteData) {
        return DataConvertUtils.bytesToIntBig(byteData, 6);
    }

    public static int getDataLength(byte[] byteData) {
        return DataConvertUtils.bytesToIntBig(byteData, 8);
    }

    /**
     * Rebuilds the payload from a frame made of allIndex + 1 packets of 20 bytes. The first packet
     * carries the 10-byte header and 10 payload bytes, and each later packet carries one leading
     * byte and 19 payload bytes, so the payload length is total - 10 - allIndex.
     */
    public static byte[] getData(byte[] byteData) {
        int allIndex = getAllIndex(byteData);
        byte[] data;
        if(allIndex == 0) {
            data = new byte[byteData.length - 10];
            System.arraycopy(byteData, 10, data, 0, data.length);
        } else {
            // Example: allIndex 2 and a 60-byte frame give a 48-byte payload. Packet 0 supplies
            // bytes 10..19 as payload 0..9, packet 1 supplies bytes 21..39 as payload 10..28, and
            // packet 2 supplies bytes 41..59 as payload 29..47.
            data = new byte[byteData.length - 10 - allIndex];
            for (int i = 0; i <= allIndex; i++) {
                if (i == 0) {
                    System.arraycopy(byteData, 10, data, 0, 10);
                } else {
                    // Offset i * 20 + 1 skips the one-byte prefix of packet i. The destination (i
                    // - 1) * 19 + 10 follows the 10 bytes taken from the first packet.
                    System.arraycopy(byteData, i * 20 + 1, data, (i - 1) * 19 + 10, 19);
                }
            }
        }
        return data;
    }

    /**
     * Reads index 10 of the raw frame, which is the first payload byte. The byte is not masked, so
     * values above 127 come back negative.
     */
    public static int getAnswerType(byte[] byteData) {
        return byteData[10];
    }

    /**
     * Six consecutive unsigned bytes, in the order of the setters.
     */
    public static DeviceInfo getDeviceInfo(byte[] data) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setIdTotal(data[0] & 0xff);
        deviceInfo.setCustomerId(data[1] & 0xff);
        deviceInfo.setHardwareId(data[2] & 0xff);
        deviceInfo.setCodeId(data[3] & 0xff);
        deviceInfo.setPictureId(data[4] & 0xff);
        deviceInfo.setFontId(data[5] & 0xff);
        return deviceInfo;
    }

    public static int getBatteryElectricity(byte[] data) {
        return data[0];
    }

    /**
     * Records are 20 bytes from index 3, holding five little-endian ints at +0, +4, +8, +12 and
     * +16. The count at index 2 must equal (length - 3) / 20 exactly, otherwise null; a 43-byte
     * array needs a count of 2, and any 1 to 19 trailing bytes are ignored by the division.
     */
    public static List<SportInfo> getSportData(byte[] data){
        int stepNum = data[2] & 0xff;
        if(stepNum != (data.length - 3) / 20){
            return null;
        }
        List<SportInfo> listSportData = new ArrayList<>();
        for(int i = 0; i < stepNum; i++){
            int startTime = DataConvertUtils.bytesToIntLittle(data, i * 20 + 3);
            int step = DataConvertUtils.bytesToIntLittle(data, i * 20 + 3 + 4);
            int distance = DataConvertUtils.bytesToIntLittle(data, i * 20 + 3 + 8);
            int calories = DataConvertUtils.bytesToIntLittle(data, i * 20 + 3 + 12);
            int sportTime = DataConvertUtils.bytesToIntLittle(data, i * 20 + 3 + 16);
            SportInfo sportInfo = new SportInfo(startTime, step, distance, calories, sportTime);
            listSportData.add(sportInfo);
        }
        return listSportData;
    }

    /**
     * After index 3 the layout is a run of groups: a segment-count byte n, then n segments of 5
     * bytes (type byte, then a little-endian time). Zero count bytes are skipped one at a time.
     * Index 2 says how many non-empty groups to read before stopping.
     */
    public static List<SleepInfo> getSleepData(byte[] data){
        int sleepNum = data[2] & 0xff;
        List<SleepInfo> listSleepData = new ArrayList<>();
        for(int i = 3; i < data.length; i++){
            int sleepTimeSize = data[i] & 0xff;
            if(sleepTimeSize != 0){
                // Stops without reading the group when its last byte, at i + n * 5, would not be
                // inside the array. Example: a group at index 3 with n = 2 needs the length to be
                // at least 14.
                if(i + sleepTimeSize * 5 >= data.length){
                    break;
                }
                sleepNum--;
                for(int j = 0; j < sleepTimeSize; j++){
                    int sleepType = data[j * 5 + i + 1] & 0xff;
                    int sleepTime = DataConvertUtils.bytesToIntLittle(data, j * 5 + i + 2);
                    SleepInfo sleepInfo = new SleepInfo(sleepTime, sleepType);
                    listSleepData.add(sleepInfo);
                }
                // Moves i onto the group's last byte; the loop's i++ then lands on the next
                // group's count byte.
                i += (sleepTimeSize * 5);
                if(sleepNum == 0){
                    break;
                }
            }
        }
        return listSleepData;
    }

    /**
     * Five-byte records: a 4-byte little-endian time and an unsigned rate. A count larger than the
     * records that fit is logged and yields an empty list; surplus trailing bytes are allowed.
     */
    public static List<HeartRateInfo> getHeartRateData(byte[] data){
        int heartRateNum = data[2] & 0xff;
        if(heartRateNum > (data.length - 3) / 5){
            Log.e("数据异常", "心率数据错误");
            return new ArrayList<>();
        }
        List<HeartRateInfo> listHeartRateData = new ArrayList<>();
        for(int i = 0; i < heartRateNum; i++){
            int heartRateTime = DataConvertUtils.bytesToIntLittle(data, i * 5 + 3);
            int heartRate = data[i * 5 + 3 + 4] & 0xff;
            HeartRateInfo heartRateInfo = new HeartRateInfo(heartRateTime, heartRate);
            listHeartRateData.add(heartRateInfo);
        }
        return listHeartRateData;
    }

    /**
     * Splits a batch of sub-packets keyed by type byte. Each sub-packet starts with a 2-byte
     * little-endian length that includes its own 3-byte header, then the type, then length - 3
     * body bytes. A later sub-packet with the same type replaces the earlier one in the map.
     */
    public static Map<Integer, byte[]> getDeviceSyncData(byte[] data){
        Map<Integer, byte[]> mapDataPackage = new HashMap<>();
        int packageNum = data[2] & 0xff;
        int start = 3;
        for(int i = 0; i < packageNum; i++){
            if(start + 3 > data.length){
                break;
            }
            int dataLength = DataConvertUtils.bytesToIntLittle(data, start, 2);
            int dataType = data[start + 2] & 0xff;
            // A length under 3 would give a negative body size, and one past the remaining bytes
            // would overrun the copy, so parsing ends there and the packets already read are kept.
            if(dataLength < 3 || dataLength > data.length - start){
                break;
            }
            byte[] singleData = new byte[dataLength - 3];
            System.arraycopy(data, start + 3, singleData, 0, singleData.length);
            mapDataPackage.put(dataType, singleData);
            // Example: a sub-packet at 3 whose length is 8 has a 5-byte body at 6..10, and the
            // next header starts at 11.
            start += dataLength;
        }
        return mapDataPackage;
    }

    /**
     * 37-byte records: the type at +0, ints at +1, +5, +9, +15 and +19, heart rate bytes at +13
     * and +14, 2-byte paces at +23 and +25. Bytes +27 to +36 are not read. A count that does not
     * fit returns null, and extra trailing bytes are allowed.
     */
    public static List<SportModeInfo> getSportModeData(byte[] data){
        int sportModeNum = data[2] & 0xff;
        if(sportModeNum > (data.length - 3) / 37){
            return null;
        }
        List<SportModeInfo> listSportMode = new ArrayList<>();
        for(int i = 0; i < sportModeNum; i++){
            int type = data[i * 37 + 3] & 0xff;
            int startDate = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 1);
            int endDate = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 5);
            int distance = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 9);
            int avgHeartRate = data[i * 37 + 3 + 13] & 0xff;
            int maxHeartRate = data[i * 37 + 3 + 14] & 0xff;
            int step = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 15);
            int calories = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 19);
            int avgPace = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 23, 2);
            int maxPace = DataConvertUtils.bytesToIntLittle(data, i * 37 + 3 + 25, 2);

            SportModeInfo sportInfo = new SportModeInfo();
            sportInfo.setSportType(type);
            sportInfo.setStartTime(startDate);
            sportInfo.setEndTime(endDate);
            sportInfo.setDistance(distance);
            sportInfo.setAvgHeartRate(avgHeartRate);
            sportInfo.setMaxHeartRate(maxHeartRate);
            sportInfo.setStepNumber(step);
            sportInfo.setCalories(calories);
            sportInfo.setAvgPace(avgPace);
            sportInfo.setMaxPace(maxPace);

            listSportMode.add(sportInfo);
        }
        return listSportMode;
    }

    public static int getMusicControlType(byte[] data){
        return data[0];
    }

    public static int getCallControlType(byte[] data){
        return data[0];
    }

    /**
     * Six-byte records: a 4-byte time and then two unsigned bytes. Unless the count equals (length
     * - 3) / 6 exactly, the result is null.
     */
    public static List<BloodPressureInfo> getBloodPressureData(byte[] data){
        int bloodPressureNum = data[2] & 0xff;
        if(bloodPressureNum != (data.length - 3) / 6){
            return null;
        }
        List<BloodPressureInfo> listBloodPressure = new ArrayList<>();
        for(int i = 0; i < bloodPressureNum; i++){
            int time = DataConvertUtils.bytesToIntLittle(data, i * 6 + 3);
            int systolic = data[i * 6 + 3 + 4] & 0xff;
            int diastolic = data[i * 6 + 3 + 5] & 0xff;
            BloodPressureInfo bloodPressureInfo = new BloodPressureInfo();
            bloodPressureInfo.setTime(time);
            bloodPressureInfo.setSystolic(systolic);
            bloodPressureInfo.setDiastolic(diastolic);
            listBloodPressure.add(bloodPressureInfo);
        }
        return listBloodPressure;
    }

    /**
     * Eight-byte records: a 4-byte time followed by four unsigned single-byte readings. Requires
     * an exact count match, as the blood pressure decoder does.
     */
    private static List<EcgInfo> getEcgData(byte[] data){
        int ecgNum = data[2] & 0xff;
        if(ecgNum != (data.length - 3) / 8){
            return null;
        }
        List<EcgInfo> listEcg = new ArrayList<>();
        for(int i = 0; i < ecgNum; i++){
            int time = DataConvertUtils.bytesToIntLittle(data, i * 8 + 3);
            int heartRate = data[i * 8 + 3 + 4] & 0xff;
            int systolic = data[i * 8 + 3 + 5] & 0xff;
            int diastolic = data[i * 8 + 3 + 6] & 0xff;
            int bloodOxygen = data[i * 8 + 3 + 7] & 0xff;
            EcgInfo ecgInfo = new EcgInfo();
            ecgInfo.setTime(time);
            ecgInfo.setHeartRate(heartRate);
            ecgInfo.setSystolicBloodPressure(systolic);
            ecgInfo.setDiastolicBloodPressure(diastolic);
            ecgInfo.setBloodOxygen(bloodOxygen);
            listEcg.add(ecgInfo);
        }
        return listEcg;
    }

    /**
     * Five-byte records with an exact count match. The oxygen byte is not masked, unlike the heart
     * rate decoder.
     */
    public static List<BloodOxygenInfo> getBloodOxygenData(byte[] data){
        int bloodOxygenNum = data[2] & 0xff;
        if(bloodOxygenNum != (data.length - 3) / 5){
            return null;
        }
        List<BloodOxygenInfo> listBloodOxygenData = new ArrayList<>();
        for(int i = 0; i < bloodOxygenNum; i++){
            int bloodOxygenTime = DataConvertUtils.bytesToIntLittle(data, i * 5 + 3);
            int bloodOxygen = data[i * 5 + 3 + 4];
            BloodOxygenInfo bloodOxygenInfo = new BloodOxygenInfo(bloodOxygenTime, bloodOxygen);
            listBloodOxygenData.add(bloodOxygenInfo);
        }
        return listBloodOxygenData;
    }

    /**
     * Low nibble of byte 0; getSensorDataControlType takes the high nibble, so 0x21 gives switch 1
     * and type 2.
     */
    public static int getSensorDataControlSwitch(byte[] data){
        return data[0] & 0x0F;
    }

    public static int getSensorDataControlType(byte[] data){
        return (data[0] & 0xF0) >> 4;
    }

    public static int getFunctionControl(byte[] data){
        return DataConvertUtils.bytesToIntLittle(data, 0);
    }

    /**
     * Formats the first six bytes as hex and inserts separators from the rightmost position
     * leftward, so each insert leaves the earlier positions unshifted. The positions assume two
     * hex characters per byte, giving six pairs separated by five colons.
     */
    public static String getAudioBleMac(byte[] byteData){
        byte[] data = new byte[6];
        System.arraycopy(byteData, 0, data, 0, data.length);
        StringBuilder result = new StringBuilder(DataConvertUtils.bytesToHexString(data));
        result.insert(10, ":");
        result.insert(8, ":");
        result.insert(6, ":");
        result.insert(4, ":");
        result.insert(2, ":");
        return result.toString();
    }

    /**
     * The support flag selects the record size: 6 bytes (time and 2-byte body value) or 8 bytes
     * with an added 2-byte skin value at +6. A count that does not fit returns an empty list.
     */
    public static List<TempInfo> getTempData(byte[] data, boolean support){
        int tempNum = data[2] & 0xff;
        int dataSize = 6;
        if(support){
            dataSize = 8;
        }
        if(tempNum > (data.length - 3) / dataSize){
            return new ArrayList<>();
        }
        List<TempInfo> listTempInfo = new ArrayList<>();
        for(int i = 0; i < tempNum; i++){
            int time = DataConvertUtils.bytesToIntLittle(data, i * dataSize + 3);
            int bodyTemp = DataConvertUtils.bytesToIntLittle(data, i * dataSize + 3 + 4, 2);
            TempInfo tempInfo = new TempInfo();
            tempInfo.setTime(time);
            tempInfo.setBodyTemp(bodyTemp);

            if(support){
                int skinTemp = DataConvertUtils.bytesToIntLittle(data, i * dataSize + 3 + 6, 2);
                tempInfo.setSkinTemp(skinTemp);
            }
            listTempInfo.add(tempInfo);
        }
        return listTempInfo;
    }

    public static int getRestoreFactorySettingTime(byte[] data){
        return DataConvertUtils.bytesToIntLittle(data, 0);
    }

    /**
     * Six-byte records: a 4-byte time and a 2-byte little-endian value. The count must match
     * exactly, otherwise null.
     */
    public static List<BloodSugarInfo> getBloodSugarData(byte[] data){
        int bloodSugarNum = data[2] & 0xff;
        if(bloodSugarNum != (data.length - 3) / 6){
            return null;
        }
        List<BloodSugarInfo> listBloodSugarData = new ArrayList<>();
        for(int i = 0; i < bloodSugarNum; i++){
            int bloodSugarTime = DataConvertUtils.bytesToIntLittle(data, i * 6 + 3);
            int bloodSugar = DataConvertUtils.bytesToIntLittle(data, i * 6 + 3 + 4, 2);
            BloodSugarInfo bloodSugarInfo = new BloodSugarInfo(bloodSugarTime, bloodSugar);
            listBloodSugarData.add(bloodSugarInfo);
        }
        return listBloodSugarData;
    }

    public static int getLanguageType(byte[] data){
        return data[0] & 0xff;
    }

    public static int getTimeFormat(byte[] data){
        return data[1] & 0xff;
    }

    /**
     * The count is at index 0 here, not index 2, and each 5-byte record from index 1 holds type,
     * week repeat, hour, minute and state. Too large a count gives an empty list.
     */
    public static List<AlarmInfo> getAlarmInfo(byte[] data){
        int alarmNum = data[0] & 0xff;
        if(alarmNum > (data.length - 1) / 5){
            return new ArrayList<>();
        }
        List<AlarmInfo> listAlarm = new ArrayList<>();
        for(int i = 0; i < alarmNum; i++){
            AlarmInfo alarmInfo = new AlarmInfo();
            alarmInfo.setType(data[i * 5 + 1] & 0xff);
            alarmInfo.setWeekRepeat(data[i * 5 + 2] & 0xff);
            alarmInfo.setHour(data[i * 5 + 3] & 0xff);
            alarmInfo.setMinute(data[i * 5 + 4] & 0xff);
            alarmInfo.setState(data[i * 5 + 5] & 0xff);
            listAlarm.add(alarmInfo);
        }
        return listAlarm;
    }

    public static int getFindPhoneState(byte[] data){
        return data[0];
    }

    /**
     * Fixed 7-byte layout: state, siesta state, week repeat, then start and end hour and minute.
     */
    public static SedentaryRemind getSedentaryRemind(byte[] data){
        SedentaryRemind sedentaryRemind = new SedentaryRemind();
        sedentaryRemind.setState(data[0] & 0xff);
        sedentaryRemind.setSiestaState(data[1] & 0xff);
        sedentaryRemind.setWeekRepeat(data[2] & 0xff);
        sedentaryRemind.setStartHour(data[3] & 0xff);
        sedentaryRemind.setStartMinute(data[4] & 0xff);
        sedentaryRemind.setEndHour(data[5] & 0xff);
        sedentaryRemind.setEndMinute(data[6] & 0xff);
        return sedentaryRemind;
    }

    /**
     * State at index 0, period count at index 1, then 4-byte periods from index 2. A count that
     * does not fit is set to 0, so the state is still returned with an empty, non-null period
     * list.
     */
    public static NotDisturbMode getNotDisturbMode(byte[] data){
        NotDisturbMode notDisturbMode = new NotDisturbMode();
        notDisturbMode.setState(data[0] & 0xff);
        int num = data[1] & 0xff;
        if(num > (data.length - 2) / 4){
            num = 0;
        }
        List<TimePeriod> listTime = new ArrayList<>();
        for(int i = 0; i < num; i++){
            TimePeriod timePeriod = new TimePeriod();
            timePeriod.setStartHour(data[i * 4 + 2] & 0xff);
            timePeriod.setStartMinute(data[i * 4 + 2 + 1] & 0xff);
            timePeriod.setEndHour(data[i * 4 + 2 + 2] & 0xff);
            timePeriod.setEndMinute(data[i * 4 + 2 + 3] & 0xff);
            listTime.add(timePeriod);
        }
        notDisturbMode.setListTimePeriod(listTime);
        return notDisturbMode;
    }

    public static int getPhotographState(byte[] data){
        return data[0] & 0xff;
    }

    /**
     * Byte 0 packs two units: values at or above MILE mean mile distance, with the weight unit
     * stored as the excess over MILE. Lower values mean meter distance with the byte used as the
     * weight unit as is. For example, MILE + 1 decodes to weight 1 and mile.
     */
    public static UnitSetting getUnitSetting(byte[] data){
        int weightUnit = data[0] & 0xff;
        UnitSetting unitSetting = new UnitSetting();
        if(weightUnit >= DataEnum.UnitDistanceType.MILE){
            unitSetting.setWeightUnit(weightUnit - DataEnum.UnitDistanceType.MILE);
            unitSetting.setDistanceUnit(DataEnum.UnitDistanceType.MILE);
        } else {
            unitSetting.setWeightUnit(weightUnit);
            unitSetting.setDistanceUnit(DataEnum.UnitDistanceType.METER);
        }
        unitSetting.setTempUnit(data[1] & 0xff);
        return unitSetting;
    }

    public static int getCallRemind(byte[] data){
        return data[0] & 0xff;
    }

    public static int getSmsRemind(byte[] data){
        return data[0] & 0xff;
    }

    /**
     * State byte, then a little-endian int from index 1.
     */
    public static MessageSwitch getMessageSwitch(byte[] data){
        MessageSwitch messageSwitch = new MessageSwitch();
        messageSwitch.setState(data[0] & 0xff);
        messageSwitch.setMessageSwitch(DataConvertUtils.bytesToIntLittle(data, 1));
        return messageSwitch;
    }

    public static int getTargetRemind(byte[] data){
        return data[0] & 0xff;
    }

    public static DrinkWaterRemind getDrinkWaterRemind(byte[] data){
        DrinkWaterRemind drinkWaterRemind = new DrinkWaterRemind();
        drinkWaterRemind.setState(data[0] & 0xff);
        drinkWaterRemind.setStartHour(data[1] & 0xff);
        drinkWaterRemind.setStartMinute(data[2] & 0xff);
        drinkWaterRemind.setEndHour(data[3] & 0xff);
        drinkWaterRemind.setEndMinute(data[4] & 0xff);
        return drinkWaterRemind;
    }

    public static HandRiseInfo getHandRiseInfo(byte[] data){
        HandRiseInfo handRiseInfo = new HandRiseInfo();
        handRiseInfo.setState(data[0] & 0xff);
        handRiseInfo.setStartHour(data[1] & 0xff);
        handRiseInfo.setStartMinute(data[2] & 0xff);
        handRiseInfo.setEndHour(data[3] & 0xff);
        handRiseInfo.setEndMinute(data[4] & 0xff);
        return handRiseInfo;
    }

    public static AutoHeartRate getHeartAutoSwitchInfo(byte[] data){
        AutoHeartRate autoHeartRate = new AutoHeartRate();
        autoHeartRate.setState(data[0] & 0xff);
        return autoHeartRate;
    }

    /**
     * Reads index 1; index 0 is not used.
     */
    public static int getSportState(byte[] data){
        return data[1] & 0xff;
    }

    /**
     * State byte, then a 2-byte little-endian interval from index 1.
     */
    public static TempSetting getTempSetting(byte[] data){
        TempSetting tempSetting = new TempSetting();
        tempSetting.setState(data[0] & 0xff);
        tempSetting.setTimeInterval(DataConvertUtils.bytesToIntLittle(data, 1, 2));
        return tempSetting;
    }

    /**
     * Index 0 is the state. The phone number is the bytes from index 1 up to the first zero byte
     * or the end, each cast straight to a char with no charset decoding.
     */
    public static SosSetting getSosSetting(byte[] data){
        StringBuilder phone = new StringBuilder();
        for (int i = 1; i < data.length; i++) {
            byte phoneByte = data[i];
            if(phoneByte != 0){
                phone.append((char) phoneByte);
            } else {
                break;
            }
        }
        SosSetting sosSetting = new SosSetting();
        sosSetting.setState(data[0] & 0xff);
        sosSetting.setPhone(phone.toString());
        return sosSetting;
    }

    /**
     * Same fields as getDeviceInfo but without its leading count byte, so everything shifts down
     * one index.
     */
    public static VersionInfo getVersionInfo(byte[] data) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setCustomerId(data[0] & 0xff);
        versionInfo.setHardwareId(data[1] & 0xff);
        versionInfo.setCodeId(data[2] & 0xff);
        versionInfo.setPictureId(data[3] & 0xff);
        versionInfo.setFontId(data[4] & 0xff);
        return versionInfo;
    }

    public static int getSup(byte[] data) {
        return data[0] & 0xff;
    }

    public static int getExtPid(byte[] data) {
        return DataConvertUtils.bytesToIntLittle(data, 0, 2);
    }

    /**
     * Fixed 11-byte layout: status at 0, a 2-byte CRC at 1, a 4-byte size at 3 and a 4-byte
     * position at 7, all little-endian.
     */
    public static OTAState getOTAState(byte[] data){
        OTAState otaState = new OTAState();
        otaState.setStatus(data[0] & 0xff);
        int crc16 = DataConvertUtils.bytesToIntLittle(data, 1, 2);
        otaState.setCrc16(crc16);
        int size = DataConvertUtils.bytesToIntLittle(data, 3, 4);
        otaState.setSize(size);
        int pos = DataConvertUtils.bytesToIntLittle(data, 7, 4);
        otaState.setPos(pos);
        return otaState;
    }

}
