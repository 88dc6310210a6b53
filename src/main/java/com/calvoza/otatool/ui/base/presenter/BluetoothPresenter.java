/*
 * Adds Bluetooth LE operations to the base presenter through the BleManager singleton: support and
 * enable checks, connect and disconnect by address, and sending commands that are logged before
 * they go out. Construction registers the model on the event bus, and close cancels requests and
 * then unregisters it, so the registration lasts until close is called.
 */
package com.calvoza.otatool.ui.base.presenter;

import android.bluetooth.BluetoothDevice;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.Utils.BluetoothUtils;
import com.calvoza.otatool.ble.BleManager;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.ui.base.contract.BaseContract;
import com.calvoza.otatool.ui.base.model.BluetoothModel;

public abstract class BluetoothPresenter<T extends BaseContract.IBaseView, M extends BluetoothModel> extends BasePresenter<T, M>
        implements BaseContract.IBasePresenter {
    protected BleManager bleManager;

    public BluetoothPresenter(T baseView) {
        super(baseView);
        // bleManager is set before initPresenter runs, and the model already exists because the
        // super constructor called initModel.
        bleManager = BleManager.getInstance();
        initPresenter();
    }

    public void initPresenter() {
        getModel().registerEventBus();
    }

    public boolean isNoSupportBle() {
        // True when either BLE or classic Bluetooth support is missing.
        return !bleManager.checkIfSupportBle() || !bleManager.checkIfSupportBluetooth();
    }

    public boolean isNoOpenBluetooth() {
        return !bleManager.checkIfOpenBluetooth();
    }

    public boolean isConnect(String address){
        return bleManager.isConnected(address);
    }

    public void connectDevice(String address) {
        bleManager.connect(address);
    }

    public void disconnectDevice(String address) {
        bleManager.disconnect(address);
    }

    protected void sendData(BluetoothDevice device, byte[] command) {
        // A command is sent only to a connected device; otherwise nothing is sent and a prompt to
        // connect first is added to the log.
        if (bleManager.isConnected(device)) {
            String sendData = "send:" + BluetoothUtils.formatData(command);
            Logger.d(sendData);
            addLog(new LogInfo(2, sendData));
            bleManager.sendData(device, command);
        } else {
            addLog(new LogInfo(1, "请先连接设备"));
        }
    }

    protected void sendData(String mac, byte[] command) {
        if (bleManager.isConnected(mac)) {
            String sendData = "send:" + BluetoothUtils.formatData(command);
            Logger.d(sendData);
            addLog(new LogInfo(2, sendData));
            bleManager.sendData(mac, command);
        } else {
            addLog(new LogInfo(1, "请先连接设备"));
        }
    }

    @Override
    public void close() {
        super.close();
        //取消注册
        getModel().unregisterEventBus();
    }
}
