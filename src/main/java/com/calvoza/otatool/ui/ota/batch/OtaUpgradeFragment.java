/*
 * Runs the batch OTA upgrade screen: the user enters how many devices to look for, starts a scan,
 * and the presenter feeds each found device back through addData into the adapter list. Starting
 * the upgrade hands control to the presenter, which reports connection state, per-device progress
 * and the final result back through the view callbacks, with each device identified by its adapter
 * position. The presenter's isUpgrade flag gates the buttons and back navigation, and historyName,
 * set when an upgrade starts, names the file that showDevice appends results to. The
 * Bluetooth-enable launcher is registered in onAttach so it exists before the first search click
 * needs it.
 */
package com.calvoza.otatool.ui.ota.batch;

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
import android.widget.ProgressBar;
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
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.application.ToolApplication;
import com.calvoza.otatool.ui.base.view.BaseImmersiveFragment;
import com.calvoza.otatool.ui.ota.OtaDetailsActivity;
import com.calvoza.otatool.view.MyEditText;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own TextWatcher for the count field and as the callback for the Bluetooth-enable
 * request, so both results land in this class.
 */
public class OtaUpgradeFragment extends BaseImmersiveFragment<OtaUpgradePresenter>
        implements OtaUpgradeContract.IOtaUpgradeView, TextWatcher, ActivityResultCallback<ActivityResult> {
    @BindView(R.id.rv_device)
    protected RecyclerView rv_device;
    @BindView(R.id.et_upgrade_number)
    protected MyEditText et_upgrade_number;
    @BindView(R.id.tv_watch_versions)
    protected TextView tv_watch_versions;
    @BindView(R.id.tv_mac)
    protected TextView tv_mac;
    @BindView(R.id.pb_scanning)
    ProgressBar pbScanning;
    @BindView(R.id.tv_scan_state)
    TextView tvScanState;

    OtaUpgradeAdapter otaUpgradeAdapter;
    private String watchVersions;
    private String typeName;
    /**
     * Assigned only when an upgrade starts; showDevice builds the log file path from it.
     */
    private String historyName;
    /**
     * Receives each device reported with status 2; nothing in this class reads it back.
     */
    private ArrayList<BleInfo> succeedDeviceList = new ArrayList<>();
    /**
     * The ACTION_REQUEST_ENABLE intent built in openBluetooth and reused by every launch of the
     * launcher.
     */
    Intent intent;
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;
    private final int REQUEST_BLE = 1;

    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The version and type come from DeviceManager rather than from the bundle; the bundle
        // only decides whether they are read, and without one both stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            watchVersions = DeviceManager.getInstance().getWatchVersions();
            typeName = DeviceManager.getInstance().getDeviceType();
        }
        // registerForActivityResult has to run before the fragment is started, and onAttach comes
        // early enough for that.
        openBluetooth();
    }

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ota_upgrade, container, false);
    }

    @Override
    protected void initUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_device.setLayoutManager(linearLayoutManager);
        otaUpgradeAdapter = new OtaUpgradeAdapter(getContext(), R.layout.item_upgrade_list);
        rv_device.setAdapter(otaUpgradeAdapter);
        // Each edit of the count field reaches afterTextChanged, which passes the parsed number to
        // the presenter.
        et_upgrade_number.addTextChangedListener(this);

    }

    @Override
    protected void initData() {
        tv_watch_versions.setText(watchVersions);
        // Gives the presenter the device type read in onAttach before any scan can be started.
        getPresenter().setBleType(typeName);
    }

    @Override
    protected OtaUpgradePresenter initPresenter() {
        return new OtaUpgradePresenter(this);
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @OnClick({R.id.bt_start_search, R.id.bt_clear_data, R.id.bt_start_upgrade, R.id.bt_stop_upgrade})
    public void onClick(View view) {
        // During an upgrade only the stop button acts; every other button just shows the updating
        // toast.
        if (getPresenter().isUpgrade()) {
            switch (view.getId()) {
                case R.id.bt_stop_upgrade:
                    getPresenter().stopUpgrade();
                    showLongToast(R.string.constraint_stop_upgrade);
                    break;
                default:
                    showLongToast(R.string.toast_updating);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.bt_start_search:
                    if (getPresenter().isNoOpenBluetooth()) {
                        // With Bluetooth off, the click only asks to enable it; onActivityResult
                        // then starts a scan on RESULT_OK without the count check or the clearing
                        // below.
                        intentActivityResultLauncher.launch(intent);
                        return;
                    }
                    String count = et_upgrade_number.getText().toString();
                    if (count.isEmpty()) {
                        showLongToast(R.string.search_number);
                    } else {
                        // Stops any running scan first, then empties the adapter and the
                        // presenter's list together so both start the new scan empty.
                        getPresenter().stopScan();
                        otaUpgradeAdapter.setNewInstance(null);
                        getPresenter().clearBle();
                        getPresenter().startScan();
                    }
                    break;
                case R.id.bt_clear_data:
                    otaUpgradeAdapter.setNewInstance(null);
                    getPresenter().clearBle();
                    getPresenter().stopScan();
                    Toast.makeText(getContext(), R.string.data_clear, Toast.LENGTH_LONG).show();
                    break;
                case R.id.bt_start_upgrade:
                    if (otaUpgradeAdapter.getData().size() > 0) {
                        getPresenter().startUpgrade();
                        // The pattern only goes down to the hour, so every upgrade started in the
                        // same hour appends to one file, e.g. a run at hour 14 writes to a name
                        // ending "-14_upgrade.text".
                        historyName = DateUtils.getCurrentDate("yyyy-MM-dd-HH") + "_upgrade.text";
                    } else {
                        Toast.makeText(getContext(), R.string.no_ble_upgrade, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void addData(BleInfo bleInfo) {
        otaUpgradeAdapter.addData(bleInfo);
    }

    @Override
    public void showDevice(int flag, int upgradeState) {
        String state = "";
        BleInfo bleInfo = otaUpgradeAdapter.getData().get(flag);
        bleInfo.setStatus(upgradeState);
        otaUpgradeAdapter.setData(flag, bleInfo);
        if (bleInfo.getStatus() == 1) {
            state = "Fail";
        } else if (bleInfo.getStatus() == 2) {
            state = "Ok";
            succeedDeviceList.add(bleInfo);
        } else {
            return;
        }
        File rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String mac = bleInfo.getMac();
        // For position 3 reported Ok this builds "3    <mac>    Ok", written between newlines.
        String infoText = flag + "    " + mac + "    " + state;
        String fileUrl = rootDirectory.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name) + "/Log/" + historyName;
        // The true argument appends, so results of all devices in one run build up in the same
        // file.
        FileUtil.writeFile(fileUrl, "\n" + infoText + "\n", true);
    }

    @Override
    public void showToast(int code) {
        // ErrorCode and ErrorName are parallel resource arrays matched by index; the first
        // matching code wins, and an unknown code shows no toast.
        int[] errCode = getResources().getIntArray(R.array.ErrorCode);
        String[] errName = getResources().getStringArray(R.array.ErrorName);
        for (int i = 0; i < errCode.length; i++) {
            if (code == errCode[i]) {
                showLongToast(errName[i]);
                break;
            }
        }
    }

    @Override
    public void setDeviceState(BluetoothDevice bluetoothDevice, int bleConnectState) {
        Logger.d("蓝牙名称" + bluetoothDevice.getName() + "连接状态=" + bleConnectState);
        if (bleConnectState == BleEnum.BleConnectState.CONNECTING) {
            setToolbarRightText(getString(R.string.connecting), Color.GRAY, false);
        } else if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
            // A successful connection records the MAC and a rate of 20 in DeviceManager and then
            // sends the sync request, whose answer the model turns into a version check.
            DeviceManager.getInstance().setDeviceMac(bluetoothDevice.getAddress());
            tv_mac.setText(bluetoothDevice.getAddress());
            DeviceManager.getInstance().setRate(20);
            getPresenter().sync();
            setToolbarRightText(getString(R.string.connected), Color.GRAY, false);
        } else if (bleConnectState == BleEnum.BleConnectState.CONNECTION_FAILED) {
            // A failed connection moves on through nextBle with 5, the same call upgradeState
            // makes with 7 after a server error.
            getPresenter().nextBle(5);
            setToolbarRightText("", Color.GRAY, false);
        } else if (bleConnectState == BleEnum.BleConnectState.DISCONNECTED) {
            setToolbarRightText("", Color.GRAY, false);
        }
    }

    @Override
    public void showSyncProgress(int upgradeFlag, double progress) {
        // The double is truncated, so 42.9 shows as 42.
        otaUpgradeAdapter.updateDownload(upgradeFlag, (int) progress);
    }

    @Override
    public void onComplete() {
        dismissLoading();
        // The upgrade is stopped before the completion dialog is shown.
        getPresenter().stopUpgrade();
        setToolbarRightText("", Color.GRAY, false);
        String message = getContext().getString(R.string.upgrade_complete);
        BaseDialog.secondLevelHintDialog(getContext(), message,
                (dialog, which) -> {
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    // The second button assumes the host activity is an OtaDetailsActivity and
                    // closes it.
                    OtaDetailsActivity otaDetailsActivity = (OtaDetailsActivity) getActivity();
                    otaDetailsActivity.finish();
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
        // An empty field is skipped, so the presenter keeps the last count it was given.
        if (!s.toString().isEmpty()) {
            getPresenter().setSearchCount(Integer.parseInt(s.toString()));
        }
    }

    @Override
    public void upgradeState(UpgradeState upgradeState) {
        dismissLoading();
        // A positive server answer asks the device for its OTA state, whose reply the model passes
        // on as startSendUpgrade.
        if (upgradeState.isData()) {
            getPresenter().getOTAState();
        } else {
            // Code -1 makes the presenter retry the server check; any other code shows its mapped
            // message and moves on to the next device.
            if (upgradeState.getCode() == -1) {
                getPresenter().reUpgradeState();
            } else {
                showToast(upgradeState.getCode());
                getPresenter().nextBle(7);
            }
        }
    }

    @Override
    public void onClickToolbarLeft(View v) {
        if (getPresenter().isUpgrade()) {
            showLongToast(R.string.toast_updating);
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getPresenter().isUpgrade()) {
                showLongToast(R.string.toast_updating);
            } else {
                onBackPressed();
            }
            // Back is consumed here whether or not the upgrade blocks it, so the key does not
            // reach the default handling.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void openBluetooth() {
        intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ActivityResultContracts.StartActivityForResult activityResultContracts = new ActivityResultContracts.StartActivityForResult();
        // The result of parseResult is discarded; the registration on the next line is what the
        // launcher relies on.
        activityResultContracts.parseResult(REQUEST_BLE, intent);
        intentActivityResultLauncher = registerForActivityResult(activityResultContracts, this);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Declining the Bluetooth request leaves everything as it was; only RESULT_OK starts the
        // scan.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        getPresenter().startScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown closes the presenter, drops the connected device, stops scanning and finally
        // removes the presenter's pending messages.
        getPresenter().close();
        String deviceMac = DeviceManager.getInstance().getDeviceMac();
        if (getPresenter().isConnect(deviceMac)) {
            getPresenter().disconnectDevice(deviceMac);
        }
        getPresenter().stopScan();
        getPresenter().removeMessages();
    }
}
