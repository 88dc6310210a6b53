package com.calvoza.otatool.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * Posted by BleManager for each scan callback. Only the API 21+ single-result form carries a
 * ScanResult; the legacy and batch forms leave it null.
 */
public class BluetoothScanDeviceEvent {
    private BluetoothDevice bluetoothDevice;
    private int rssi;
    private byte[] scanRecord;
    private int callbackType;
    private ScanResult scanResult;
    private List<ScanResult> scanResults;

    public BluetoothScanDeviceEvent(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothScanDeviceEvent(int callbackType, ScanResult scanResult) {
        this.callbackType = callbackType;
        this.scanResult = scanResult;
    }

    public BluetoothScanDeviceEvent(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }
}
