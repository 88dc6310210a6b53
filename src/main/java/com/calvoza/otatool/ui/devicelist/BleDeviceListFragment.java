/*
 * Lets the user scan for BLE devices of the current device type, tick some of them, and confirm to
 * pass them to the next upgrade or rename step. From initData, and again after each permission or
 * settings screen returns, checkBluetoothScan works through BLE support, Bluetooth being on,
 * location permission and GPS before asking the presenter to scan. The presenter reports back
 * through onScanState and addDevice. The host activity named in the arguments decides which
 * activity to finish or which fragment to show next.
 */
package com.calvoza.otatool.ui.devicelist;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.orhanobut.logger.Logger;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.PermissionsUtil;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.constant.Constant;
import com.calvoza.otatool.dialog.BaseDialog;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.view.BaseImmersiveFragment;
import com.calvoza.otatool.ui.ota.OtaDetailsActivity;
import com.calvoza.otatool.ui.ota.manual.ManualUpgradeFragment;
import com.calvoza.otatool.ui.rename.RenameDetailsAtivity;
import com.calvoza.otatool.ui.rename.manual.ManualRenameFragment;

import io.reactivex.disposables.Disposable;

public class BleDeviceListFragment extends BaseImmersiveFragment<BleDeviceListPresenter> implements BleDeviceListContract.IBleDeviceListView, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {

    /**
     * initUI sets only one of these two, depending on activityName. Every later use is guarded by
     * the same name check, so the other one is not touched.
     */
    private OtaDetailsActivity otaDetailsActivity;
    private RenameDetailsAtivity renameDetailsAtivity;
    @BindView(R.id.rv_ble_device_list)
    RecyclerView rvBleDeviceList;
    @BindView(R.id.srl_ble_device_list)
    SwipeRefreshLayout srlBleDeviceList;
    @BindView(R.id.pb_scanning)
    ProgressBar pbScanning;
    @BindView(R.id.tv_scan_state)
    TextView tvScanState;
    @BindView(R.id.bt_all)
    Button bt_All;
    private BleDeviceListAdapter bleDeviceListAdapter;
    /**
     * The argument bundle kept from onAttach. The confirm handler adds the selected devices to
     * this same bundle and passes it on as the next fragment's arguments.
     */
    private Bundle bundle;

