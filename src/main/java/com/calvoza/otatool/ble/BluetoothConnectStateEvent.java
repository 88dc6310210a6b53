/*
 * Carries one device and its connection state. BleManager.onConnectState posts one on the EventBus
 * for every state change, set once through the constructor.
 */
package com.calvoza.otatool.ble;

import android.bluetooth.BluetoothDevice;

public class BluetoothConnectStateEvent {
    private BluetoothDevice bluetoothDevice;
    private int bleConnectState;

    public BluetoothConnectStateEvent(BluetoothDevice bluetoothDevice, int bleConnectState) {
        this.bluetoothDevice = bluetoothDevice;
        this.bleConnectState = bleConnectState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getBleConnectState() {
        return bleConnectState;
    }
}
