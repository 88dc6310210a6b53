/*
 * Receives Bluetooth switch, scan-state and scan-result events from the event bus on the main
 * thread and passes them on to the presenter. Scan results are first unpacked into the device, the
 * signal strength, the advertised service UUIDs and the manufacturer data.
 */
package com.calvoza.otatool.ui.devicelist;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.calvoza.otatool.ble.BluetoothScanDeviceEvent;
import com.calvoza.otatool.ble.BluetoothScanStateEvent;
import com.calvoza.otatool.ble.BluetoothSwitchStateEvent;
import com.calvoza.otatool.ui.base.model.BluetoothModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDeviceListModel extends BluetoothModel<BleDeviceListContract.IBleDeviceListPresenter> implements BleDeviceListContract.IBleDeviceListModel {
    BleDeviceListModel(BleDeviceListContract.IBleDeviceListPresenter presenter) {
        super(presenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothSwitchState(BluetoothSwitchStateEvent event) {
        getPresenter().onBleSwitchState(event.getBleSwitchState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanState(BluetoothScanStateEvent event) {
        // The event is dropped when no presenter is attached.
        if (getPresenter() != null) {
            getPresenter().onScanState(event.getBleScanState());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanDevice(BluetoothScanDeviceEvent event) {
        ScanResult scanResult = event.getScanResult();
        // A scan event without a result is ignored.
        if (scanResult == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = scanResult.getDevice();
        int rssi = scanResult.getRssi();
        ScanRecord scanRecord = scanResult.getScanRecord();
        // These stay null when the result has no scan record, and the presenter then rejects the
        // device.
        List<ParcelUuid> listUuid = null;
        SparseArray<byte[]> listData = null;
        if (scanRecord != null) {
            listUuid = scanRecord.getServiceUuids();
            listData = scanRecord.getManufacturerSpecificData();
            scanRecord.getAdvertiseFlags();
        }
        if (getPresenter() != null) {
            getPresenter().onScanDevice(bluetoothDevice, rssi, listUuid, listData);
        }
    }
}