    /**
     * Read from DeviceManager rather than from the arguments, and only when arguments exist. It
     * filters both the presenter's scan results and the names in addDevice.
     */
    private String deviceType;
    private String activityName;


    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    protected View initLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_ble_device_list, viewGroup, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
        if (bundle != null) {
            deviceType = DeviceManager.getInstance().getDeviceType();
            activityName = bundle.getString("activity_name");
        }
        // Asks the system to enable Bluetooth on every attach. The answer arrives in
        // onActivityResult, which reruns checkBluetoothScan only when the user accepts.
        openBluetooth();
    }

    @Override
    protected void initUI() {
        // The host is identified by the simple class name passed as activity_name. The cast relies
        // on that name matching the real host activity.
        if (OtaDetailsActivity.class.getSimpleName().equals(activityName)) {
            otaDetailsActivity = (OtaDetailsActivity) getActivity();
        } else if (RenameDetailsAtivity.class.getSimpleName().equals(activityName)) {
            renameDetailsAtivity = (RenameDetailsAtivity) getActivity();
        }
        // The right toolbar text acts as the confirm button, which onClickToolbarRight handles.
        setToolbarRightText(getString(R.string.confirm), Color.BLUE, true);
        bleDeviceListAdapter = new BleDeviceListAdapter(R.layout.item_ble_content);
        // Only the checkbox is registered as a clickable child, so ticking a device goes through
        // onItemChildClick.
        bleDeviceListAdapter.addChildClickViewIds(R.id.cb_device);
        bleDeviceListAdapter.setOnItemChildClickListener(this);
        rvBleDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBleDeviceList.setAdapter(bleDeviceListAdapter);
        // Pull-to-refresh is disabled. The refresh button clears the list instead.
        srlBleDeviceList.setEnabled(false);
    }


    @Override
    protected BleDeviceListPresenter initPresenter() {
        return new BleDeviceListPresenter(getContext(), this);
    }

    @Override
    protected void initData() {
        // Scan setup may stop at a prompt and resume later through onActivityResult or the
        // permission listener.
        checkBluetoothScan();
        getPresenter().setBleType(deviceType);
    }

    @Override
    public void onRefresh() {
        // Passing null empties the rows shown by the adapter.
        bleDeviceListAdapter.setNewInstance(null);
    }

    @Override
    public void onBleSwitchState(int state) {

    }

    private boolean isRefreshing() {
        return srlBleDeviceList.isRefreshing();
    }

    private void closeRefresh() {
        srlBleDeviceList.setRefreshing(false);
    }

    @Override
    public void onScanState(int state) {
        switch (state) {
            case BleEnum.BleScanState.SCAN_IN:
                pbScanning.setVisibility(View.VISIBLE);
                tvScanState.setText(R.string.scaning);
                break;
            case BleEnum.BleScanState.SCAN_COMPLETE:
                if (isRefreshing()) {
                    closeRefresh();
                }
                pbScanning.setVisibility(View.GONE);
                tvScanState.setText(R.string.scan_complete);
                break;
        }
    }

    @Override
    public void addDevice(BleInfo bleInfo) {
        if (isRefreshing()) {
            closeRefresh();
        }

        // A second filter on the displayed name. The presenter already requires the device name to
        // equal the type and then appends "_" and an id. For example, type "W1" with id "42" gives
        // "W1_42", which contains "W1", so the device is added.
        if (bleInfo.getName().contains(deviceType)){
            bleDeviceListAdapter.addData(bleInfo);
        }
    }

    /**
     * Checks, through PermissionsUtil, the two location permissions requested before scanning.
     */
    private boolean isRegisterGPSPermissions() {
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
        return PermissionsUtil.isPermissions(this, permissions);
    }

    /**
     * The checks run in order and stop at the first one that fails. Without BLE, a dialog finishes
     * the host; with Bluetooth off, it asks to enable it; with location permission missing, it
     * requests it. Only when all checks pass does it scan. The answer to each prompt calls back
     * into this method, so it runs again until every check passes.
     */
    private void checkBluetoothScan() {
        if (getPresenter().isNoSupportBle()) {
            String dialogMessage = getString(R.string.dialog_not_support_ble);
            BaseDialog.secondLevelHintDialog(getContext(), "", dialogMessage, getString(R.string.confirm),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (OtaDetailsActivity.class.getSimpleName().equals(activityName)) {
                            otaDetailsActivity.finish();
                        } else if (RenameDetailsAtivity.class.getSimpleName().equals(activityName)) {
                            renameDetailsAtivity.finish();
                        }
                    });
        } else if (getPresenter().isNoOpenBluetooth()) {
            openBluetooth();
        } else if (!isRegisterGPSPermissions()) {
            String[] permissions = new String[2];
            permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
            permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
            Disposable disposable = PermissionsUtil.requestPermissions(this, onRequestListener, permissions);
            getPresenter().getSubscriptionManager().add(disposable);
        } else {
            // With GPS off, this only opens a dialog: the scan starts right away either way.
            // Coming back from the GPS settings screen calls this method again.
            if (!Utils.isOpenGPS(requireContext())) {
                openGPS();
            }
            getPresenter().startScan();
        }
    }

    private void openBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, Constant.REQUEST_CODE_OPEN_BLUETOOTH);
    }

    private void openGPS() {
        String dialogMessage = getString(R.string.dialog_search_device_open_gps_message);
        BaseDialog.secondLevelConfirmDialog(getContext(), "", dialogMessage,
                R.string.open_immediately, R.string.cancel, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Returning from location settings arrives in onActivityResult with this
                    // request code, which rechecks everything.
                    startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_GPS);
                }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bluetooth is rechecked only if the user agreed to enable it. The GPS and settings codes
        // recheck whatever the result.
        switch (requestCode) {
            case Constant.REQUEST_CODE_OPEN_BLUETOOTH:
                if (resultCode == Activity.RESULT_OK) {
                    checkBluetoothScan();
                }
                break;
            case Constant.REQUEST_CODE_GO_APP_GPS:
                checkBluetoothScan();
                break;
            case Constant.REQUEST_CODE_GO_APP_SETTING:
                checkBluetoothScan();
                break;
        }
    }

    /**
     * Granting reruns the checks and so starts the scan. Refusing starts nothing. A refusal with
     * "no longer ask" shows a hint dialog instead.
     */
    private PermissionsUtil.OnRequestListener onRequestListener = new PermissionsUtil.OnRequestListener() {
        @Override
        public void onGranted() {
            checkBluetoothScan();
        }

        @Override
        public void onRefuse() {

        }

        @Override
        public void onNoLongerAsk() {
            BaseDialog.showPermissionsHintDialog(getActivity());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the presenter also cancels the scan and clears its restart flag.
        getPresenter().close();
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @Override
    public void onClickToolbarRight(View view) {
        // getListSelect builds a new list on every call. This loop only logs each selected device.
        for (int i = 0; i < bleDeviceListAdapter.getListSelect().size(); i++) {
            Logger.d("选中数据" + bleDeviceListAdapter.getListSelect().get(i).toString());
        }

        if (bleDeviceListAdapter.getListSelect().size() > 0) {
            // The selection goes into this fragment's own argument bundle, which becomes the next
            // fragment's arguments and so keeps activity_name.
            bundle.putParcelableArrayList("ble_list", bleDeviceListAdapter.getListSelect());
            // Scanning stops before leaving, so no more results reach this view.
            getPresenter().cancelScan();

            // This fragment is replaced in the host's container by the upgrade or rename step,
            // chosen by the host activity's name.
            if (OtaDetailsActivity.class.getSimpleName().equals(activityName)) {
                ManualUpgradeFragment manualUpgradeFragment = new ManualUpgradeFragment();
                manualUpgradeFragment.setArguments(bundle);
                readyGoRemoveAndAdd(otaDetailsActivity.getFragmentId(), this, this, manualUpgradeFragment);
            } else if (RenameDetailsAtivity.class.getSimpleName().equals(activityName)) {
                ManualRenameFragment manualRenameFragment = new ManualRenameFragment();
                manualRenameFragment.setArguments(bundle);
                readyGoRemoveAndAdd(renameDetailsAtivity.getFragmentId(), this, this, manualRenameFragment);
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.no_ble_device), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Each checkbox tap toggles that row position in the adapter's selection.
        bleDeviceListAdapter.setSelect(position, true);
    }

    @OnClick({R.id.bt_refresh, R.id.bt_cancel_all, R.id.bt_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_refresh:
                // Clears the rows, the selection and the presenter's list of reported devices, so
                // devices already found can be reported again. Scanning is not restarted here; it
                // goes on through the presenter's restart loop if it was running.
                bleDeviceListAdapter.setNewInstance(null);
                bleDeviceListAdapter.clearSelect();
                getPresenter().clearBle();
                break;
            case R.id.bt_cancel_all:
                // Deselects row by row, and each setSelect call redraws the whole list.
                for (int i = 0; i < bleDeviceListAdapter.getData().size(); i++) {
                    bleDeviceListAdapter.setSelect(i, false);
                }
                break;
            case R.id.bt_all:
                // Selects every row index. Rows that are already ticked stay ticked.
                for (int i = 0; i < bleDeviceListAdapter.getData().size(); i++) {
                    bleDeviceListAdapter.setSelectAll(i);
                }
                break;
        }
    }
}
