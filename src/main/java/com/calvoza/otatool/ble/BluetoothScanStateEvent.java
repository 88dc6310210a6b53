/*
 * Holds the scan state that BleManager posts on the EventBus whenever scanning starts or
 * completes.
 */
package com.calvoza.otatool.ble;

public class BluetoothScanStateEvent {
    private int bleScanState;

    public BluetoothScanStateEvent(int bleScanState) {
        this.bleScanState = bleScanState;
    }

    public int getBleScanState() {
        return bleScanState;
    }
}
