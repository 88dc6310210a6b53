/*
 * Connects the batch OTA screen's presenter to the Bluetooth layer, the watch protocol library and
 * the upgrade server. EventBus handlers on the main thread forward connection and scan state to
 * the presenter and raw incoming bytes to ProtocolManage, which parses them and calls back
 * onSendData and onAnswerData because the constructor registers this model as its listener. The
 * sync request makes the device send sync data (type 9), from which analyzeDeviceSyncData builds a
 * version string and schedules the presenter's version check; the server calls report whether an
 * upgrade is allowed and record a finished one; an OTA state reply (type 201) lets the presenter
 * start sending data through upgradeHardware. cancelVersionCheck drops a scheduled check that has
 * not run yet.
 */
package com.calvoza.otatool.ui.ota.batch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.DataConvertUtils;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolDeviceToApp;
import com.braviza.watchsdk.ProtocolManage;
import com.braviza.watchsdk.ProtocolUtils;
import com.braviza.watchsdk.entity.DeviceInfo;
import com.braviza.watchsdk.entity.MessageSwitch;
import com.braviza.watchsdk.entity.OTAState;
import com.braviza.watchsdk.entity.VersionInfo;
import com.calvoza.otatool.Utils.JsonUtils;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.api.ApiObserver;
import com.calvoza.otatool.ble.BleConstant;
import com.calvoza.otatool.ble.BluetoothConnectStateEvent;
import com.calvoza.otatool.ble.BluetoothReadDataEvent;
import com.calvoza.otatool.ble.BluetoothScanDeviceEvent;
import com.calvoza.otatool.ble.BluetoothScanStateEvent;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.model.BluetoothModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits bleManager, baseApi, getDevice and getPresenter from BluetoothModel; getDevice is the
 * target of every send and of the MAC sent to the server.
 */
public class OtaUpgradeModel extends BluetoothModel<OtaUpgradeContract.IOtaUpgradePresenter> implements OtaUpgradeContract.IOtaUpgradeModel, ProtocolManage.ReadDataListener {

    // Salt for the request signature sent to the server
    private static final String KEY = "API_SIGN_KEY_PLACEHOLDER";

    /**
     * Bound to the main looper so the delayed version check runs on the main thread, like the
     * EventBus handlers.
     */
    private final Handler versionCheckHandler = new Handler(Looper.getMainLooper());

