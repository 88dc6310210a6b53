/*
 * Runs the BLE scan for the device-list screen and decides which results become list entries.
 * startScan and cancelScan set a flag that onScanState uses to start a new scan each time one
 * completes, so scanning goes on until cancelScan or close. A result reaches the view as a BleInfo
 * only if it passes a permission check, yields a device id from its advertising data, is new, is
 * at least as strong as the DeviceManager threshold, and has a name exactly equal to the set type.
 */
package com.calvoza.otatool.ui.devicelist;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.ProtocolUtils;
import com.calvoza.otatool.ble.BleConstant;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.presenter.BluetoothPresenter;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceListPresenter extends BluetoothPresenter<BleDeviceListContract.IBleDeviceListView, BleDeviceListModel> implements BleDeviceListContract.IBleDeviceListPresenter {


    /**
     * True from startScan until cancelScan. While it is true, every SCAN_COMPLETE starts a new
     * scan.
     */
    private boolean startScanning;
    /**
     * Devices already sent to the view, used so that each device is reported once. clearBle
     * empties it.
     */
    private List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
    private String bleType;
    private Context context;


    BleDeviceListPresenter(Context context, BleDeviceListContract.IBleDeviceListView view) {
        super(view);
        this.context = context;

    }

    @Override
    protected BleDeviceListModel initModel() {
        return new BleDeviceListModel(this);
    }

    /**
     * 判断设备是否不支持BLE或蓝牙
     */
    @Override
    public boolean isNoSupportBle() {
        return !(bleManager.checkIfSupportBle() && bleManager.checkIfSupportBluetooth());
    }

    /**
     * 判断蓝牙是否未打开
     */
    @Override
    public boolean isNoOpenBluetooth() {
        return !bleManager.checkIfOpenBluetooth();
    }

    @Override
    public void onBleSwitchState(int bleSwitchState) {
        getView().onBleSwitchState(bleSwitchState);
    }

    void startScan() {
        startScanning = true;
        bleManager.startScan();
    }

    void cancelScan() {
        // Clears the flag first, so a later SCAN_COMPLETE does not start a new scan.
        startScanning = false;
        if (bleManager.isScanning()) {
            bleManager.stopScan();
        }
    }

    public void setBleType(String bleType) {
        this.bleType = bleType;
    }

    @Override
    public void onScanState(int scanState) {
        // 扫描结束后若仍处于扫描模式则重新开始扫描
        if (startScanning && scanState == BleEnum.BleScanState.SCAN_COMPLETE) {
            startScan();
        }
    }

    @Override
    public void onScanDevice(BluetoothDevice bluetoothDevice, int rssi, List<ParcelUuid> listUuid, SparseArray<byte[]> listData) {
        // On Android 12 and later, reading the device name needs BLUETOOTH_CONNECT. Without that
        // permission every result is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Logger.d("扫描设备名称" + bluetoothDevice.getName() + "mac=" + bluetoothDevice.getAddress());
        // Both the service UUIDs and the manufacturer data are needed to read the id.
        if (listUuid == null || listData == null) {
            return;
        }
        // The id is read from the advertising data for the service UUID. Results with an empty id,
        // devices already listed and weak signals are dropped. For example, with a threshold of
        // -70 and an rssi of -80, -70 > -80 holds, so the device is skipped; an rssi of -60
        // passes.
        String id = ProtocolUtils.getBleDeviceId(listUuid, listData, BleConstant.UUID_SERVICE);
        if (TextUtils.isEmpty(id) || bluetoothDeviceList.contains(bluetoothDevice) || DeviceManager.getInstance().getSignalStrength() > rssi) {
            return;
        }
        // The name must equal the type exactly, and only then is the device remembered. A rejected
        // device is therefore checked again on its next result.
        if (bleType.equals(bluetoothDevice.getName())) {
            bluetoothDeviceList.add(bluetoothDevice);
            // The shown name joins the advertised name and the id with "_".
            String name = bluetoothDevice.getName() + "_" + id;
            BleInfo bleInfo = new BleInfo(name, bluetoothDevice.getAddress(), 0);
            getView().addDevice(bleInfo);
        }
    }

    @Override
    public void close() {
        // Base cleanup runs first, then the scan is cancelled and the restart flag is cleared.
        super.close();
        cancelScan();
    }

    public void clearBle() {
        // Only forgets which devices were reported. Whether a scan is running is unchanged.
        bluetoothDeviceList.clear();
        Logger.d("数量" + bluetoothDeviceList.size());
    }
}
