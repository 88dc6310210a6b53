/*
 * Collects the watch version, upgrade version, device type and file type for an upgrade, then asks
 * the presenter for the upgrade file. Every value is read from and written back to the
 * DeviceManager singleton. The manual and batch buttons first record in goSimpleName which
 * fragment OtaDetailsActivity should host, then call go. go checks the fields and passes an
 * external cache folder to the presenter. The presenter answers through startUpgrade with a file
 * path, which opens OtaDetailsActivity, or through showToast with an error code.
 */
package com.calvoza.otatool.ui.ota;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.MainActivity;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity;
import com.calvoza.otatool.ui.devicelist.BleDeviceListFragment;
import com.calvoza.otatool.ui.ota.batch.OtaUpgradeFragment;
import com.calvoza.otatool.view.MyEditText;

public class OtaActivity extends BaseImmersiveActivity<OtaPresenter> implements AdapterView.OnItemSelectedListener, OtaContract.IOtaView {

    @BindView(R.id.et_watch_versions)
    protected MyEditText et_watch_versions;
    @BindView(R.id.et_upgrade_versions)
    protected MyEditText et_upgrade_versions;
    @BindView(R.id.et_device_type)
    protected MyEditText et_device_type;
    @BindView(R.id.sp_file_type)
    protected Spinner sp_file_type;
    /**
     * Spinner labels. Index i shows the label for fileTypeData[i], so both arrays must keep the
     * same order and length.
     */
    private String[] fileType;
    //选择的文件类型：是固件还是表盘
    private int[]fileTypeData={1,2};
    /**
     * Null until bt_manual or bt_batch is pressed. startUpgrade forwards it to OtaDetailsActivity.
     */
    private String goSimpleName;
    @Override
    protected String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ota;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected void initUI() {
        super.initUI();
        setToolbarTitle(getString(R.string.ota_upgrade_name));
        setToolbarLeftIcon(R.mipmap.ic_back_black);
        // Firmware comes first and gallery second, matching codes 1 and 2 in fileTypeData.
        fileType = new String[]{getString(R.string.upgrade_firmware), getString(R.string.upgrade_gallery)};
        initFileTypeAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        et_watch_versions.setFilter("0123456789.",15);
        et_upgrade_versions.setFilter("0123456789.",15);
        // Each field is prefilled only when DeviceManager holds a value, so otherwise it keeps the
        // layout's text.
        if (DeviceManager.getInstance().getWatchVersions()!= null){
            et_watch_versions.setText(DeviceManager.getInstance().getWatchVersions());
        }
        if (DeviceManager.getInstance().getUpgradeVersions()!= null){
            et_upgrade_versions.setText(DeviceManager.getInstance().getUpgradeVersions());
        }
        if (DeviceManager.getInstance().getDeviceType()!=null){
            et_device_type.setText(DeviceManager.getInstance().getDeviceType());
        }
    }


    @Override
    protected OtaPresenter initPresenter() {
        return new OtaPresenter(this);
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @OnClick({R.id.bt_manual, R.id.bt_batch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_manual:
                // Only the fragment's simple name is kept, because OtaDetailsActivity compares
                // names to decide which fragment to create.
                goSimpleName = BleDeviceListFragment.class.getSimpleName();
                go();
                break;
            case R.id.bt_batch:
                goSimpleName = OtaUpgradeFragment.class.getSimpleName();
                go();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickToolbarLeft(View view) {
        readyGoThenKill(MainActivity.class);
    }

    private void initFileTypeAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fileType);
        sp_file_type.setAdapter(arrayAdapter);
        // Selects the row whose code equals the saved type. For example, a saved type of 2 selects
        // row 1. A type matching neither code leaves the spinner on its default row.
        int type = DeviceManager.getInstance().getFileType();
        for(int i=0;i<fileTypeData.length;i++){
            if (type==fileTypeData[i]){
                sp_file_type.setSelection(i);
            }
        }
        sp_file_type.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_file_type:
                // Saves the code as soon as a row is picked. Row 0 stores 1 and row 1 stores 2.
                DeviceManager.getInstance().setFileType(fileTypeData[position]);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void go() {
        // Both versions are normalised by getVersions. A result of null means the text was empty
        // or not dot-separated numbers.
        String watchVersions = getVersions(et_watch_versions.getText().toString().trim());
        String upgradeVersions = getVersions(et_upgrade_versions.getText().toString().trim());
        String deviceType = et_device_type.getText().toString().trim();
        // Any invalid field shows one toast, and nothing is saved to DeviceManager.
        if (watchVersions == null || upgradeVersions == null || deviceType.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_upgrade_watch), Toast.LENGTH_LONG).show();
        } else {
            DeviceManager.getInstance().setWatchVersions(watchVersions);
            DeviceManager.getInstance().setUpgradeVersions(upgradeVersions);
            DeviceManager.getInstance().setDeviceType(deviceType);
            //保存文件类型
            DeviceManager.getInstance().setFileType(fileTypeData[sp_file_type.getSelectedItemPosition()]);

            // getExternalCacheDir() returns null when shared storage is unavailable; that shows
            // as a failed download (-2).
            if (getExternalCacheDir() == null) {
                showToast(-2);
                return;
            }
            // The presenter receives the "ota" folder under the app's external cache directory as
            // the place for the upgrade file.
            String folderName = getExternalCacheDir().getAbsolutePath() + "/ota/";
            getPresenter().getUpgradeFile(folderName);
        }

    }

    /**
     * Normalises each dot-separated part through Integer.parseInt, so "01.002.3" becomes "1.2.3".
     * Returns null for empty input, and for a part that is not a number, as the empty parts of
     * ".1" or "1..2" or a part above Integer.MAX_VALUE. A trailing dot is dropped by split.
     */
    public String getVersions(String inputVersion) {
        if (inputVersion.isEmpty()) {
            return null;
        }
        String[] listVersion = inputVersion.split("\\.");
        String version = "";
        try {
            for (int i = 0; i < listVersion.length; i++) {
                // Only the last part is added without a trailing dot. For parts "1" and "02", the
                // loop builds "1." and then "1.2".
                if (i == listVersion.length - 1) {
                    version += Integer.parseInt(listVersion[i].trim());
                } else {
                    version += Integer.parseInt(listVersion[i].trim()) + ".";
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return version;
    }

    @Override
    public void startUpgrade(String filePath) {
        // The file path goes to DeviceManager, not the bundle. The bundle only carries the
        // fragment name.
        DeviceManager.getInstance().setPath(filePath);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", goSimpleName);
        readyGo(OtaDetailsActivity.class, bundle);
    }

    @Override
    public void showToast(int errorCode) {
        // ErrorCode and ErrorName are paired by index, and the name at the first matching index is
        // shown. A code missing from ErrorCode shows no toast.
        int[] errCode = getResources().getIntArray(R.array.ErrorCode);
        String[] errName = getResources().getStringArray(R.array.ErrorName);
        for (int i = 0; i < errCode.length; i++) {
            if (errorCode == errCode[i]) {
                showLongToast(errName[i]);
                break;
            }
        }

    }


}
