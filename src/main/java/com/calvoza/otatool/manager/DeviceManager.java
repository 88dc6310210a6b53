/*
 * Singleton that stores device settings in shared preferences through PrefUtil, holding only a
 * weak reference to the context it needs. init must be called before any getter or setter, because
 * each one calls getContext, which throws NullPointerException if init was never called or the
 * context has been collected. Each value is read back with a fixed default when its key is unset.
 */
package com.calvoza.otatool.manager;

import android.content.Context;

import com.calvoza.otatool.Utils.PrefUtil;
import com.calvoza.otatool.constant.SharedPrefsKey;

import java.lang.ref.WeakReference;

public class DeviceManager {


    /**
     * A weak reference does not keep the context alive, so after a short-lived context is
     * collected, later calls fail.
     */
    private WeakReference<Context> mContext;

    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        } else {
            return mContext.get();
        }
    }

    /**
     * Each call replaces the stored reference, so the most recent context is the one used.
     */
    public void init(Context context) {
        mContext = new WeakReference<>(context);
    }

    private static class LazyHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private DeviceManager(){

    }

    public String getDeviceMac() {
        // An unset address reads back as an empty string, not null.
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_KEY_DEVICE_MAC, "");
    }

    public void setDeviceMac(String deviceMac) {

        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_DEVICE_MAC, deviceMac);
    }

    public int getRate() {
        // Returns 20 when no rate has been stored.
        return PrefUtil.getIntValue(getContext(), SharedPrefsKey.PREF_KEY_RATE, 20);
    }

    public void setRate(int rate) {
        PrefUtil.setIntValue(getContext(), SharedPrefsKey.PREF_KEY_RATE, rate);
    }

    public int getFunctionControl() {
        return PrefUtil.getIntValue(getContext(), SharedPrefsKey.PREF_KEY_FUNCTION_CONTROL, 0);
    }

    public void setFunctionControl(int openFunction) {
        PrefUtil.setIntValue(getContext(), SharedPrefsKey.PREF_KEY_FUNCTION_CONTROL, openFunction);
    }

    public int getSignalStrength() {
        // Returns -90 when no strength has been stored.
        return PrefUtil.getIntValue(getContext(), SharedPrefsKey.PREF_SIGNAL_STRENGTH, -90);
    }

    public void setSignalStrength(int strength) {
        PrefUtil.setIntValue(getContext(), SharedPrefsKey.PREF_SIGNAL_STRENGTH, strength);
    }

    public String getWatchVersions() {
        // This getter and the upgrade version, path and device type getters below return null when
        // unset, so callers must check for null.
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_WATCH_VERSIONS, null);
    }

    public void setWatchVersions(String watchVersions) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_WATCH_VERSIONS, watchVersions);
    }

    public String getUpgradeVersions() {
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_UPGRADE_VERSIONS, null);
    }

    public void setUpgradeVersions(String upgradeVersions) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_UPGRADE_VERSIONS, upgradeVersions);
    }

    public String getPath() {
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_PATH, null);
    }

    public void setPath(String path) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_PATH, path);
    }

    public String getDeviceType(){
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_DEVICE_TYPE, null);
    }

    public void setDeviceType(String deviceType){
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_DEVICE_TYPE, deviceType);
    }

    public int getFileType(){
        // File type, like function control, defaults to 0 when unset.
        return PrefUtil.getIntValue(getContext(), SharedPrefsKey.PREF_FILE_TYPE, 0);
    }

    public void setFileType(int fileType){
        PrefUtil.setIntValue(getContext(), SharedPrefsKey.PREF_FILE_TYPE, fileType);
    }

}
