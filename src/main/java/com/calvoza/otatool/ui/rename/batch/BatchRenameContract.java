package com.calvoza.otatool.ui.rename.batch;

import android.bluetooth.BluetoothDevice;

import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.ui.base.contract.BaseContract;

/**
 * Contract for renaming a batch of scanned devices one after another. The model turns Bluetooth
 * events into presenter calls, the presenter keeps the scanned list and the rename cursor, and the
 * view shows the rows. In showDevice, status 0 adds a new row, while 1 and 2 record a failed or
 * successful rename for an existing row.
 */
public interface BatchRenameContract {

    /**
     * 重命名View
     */
    interface IBatchRenameView extends BaseContract.IBaseView {
        /**
         * 显示设备
         *
         * @param bleInfo 蓝牙信息对象
         */
        void showDevice(BleInfo bleInfo, int status);

        /**
         * 设置设备状态
         *
         * @param bluetoothDevice    蓝牙设备对象
         * @param bleConnectState    设备连接状态
         */
        void setDeviceState(BluetoothDevice bluetoothDevice, int bleConnectState);

        /**
         * 重命名完成
         */
        void onComplete();

    }

    /**
     * 重命名Model
     */
    interface IBatchRenameModel {
        /**
         * 重命名
         *
         * @param renameType 重命名类型
         * @param name       重命名名字
         */
        void renameHardware(int renameType, String name);
    }

    /**
     * 重命名Presenter
     */
    interface IBatchRenamePresenter extends BaseContract.IBasePresenter {
        /**
         * 重命名结果
         *
         * @param state 重命名是否成功
         */
        void onRenameState(boolean state);

        /**
         * 蓝牙扫描状态监听
         *
         * @param bleScanState 蓝牙扫描状态监听
         */
        void onBluetoothScanState(int bleScanState);

        /**
         * 蓝牙连接状态监听
         *
         * @param bluetoothDevice  蓝牙连接对象
         * @param bleConnectState 蓝牙连接状态
         */
        void onBluetoothConnectState(BluetoothDevice bluetoothDevice, int bleConnectState);

        /**
         * 蓝牙扫描设备
         *
         * @param bluetoothDevice 扫描到的蓝牙对象
         * @param rssi            远近信号
         * @param deviceId        设备编号
         */
        void onBluetoothScanDevice(BluetoothDevice bluetoothDevice, int rssi, String deviceId);
    }
}
