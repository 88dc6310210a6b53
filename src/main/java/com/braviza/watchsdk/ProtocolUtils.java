/*
 * Static helpers for the watch protocol, with no shared state between them. They pick a device ID
 * out of BLE scan data and split sensor control bytes. They convert distance, height, pace and
 * temperature to the user's units and test feature bits. They also map the system language to a
 * protocol code, pack colors into RGB565 and compute a CRC-16.
 */
package com.braviza.watchsdk;

import android.os.Build;
import android.os.LocaleList;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.braviza.watchsdk.entity.DataEnum;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ProtocolUtils {

	private static final String SERVICE_UUID="0000e91a-0000-1000-8000-00805f9b34fb";

	//判断是否是正确的设备，返回设备ID
	public static String getBleDeviceId(List<ParcelUuid> listUuid, SparseArray<byte[]> listData, String uuid) {
		if (listUuid == null)
			return null;
		if (!listUuid.get(0).toString().equals(uuid))
			return null;
		if (listData.size() != 1)
			return null;
		// An ID is built only when the first UUID equals uuid and listData has exactly one entry.
		// That entry's first two bytes, padded with two zero bytes, go through
		// DataConvertUtils.bytesToIntLittle and print as upper-case hex, left-padded to four
		// digits, so 0xa1 becomes 00A1.
		int pid = listData.keyAt(0);
		byte[] nameByte = listData.get(pid);
		nameByte = new byte[]{nameByte[0], nameByte[1], 0, 0};
		String name = Integer.toHexString(DataConvertUtils.bytesToIntLittle(nameByte, 0));
		if (name.length() < 4) {
			StringBuilder stringBuilder = new StringBuilder(name);
			for (int i = name.length(); i < 4; i++) {
				stringBuilder.insert(0, "0");
			}
			name = stringBuilder.toString();
		}
		return name.toUpperCase();
	}


	//传感器控制字节的低4位：状态
	public static int getSensorDataControlState(byte sensorControl) {

		return sensorControl & 0x0f;

	}

	//传感器控制字节的高4位：类型
	public static int getSensorDataControlType(byte sensorControl) {

		return (sensorControl & 0xF0) >> 4;

	}

	/**
	 * 获取距离
	 * @param distance 数据原始单位按 米
	 * @param unit  单位制：0x10英制、其他公制
	 */
	public  static  double   getDistance(double distance, int unit){

		double  convertedDistance =distance;

		if(unit == 0x10){
			//英里
			convertedDistance = distance * 0.000621371192237 ;
		}else{
			//公里
			convertedDistance = distance/1000;
		}

		// Locale.ROOT keeps '.' as the decimal separator so parseDouble can read the text back;
		// #.## keeps two decimals, so 1234 m metric gives 1.23 and 1609 m imperial gives 1.0.
		String s = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(convertedDistance);

		return  Double.parseDouble(s);
	}

	/**
	 * 获取高度
	 * @param height 数据原始单位按 米
	 * @param unit  单位制：0x10英制、其他公制
	 */
	public  static  int   getHeight(int height, int unit){

		int  high =height;

		if(unit == 0x10){
			//英尺
			high = (int) (height * 3.2808399 );
		}

		return  high;
	}


	/**
	 * 配速单位换算
	 */
	public static  String  getPace(double paceSecond, int unit){

		double pace = paceSecond * 3.6;

		if(unit == 0x10){
			//英制换算
			pace = pace * 0.621371192237;

		}

		// The whole part goes before ' and the fraction times 60, truncated and not zero-padded,
		// before '', so 2.5 metric gives 9.0 and 9'0''.
		int avgPaceHour = (int) pace;
		int avgPaceMinute = (int)((pace - avgPaceHour) * 60);

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(avgPaceHour).append("'").append(avgPaceMinute).append("''");
		return stringBuilder.toString();

	}


	/**
	 * 获取气温
	 * @param temp 数据原始单位按 摄氏度
	 * @param unit  单位制：1华氏度、其他摄氏度
	 */
	public static double getTemp(double temp, int unit) {
		double convertedTemp = temp ;
		if (unit == DataEnum.UnitTempType.FAHRENHEIT) {
			//转成华氏度  F= C*1.8 + 32
			convertedTemp = temp * 1.8 + 32;
		}

		String s = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(convertedTemp);

		return  Double.parseDouble(s);
	}




	/**
	 *
	 * @param data  总数据
	 * @param function 这个功能的值是多少   比如   套餐传的是操作所有功能的值   查询传入的是查询某个功能提供的值
	 */
	public  static  boolean  isFunctionControlSwitch(int data , int function){

		String dataBits = DataConvertUtils.toBinary(data, 32);
		String functionBits = DataConvertUtils.toBinary(function, 32);
		// Only the leftmost set bit of function is checked in data, so a function with several
		// bits counts by its highest one, and a function of 0 gives false.
		int indexOf = functionBits.indexOf("1");
		int bit = 0;
		if(indexOf != -1){
			bit = Integer.parseInt(dataBits.substring(indexOf, indexOf + 1));
		}

		return bit == 1;
	}



	/**
	 * 获取系统语言
	 */
	public  static  int  getSystemLanguage(){
		String[] arrayStr ={"EN","CN","ES","IT","PT","FR","JA","RU","KO","DE","TW","AR","IN", "TR", "UK", "IW","CS","EL", "VI", "PL", "NL", "LA", "RO", "TH", "DA"};
		Integer[] integers ={0, 1, 2, 3, 4, 5, 6, 7, 8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24};

		List<String> languageCodes = Arrays.asList(arrayStr);

		List<Integer> languageTypes = Arrays.asList(integers);
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LocaleList localeList = LocaleList.getDefault();
			locale = localeList.get(0);
		} else {
			locale = Locale.getDefault();
		}
		// The table holds language codes, and the country tells simplified (CN) from traditional (TW)
		// Chinese; any unlisted code returns 1.
		String country = "zh".equals(locale.getLanguage()) ? locale.getCountry() : locale.getLanguage().toUpperCase(Locale.ROOT);

		// The position in arrayStr is the returned code, so a German locale gives DE and 9.
		if (languageCodes.contains(country)) {
			int i = languageCodes.indexOf(country);
			return languageTypes.get(i);
		}

		//0英语、1简体中文、2西班牙语、3意大利语、4葡萄牙语、5法语、6日语、7俄语、8韩语、9德语、10繁体中文、11阿拉伯语、12印度尼西亚语、13土耳其语、14乌克兰语、15希伯来语、16捷克语、17希腊语、18越南语、19波兰语、20荷兰语、21拉丁语、22 罗马尼亚语、	23泰语、24丹麦语
		return 1;
	}



	/**
	* RGB颜色值转RGB565颜色值
	*/
	public static int rgb565Value(int rgbValue){
		int r = (rgbValue >> 16) & 0xff;
		int g = (rgbValue >> 8) & 0xff;
		int b = (rgbValue) & 0xff;

		r = r >> 3;

		// Red's top 5 bits go to bits 0-4, green's top 6 to bits 5-10 and blue's top 5 to bits
		// 11-15, so 0xFF0000 gives 0x001F and 0x0000FF gives 0xF800; rgb888ToRGB565 packs the same
		// layout.
		return (b & 0xf8) << 8 | (g & 0xfc) << 3 | r;
	}

	public static int rgb888ToRGB565(int mColor){
		return ((mColor >> 19) & 0x1f) | (((mColor >> 10) & 0x3f) << 5) | (((mColor >> 3) & 0x1f) << 11);
	}

	public static int crc16(final byte[] buffer ) {

		if(buffer == null){
			return  0;
		}

		// CRC-16 with polynomial 0x8005, start value 0, no reflection and no final XOR; empty
		// input gives 0.
		int crc = 0;
		for (byte b : buffer) {
			crc = crc_dsp(crc, b);
		}

		return crc & 0xffff;
	}

	static int crc16(final byte[] buffer , int beginIndex) {

		if(buffer == null){
			return  0;
		}

		int crc = 0;
		// A beginIndex at or past the end leaves the CRC at 0.
		for (int i = beginIndex; i < buffer.length; i++) {
			crc = crc_dsp(crc, buffer[i]);
		}

		return crc & 0xffff;
	}

	private static int crc_dsp (int reg, short data_crc) {
		int i = 0;
		int gx = 0x8005;
		int data = data_crc;
		// Bits above 15 build up in reg, among them the sign-extended ones of a negative byte, but
		// only bit 15 is tested, so the closing & 0xffff in crc16 still yields the 16-bit CRC.
		data <<= 8;
		reg ^= data;
		do {
			int statu = reg & 0x8000;
			reg <<= 1;
			if (statu == 0x8000)
				reg ^= gx;
		} while (++i < 8);
		return reg;
	}
}
