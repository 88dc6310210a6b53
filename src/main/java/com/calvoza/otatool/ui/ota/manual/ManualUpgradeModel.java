/*
 * Handles the Bluetooth and HTTP side of manual upgrade for the presenter. EventBus events arrive
 * on the main thread: connection changes go straight to the presenter, and raw bytes go to
 * ProtocolManage, which calls back onSendData and onAnswerData on this listener. Sync gets a
 * sync-data packet back, which analyzeDeviceSyncData turns into a version string. That string is
 * handed to the presenter's versionCheck after a delay if an MTU was negotiated. The server and
 * watch queries then lead to an OTA state packet whose status 0 or 1 starts chunk sending through
 * upgradeHardware. Every packet the device sends is acknowledged.
 */
package com.calvoza.otatool.ui.ota.manual;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.DataConvertUtils;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolDeviceToApp;
import com.braviza.watchsdk.ProtocolManage;
import com.braviza.watchsdk.entity.DeviceInfo;
import com.braviza.watchsdk.entity.MessageSwitch;
import com.braviza.watchsdk.entity.OTAState;
import com.braviza.watchsdk.entity.VersionInfo;
import com.calvoza.otatool.Utils.JsonUtils;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.api.ApiObserver;
import com.calvoza.otatool.ble.BluetoothConnectStateEvent;
import com.calvoza.otatool.ble.BluetoothReadDataEvent;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.model.BluetoothModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualUpgradeModel extends BluetoothModel<ManualUpgradeContract.ISingleUpgradePresenter> implements ManualUpgradeContract.ISingleUpgradeModel, ProtocolManage.ReadDataListener {
    /**
     * Runs on the main looper and holds only the delayed version check, so cancelVersionCheck can
     * clear it without affecting anything else.
     */
    private final Handler versionCheckHandler = new Handler(Looper.getMainLooper());

    ManualUpgradeModel(ManualUpgradeContract.ISingleUpgradePresenter iUpgradePresenter) {
        super(iUpgradePresenter);
        // Registers this model as the read listener, so readData results return through onSendData
        // and onAnswerData.
        ProtocolManage.getInstance().init(this);
    }

    /**
     * 连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectState(BluetoothConnectStateEvent event) {
        BluetoothDevice device = event.getBluetoothDevice();
        int state = event.getBleConnectState();
        getPresenter().onBluetoothConnectState(device, state);
    }

    /**
     * 接收数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothReadData(BluetoothReadDataEvent event) {
        byte[] data = event.getBuffer();
        BluetoothDevice device = event.getBluetoothDevice();
        ProtocolManage.getInstance().readData(device, data);
    }

    @Override
    public void upgradeHardware(byte[] buffer) {
        // Each chunk is logged in hex before it is sent to the current device.
        Logger.d("大包数据" + bytes2hex(buffer));
        bleManager.sendData(getDevice(), buffer);
    }

    /**
     * Formats bytes as two-digit lowercase hex in brackets, for example {0x0A, 0xFF} becomes "[0a
     * ff]". Masking with 0xFF stops negative bytes from sign-extending, and the last delete drops
     * the trailing space.
     */
    public static String bytes2hex(byte[] src) {
        StringBuilder sb = new StringBuilder();
        String tmp;
        sb.append("[");
        for (byte aSrc : src) {
            tmp = Integer.toHexString(aSrc & 0xFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp);
            sb.append(" ");
        }
        sb.delete(sb.length() - 1, sb.length());
        sb.append("]");
        return sb.toString();
    }

    /**
     * 注意：这个方法特别重要，table和手表通讯必须先同步，同步完成以后在做其他事情
     */
    @Override
    public void sync() {
        // All values here are fixed except the timestamp. The watch answers with a type 0x09
        // packet, which onSendData passes to analyzeDeviceSyncData.
        int uid = 1;
        int gender = 0;
        int age = 28;
        int height = 173;
        int weight = 68;
        int dominantHand = 0;
        int language = 1;
        int timeFormat = 1;
        long timeStamp = System.currentTimeMillis();
        int dateFormat = 0;
        int sensorSwitch = 1;

        int callRemindState = 0;
        int smsRemind = 0;
        int messageState = 0;

        MessageSwitch messageSwitch = new MessageSwitch();
        messageSwitch.setMessageSwitch(1);
        boolean needPairFinished = true;
        byte[] data = ProtocolAppToDevice.appSync(uid, gender, age,
                height, weight, dominantHand, language, timeStamp, timeFormat, dateFormat,
                sensorSwitch, callRemindState, smsRemind, messageState, messageSwitch, needPairFinished);
        bleManager.sendData(getDevice(), data);
    }


    @Override
    public void getUpgradeState() {
        String accessKey = "tool";
        // The timestamp is in seconds. The sign is the uppercase MD5 of the access key, a fixed
        // string and that timestamp. upgradeSuccess uses the same scheme.
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        String sign = Utils.MD5(accessKey + "SIGN_SECRET_PLACEHOLDER" + timestamp).toUpperCase();
        String upgradeVersions = DeviceManager.getInstance().getUpgradeVersions();

        Map<String, Object> params = new HashMap<>();
        params.put("old_version", DeviceManager.getInstance().getWatchVersions());
        params.put("new_version", upgradeVersions);
        // The MAC comes from the currently connected device, so this must run while a device is
        // set.
        params.put("mac", getDevice().getAddress());
        params.put("file_type", DeviceManager.getInstance().getFileType());
        String json = JsonUtils.mapToJson(params);
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, json);

        baseApi.getUpgradeState(accessKey, timestamp, sign, body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver(this) {
            @Override
            protected void saveResult(Object result) {
                // The result is round-tripped through JSON to turn the generic response object
                // into UpgradeState.
                String classToJson = JsonUtils.classToJson(result);
                UpgradeState upgradeState = JsonUtils.jsonToClass(classToJson, UpgradeState.class);
                getPresenter().upgradeState(upgradeState);
            }

            @Override
            protected void errorCode(int errorCode) {
                // Request errors are passed on as an UpgradeState with data false and the error
                // code. The fragment treats -1 as a reason to retry.
                UpgradeState upgradeState = new UpgradeState();
                upgradeState.setData(false);
                upgradeState.setCode(errorCode);
                getPresenter().upgradeState(upgradeState);
            }
        });
    }

    @Override
    public void upgradeSuccess() {

        String accessKey = "tool";
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        String sign = Utils.MD5(accessKey + "SIGN_SECRET_PLACEHOLDER" + timestamp).toUpperCase();

        Map<String, Object> params = new HashMap<>();
        params.put("mac", getDevice().getAddress());
        params.put("new_version", DeviceManager.getInstance().getUpgradeVersions());
        params.put("old_version", DeviceManager.getInstance().getWatchVersions());
        params.put("file_type", DeviceManager.getInstance().getFileType());
        String json = JsonUtils.mapToJson(params);
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, json);

        // Reports a finished upgrade to the server. A failure is ignored and a success is only
        // logged.
        baseApi.upgradeSuccess(accessKey, timestamp, sign, body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Object>(this) {
            @Override
            protected void saveResult(Object result) {
                Logger.d("上传更新日志成功");
            }

            @Override
            protected void errorCode(int errorCode) {

            }
        });

    }

    @Override
    public void getOTAState() {
        // The watch answers with a type 201 packet, handled in onSendData.
        byte[] otaState = ProtocolAppToDevice.otaState();
        bleManager.sendData(getDevice(), otaState);
    }


    @Override
    public void onSendData(BluetoothDevice device, int sequenceNumber, int type, int length, byte[] data) {
        Logger.d("蓝牙名字" + device.getName());

        Logger.e("收到数据类型" + type);
        // Type 0x09 carries sync data and 201 carries OTA state. Other types are only
        // acknowledged.
        if (type == 0x09) {
            //第一次同步收到数据是握手以后
            Map<Integer, byte[]> mapData = ProtocolDeviceToApp.getDeviceSyncData(data);
            analyzeDeviceSyncData(mapData);
        } else if (type == 201) {
            OTAState otaState = ProtocolDeviceToApp.getOTAState(data);
            Logger.d("收到OTA状态数据" + otaState.toString());
            int status = otaState.getStatus();
            //状态为0或1时开始发送升级包
            if (status == 0 || status == 1) {
                getPresenter().startSendUpgrade(otaState);
            }
        }
        //收到设备给app发送的指令以后，都要给设备回复一条指令
        byte[] dataAnswer = ProtocolAppToDevice.answerData(sequenceNumber, type, 1);
        Logger.d("收到数据" + bytes2hex(dataAnswer));
        bleManager.sendData(getDevice(), dataAnswer);
    }

    @Override
    public void onAnswerData(BluetoothDevice device, int type, int state) {
        // A state of 1 counts as success. Type 202 reports through onSyncState and 0x77 through
        // onState, while other types are only logged.
        boolean isState = state == 1;
        Logger.d("蓝牙升级状态" + isState + "类型" + type);
        if (type == 202) {
            Logger.d("ota升级状态" + isState + "类型" + type);
            getPresenter().onSyncState(isState);
        } else if (type == 0x77) {
            Logger.d("关机状态" + isState + "类型" + type);
            getPresenter().onState(isState);
        }
    }

    /**
     * Types 2 and 30 both build customer.hardware.code.picture.font. Type 2 fills the string only
     * while it is still empty, whereas type 30 always overwrites it. Type 31 swaps the first
     * segment for the extended pid, for example "12.3.4.5.6" with pid 99 becomes "99.3.4.5.6".
     */
    private void analyzeDeviceSyncData(Map<Integer, byte[]> map) {
        Logger.d("设备同步数据");
        String device_version = null;
        // The delay stays 0 unless a type 29 entry asks for an MTU change. In that case it becomes
        // 3000 ms.
        long delay = 0;
        Set<Integer> set = map.keySet();
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            int type = iterator.next();
            Logger.d("同步数据类型：" + type);
            byte[] value = map.get(type);
            if (value == null) {
                continue;
            }
            if (type == 2) {
                if (device_version == null) {
                    DeviceInfo info = ProtocolDeviceToApp.getDeviceInfo(value);
                    ProtocolAppToDevice.setPid(info.getCustomerId());
                    int hardwareId = info.getHardwareId();
                    device_version = info.getCustomerId() + "." + hardwareId + "." + info.getCodeId() + "." + info.getPictureId() + "." + info.getFontId();
                    Logger.d("收到旧版本信息：" + device_version);
                }
            } else if (type == 29) {
                int mtu = ProtocolDeviceToApp.getSup(value);
                Logger.d("速率" + mtu);
                bleManager.setMtu(getDevice(), mtu);
                // The version check follows 3 s after the MTU request, without holding the main thread.
                delay = 3000;
            } else if (type == 30) {
                VersionInfo info = ProtocolDeviceToApp.getVersionInfo(value);
                device_version = info.getCustomerId() + "." + info.getHardwareId() + "." + info.getCodeId() + "." + info.getPictureId() + "." + info.getFontId();
                Logger.d("收到新版本信息：" + info.toString());
            } else if (type == 22) {
                int bit = ProtocolDeviceToApp.getFunctionControl(value);
                Logger.d("设备支持的功能：" + bit + "---" + DataConvertUtils.toBinary(bit, 32));
                // The function bitmask is stored for the rest of the app and logged as 32 binary
                // digits.
                DeviceManager.getInstance().setFunctionControl(bit);
            } else if (type == 31) {
                int pid = ProtocolDeviceToApp.getExtPid(value);
                Logger.d("设备扩展pid：" + pid);
                device_version = device_version.substring(device_version.indexOf("."));
                device_version = pid + device_version;
                Logger.d("设备扩展版本：" + device_version);
            }
        }
        //进行升级版本的比较
        String version = device_version;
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
        // Passing a null token removes every pending callback on this handler.
        versionCheckHandler.removeCallbacksAndMessages(null);
    }
}
