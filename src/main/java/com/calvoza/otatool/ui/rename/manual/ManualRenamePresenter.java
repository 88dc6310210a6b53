/*
 * Walks the device list one entry at a time. startRename connects to the first MAC. When the
 * fragment sees CONNECTED it calls rename, and the model's answer arrives in onRenameState.
 * nextBle reports that device's result to the view, then either connects to the next MAC or calls
 * complete, which disconnects and tells the view.
 */
package com.calvoza.otatool.ui.rename.manual;

import android.bluetooth.BluetoothDevice;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.ui.base.presenter.BluetoothPresenter;

import java.util.ArrayList;
import java.util.List;

public class ManualRenamePresenter extends BluetoothPresenter<ManualRenameContract.IManualRenameView, ManualRenameModel> implements ManualRenameContract.IManualRenamePresenter {
   private List<BleInfo> bleInfoList=new ArrayList<>();
   /**
    * Index of the device currently being renamed; it runs from 0 up to the list size.
    */
   private int renameFlag;
    ManualRenamePresenter(ManualRenameContract.IManualRenameView iManualRenameView) {
        super(iManualRenameView);
    }

    @Override
    protected ManualRenameModel initModel() {
        return new ManualRenameModel(this);
    }


    @Override
    public void onBluetoothConnectState(BluetoothDevice bluetoothDevice, int state) {
        getView().setDeviceState(bluetoothDevice,state);
    }

    public void setBleInfoList(List<BleInfo> bleInfoList){
        this.bleInfoList=bleInfoList;
    }

    /**
     * 开始重命名
     */
    public void startRename() {
         renameFlag=0;
         // Assumes a non-empty list; the fragment checks this before calling.
         String mac=bleInfoList.get(renameFlag).getMac();
         connectDevice(mac);
    }

    public void rename(int renameType, String name) {
        getModel().renameHardware(renameType,name);
    }

    @Override
    public void onRenameState(boolean result) {
        // Success is reported as status 2 and failure as status 1, the codes the view's showDevice
        // and the adapter use.
        if (result)
            nextBle(2);
        else nextBle(1);
    }

    public void nextBle(int status) {
        // The bounds check keeps an extra call from reading past the end, although the index still
        // advances.
        if (renameFlag<bleInfoList.size()) {
            BleInfo bleInfo = bleInfoList.get(renameFlag);
            getView().showDevice(bleInfo,status);
        }
        renameFlag++;
        // With 3 devices, the third result raises renameFlag to 3, which ends the run; lower
        // values connect the next MAC instead.
        if (renameFlag>=bleInfoList.size()){
            complete();
        }else{
            connectDevice(bleInfoList.get(renameFlag).getMac());
        }
    }

    public void complete() {
        Logger.d("完成重命名");
        // Uses the device the model last connected to, which is the final one in the list.
        String mac = getModel().getDevice().getAddress();
        if (isConnect(mac)){
            disconnectDevice(mac);
        }
        getView().onRenameComplete();
    }
}
