/*
 * Bridges Bluetooth events and the watch protocol for batch rename. Its EventBus handlers run on
 * the main thread once the presenter registers it, and they pass scan results, scan state and
 * connection state on to the presenter. Raw incoming bytes go to ProtocolManage, which parses them
 * and calls back onSendData or onAnswerData because the constructor installs this object as its
 * listener. renameHardware builds the rename packet and sends it, and the device's answer comes
 * back through onAnswerData as onRenameState.
 */
package com.calvoza.otatool.ui.rename.batch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolManage;
import com.braviza.watchsdk.ProtocolUtils;
import com.calvoza.otatool.ble.BleConstant;
import com.calvoza.otatool.ble.BluetoothConnectStateEvent;
import com.calvoza.otatool.ble.BluetoothReadDataEvent;
import com.calvoza.otatool.ble.BluetoothScanDeviceEvent;
import com.calvoza.otatool.ble.BluetoothScanStateEvent;
import com.calvoza.otatool.ui.base.model.BluetoothModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重命名
 */
public class BatchRenameModel extends BluetoothModel<BatchRenameContract.IBatchRenamePresenter> implements BatchRenameContract.IBatchRenameModel, ProtocolManage.ReadDataListener {

    BatchRenameModel(BatchRenameContract.IBatchRenamePresenter presenter) {
        super(presenter);
        // Installing the listener in the constructor means bytes fed in by onBluetoothReadData
        // always have a receiver for their parsed callbacks.
        ProtocolManage.getInstance().init(this);
    }

    /**
     * 蓝牙连接状态
     *
     * @param bluetoothConnectStateEvent 蓝牙连接状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectState(BluetoothConnectStateEvent bluetoothConnectStateEvent) {
        BluetoothDevice bluetoothDevice = bluetoothConnectStateEvent.getBluetoothDevice();
        int bleConnectState = bluetoothConnectStateEvent.getBleConnectState();
        getPresenter().onBluetoothConnectState(bluetoothDevice, bleConnectState);

    }

    /**
     * 蓝牙扫描设备信息
     *
     * @param bluetoothScanDeviceEvent 蓝牙扫描设备事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanDevice(BluetoothScanDeviceEvent bluetoothScanDeviceEvent) {
        final ScanResult result = bluetoothScanDeviceEvent.getScanResult();
        if (result == null) return;
        BluetoothDevice device = result.getDevice();
        int rssi = result.getRssi();
        ScanRecord scanRecord = result.getScanRecord();
        // Without a scan record, both lists stay null and are passed as null to getBleDeviceId. A
        // null device id makes the presenter ignore the device.
        List<ParcelUuid> uuidList = null;
        SparseArray<byte[]> manufacturerSpecificDataList = null;
        if (scanRecord != null) {
            uuidList = scanRecord.getServiceUuids();
            manufacturerSpecificDataList = scanRecord.getManufacturerSpecificData();
        }
        String serviceUuid = BleConstant.UUID_SERVICE;
        // The id is taken from the advertised service UUIDs and manufacturer data, using the app's
        // service UUID. The presenter appends it to the device name to label the row.
        String deviceId = ProtocolUtils.getBleDeviceId(uuidList, manufacturerSpecificDataList, serviceUuid);
        getPresenter().onBluetoothScanDevice(device, rssi, deviceId);
    }

    /**
     * 蓝牙收到rawData数据
     *
     * @param bluetoothReadDataEvent 蓝牙收到data事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothReadData(BluetoothReadDataEvent bluetoothReadDataEvent) {
        byte[] buffer = bluetoothReadDataEvent.getBuffer();
        BluetoothDevice bluetoothDevice = bluetoothReadDataEvent.getBluetoothDevice();
        // Raw bytes are handed to the protocol parser, which reports parsed commands through
        // onSendData or onAnswerData.
        ProtocolManage.getInstance().readData(bluetoothDevice, buffer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanState(BluetoothScanStateEvent bluetoothScanStateEvent) {
        int bleScanState = bluetoothScanStateEvent.getBleScanState();
        getPresenter().onBluetoothScanState(bleScanState);
    }


    /**
     * 重命名
     *
     * @param renameType 重命名类型
     * @param name       重命名名字
     */
    @Override
    public void renameHardware(int renameType, String name) {
        byte[] data = ProtocolAppToDevice.rename(renameType, name);
        // Sent to getDevice(), the same device that complete() later reads in order to disconnect.
        bleManager.sendData(getDevice(), data);//协议发送数据
    }

    /**
     * 收到了命令的数据
     *
     * @param bluetoothDevice   蓝牙连接对象
     * @param protocolIndex     协议指示
     * @param parameterIdentity 协议功能参数
     * @param length            协议长度
     * @param buffer            协议内容
     */
    @Override
    public void onSendData(final BluetoothDevice bluetoothDevice, int protocolIndex, final int parameterIdentity, int length, byte[] buffer) {
        Logger.d("蓝牙名字" + bluetoothDevice.getName());
        Logger.e("收到数据类型" + parameterIdentity);
        // Commands the device sends on its own are answered with status 1 for the same index and
        // identity. Nothing else is done with them here.
        byte[] data = ProtocolAppToDevice.answerData(protocolIndex, parameterIdentity, 1);
        bleManager.sendData(bluetoothDevice, data);
    }

    /**
     * 收到应答命令的数据
     *
     * @param bluetoothDevice     蓝牙连接对象
     * @param parameterIdentity   协议功能参数
     * @param answerStatus        应答结果，1 表示成功
     */
    @Override
    public void onAnswerData(BluetoothDevice bluetoothDevice, int parameterIdentity, int answerStatus) {
        // Only answer status 1 counts as success, and any other value is reported as a failure.
        // Answers with other identities are only logged and do not advance the chain.
        boolean result = answerStatus == 1;
        Logger.d("蓝牙命令状态" + result + "类型" + parameterIdentity);
        // 141：重命名命令的应答
        if (parameterIdentity == 141) {
            Logger.d("重命名状态" + result + "类型" + parameterIdentity);
            getPresenter().onRenameState(result);
        }
    }
}
