/*
 * Screen that renames a list of Bluetooth devices one after another with a single new name.
 * Arguments supply the name, a rename type and the device list, which goes to both the adapter and
 * the presenter. The start button makes the presenter connect to the first device. Each CONNECTED
 * state reported back through setDeviceState sends the rename command, and each result arrives in
 * showDevice, which logs it to a file and updates the row before the presenter moves on.
 * onRenameComplete then offers to turn Bluetooth off and leave.
 */
package com.calvoza.otatool.ui.rename.manual;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.DateUtils;
import com.calvoza.otatool.Utils.FileUtil;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.constant.Constant;
import com.calvoza.otatool.dialog.BaseDialog;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.application.ToolApplication;
import com.calvoza.otatool.ui.base.view.BaseImmersiveFragment;
import com.calvoza.otatool.ui.rename.RenameDetailsAtivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManualRenameFragment extends BaseImmersiveFragment<ManualRenamePresenter> implements ManualRenameContract.IManualRenameView {
    @BindView(R.id.tv_new_name)
    protected TextView tv_new_name;
    @BindView(R.id.tv_mac)
    protected TextView tv_mac;
    @BindView(R.id.rv_device)
    protected RecyclerView rv_device;
    /**
     * Set only from the arguments in onAttach; it stays null when no arguments were given.
     */
    private ArrayList<BleInfo> bleInfoArrayList;
    private ArrayList<BleInfo> succeedDeviceList=new ArrayList<>();
    private String newName;
    /**
     * True from a successful start until onRenameComplete; while set, both the start button and
     * the toolbar back action only show a toast.
     */
    private boolean isRename;
    private int type;
    /**
     * Log file name built when a run starts; each result line in showDevice is appended to it.
     */
    private String historyName;
    ManualRenameAdapter manualRenameAdapter;

    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the arguments here so the fields are ready before initData runs.
        Bundle b=getArguments();
        if (b!=null){
            type=b.getInt("type");
            newName=b.getString("newName");
            bleInfoArrayList=b.getParcelableArrayList("ble_list");
        }
    }

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_manual_rename,container,false);
    }

    @Override
    protected void initUI() { setToolbarRightText("",Color.GRAY,false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_device.setLayoutManager(layoutManager);
        manualRenameAdapter=new ManualRenameAdapter(getContext(), R.layout.item_rename_list);
        rv_device.setAdapter(manualRenameAdapter);
    }

    @Override
    protected void initData() {
        tv_new_name.setText(newName);
        // The presenter receives the same list it walks by index, so the row positions match its
        // renameFlag order.
        manualRenameAdapter.setNewInstance(bleInfoArrayList);
        getPresenter().setBleInfoList(bleInfoArrayList);
    }

    @Override
    protected ManualRenamePresenter initPresenter() {
        return new ManualRenamePresenter(this);
    }

    @Override
    public void addLog(LogInfo log) {

    }

    @OnClick({R.id.bt_start_rename})
    public void onClick(View view) {
        // A second tap during a run is refused rather than restarting the sequence.
        if (isRename){
            showLongToast(R.string.toast_rename);
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is off, the system prompt is shown and the tap ends; the user has to press
        // start again once it is on.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);//弹出请求打开蓝牙的窗口
            startActivityForResult(intent, Constant.REQUEST_CODE_OPEN_BLUETOOTH);
            return;
        }
        switch (view.getId()) {
            case R.id.bt_start_rename:
                DeviceManager.getInstance().setRate(20);
                // The presenter reads index 0 straight away, so an empty list would fail there;
                // this guard shows a toast instead.
                if (manualRenameAdapter.getData().size()>0) {
                    getPresenter().startRename();
                    isRename = true;
                    // The name keeps only the hour, so every run started within the same hour
                    // appends to the same file.
                    historyName= DateUtils.getCurrentDate("yyyy-MM-dd-HH")+"_rename"+".text";
                }
                else Toast.makeText(getContext(), R.string.no_ble_rename, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }


    @Override
    public void showDevice(BleInfo bleInfo,int status) {
        // Status 0 appends the device as a new row; a result status instead looks up the row that
        // already holds it.
        List<BleInfo> listDevice = manualRenameAdapter.getData();
            if (status==0)
            manualRenameAdapter.addData(bleInfo);
        else {
                // Position comes from the adapter's list, so the device must already be in it; the
                // same index is written to the log line.
                int position=listDevice.indexOf(bleInfo);
                String result;
                if (status==1)
                    result="Fail";
                else {
                    result="Ok";
                    succeedDeviceList.add(bleInfo);
                }
                File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // For example, a success for the third row appends the line "2    <mac>    Ok",
                // wrapped in newlines.
                String log = position + "    " + bleInfo.getMac() + "    " + result;
                String fullFileName=externalStoragePublicDirectory.getAbsolutePath()+"/"+ ToolApplication.getAppInstance().getString(R.string.app_name)+"/Log/"+historyName;
                // Written in append mode into a Log folder, named after the app, under the public
                // Downloads directory.
                FileUtil.writeFile(fullFileName,"\n"+log+"\n",true);
                bleInfo.setStatus(status);
                // The status is stored on the entry before the row is replaced, so the adapter
                // shows the new outcome label.
                manualRenameAdapter.setData(position,bleInfo);
        }
    }

    @Override
    public void setDeviceState(BluetoothDevice bluetoothDevice, int state) {
        Logger.d("蓝牙名称"+bluetoothDevice.getName()+"连接状态="+state);
        if (state==BleEnum.BleConnectState.CONNECTING){
            setToolbarRightText(getString(R.string.connecting),Color.GRAY,false);
        }else if(state==BleEnum.BleConnectState.CONNECTED){
            // The MAC saved here is the one onDestroy later checks and disconnects.
            DeviceManager.getInstance().setDeviceMac(bluetoothDevice.getAddress());
            tv_mac.setText(bluetoothDevice.getAddress());
            // The rename command is sent only after the link is up; the answer comes back through
            // the presenter as a result status.
            getPresenter().rename(type,newName);
            setToolbarRightText(getString(R.string.connected),Color.GRAY,false);
        }else if (state==BleEnum.BleConnectState.CONNECTION_FAILED){
            // A failed connection counts as a failed rename (status 1) and moves the presenter on
            // to the next device.
            getPresenter().nextBle(1);
            setToolbarRightText("",Color.GRAY,false);
        }else if (state==BleEnum.BleConnectState.DISCONNECTED){
            setToolbarRightText("",Color.GRAY,false);
        }
    }

    @Override
    public void onRenameComplete() {
        isRename = false;
        dismissLoading();
        setToolbarRightText("",Color.GRAY,false);
        String message=getString(R.string.close_ble);
        // The first dialog offers to disable Bluetooth. Only after that does a second dialog
        // appear, whose first callback just dismisses it and whose second finishes the hosting
        // activity.
        BaseDialog.secondLevelHintDialog(getContext(), message, (dialog, which) -> {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.disable();
            dialog.dismiss();
            String msg=getContext().getString(R.string.rename_complete);
            BaseDialog.secondLevelHintDialog(getContext(), msg, (dialogCanle, whichCanle) ->{
                dialogCanle.dismiss();
            }, (dialogExit, whichExit) -> {
                RenameDetailsAtivity renameDetailsAtivity=(RenameDetailsAtivity)getActivity();
                renameDetailsAtivity.finish();
            });
        });
    }
    @Override
    public void onClickToolbarLeft(View view) {
        // Leaving is blocked while a run is in progress, so the sequence is not cut off half way.
        if (isRename){
            showLongToast(R.string.toast_rename);
        }else {
            RenameDetailsAtivity renameDetailsAtivity=(RenameDetailsAtivity)getActivity();
            renameDetailsAtivity.finish();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is closed first, then the last device saved in DeviceManager is
        // disconnected if it is still connected.
        getPresenter().close();
        String mac = DeviceManager.getInstance().getDeviceMac();
        if (getPresenter().isConnect(mac)){
            getPresenter().disconnectDevice(mac);
        }
    }
}
