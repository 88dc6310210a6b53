/*
 * Declares the three roles of the manual upgrade screen. The model reports Bluetooth replies and
 * server results to the presenter, and the presenter drives the view, which shows connection
 * state, progress and per-device results. The model's requests cover sync, chunk sending, server
 * upgrade permission, success reporting and asking the watch for its OTA state.
 */
package com.calvoza.otatool.ui.ota.manual;

import android.bluetooth.BluetoothDevice;

import com.braviza.watchsdk.entity.OTAState;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.ui.base.contract.BaseContract;

public interface ManualUpgradeContract {

    interface ISingleUpgradePresenter extends BaseContract.IBasePresenter {

        void onState(boolean isSuccess);

        void onSyncState(boolean isSuccess);

        void startSendUpgrade(OTAState otaState);

        void onBluetoothConnectState(BluetoothDevice device, int state);

        void versionCheck(String version);

        void upgradeState(UpgradeState upgradeState);
    }

    interface ISingleUpgradeView extends BaseContract.IBaseView {

        /**
         * Progress arrives as a double. The fragment truncates it to a whole percent for the
         * adapter.
         */
        void showSyncProgress(int position, double progress);

        /**
         * The state is written into the item as its status code, using the same codes the adapter
         * maps to labels.
         */
        void showDevice(BleInfo info, int state);

        void setDeviceState(BluetoothDevice device, int state);

        void onComplete();

        void upgradeState(UpgradeState upgradeState);

        /**
         * The code is looked up in the ErrorCode resource array to find a message.
         */
        void showToast(int code);
    }

    interface ISingleUpgradeModel {
        void sync();

        // 升级中
        void upgradeHardware(byte[] data);

        // 获取升级状态
        void getUpgradeState();

        void upgradeSuccess();

        void getOTAState();

    }
}
