/*
 * Runs one BLE scan at a time and ends it automatically. startScan marks the state SCAN_IN and
 * notifies the state listener. It then starts either the legacy adapter scan or the LeScanner scan
 * filtered by BleConstant.UUID_SERVICE, and posts a delayed stop after scanTime milliseconds.
 * stopScan cancels that pending stop, halts the scan and reports SCAN_COMPLETE, while each device
 * or batch found goes to the single device listener. The Handler uses the no-argument constructor,
 * so the service must be built on a thread with a Looper, and the timed stop runs on that thread.
 */
package com.calvoza.otatool.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.calvoza.otatool.ui.base.view.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleScanService {

    private final String tag = BluetoothLeScanCallback.class.getSimpleName();

    // 0: scanning, 1: scan complete
    private int bleScanState = BleEnum.BleScanState.SCAN_COMPLETE;
    /**
     * Milliseconds, 20 seconds by default; startScan(int) replaces it, and the new value is kept
     * for later scans.
     */
    private int scanTime = 20000;

    private BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    private BluetoothLeScanCallback leScanCallback;
    private BluetoothScanCallback scanCallback;
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the stop that startScan
     * posted.
     */
    private Runnable runnableStopScan = this::stopScan;
    /**
     * Only one listener of each kind is held, and an add replaces the previous one.
     */
    private BleScanStateListener bleScanStateListener;
    private BleScanDeviceListener bleScanDeviceListener;

    public interface BleScanDeviceListener {
        void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanDevice(int callbackType, ScanResult result);

        void onScanDevice(List<ScanResult> results);
    }

    public interface BleScanStateListener {
        void onScanState(int bleScanState);
    }


    BleScanService(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        handler = new Handler();
    }

    /**
     * Converts seconds to milliseconds, so 5 becomes 5000. If a scan is already running, only the
     * stored time changes and the running scan keeps its earlier stop time.
     */
    public void startScan(int scanTime) {
        this.scanTime = scanTime * 1000;
        startScan();
    }

    void startScan() {
        // A second start while scanning returns here, so no extra listener call or stop timer is
        // added.
        if (isScanBle()) return;

        // Without the permission no scan starts and the state stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The listener hears SCAN_IN before the platform scan is started.
        bleScanState = BleEnum.BleScanState.SCAN_IN;
        if (bleScanStateListener != null) {
            bleScanStateListener.onScanState(bleScanState);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            leScanCallback = new BluetoothLeScanCallback();
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            scanCallback = new BluetoothScanCallback();

            List<ScanFilter> scanFilterList = new ArrayList<>();
            // On the newer path only advertisers of this service UUID are reported; the legacy
            // path has no filter.
            scanFilterList.add(0, new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString(BleConstant.UUID_SERVICE))).build());

            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilterList, scanSettings, scanCallback);
        }

        handler.postDelayed(runnableStopScan, scanTime);
    }


    private boolean isScanBle() {
        return bleScanState == BleEnum.BleScanState.SCAN_IN;
    }

    void stopScan() {
        // Cancelled first, so a manual stop is not followed by a second, timed one.
        handler.removeCallbacks(runnableStopScan);
        if (bluetoothAdapter != null) {
            // Without BLUETOOTH_SCAN on Android 12 and later, this returns before the state is
            // reset, so the state still reads SCAN_IN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else {
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(scanCallback);
                }
            }
        }

        // Also reached when no scan was running, so listeners can receive SCAN_COMPLETE more than
        // once.
        bleScanState = BleEnum.BleScanState.SCAN_COMPLETE;
        if (bleScanStateListener != null) {
            bleScanStateListener.onScanState(bleScanState);
        }
    }

    void addBleScanStateListener(BleScanStateListener bleScanStateListener) {
        this.bleScanStateListener = bleScanStateListener;
    }

    void removeBleScanStateListener() {
        this.bleScanStateListener = null;
    }

    void addBleScanDeviceListener(BleScanDeviceListener bleScanDeviceListener) {
        this.bleScanDeviceListener = bleScanDeviceListener;
    }

    void removeBleScanDeviceListener() {
        this.bleScanDeviceListener = null;
    }

    int getBleScanState() {
        return bleScanState;
    }

    /**
     * Unlike stopScan, this halts only a running scan and neither changes bleScanState nor
     * notifies the listener.
     */
    void close() {
        if (isScanBle()) {
            handler.removeCallbacks(runnableStopScan);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else {
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(scanCallback);
                }
            }
        }
    }

    private class BluetoothLeScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // The legacy path logs each sighting and forwards the raw advertisement bytes.
            Log.d(tag, bluetoothDevice.toString() + ",rssi:" + rssi);
            if (bleScanDeviceListener != null) {
                bleScanDeviceListener.onScanDevice(bluetoothDevice, rssi, scanRecord);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class BluetoothScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (bleScanDeviceListener != null) {
                bleScanDeviceListener.onScanDevice(callbackType, result);
            }
            super.onScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (bleScanDeviceListener != null) {
                bleScanDeviceListener.onScanDevice(results);
            }
            super.onBatchScanResults(results);
        }

        /**
         * A failed start is not reported to any listener; the state returns to SCAN_COMPLETE only
         * when the timed stop runs.
         */
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }
}
