/*
 * Declares the model, presenter and view roles for the batch OTA screen. The presenter takes
 * callbacks from Bluetooth scanning, connection, sync and OTA state. It relays progress,
 * per-device state and results to the view, which holds the device list.
 */
package com.calvoza.otatool.ui.ota.batch;

import android.bluetooth.BluetoothDevice;

import com.braviza.watchsdk.entity.OTAState;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.ui.base.contract.BaseContract;

public interface OtaUpgradeContract {
    /**
     * Operations on the connected watch, from sync and image transfer to state queries. Their
     * results return through the presenter callbacks below.
     */
    interface IOtaUpgradeModel {

        void sync();

        void upgradeHardware(byte[] bytes);

        void upgradeSuccess();

        void getUpgradeState();

        void getOTAState();
    }


    interface IOtaUpgradePresenter extends BaseContract.IBasePresenter {
        /**
         * Scan and connection events come in with the BluetoothDevice they concern, so the
         * presenter can match them to rows in the view.
         */
        void onBluetoothScanDevice(BluetoothDevice bluetoothDevice, int rssi, String deviceId);

        void onBluetoothScanState(int state);

        void onBluetoothConnectState(BluetoothDevice bluetoothDevice, int state);

        void onSyncState(boolean success);

        void onState(boolean success);

        void upgradeState(UpgradeState state);

        void versionCheck(String version);

        void startSendUpgrade(OTAState state);
    }

    interface IOtaUpgradeView extends BaseContract.IBaseView {


        void showSyncProgress(int index, double percent);

        void showToast(int code);

        void addData(BleInfo deviceInfo);

        void setDeviceState(BluetoothDevice device, int state);

        void onComplete();

        void upgradeState(UpgradeState state);

        /**
         * index is a row position in the device list. The state value uses the status codes the
         * OtaUpgradeAdapter draws.
         */
        void showDevice(int index, int state);
    }
}
