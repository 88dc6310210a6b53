package com.calvoza.otatool.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Posted by BleManager on each bond state change. The state is the EXTRA_BOND_STATE value, or -1
 * when the broadcast carried none.
 */
public class BluetoothBondStateEvent {
    private BluetoothDevice bluetoothDevice;
    private int state;

    public BluetoothBondStateEvent(BluetoothDevice bluetoothDevice, int state) {
        this.bluetoothDevice = bluetoothDevice;
        this.state = state;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getState() {
        return state;
    }
}
