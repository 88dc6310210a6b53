/*
 * Bluetooth side of the manual rename screen. Connection-state events are passed straight to the
 * presenter. Raw bytes read from the device go to ProtocolManage, which reports back through this
 * class's listener methods. renameHardware sends the encoded rename command to the current device.
 * The device's answer to it reaches the presenter as a boolean through onRenameState.
 */
package com.calvoza.otatool.ui.rename.manual;

import android.bluetooth.BluetoothDevice;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolManage;
import com.calvoza.otatool.ble.BluetoothConnectStateEvent;
import com.calvoza.otatool.ble.BluetoothReadDataEvent;
import com.calvoza.otatool.ui.base.model.BluetoothModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualRenameModel extends BluetoothModel<ManualRenameContract.IManualRenamePresenter> implements ManualRenameContract.IManualRenameModel, ProtocolManage.ReadDataListener {
     ManualRenameModel(ManualRenameContract.IManualRenamePresenter iManualRenamePresenter) {
        super(iManualRenamePresenter);
        // Registers this model as the protocol listener, so parsed packets call onSendData and
        // onAnswerData here.
        ProtocolManage.getInstance().init(this);
    }
    /**
     * Handled on the main thread, so the presenter and view calls that follow run where views may
     * be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectState(BluetoothConnectStateEvent event){
        BluetoothDevice bluetoothDevice = event.getBluetoothDevice();
        int connectState=event.getBleConnectState();
        getPresenter().onBluetoothConnectState(bluetoothDevice,connectState);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothReadData(BluetoothReadDataEvent event){
      byte[] buffer=event.getBuffer();
        BluetoothDevice bluetoothDevice = event.getBluetoothDevice();
        // The raw buffer is not read here; the protocol layer decodes it and calls one of the
        // listener methods below.
        ProtocolManage.getInstance().readData(bluetoothDevice,buffer);
    }

    @Override
    public void renameHardware(int renameType, String name) {
        byte[] renameBytes = ProtocolAppToDevice.rename(renameType,name);
        // Sent to the device held by the base model, which is the one most recently connected.
        bleManager.sendData(getDevice(), renameBytes);
    }

    @Override
    public void onSendData(BluetoothDevice device, int serialNumber, int dataType, int dataLength, byte[] value) {
        Logger.d("蓝牙名字"+device.getName());
        Logger.e("收到数据类型"+dataType);
        // Every data packet the device sends gets an acknowledgement that echoes its serial number
        // and type.
        byte[] send = ProtocolAppToDevice.answerData(serialNumber,dataType,1);
        bleManager.sendData(device,send);
    }

    @Override
    public void onAnswerData(BluetoothDevice device, int dataType, int answerStatus) {
        boolean result;
        // Only an answer status of 1 counts as success; any other value is reported as a failure.
        if (answerStatus==1)
            result=true;
        else result=false;
        Logger.d("蓝牙命令状态"+result+"类型"+dataType);
        // answer to the rename command
        if (dataType== 141) {
            Logger.d("重命名状态"+result+"类型"+dataType);
            getPresenter().onRenameState(result);
        }
    }

}