    OtaUpgradeModel(OtaUpgradeContract.IOtaUpgradePresenter iUpgradePresenter) {
        super(iUpgradePresenter);
        // Registers this model as the listener of the shared ProtocolManage instance, which routes
        // parsed packets to onSendData and onAnswerData.
        ProtocolManage.getInstance().init(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectState(BluetoothConnectStateEvent event) {
        BluetoothDevice bluetoothDevice = event.getBluetoothDevice();
        int bleConnectState = event.getBleConnectState();
        getPresenter().onBluetoothConnectState(bluetoothDevice, bleConnectState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanDevice(BluetoothScanDeviceEvent event) {
        ScanResult scanResult = event.getScanResult();
        // Events without a scan result are ignored and never reach the presenter.
        if (scanResult == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = scanResult.getDevice();
        int rssi = scanResult.getRssi();
        List<ParcelUuid> listUuid = null;
        SparseArray<byte[]> listData = null;
        ScanRecord scanRecord = scanResult.getScanRecord();
        // Without a scan record the UUID list and manufacturer data stay null and are passed on as
        // null.
        if (scanRecord != null) {
            listUuid = scanRecord.getServiceUuids();
            listData = scanRecord.getManufacturerSpecificData();
        }

        String deviceId = ProtocolUtils.getBleDeviceId(listUuid, listData, BleConstant.UUID_SERVICE);
        getPresenter().onBluetoothScanDevice(bluetoothDevice, rssi, deviceId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothReadData(BluetoothReadDataEvent event) {
        byte[] buffer = event.getBuffer();
        BluetoothDevice bluetoothDevice = event.getBluetoothDevice();
        // ProtocolManage parses the buffer and reports complete packets through onSendData or
        // onAnswerData.
        ProtocolManage.getInstance().readData(bluetoothDevice, buffer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanState(BluetoothScanStateEvent event) {
        int bleScanState = event.getBleScanState();
        getPresenter().onBluetoothScanState(bleScanState);
    }

    @Override
    public void upgradeHardware(byte[] data) {
        // Sends the given bytes unchanged to the current device.
        bleManager.sendData(getDevice(), data);
    }

    @Override
    public void sync() {
        MessageSwitch messageSwitch = new MessageSwitch();
        messageSwitch.setMessageSwitch(1);
        // Uses the current time in milliseconds and a message switch of 1.
        byte[] bytes = ProtocolAppToDevice.appSync(1, 0, 28, 173, 68, 0, 1,
                System.currentTimeMillis(), 1, 0, 1, 0, 0, 0, messageSwitch, true);
        bleManager.sendData(getDevice(), bytes);
    }

    @Override
    public void getUpgradeState() {
        String accessKey = "tool";
        // Seconds since the epoch, cast to int and sent next to the signature.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String key = accessKey + KEY + timestamp;
        // The signature is the uppercased MD5 of accessKey, KEY and the timestamp joined without
        // separators.
        String sign = Utils.MD5(key).toUpperCase();
        String upgradeVersions = DeviceManager.getInstance().getUpgradeVersions();
        Map<String, Object> map = new HashMap<>();
        map.put("old_version", DeviceManager.getInstance().getWatchVersions());
        map.put("new_version", upgradeVersions);
        // getDevice must be set here, because its address is read without a check.
        map.put("mac", getDevice().getAddress());
        map.put("file_type", DeviceManager.getInstance().getFileType());
        String json = JsonUtils.mapToJson(map);

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, json);
        // The request runs on a new thread and its result is delivered on the main thread.
        baseApi.getUpgradeState(accessKey, timestamp, sign, body).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    protected void saveResult(Object result) {
                        // ApiObserver hands over an untyped Object, so it goes through JSON once
                        // more to become an UpgradeState.
                        String json = JsonUtils.classToJson(result);
                        UpgradeState upgradeState = JsonUtils.jsonToClass(json, UpgradeState.class);
                        OtaUpgradeModel.this.getPresenter().upgradeState(upgradeState);
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        // A failure is turned into an UpgradeState with data false and the error
                        // code, so the presenter handles it on the same path as a server answer.
                        UpgradeState upgradeState = new UpgradeState();
                        upgradeState.setData(false);
                        upgradeState.setCode(errorCode);
                        OtaUpgradeModel.this.getPresenter().upgradeState(upgradeState);
                    }
                });
    }

    @Override
    public void upgradeSuccess() {
        String accessKey = "tool";
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // Signed the same way as getUpgradeState.
        String key = accessKey + KEY + timestamp;
        String sign = Utils.MD5(key).toUpperCase();
        Map<String, Object> map = new HashMap<>();
        map.put("mac", getDevice().getAddress());
        map.put("new_version", DeviceManager.getInstance().getUpgradeVersions());
        map.put("old_version", DeviceManager.getInstance().getWatchVersions());
        map.put("file_type", DeviceManager.getInstance().getFileType());

        String json = JsonUtils.mapToJson(map);

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, json);
        baseApi.upgradeSuccess(accessKey, timestamp, sign, body).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    protected void saveResult(Object result) {
                        Logger.d("上传更新日志成功");
                    }

                    // A failed report is ignored.
                    @Override
                    protected void errorCode(int errorCode) {

                    }
                });
    }

    @Override
    public void getOTAState() {
        byte[] bytes = ProtocolAppToDevice.otaState();
        bleManager.sendData(getDevice(), bytes);
    }

    /**
     * Called by ProtocolManage for each packet the device sends.
     */
    @Override
    public void onSendData(BluetoothDevice bluetoothDevice, int serial, int type, int length, byte[] data) {
        Logger.d("蓝牙名字" + bluetoothDevice.getName());
        Logger.e("收到数据类型" + type);
        // Type 9 carries sync data and type 201 the OTA state; other types are only acknowledged.
        if (type == 9) {
            Logger.d("收到同步数据");
            Map<Integer, byte[]> deviceSyncData = ProtocolDeviceToApp.getDeviceSyncData(data);
            analyzeDeviceSyncData(deviceSyncData);
        } else if (type == 201) {
            OTAState otaState = ProtocolDeviceToApp.getOTAState(data);
            Logger.d("收到OTA状态数据" + otaState.toString());
            // Only statuses 0 and 1 let the presenter start sending the upgrade; any other status
            // is only logged.
            if (otaState.getStatus() == 0 || otaState.getStatus() == 1) {
                getPresenter().startSendUpgrade(otaState);
            }
        }
        // Every packet, whatever its type, is acknowledged with answer 1 using its serial and
        // type.
        byte[] answerData = ProtocolAppToDevice.answerData(serial, type, 1);
        bleManager.sendData(getDevice(), answerData);
    }


    /**
     * For the bytes 0x0A and 0xFF this returns "[0a ff]"; for an empty array the final delete
     * removes the opening bracket, leaving "]".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("[");
        String tmp;
        for (byte aByte : bytes) {
            // 将每个字节与0xFF进行与运算，再借助Integer转化为16进制，返回的是 ff类型的字符串
            tmp = Integer.toHexString(aByte & 0xFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sbuf.append(tmp);
            sbuf.append(" ");
        }
        sbuf.delete(sbuf.length() - 1, sbuf.length());
        sbuf.append("]");
        return sbuf.toString();
    }

    @Override
    public void onAnswerData(BluetoothDevice bluetoothDevice, int type, int answer) {
        // Only an answer of 1 counts as success.
        boolean status = (answer == 1);
        Logger.d("应答状态类型" + answer + "应答状态" + status + "类型" + type);
        // Answers to type 202 go to onSyncState and answers to type 119 to onState; answers to
        // other types are only logged.
        if (type == 202) {
            Logger.d("ota升级状态" + status + "应答类型" + answer);
            getPresenter().onSyncState(status);
        } else if (type == 119) {
            Logger.d("关机状态" + status + "应答类型" + answer);
            getPresenter().onState(status);
        }
    }


    /**
     * Fills deviceVersion from the entries, stores the function bitmask, sets the MTU, and finally
     * schedules the presenter's version check with the result.
     */
    private void analyzeDeviceSyncData(Map<Integer, byte[]> appData) {
        Logger.d("设备同步数据");
        String deviceVersion = null;
        long delay = 0;
        for (Integer key : appData.keySet()) {
            byte[] value = appData.get(key);
            // Entries without a value are skipped.
            if (value == null) {
                continue;
            }
            if (key == 2) {
                // Key 2 only sets the version while none has been built yet.
                if (deviceVersion == null) {
                    DeviceInfo deviceInfo = ProtocolDeviceToApp.getDeviceInfo(value);
                    // Passes the customer id to ProtocolAppToDevice as its pid before the version
                    // string is built.
                    ProtocolAppToDevice.setPid(deviceInfo.getCustomerId());
                    int hardwareId = deviceInfo.getHardwareId();
                    deviceVersion = deviceInfo.getCustomerId() + "." + hardwareId + "." + deviceInfo.getCodeId() + "." + deviceInfo.getPictureId() + "." + deviceInfo.getFontId();
                    Logger.d("收到旧版本信息：" + deviceVersion);
                }
            } else if (key == 29) {
                int mtu = ProtocolDeviceToApp.getSup(value);
                bleManager.setMtu(getDevice(), mtu);
                Logger.d("收到速率" + mtu);
                // The version check follows 3 s after the MTU request, without holding the main thread.
                delay = 3000;
            } else if (key == 30) {
                VersionInfo versionInfo = ProtocolDeviceToApp.getVersionInfo(value);
                // Key 30 replaces any version built so far.
                deviceVersion = versionInfo.getCustomerId() + "." + versionInfo.getHardwareId() + "." + versionInfo.getCodeId() + "." + versionInfo.getPictureId() + "." + versionInfo.getFontId();
                Logger.d("收到新版本信息：" + versionInfo.toString());
            } else if (key == 22) {
                int functionSwitch = ProtocolDeviceToApp.getFunctionControl(value);
                Logger.d("设备支持的功能：" + functionSwitch + "---" + DataConvertUtils.toBinary(functionSwitch, 32));
                DeviceManager.getInstance().setFunctionControl(functionSwitch);
            } else if (key == 31) {
                int extPid = ProtocolDeviceToApp.getExtPid(value);
                Logger.d("设备扩展pid：" + extPid);
                // Keeps everything from the first dot on and puts extPid in front, so "12.3.4.5.6"
                // with extPid 99 becomes "99.3.4.5.6".
                String substring = deviceVersion.substring(deviceVersion.indexOf("."));
                deviceVersion = extPid + substring;
                Logger.d("设备扩展版本：" + deviceVersion);

            }
        }
        // Copied to a variable the lambda can capture, since deviceVersion is reassigned inside
        // the loop.
        String version = deviceVersion;
        // With no key 29 the delay stays 0, and the check still runs later on the main looper
        // rather than inside this call; deviceVersion is null if neither key 2 nor key 30 was
        // present.
        versionCheckHandler.postDelayed(() -> {
            // The screen may have gone in the meantime.
            if (isPresenterExisted()) {
                getPresenter().versionCheck(version);
            }
        }, delay);
    }

    /**
     * Drops a version check still waiting after the MTU request, so a stopped upgrade does not
     * run into the next one.
     */
    public void cancelVersionCheck() {
        // A null token removes every callback and message posted to this handler.
        versionCheckHandler.removeCallbacksAndMessages(null);
    }
}
