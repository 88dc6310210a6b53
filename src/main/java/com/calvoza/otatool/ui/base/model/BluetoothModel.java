package com.calvoza.otatool.ui.base.model;

import android.bluetooth.BluetoothDevice;

import com.calvoza.otatool.ble.BleManager;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.contract.BaseContract;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the models that talk to watches. Subclasses receive the Bluetooth events on EventBus
 * between registerEventBus and unregisterEventBus.
 */
public class BluetoothModel<T extends BaseContract.IBasePresenter> extends BaseModel<T> {

    protected BleManager bleManager;

    public BluetoothModel(T presenter) {
        super(presenter);
        bleManager = BleManager.getInstance();
    }

    /**
     * The connected device. When none is connected, e.g. after the last device failed to connect,
     * it is the device of the last saved MAC; null only when there is neither.
     */
    public BluetoothDevice getDevice() {
        BluetoothDevice device = bleManager.getConnectedDevice();
        if (device == null) {
            device = bleManager.getBluetoothDevice(DeviceManager.getInstance().getDeviceMac());
        }
        return device;
    }

    /**
     * Some presenters register again after their constructor did, so this registers at most once.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
