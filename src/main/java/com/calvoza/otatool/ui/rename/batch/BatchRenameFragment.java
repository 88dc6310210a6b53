/*
 * Runs the batch rename screen: the user enters how many devices to find, scans for devices whose
 * name matches the type passed in the arguments, then renames every listed device one after
 * another. The fragment is the view for BatchRenamePresenter, which drives scanning and the
 * connect-rename-next chain and calls back showDevice, setDeviceState and onComplete. The isRename
 * flag is set when renaming starts and cleared in onComplete, and while set it blocks the buttons
 * and back navigation. Each finished device is written as a line to a log file under the public
 * Downloads folder.
 */
package com.calvoza.otatool.ui.rename.batch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.DateUtils;
import com.calvoza.otatool.Utils.FileUtil;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.dialog.BaseDialog;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.application.ToolApplication;
import com.calvoza.otatool.ui.base.view.BaseImmersiveFragment;
import com.calvoza.otatool.ui.rename.RenameDetailsAtivity;
import com.calvoza.otatool.view.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量重命名
 */
public class BatchRenameFragment extends BaseImmersiveFragment<BatchRenamePresenter> implements BatchRenameContract.IBatchRenameView, TextWatcher, ActivityResultCallback<ActivityResult> {

    @BindView(R.id.rv_device)
    protected RecyclerView rv_device;
    @BindView(R.id.tv_mac)
    protected TextView tv_mac;
    @BindView(R.id.tv_new_name)
    protected TextView tv_new_name;
    @BindView(R.id.et_rename_number)
    protected MyEditText et_rename_number;
    /**
     * Rows are added in the same order as the presenter's bleInfoList, and the click handlers
     * clear both together.
     */
    BatchRenameAdapter batchRenameAdapter;
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;
    /**
     * Log file name for the current run, built when renaming starts from the current date down to
     * the hour, so runs started within the same hour use the same file name.
     */
    private String historyName;
    private ArrayList<BleInfo> succeedDeviceList = new ArrayList<>();
    /**
     * Rename type passed unchanged with every rename command; read from the fragment arguments.
     */
    private int type;
    private boolean isRename;
    private String newName;
    /**
     * Exact Bluetooth name a scanned device must have to be listed.
     */
    private String typeName;
    /**
     * Bluetooth enable request, launched whenever the search or rename button finds Bluetooth off.
     */
    Intent intent;
    private final int REQUEST_BLE = 1;

    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            typeName = args.getString("typeName");
            newName = args.getString("newName");
        }
        // The launcher is registered here because an activity result launcher must be registered
        // before the fragment is started; registering later throws.
        openBluetooth();
    }

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_batch_rename, container, false);
    }

    @Override
    protected void initUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_device.setLayoutManager(linearLayoutManager);
        batchRenameAdapter = new BatchRenameAdapter(getContext(), R.layout.item_rename_list);
        rv_device.setAdapter(batchRenameAdapter);
        et_rename_number.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        tv_new_name.setText(newName);
        // setBleType also registers the model on the event bus, so no scan, connection or data
        // event reaches the presenter before this runs.
        getPresenter().setBleType(typeName);
    }

    @Override
    protected BatchRenamePresenter initPresenter() {
        return new BatchRenamePresenter(this);
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @OnClick({R.id.bt_start_search, R.id.bt_start_rename, R.id.bt_clear_data})
    public void onClick(View v) {
        // While a rename chain runs, every button only shows a warning, so the list and the scan
        // cannot change under the chain.
        if (isRename) {
            showLongToast(R.string.toast_rename);
        } else {
            switch (v.getId()) {
                case R.id.bt_start_search:
                    // With Bluetooth off, the enable request is launched instead. If the user
                    // accepts, onActivityResult starts a scan directly.
                    if (getPresenter().isNoOpenBluetooth()) {
                        intentActivityResultLauncher.launch(intent);
                        return;
                    } else {
                        String s = et_rename_number.getText().toString();
                        // A count must be typed first; its value already reached the presenter
                        // through afterTextChanged.
                        if (!s.isEmpty()) {
                            // Stopping the scan and clearing the adapter and the presenter lists
                            // before scanning keeps the rows and the presenter's lists empty and
                            // in step for the new search.
                            getPresenter().stopScan();
                            batchRenameAdapter.setNewInstance(null);
                            getPresenter().clearBle();
                            getPresenter().startScan();
                        } else {
                            Toast.makeText(getContext(), R.string.search_number, Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                case R.id.bt_start_rename:
                    if (getPresenter().isNoOpenBluetooth()) {
                        intentActivityResultLauncher.launch(intent);
                        return;
                    } else {
                        // startRename reads the presenter's first device, so it is only called
                        // when the list has rows.
                        if (batchRenameAdapter.getData().size() > 0) {
                            getPresenter().startRename();
                            isRename = true;
                            historyName = DateUtils.getCurrentDate("yyyy-MM-dd-HH") + "_rename.text";
                        } else {
                            Toast.makeText(getContext(), R.string.no_ble_rename, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.bt_clear_data:
                    batchRenameAdapter.setNewInstance(null);
                    getPresenter().clearBle();
                    getPresenter().stopScan();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showDevice(BleInfo bleInfo, int status) {
        List<BleInfo> data = batchRenameAdapter.getData();
        if (status == 0) {
            batchRenameAdapter.addData(bleInfo);
        } else {
            // The presenter passes the same BleInfo object it added earlier, so indexOf finds its
            // row. That index is also the sequence number written to the log.
            int location = data.indexOf(bleInfo);
            String stateString;
            if (status == 1) {
                stateString = "Fail";
            } else {
                stateString = "Ok";
                succeedDeviceList.add(bleInfo);
            }
            File sdFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The line holds the index, the MAC and Fail or Ok, separated by four spaces; for
            // example, the first device failing gives 0, its MAC, then Fail.
            String content = location + "    " + bleInfo.getMac() + "    " + stateString;//序号+MAC+结果
            // The path is the Downloads folder, then the app name, then Log, then historyName.
            String fileAddress = sdFile.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name) + "/" + "Log" + "/" + historyName;
            FileUtil.writeFile(fileAddress, "\n" + content + "\n", true);
            bleInfo.setStatus(status);
            // Replacing the row at that index makes the adapter redraw it with the new status
            // text.
            batchRenameAdapter.setData(location, bleInfo);
        }
    }

    @Override
    public void setDeviceState(BluetoothDevice bluetoothDevice, int bleConnectState) {
        Logger.d("蓝牙名称" + bluetoothDevice.getName() + "连接状态" + "=" + bleConnectState);
        // Connection events drive the rename chain. CONNECTED sends the rename command, and
        // CONNECTION_FAILED records a failure and moves to the next device. DISCONNECTED only
        // clears the toolbar, because the chain advances on the rename answer.
        if (bleConnectState == BleEnum.BleConnectState.CONNECTING) {
            setToolbarRightText(getString(R.string.connecting), Color.GRAY, false);
        } else if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
            // The connected MAC is stored in DeviceManager, and onDestroy later reads it to decide
            // what to disconnect.
            DeviceManager.getInstance().setDeviceMac(bluetoothDevice.getAddress());
            tv_mac.setText(bluetoothDevice.getAddress());
            DeviceManager.getInstance().setRate(20);
            getPresenter().rename(type, newName);
            setToolbarRightText(getString(R.string.connected), Color.GRAY, false);
        } else if (bleConnectState == BleEnum.BleConnectState.CONNECTION_FAILED) {//蓝牙连接失败
            getPresenter().nextBle(1);
            setToolbarRightText("", Color.GRAY, false);
        } else if (bleConnectState == BleEnum.BleConnectState.DISCONNECTED) {

            setToolbarRightText("", Color.GRAY, false);
        }
    }

    @Override
    public void onComplete() {
        // Clearing isRename re-enables the buttons and back navigation.
        isRename = false;
        dismissLoading();
        setToolbarRightText("", Color.GRAY, false);
        String messageTips = getContext().getString(R.string.close_ble);
        // Offers to turn Bluetooth off. Accepting disables the adapter and shows a completion
        // dialog whose second handler finishes the hosting activity, which is cast to
        // RenameDetailsAtivity.
        BaseDialog.secondLevelHintDialog(getContext(), messageTips, (dialog, which) -> {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.disable();//关闭蓝牙
            dialog.dismiss();
            String message = getContext().getString(R.string.rename_complete);
            BaseDialog.secondLevelHintDialog(getContext(), message, (dialogTips, whichTips) -> {
                dialogTips.dismiss();
            }, (dialogExit, whichExit) -> {
                RenameDetailsAtivity renameDetailsAtivity = (RenameDetailsAtivity) getActivity();
                renameDetailsAtivity.finish();
            });
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.d("改变前" + s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.d("改变中" + s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.d("改变后" + s.toString());
        // Empty text is ignored, so clearing the field keeps the last count, which is the
        // presenter's default of 10 until one is typed.
        if (!s.toString().isEmpty()) {
            getPresenter().setSearchCount(Integer.parseInt(s.toString()));
        }
    }

    @Override
    public void onClickToolbarLeft(View view) {
        if (isRename) {
            showLongToast(R.string.toast_rename);
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled here. During a rename it only warns, otherwise it navigates back, and
        // false is returned in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRename) {
                showLongToast(R.string.toast_rename);
            } else {
                onBackPressed();
            }
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    //开启蓝牙
    private void openBluetooth() {
        intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ActivityResultContracts.StartActivityForResult activityForResult = new ActivityResultContracts.StartActivityForResult();
        activityForResult.parseResult(REQUEST_BLE, intent);
        intentActivityResultLauncher = registerForActivityResult(activityForResult, this);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        // RESULT_OK means the user turned Bluetooth on, so a scan starts now. Cancelling leaves
        // everything as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                //打开蓝牙
                getPresenter().startScan();
                break;
            case Activity.RESULT_CANCELED:
                //不打开蓝牙
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the presenter closes, the device last stored as connected is disconnected if it is
        // still connected, and any scan is stopped, so no link or scan outlives the screen.
        getPresenter().close();
        String connectMac = DeviceManager.getInstance().getDeviceMac();//判断是否连接蓝牙
        if (getPresenter().isConnect(connectMac)) {
            getPresenter().disconnectDevice(connectMac);//断开蓝牙连接
        }
        getPresenter().stopScan();
    }
}
