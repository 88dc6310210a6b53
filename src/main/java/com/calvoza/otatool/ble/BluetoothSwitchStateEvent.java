/*
 * Holds the adapter on/off state posted by BleManager's receiver, including -1 for unmatched
 * states.
 */
package com.calvoza.otatool.ble;

public class BluetoothSwitchStateEvent {
    private int bleSwitchState;

    public BluetoothSwitchStateEvent(int bleSwitchState) {
        this.bleSwitchState = bleSwitchState;
    }

    public int getBleSwitchState() {
        return bleSwitchState;
    }
}
