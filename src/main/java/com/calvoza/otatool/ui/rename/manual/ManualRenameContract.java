/*
 * Splits the manual rename screen into view, presenter and model roles: the model reports
 * connection changes and rename answers upward, and the presenter drives the view's device rows
 * and completion.
 */
package com.calvoza.otatool.ui.rename.manual;

import android.bluetooth.BluetoothDevice;

import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.ui.base.contract.BaseContract;

public interface ManualRenameContract {
     interface   IManualRenameView extends BaseContract.IBaseView{
         /**
          * Status 0 appends a row; any other value updates the device's existing row, with 1
          * logged as a failure.
          */
         void showDevice(BleInfo bleInfo,int status);
         void setDeviceState(BluetoothDevice device,int state);
         void onRenameComplete();
    }
     interface  IManualRenamePresenter extends BaseContract.IBasePresenter{
         void onBluetoothConnectState(BluetoothDevice device, int state);
         void onRenameState(boolean result);

     }
     interface  IManualRenameModel{
         /**
          * Sends the rename command built from renameType and name.
          */
         void renameHardware(int renameType,String name);

     }
}
