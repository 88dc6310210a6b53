/*
 * Pairs a device with bytes it delivered. The array reference is stored and returned as given, so
 * every subscriber sees the same buffer.
 */
package com.calvoza.otatool.ble;

import android.bluetooth.BluetoothDevice;

public class BluetoothReadDataEvent {
    private BluetoothDevice bluetoothDevice;
    private byte[] buffer;

    public BluetoothReadDataEvent(BluetoothDevice bluetoothDevice, byte[] buffer) {
        this.bluetoothDevice = bluetoothDevice;
        this.buffer = buffer;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
