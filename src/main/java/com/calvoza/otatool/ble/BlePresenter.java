/*
 * Base layer that owns the Bluetooth adapter, a scan service and one BleConnectService per device,
 * and receives their scan, state and data callbacks; a subclass must implement those callbacks.
 * init must be called before anything else. It stores the context weakly and creates the
 * connection map. Only when the device supports BLE and has an adapter does it create the scan
 * service and register this object as its listener. Connections are created lazily by
 * singleConnect or multiConnect and stay in the map until removeDevice or close; operations on a
 * device not in the map do nothing.
 */
package com.calvoza.otatool.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BlePresenter implements BleScanService.BleScanStateListener, BleScanService.BleScanDeviceListener,
        BleConnectService.BleConnectStateListener, BleConnectService.BleReadDataListener {

    /**
     * Held weakly so this long-lived object does not keep an Activity alive; getContext throws
     * once the context is gone.
     */
    private WeakReference<Context> mContext;
    /**
     * Keyed by device, so lookups rely on BluetoothDevice equality. The values put here are never
     * null.
     */
    protected Map<BluetoothDevice, BleConnectService> mapBleConnect;
    BluetoothAdapter bluetoothAdapter;
    BleScanService bleScanService;

    /**
     * Duration in milliseconds passed to every BleConnectService.connect call; the default is 10
     * seconds.
     */
    private int connectTime = 10000;

    public void init(Context context) {
        mContext = new WeakReference<>(context);
        mapBleConnect = new HashMap<>();
        BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Without BLE support or an adapter, bluetoothAdapter and bleScanService stay null and the
        // scan methods below return without effect.
        if (bluetoothManager != null && checkIfSupportBle()) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                bleScanService = new BleScanService(bluetoothAdapter);
                bleScanService.addBleScanStateListener(this);
                bleScanService.addBleScanDeviceListener(this);
            }
        }
    }

    public boolean checkIfSupportBle() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * True only after init has found an adapter.
     */
    public boolean checkIfSupportBluetooth() {
        return null != bluetoothAdapter;
    }

    public boolean checkIfOpenBluetooth() {
        if (null == bluetoothAdapter) return false;
        return bluetoothAdapter.isEnabled();
    }

    public boolean isScanning() {
        if (null != bleScanService) {
            return bleScanService.getBleScanState() == BleEnum.BleScanState.SCAN_IN;
        }

        return false;
    }

    /**
     * Scanning needs both an enabled adapter and an existing scan service; otherwise the call
     * returns silently.
     */
    public void startScan() {
        if (checkIfOpenBluetooth()) {
            if (null != bleScanService) {
                bleScanService.startScan();
            }
        }
    }

    public void startScan(int scanTime) {
        if (checkIfOpenBluetooth()) {
            if (null != bleScanService) {
                bleScanService.startScan(scanTime);
            }
        }
    }

    /**
     * Also does nothing while the adapter is off, which is why the adapter-off broadcast stops the
     * scan service directly.
     */
    public void stopScan() {
        if (checkIfOpenBluetooth()) {
            if (null != bleScanService) {
                bleScanService.stopScan();
            }
        }
    }

    /**
     * Takes seconds, so 15 becomes 15000 ms; inputs above 2147483 overflow int. The new value
     * applies only to later connects.
     */
    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime * 1000;
    }

    /**
     * Keeps one connection at a time. Every other tracked device is closed and removed through the
     * iterator, which avoids a ConcurrentModificationException. Then this device's existing
     * service is reused, or a new one is created. Example: with map {A, B}, singleConnect(B)
     * closes A, keeps B and calls connect on B's service.
     */
    void singleConnect(BluetoothDevice bluetoothDevice) {
        if (!mapBleConnect.isEmpty()) {
            Iterator<BluetoothDevice> iterator = mapBleConnect.keySet().iterator();
            while (iterator.hasNext()) {
                BluetoothDevice bluetoothDev = iterator.next();
                if (!bluetoothDev.equals(bluetoothDevice)) {
                    BleConnectService otherConnectService = mapBleConnect.get(bluetoothDev);
                    if (otherConnectService != null) {
                        otherConnectService.close();
                        iterator.remove();
                    }
                }
            }

            if (mapBleConnect.containsKey(bluetoothDevice)) {
                BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
                if (bleConnectService != null) {
                    bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
                    return;
                }
            }
        }

        // Listeners are attached before connect, so state changes raised by this attempt reach the
        // presenter.
        BleConnectService bleConnectService = new BleConnectService(getContext(), bluetoothAdapter);
        bleConnectService.addBleConnectStateListener(BlePresenter.this);
        bleConnectService.addBleReadDataListener(BlePresenter.this);
        bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
        mapBleConnect.put(bluetoothDevice, bleConnectService);
    }

    /**
     * Works like singleConnect but leaves other devices connected, so several entries can coexist.
     */
    void multiConnect(BluetoothDevice bluetoothDevice) {
        if (mapBleConnect.containsKey(bluetoothDevice)) {
            BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
            if (bleConnectService != null) {
                bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
                return;
            }
        }

        BleConnectService bleConnectService = new BleConnectService(getContext(), bluetoothAdapter);
        bleConnectService.addBleConnectStateListener(BlePresenter.this);
        bleConnectService.addBleReadDataListener(BlePresenter.this);
        bleConnectService.connect(bluetoothDevice.getAddress(), connectTime);
        mapBleConnect.put(bluetoothDevice, bleConnectService);
    }

    /**
     * Data is dropped silently unless the device's state is CONNECTED.
     */
    public void sendData(BluetoothDevice bluetoothDevice, byte[] data) {
        BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
        if (bleConnectService != null) {
            int bleConnectState = bleConnectService.getBleConnectState();
            if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
                bleConnectService.write(data);
            }
        }
    }

    public void setMtu(BluetoothDevice bluetoothDevice, int mtu) {
        BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
        if (bleConnectService != null) {
            int bleConnectState = bleConnectService.getBleConnectState();
            if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
                bleConnectService.setMtu(mtu);
            }
        }
    }

    /**
     * Keeps the map entry, so a later connect reuses the same service; removeDevice is what drops
     * it.
     */
    public void disconnect(BluetoothDevice bluetoothDevice) {
        if (mapBleConnect.containsKey(bluetoothDevice)) {
            BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
            if (bleConnectService != null) {
                bleConnectService.disconnect();
            }
        }
    }

    public void removeDevice(BluetoothDevice bluetoothDevice) {
        if (mapBleConnect.containsKey(bluetoothDevice)) {
            BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
            if (bleConnectService != null) {
                bleConnectService.close();
                mapBleConnect.remove(bluetoothDevice);
            }
        }
    }

    public boolean isConnected(BluetoothDevice bluetoothDevice) {
        return getConnectState(bluetoothDevice) == BleEnum.BleConnectState.CONNECTED;
    }

    /**
     * NONE means no BleConnectService is tracked for this device.
     */
    public int getConnectState(BluetoothDevice bluetoothDevice) {
        if (mapBleConnect.containsKey(bluetoothDevice)) {
            BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
            if (bleConnectService != null) {
                return bleConnectService.getBleConnectState();
            }
        }

        return BleEnum.BleConnectState.NONE;
    }

    public Context getContext() {
        if (null != mContext && mContext.get() != null) {
            return mContext.get();
        } else {
            throw new NullPointerException("context is null");
        }
    }

    /**
     * Works even if init never ran, since both fields are null-checked. The scan service reference
     * is kept after it is closed.
     */
    public void close() {
        if (null != bleScanService) {
            bleScanService.close();
        }

        if (null != mapBleConnect) {
            for (BleConnectService bleConnectService : mapBleConnect.values()) {
                bleConnectService.close();
            }

            mapBleConnect.clear();
        }
    }

    @Override
    public abstract void onScanState(int state);

    @Override
    public abstract void onConnectState(BluetoothDevice bluetoothDevice, int state);

    @Override
    public abstract void onReadData(BluetoothDevice bluetoothDevice, byte[] data);
}
