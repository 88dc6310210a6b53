/*
 * Shows the watches passed in the "ble_list" argument and lets the user start or stop a batch
 * upgrade through the presenter. The adapter and the presenter are both given that same list in
 * initData. Presenter callbacks then update the toolbar on connection changes, push progress into
 * the adapter and record each final result. Results of 1 or 2 are also appended to a log file
 * under the public Downloads folder. After a connection is made, sync is requested. The server's
 * upgrade-state answer decides between asking the watch for its OTA state, retrying, or moving to
 * the next device.
 */
package com.calvoza.otatool.ui.ota.manual;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import com.calvoza.otatool.dialog.BaseDialog;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.application.ToolApplication;
import com.calvoza.otatool.ui.base.view.BaseImmersiveFragment;
import com.calvoza.otatool.ui.ota.OtaDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManualUpgradeFragment extends BaseImmersiveFragment<ManualUpgradePresenter> implements ManualUpgradeContract.ISingleUpgradeView {
    /**
     * Read from DeviceManager rather than the bundle, and only when arguments are present.
     * Otherwise it and the device list stay null.
     */
    private String watchVersions;
    private ArrayList<BleInfo> bleInfoArrayList;
    @BindView(R.id.rv_device)
    protected RecyclerView rv_device;
    /**
     * Collects each device reported with status 2. Nothing in this class reads it back.
     */
    private ArrayList<BleInfo> succeedDeviceList = new ArrayList<>();
    @BindView(R.id.tv_watch_versions)
    protected TextView tv_watch_versions;
    @BindView(R.id.tv_mac)
    protected TextView tv_mac;
    ManualUpgradeAdapter otaUpgradeAdapter;
    /**
     * Set when an upgrade starts, to the current date down to the hour plus "_upgrade.text". All
     * upgrades started within the same hour therefore append to one log file.
     */
    private String historyName;

    @Override
    public void addLog(LogInfo log) {

    }

    @Override
    public String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            watchVersions = DeviceManager.getInstance().getWatchVersions();
            bleInfoArrayList = bundle.getParcelableArrayList("ble_list");
        }
    }

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_manual_upgrade, container, false);
    }

    @Override
    protected void initUI() {
        // Clears the toolbar's right-hand connection text until a connection event arrives.
        setToolbarRightText("", Color.GRAY, false);

        // 设置管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_device.setLayoutManager(layoutManager);
        // 设置适配器
        otaUpgradeAdapter = new ManualUpgradeAdapter(getContext(), R.layout.item_upgrade_list);
        rv_device.setAdapter(otaUpgradeAdapter);
    }

    @Override
    protected void initData() {
        tv_watch_versions.setText(watchVersions);
        otaUpgradeAdapter.setNewInstance(bleInfoArrayList);
        getPresenter().setBleInfoList(bleInfoArrayList);
    }

    @Override
    protected ManualUpgradePresenter initPresenter() {
        return new ManualUpgradePresenter(this);
    }

    @OnClick({R.id.bt_stop_upgrade, R.id.bt_start_upgrade})
    public void onClick(View v) {
        // While an upgrade runs, only the stop button acts and start just warns. When idle, only
        // start is handled and stop does nothing.
        if (getPresenter().isUpgrade()) {
            if (v.getId() == R.id.bt_stop_upgrade) {
                getPresenter().stopUpgrade();
                Toast.makeText(getContext(), R.string.constraint_stop_upgrade
                        , Toast.LENGTH_LONG).show();
            } else {
                showLongToast(R.string.toast_updating);

            }

        } else {
            switch (v.getId()) {
                case R.id.bt_start_upgrade:
                    // An upgrade needs at least one row in the adapter.
                    if (otaUpgradeAdapter.getData().size() > 0) {
                        getPresenter().startUpgrade();
                        historyName = DateUtils.getCurrentDate("yyyy-MM-dd-HH") + "_upgrade.text";
                    } else {
                        Toast.makeText(getContext(), R.string.no_ble_upgrade
                                , Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void showDevice(BleInfo newInfo, int status) {
        // The index comes from BleInfo equality. It is used both to replace the row and as the
        // first column of the log line.
        List<BleInfo> listDevice = otaUpgradeAdapter.getData();
        int index = listDevice.indexOf(newInfo);
        newInfo.setStatus(status);
        otaUpgradeAdapter.setData(index, newInfo);
        String state;
        // Only failure (1) and success (2) are logged. Other statuses update the row and return.
        if (newInfo.getStatus() == 1) {
            state = "Fail";
        } else if (newInfo.getStatus() == 2) {
            state = "Ok";
            succeedDeviceList.add(newInfo);
        } else {
            return;
        }

        File rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Each line holds the index, the MAC and Ok or Fail, separated by four spaces, for example
        // "0    <mac>    Ok". The file is opened in append mode.
        String infoText = index + "    " + newInfo.getMac() + "    " + state;
        String logPath = rootFile.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name) + "/Log/";
        String recordLogPath = logPath + historyName;
        FileUtil.writeFile(recordLogPath, "\n" + infoText + "\n", true);
    }

    @Override
    public void setDeviceState(BluetoothDevice device, int state) {
        Logger.d("蓝牙名称" + device.getName() + "连接状态=" + state);
        // Reaching CONNECTED stores and shows the MAC, sets the rate to 20 and starts sync. The
        // version check follows from the watch's sync reply.
        if (state == BleEnum.BleConnectState.CONNECTING) {
            setToolbarRightText(getString(R.string.connecting), Color.GRAY, false);
        } else if (state == BleEnum.BleConnectState.CONNECTED) {
            DeviceManager.getInstance().setDeviceMac(device.getAddress());
            tv_mac.setText(device.getAddress());
            DeviceManager.getInstance().setRate(20);
            getPresenter().sync();
            setToolbarRightText(getString(R.string.connected), Color.GRAY, false);
        } else if (state == BleEnum.BleConnectState.CONNECTION_FAILED) {
            // 5 matches the adapter's connection failed status, so the device is marked and the
            // presenter moves on.
            getPresenter().nextBle(5);
            setToolbarRightText("", Color.GRAY, false);
        } else if (state == BleEnum.BleConnectState.DISCONNECTED) {
            setToolbarRightText("", Color.GRAY, false);
        }
    }

    @Override
    public void showSyncProgress(int position, double progress) {
        // The cast truncates, so 42.9 becomes 42.
        otaUpgradeAdapter.updateDownload(position, (int) progress);
    }

    @Override
    public void onComplete() {
        // The upgrade is stopped before the dialog appears. Of its two buttons, the first only
        // dismisses the dialog and the second closes the host activity.
        dismissLoading();
        getPresenter().stopUpgrade();
        setToolbarRightText("", Color.GRAY, false);
        String message = getContext().getString(R.string.upgrade_complete);
        BaseDialog.secondLevelHintDialog(getContext(), message, (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
            OtaDetailsActivity otaDetailsActivity = (OtaDetailsActivity) getActivity();
            otaDetailsActivity.finish();
        });
    }

    @Override
    public void upgradeState(UpgradeState upgradeState) {
        dismissLoading();
        // When data is true, the next step asks the watch for its OTA state, and the watch's reply
        // starts sending the package. A code of -1 repeats the server query. Any other code shows
        // its message and moves on with status 7.
        if (upgradeState.isData()) {
            getPresenter().getOTAState();
        } else {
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
        // Leaving is blocked while an upgrade is running.
        if (getPresenter().isUpgrade()) {
            showLongToast(R.string.toast_updating);
        } else {
            OtaDetailsActivity otaDetailsActivity = (OtaDetailsActivity) getActivity();
            otaDetailsActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown closes the presenter, disconnects the current device if it is still connected,
        // then removes pending messages.
        getPresenter().close();
        String bluetoothAddress = DeviceManager.getInstance().getDeviceMac();
        if (getPresenter().isConnect(bluetoothAddress)) {
            getPresenter().disconnectDevice(bluetoothAddress);
        }
        getPresenter().removeMessages();
    }


    @Override
    public void showToast(int code) {
        // The two resource arrays are paired by index. The first matching code shows its name, and
        // a code with no match shows nothing.
        int[] errCode = getResources().getIntArray(R.array.ErrorCode);
        String[] errName = getResources().getStringArray(R.array.ErrorName);
        for (int i = 0; i < errCode.length; i++) {
            if (code == errCode[i]) {
                showLongToast(errName[i]);
                break;
            }
        }
    }

}
