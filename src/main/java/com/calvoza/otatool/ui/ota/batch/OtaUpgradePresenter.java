/*
 * Runs a batch OTA firmware upgrade over Bluetooth: it scans for devices whose name equals bleType
 * and whose signal passes a threshold, keeps up to searchCount of them, then upgrades them one at
 * a time. upgradeFlag indexes the current device in bluetoothDeviceList, and nextBle reports its
 * result to the view and moves on, rescanning for 15 s when the list runs out but is not full.
 * startSendUpgrade splits the firmware file into packets and sends the first, and onSyncState
 * sends each later one when the previous one is acknowledged. A 10 s watchdog on the main looper
 * reconnects or skips a device that stops acknowledging.
 */
package com.calvoza.otatool.ui.ota.batch;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolUtils;
import com.braviza.watchsdk.entity.DataEnum;
import com.braviza.watchsdk.entity.OTAState;
import com.calvoza.otatool.R;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.presenter.BluetoothPresenter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OtaUpgradePresenter extends BluetoothPresenter<OtaUpgradeContract.IOtaUpgradeView, OtaUpgradeModel> implements OtaUpgradeContract.IOtaUpgradePresenter {
    private List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
    /**
     * Upper limit on collected devices, 10 unless setSearchCount changes it; scanning continues
     * only while the list is shorter than this.
     */
    private int searchCount = 10;
    private String bleType;
    /**
     * Index in bluetoothDeviceList of the device being upgraded; nextBle advances it and clearBle
     * resets it to 0.
     */
    private int upgradeFlag;
    private boolean isUpgrade;
    /**
     * Packets built from the firmware file, sent in order by upgradeIndex, one per
     * acknowledgement.
     */
    private List<byte[]> listFileData;
    private int reconnectnum;
    /**
     * Progress counter: starts at the value returned by lastOtaSize and grows by one per
     * acknowledged packet except the last.
     */
    private int nowSize;
    private int upgradeIndex;
    private int failNumber;
    private int fileSize;
    /**
     * Counts retries through nextBle(5), so a device gets at most five reconnects before nextBle
     * records its result and skips it.
     */
    private int connectNumber;


    private final int UPGRADE = 1;
    private final int STOP_SCAN = 6;
    private final int NETWORK_ERROR = 8;

    OtaUpgradePresenter(OtaUpgradeContract.IOtaUpgradeView iOtaUpgradeView) {
        super(iOtaUpgradeView);

    }

    @Override
    protected OtaUpgradeModel initModel() {
        return new OtaUpgradeModel(this);
    }

    @Override
    public void onBluetoothScanState(int scanState) {
        // Keeps scanning until the list is full, but only before startUpgrade; during an upgrade,
        // rescans are driven by nextBle and the STOP_SCAN message instead.
        if (scanState == BleEnum.BleScanState.SCAN_COMPLETE && !isUpgrade && searchCount > bluetoothDeviceList.size()) {
            //扫描设备未完成
            startScan();
        }
    }

    @Override
    public void onBluetoothConnectState(BluetoothDevice device, int connectState) {
        getView().setDeviceState(device, connectState);
    }

    @Override
    public void onBluetoothScanDevice(BluetoothDevice device, int rssi, String deviceId) {
        if (deviceId == null) {
            return;
        }
        // The cap is checked before filtering, so once the list is full any further scan result
        // stops the scan.
        if (searchCount <= bluetoothDeviceList.size()) {
            stopScan();
            return;
        }
        Logger.d("扫描设备名称" + device.getName() + "rssi=" + rssi);

        // A device is accepted only once, only if its rssi is at least the configured strength,
        // and only if its name equals bleType, so setBleType must be called before scanning.
        if (!bluetoothDeviceList.contains(device) && DeviceManager.getInstance().getSignalStrength() <= rssi && bleType.equals(device.getName())) {
            bluetoothDeviceList.add(device);
            String deviceName = device.getName() + "_" + deviceId;
            BleInfo bleInfo = new BleInfo(deviceName, device.getAddress(), 0);
            getView().addData(bleInfo);
        }
    }

    void startScan() {
        bleManager.startScan();
    }

    void stopScan() {
        bleManager.stopScan();
    }


    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }


    /**
     * Besides the name filter, this registers the model on the event bus, so it also prepares the
     * model to receive events.
     */
    public void setBleType(String bleType) {
        this.bleType = bleType;
        getModel().registerEventBus();
    }

    /**
     * Starts from the first collected device; an empty list makes get(0) throw
     * IndexOutOfBoundsException. Setting isUpgrade first stops onBluetoothScanState from
     * restarting the scan.
     */
    public void startUpgrade() {
        isUpgrade = true;
        stopScan();
        upgradeFlag = 0;
        reconnectnum = 0;
        String mac = bluetoothDeviceList.get(0).getAddress();
        connectDevice(mac);
    }

    /**
     * Cancels both pending timers and the model's version check, then disconnects the current
     * device, if it is connected, and marks its row with state 1.
     */
    public void stopUpgrade() {
        isUpgrade = false;
        handler.removeMessages(STOP_SCAN);
        getModel().cancelVersionCheck();
        if (handlerUpgrade != null) {
            handlerUpgrade.removeMessages(UPGRADE);
            handlerUpgrade = null;
        }
        String mac = DeviceManager.getInstance().getDeviceMac();
        if (mac != null && isConnect(mac)) {
            disconnectDevice(mac);
            for (int i = 0; i < bluetoothDeviceList.size(); i++) {
                if (mac.equals(bluetoothDeviceList.get(i).getAddress())) {
                    getView().showDevice(i, 1);
                    break;
                }
            }
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 15 s after a rescan starts: the scan is stopped and either repeated for
                // another 15 s if no new device arrived past upgradeFlag, or the new device is
                // connected.
                case STOP_SCAN:
                    if (handler==null){
                        return;
                    }
                    stopScan();
                    if (upgradeFlag >= bluetoothDeviceList.size()) {
                        //超过长度重新扫描
                        startScan();
                        handler.sendEmptyMessageDelayed(STOP_SCAN, 15 * 1000);
                    } else {
                        //扫描到新的设备
                        Logger.d("扫描到新的设备，连接下标" + upgradeFlag);
                        getView().showDevice(upgradeFlag, 1);
                        connectDevice(bluetoothDeviceList.get(upgradeFlag).getAddress());
                    }
                    break;
                // Sent 60 s after reUpgradeState, so a failed request for the upgrade state is
                // retried once that delay ends.
                case NETWORK_ERROR:
                    getView().dismissLoading();
                    //网络请求失败重新获取
                    getUpgradeState();
                    break;
            }
        }
    };

    @Override
    public void startSendUpgrade(OTAState otaInfo) {
        String filePath = DeviceManager.getInstance().getPath();
        // The watchdog is armed before the file is read, so a stall at any later step still counts
        // ticks.
        intHandlerUpgrade();
        handlerUpgrade.removeMessages(UPGRADE);
        handlerUpgrade.sendEmptyMessageDelayed(UPGRADE, 10 * 1000);
        upgradeIndex = 0;
        failNumber = 0;
        connectNumber = 0;
        byte[] bytes = fileToByte(filePath);
        // An unreadable or missing file ends this device with state 1 and moves to the next.
        if (bytes == null) {
            nextBle(1);
            return;
        }
        boolean isComprTransmission = ProtocolUtils.isFunctionControlSwitch(DeviceManager.getInstance().getFunctionControl(), DataEnum.FunctionType.OTA_COMPRESS_CTRL);
        listFileData = ProtocolAppToDevice.otaUpgrade(bytes, otaInfo.getPos(),isComprTransmission);
        if (listFileData == null) {
            return;
        }
        Logger.d("开始发送OTA数据大小" + listFileData.size() );
        nowSize = ProtocolAppToDevice.lastOtaSize(bytes,otaInfo.getPos(),isComprTransmission);
        // Total used for the percentage: with lastOtaSize 20 and 80 packets, fileSize is 100, the
        // first ack shows 20% and the ack of packet 79 shows 99%.
        fileSize=nowSize+listFileData.size();
        getModel().upgradeHardware(listFileData.get(upgradeIndex));
    }

    private Handler handlerUpgrade;

    private void intHandlerUpgrade() {
        if (handlerUpgrade == null) {
            handlerUpgrade = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case UPGRADE:
                            // This is a watchdog that ticks every 10 s, also after a reconnect.
                            // Each ack in onSyncState resets failNumber, so about seven ticks
                            // without an ack trigger a reconnect. reconnectnum counts them per
                            // device: after four reconnects, the fifth timeout skips the device
                            // with state 1.
                            if (failNumber > 5) {
                                failNumber = 0;
                                if (reconnectnum > 3) {
                                    nextBle(1);
                                } else {
                                    Logger.d("重新回连次数" + reconnectnum);
                                    reconnectnum++;
                                    connectDevice(DeviceManager.getInstance().getDeviceMac());
                                    handlerUpgrade.sendEmptyMessageDelayed(UPGRADE, 10000);
                                }
                            } else {
                                failNumber++;
                                if (handlerUpgrade!=null){
                                    handlerUpgrade.sendEmptyMessageDelayed(UPGRADE, 10000);
                                }
                            }
                            break;
                    }
                }
            };
        }
    }

    public void sync() {
        getModel().sync();
    }

    public void getOTAState() {
        getModel().getOTAState();
    }

    /**
     * Reads the whole file in 1000-byte chunks into memory; on a missing file or read error it
     * logs the trace and returns null.
     */
    private byte[] fileToByte(String filePath) {
        byte[] result = null;
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, n);

            }
            byteArrayOutputStream.close();
            result = byteArrayOutputStream.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public void onSyncState(boolean state) {
        // Any reply, success or failure, resets the watchdog's count of silent ticks.
        failNumber = 0;
        if (state) {
            Logger.d("nowSize=" + nowSize + "fileSize=" + fileSize);
            // Progress is shown before nowSize is advanced, so the value lags one packet behind
            // and never reaches 100 here.
            double progress = (nowSize * 100.0) / (fileSize);
            getView().showSyncProgress(upgradeFlag, progress);

            // The final packet's ack ends the transfer: the model is told the upgrade succeeded
            // and the device is closed with state 2.
            if (upgradeIndex == listFileData.size() - 1) {
                upgradeIndex = 0;
                getModel().upgradeSuccess();
                nextBle(2);
            } else {
                nowSize++;
                upgradeIndex++;
                getModel().upgradeHardware(listFileData.get(upgradeIndex));
            }

        } else {
            // A negative ack abandons this device with state 6 and no resend of the packet.
            nextBle(6);
        }
    }

    @Override
    public void versionCheck(String versionName) {
        String oldVersions = DeviceManager.getInstance().getWatchVersions();
        // When the stored watch version equals the given name the upgrade state is requested;
        // otherwise the same_version toast is shown and the device is told to shut down.
        if (oldVersions.equals(versionName)) {
            getUpgradeState();
        } else {
            getView().showLongToast(R.string.same_version);
            shutdown();
        }
    }

    /**
     * Central step after each device: state 5 retries the same device while connectNumber is below
     * 5; any other state stops the watchdog, passes the state to the view, resets the retry
     * counters and advances upgradeFlag.
     */
    public void nextBle(int state) {
        if (state == 5 && connectNumber < 5) {
            connectNumber++;
            connectDevice(bluetoothDeviceList.get(upgradeFlag).getAddress());
        } else {
            if (handlerUpgrade != null) {
                handlerUpgrade.removeMessages(UPGRADE);
                handlerUpgrade = null;
            }
            // Guards the view call, since a rescan path can leave upgradeFlag at or past the end
            // of the list.
            if (upgradeFlag < bluetoothDeviceList.size()) {
                getView().showDevice(upgradeFlag, state);
            }
            connectNumber = 0;
            reconnectnum = 0;
            upgradeFlag++;
            // Past the last device, rescan for 15 s if the list can still grow, otherwise finish
            // the batch.
            if (upgradeFlag >= bluetoothDeviceList.size()) {
                if (searchCount > bluetoothDeviceList.size()) {
                    startScan();
                    handler.sendEmptyMessageDelayed(STOP_SCAN, 15 * 1000);
                } else {
                    //结束
                    complete();
                }
            } else {
                //下一个设备
                String mac = bluetoothDeviceList.get(upgradeFlag).getAddress();
                connectDevice(mac);
            }
        }
    }

    public void clearBle() {
        upgradeFlag = 0;
        bluetoothDeviceList.clear();
    }

    private void complete() {
        Logger.d("升级完成" );
        // Disconnects the model's current device, if it is still connected, before the view is
        // told the batch is done.
        String mac = getModel().getDevice().getAddress();
        if (isConnect(mac)) {
            disconnectDevice(mac);
        }
        getView().onComplete();
    }

    public void removeMessages() {
        // Disconnects the model's current device if there is one; nothing is done when it is null.
        if (getModel().getDevice() != null) {
            String mac = getModel().getDevice().getAddress();
            disconnectDevice(mac);
        }
    }

    public void getUpgradeState() {
        getView().showLoading(R.string.upgrade_file);
        getModel().getUpgradeState();
    }

    public void reUpgradeState() {
        getView().showLoading(R.string.network_error_reload);
        handler.sendEmptyMessageDelayed(NETWORK_ERROR, 60 * 1000);
    }

    @Override
    public void upgradeState(UpgradeState upgradeState) {
        getView().upgradeState(upgradeState);
    }

    /**
     * Builds the shutdown command and writes it to the model's current device; the reply comes
     * back through onState.
     */
    public void shutdown(){
        Logger.d("关机设备"+ getModel().getDevice());
        byte[] bytes = ProtocolAppToDevice.shutdown();
        bleManager.sendData(getModel().getDevice(),bytes);
    }

    @Override
    public void onState(boolean state) {
        Logger.d("关机状态"+state+"设备"+ getModel().getDevice() );
        // The reply value only goes to the log: every shutdown reply closes the device with state
        // 4 and moves the batch on.
        nextBle(4);
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }
}
