/*
 * Holds the scanned device list and drives both phases of the batch. During scanning it lists each
 * device whose name equals bleType, whose RSSI reaches the DeviceManager threshold and which is
 * not yet listed. It stops once searchCount devices are found and restarts the scan when one
 * completes short. During renaming, renameFlag indexes bleInfoList: startRename connects entry 0,
 * and each rename answer or connection failure calls nextBle, which reports the result, advances
 * the index and connects the next device or completes.
 */
package com.calvoza.otatool.ui.rename.batch;

import android.bluetooth.BluetoothDevice;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.presenter.BluetoothPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 重命名
 */
public class BatchRenamePresenter extends BluetoothPresenter<BatchRenameContract.IBatchRenameView, BatchRenameModel> implements BatchRenameContract.IBatchRenamePresenter {
    private List<BleInfo> bleInfoList = new ArrayList<>();
    private List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
    private String bleType;
    /**
     * Number of devices wanted per search; 10 until the fragment passes the typed count.
     */
    private int searchCount = 10;
    /**
     * Index into bleInfoList of the device currently being renamed.
     */
    private int renameFlag;

    BatchRenamePresenter(BatchRenameContract.IBatchRenameView view) {
        super(view);
    }

    @Override
    protected BatchRenameModel initModel() {
        return new BatchRenameModel(this);
    }

    /**
     * 蓝牙扫描状态监听
     *
     * @param bleScanState 蓝牙扫描状态
     */
    @Override
    public void onBluetoothScanState(int bleScanState) {
        if (bleScanState == BleEnum.BleScanState.SCAN_COMPLETE) {
            // Example: with searchCount 10 and 6 devices listed, a finished scan starts another.
            // Once 10 are listed, no restart happens.
            if (searchCount > bleInfoList.size()) {
                startScan();
            }
        }

    }

    @Override
    public void onBluetoothConnectState(BluetoothDevice bluetoothDevice, int bleConnectState) {
        getView().setDeviceState(bluetoothDevice, bleConnectState);
    }

    /**
     * 蓝牙扫描到设备
     *
     * @param bluetoothDevice 扫描到的蓝牙对象
     * @param rssi            信号值
     * @param deviceId        设备编号
     */
    @Override
    public void onBluetoothScanDevice(BluetoothDevice bluetoothDevice, int rssi, String deviceId) {
        if (deviceId == null) return;
        int signalStrength = DeviceManager.getInstance().getSignalStrength();
        // The limit is checked before the filters, so the first event after the list is full stops
        // the scan.
        if (searchCount <= bleInfoList.size()) {
            stopScan();
            return;
        }
        Logger.d("扫描设备名称" + bluetoothDevice.getName());
        boolean alreadyListed = bluetoothDeviceList.contains(bluetoothDevice);
        // Only devices at least as strong as the threshold are kept. For example, with a threshold
        // of -70, an RSSI of -65 passes and -80 is dropped.
        if (!alreadyListed && signalStrength <= rssi && bleType.equals(bluetoothDevice.getName())) {

            bluetoothDeviceList.add(bluetoothDevice);
            // The row label is the device name, an underscore, then the device id.
            String bleMessage = bluetoothDevice.getName() + "_" + deviceId;
            BleInfo bleInfo = new BleInfo(bleMessage, bluetoothDevice.getAddress(), 0);
            bleInfoList.add(bleInfo);
            getView().showDevice(bleInfo, 0);
        }
    }

    /**
     * 开启扫描
     */
    void startScan() {
        bleManager.startScan();
    }

    //关闭扫描
    void stopScan() {
        bleManager.stopScan();
    }

    /**
     * 扫描数量
     *
     * @param count 数量
     */
    public void setSearchCount(int count) {
        searchCount = count;
    }

    /**
     * 蓝牙名称
     *
     * @param type 蓝牙名称
     */
    public void setBleType(String type) {
        bleType = type;
        // Registering here means bleType is already set when the first scan event reaches
        // onBluetoothScanDevice.
        getModel().registerEventBus();
    }

    /**
     * 开始重命名
     */
    public void startRename() {
        renameFlag = 0;
        String mac = bleInfoList.get(0).getMac();//连接第一个

        connectDevice(mac);
    }

    public void rename(int type, String newName) {
        getModel().renameHardware(type, newName);

    }

    @Override
    public void onRenameState(boolean state) {
        // A successful answer records status 2 and a failed one status 1. Both move on to the next
        // device.
        if (state) {
            nextBle(2);
        } else {
            nextBle(1);
        }
    }

    //记录当前设备结果，再连接下一个设备
    public void nextBle(int status) {
        // The bound check skips the report if the index has already passed the end of the list.
        if (renameFlag < bleInfoList.size()) {
            BleInfo bleInfo = bleInfoList.get(renameFlag);
            getView().showDevice(bleInfo, status);
        }
        renameFlag++;
        // Example with 3 devices: after the third result renameFlag becomes 3, which is not below
        // 3, so complete() runs instead of another connect.
        if (renameFlag >= bleInfoList.size()) {
            complete();
        } else {
            connectDevice(bleInfoList.get(renameFlag).getMac());
        }
    }

    public void clearBle() {
        // Resetting renameFlag together with the lists keeps the index valid for the new list.
        renameFlag = 0;
        bleInfoList.clear();
        bluetoothDeviceList.clear();
    }

    public void complete() {
        Logger.d("完成重命名");
        // The model's current device is disconnected if it is still connected, and then the view
        // shows completion.
        BluetoothDevice device = getModel().getDevice();
        String connectMac = device.getAddress();
        if (isConnect(connectMac)) {
            disconnectDevice(connectMac);
        }
        getView().onComplete();
    }
}
