/*
 * Singleton BLE front end that turns the presenter's scan, connection and data callbacks into
 * EventBus posts, and also listens for adapter on/off and bond-state broadcasts. init must run
 * first: it sets up the presenter's adapter and connection map and registers the receiver, and
 * close undoes both. Address-based methods resolve a BluetoothDevice through the adapter and
 * delegate to the presenter, which keeps one BleConnectService per device. When the adapter turns
 * off, the receiver stops any scan and closes and drops every connection, so later connects start
 * fresh.
 */
package com.calvoza.otatool.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.calvoza.otatool.ui.base.view.BaseApplication;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleManager extends BlePresenter {

    /**
     * Created once in the constructor and reused, so close unregisters the same instance that init
     * registered.
     */
    private BluetoothReceiver bluetoothReceiver;
    /**
     * Guards unregisterReceiver: close only unregisters after init has registered, and a second
     * close skips it.
     */
    private boolean isRegisterReceiver;

    /**
     * Private, so the only instance is the one held by BleManagerBuilder.
     */
    private BleManager() {
        bluetoothReceiver = new BluetoothReceiver();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        isRegisterReceiver = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Both actions go to the same receiver, and onReceive tells them apart by the intent's
        // action.
        getContext().registerReceiver(bluetoothReceiver, intentFilter);
    }

    @Override
    public void onScanState(int bleScanState) {

        switch (bleScanState) {
            case BleEnum.BleScanState.SCAN_IN:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state scan in");
                break;
            case BleEnum.BleScanState.SCAN_COMPLETE:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state scan complete");
                break;
        }

        // Posted for every state value, including values the switch above does not match.
        EventBus.getDefault().post(new BluetoothScanStateEvent(bleScanState));
    }

    @Override
    public void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        EventBus.getDefault().post(new BluetoothScanDeviceEvent(device, rssi, scanRecord));
    }

    @Override
    public void onScanDevice(int callbackType, ScanResult result) {
        EventBus.getDefault().post(new BluetoothScanDeviceEvent(callbackType, result));
    }

    @Override
    public void onScanDevice(List<ScanResult> results) {
        EventBus.getDefault().post(new BluetoothScanDeviceEvent(results));
    }

    /**
     * An empty or null address reports false without touching the adapter. Otherwise the state
     * comes from the device's BleConnectService, so a device never connected through this manager
     * counts as not connected.
     */
    public boolean isConnected(String address) {
        if (TextUtils.isEmpty(address)) return false;
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        return super.isConnected(device);
    }

    /**
     * Returns null for an empty address, and getRemoteDevice rejects a malformed address with
     * IllegalArgumentException.
     */
    public BluetoothDevice getBluetoothDevice(String address) {
        if (TextUtils.isEmpty(address)) return null;
        return bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * Goes through singleConnect, so connecting here closes and forgets every other tracked
     * device.
     */
    public void connect(String address) {
        BluetoothDevice bluetoothDevice = getBluetoothDevice(address);
        singleConnect(bluetoothDevice);
    }

    public void connect(BluetoothDevice bluetoothDevice) {
        singleConnect(bluetoothDevice);
    }

    /**
     * An empty address gives a null device, which the presenter's map lookup does not find, so
     * nothing happens. Otherwise this only starts a disconnect and the map entry stays.
     */
    public void disconnect(String address) {
        BluetoothDevice bluetoothDevice = getBluetoothDevice(address);
        super.disconnect(bluetoothDevice);
    }

    @Override
    public void disconnect(BluetoothDevice bluetoothDevice) {
        if (null != bluetoothDevice) {
            super.disconnect(bluetoothDevice);
        }
    }

    /**
     * Returns the first CONNECTED entry in HashMap iteration order, or null. When every connect
     * went through singleConnect, the map holds at most one entry.
     */
    public BluetoothDevice getConnectedDevice() {
        for (Map.Entry<BluetoothDevice, BleConnectService> entry : mapBleConnect.entrySet()) {
            BleConnectService bleConnectService = entry.getValue();
            int bleConnectState = bleConnectService.getBleConnectState();
            if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Looks up removeBond by name at run time and calls it. Any failure, including a null device
     * whose getClass call throws inside the try, is only logged.
     */
    public void unpairDevice(BluetoothDevice bluetoothDevice) {
        try {
            Method m = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(bluetoothDevice, (Object[]) null);
        } catch (Exception e) {
            Log.e("ble", e.toString());
        }
    }

    /**
     * No empty check is made here, unlike getBluetoothDevice, so the adapter's own address
     * validation applies.
     */
    public void sendData(String address, byte[] data) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        super.sendData(bluetoothDevice, data);
    }

    @Override
    public void sendData(BluetoothDevice bluetoothDevice, byte[] data) {
        super.sendData(bluetoothDevice, data);
    }

    /**
     * 获取系统版本的对应的信息值
     */
    public void readCharacteristicValue(BluetoothDevice bluetoothDevice) {
        // Only devices that have a tracked BleConnectService are read; any other device is
        // ignored.
        BleConnectService bleConnectService = mapBleConnect.get(bluetoothDevice);
        if (bleConnectService != null) {
            BluetoothGatt bluetoothGatt = bleConnectService.getBluetoothGatt();

            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
            // Nothing is read while the service is missing or not yet discovered.
            if (bluetoothGattService == null) {
                return;
            }
            BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"));

            // On Android 12 and later the read is skipped without BLUETOOTH_CONNECT, and no result
            // or error is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // readCharacteristic only queues the request; the value arrives later through the GATT
            // callback, not as a return value.
            bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        }
    }

    @Override
    public void onConnectState(BluetoothDevice bluetoothDevice, int bleConnectState) {
        switch (bleConnectState) {
            case BleEnum.BleConnectState.CONNECTING:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state connecting");
                break;

            case BleEnum.BleConnectState.CONNECTED:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state connected");
                break;

            case BleEnum.BleConnectState.CONNECTION_FAILED:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state failed");
                break;

            case BleEnum.BleConnectState.DISCONNECTING:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state disconnecting");
                break;

            case BleEnum.BleConnectState.DISCONNECTED:
                Log.i(BleManager.class.getSimpleName(), "bluetooth state disconnected");
                break;
        }

        // Every state reaches subscribers together with its device, whether or not the switch
        // matched it.
        EventBus.getDefault().post(new BluetoothConnectStateEvent(bluetoothDevice, bleConnectState));
    }

    @Override
    public void onReadData(BluetoothDevice bluetoothDevice, byte[] data) {
        EventBus.getDefault().post(new BluetoothReadDataEvent(bluetoothDevice, data));
    }

    /**
     * Presenter resources are released first, then the receiver is unregistered. getContext throws
     * if the weakly held context has been collected.
     */
    @Override
    public void close() {
        super.close();
        if (isRegisterReceiver) {
            getContext().unregisterReceiver(bluetoothReceiver);
            isRegisterReceiver = false;
        }
    }

    /**
     * Holder-class idiom: the instance is built when BleManagerBuilder is first loaded, which the
     * JVM does once under its class-initialization lock.
     */
    public static BleManager getInstance() {
        return BleManagerBuilder.bleManager;
    }

    private static class BleManagerBuilder {
        @SuppressLint("StaticFieldLeak")
        private static final BleManager bleManager = new BleManager();
    }

    /**
     * A non-static inner class, so it can reach the presenter's scan service and connection map
     * directly.
     */
    public class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra reads as 0, and none of the adapter state constants is 0. In
                // that case bleSwitchState stays -1, and -1 is what gets posted.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // -1: unknown, 0: turning on, 1: on, 2: turning off, 3: off
                int bleSwitchState = -1;
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bleSwitchState = BleEnum.BleSwitchState.STATE_TURNING_ON;
                        Log.i(BleManager.class.getSimpleName(), "bluetooth state turning on");
                        break;

                    case BluetoothAdapter.STATE_ON:
                        bleSwitchState = BleEnum.BleSwitchState.STATE_ON;
                        Log.i(BleManager.class.getSimpleName(), "bluetooth state on");
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bleSwitchState = BleEnum.BleSwitchState.STATE_TURNING_OFF;
                        Log.i(BleManager.class.getSimpleName(), "bluetooth state turning off");
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        bleSwitchState = BleEnum.BleSwitchState.STATE_OFF;
                        Log.i(BleManager.class.getSimpleName(), "bluetooth state off");
                        // Calls the scan service directly, because the presenter's stopScan does
                        // nothing once the adapter reports disabled.
                        if (isScanning()) {
                            bleScanService.stopScan();
                        }

                        // Every connection is closed and the map emptied, so the next connect
                        // builds a new BleConnectService.
                        for (BleConnectService bleConnectService : mapBleConnect.values()) {
                            bleConnectService.close();
                        }

                        mapBleConnect.clear();

                        break;
                }

                // Posted for every adapter state broadcast, including unmatched ones.
                EventBus.getDefault().post(new BluetoothSwitchStateEvent(bleSwitchState));
            }

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // device is null if the extra is absent, and the event is still posted with it.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing bond state reads as -1, which no case matches, but it is still posted.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        Log.i(BleManager.class.getSimpleName(), "Bluetooth bond none");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.i(BleManager.class.getSimpleName(), "Bluetooth bond bonding");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.i(BleManager.class.getSimpleName(), "Bluetooth bond bonded");
                        break;
                }

                EventBus.getDefault().post(new BluetoothBondStateEvent(device, state));
            }
        }
    }

}
