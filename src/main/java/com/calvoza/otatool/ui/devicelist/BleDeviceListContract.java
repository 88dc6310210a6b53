/*
 * Declares the three roles of the device-list screen. The model forwards Bluetooth events to the
 * presenter, which filters them and pushes scan state and accepted devices to the view.
 */
package com.calvoza.otatool.ui.devicelist;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.ui.base.contract.BaseContract;

import java.util.List;

public interface BleDeviceListContract {

    interface IBleDeviceListModel {

    }

    interface IBleDeviceListView extends BaseContract.IBaseView {

        void onScanState(int state);

        void addDevice(BleInfo bleInfo);

        void onBleSwitchState(int bleSwitchState);
    }

    interface IBleDeviceListPresenter extends BaseContract.IBasePresenter {

        void onBleSwitchState(int bleSwitchState);

        void onScanState(int state);

        /**
         * Called by the model with the raw fields of each scan result. listUuid and listData are
         * null when the result carried no scan record.
         */
        void onScanDevice(BluetoothDevice bluetoothDevice,
                          int rssi,
                          List<ParcelUuid> listUuid,
                          SparseArray<byte[]> listData);
    }
}
