/*
 * Start screen: shows the app version, lets the user set a signal-strength threshold on a seek
 * bar, and opens the rename, OTA or history screens. Before it opens any of them it needs storage
 * and location permissions and, on Android 11 and later, all-files access, for which it sends the
 * user to the system settings page. onCreate registers that settings launcher and creates the
 * app's folder and its Log subfolder under Download. initUI requests Bluetooth permissions and
 * moves the seek bar to the threshold held by DeviceManager.
 */
package com.calvoza.otatool.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.PermissionsUtil;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.application.ToolApplication;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity;
import com.calvoza.otatool.ui.history.HistoryActivity;
import com.calvoza.otatool.ui.ota.OtaActivity;
import com.calvoza.otatool.ui.rename.RenameActivity;

import java.io.File;

/**
 * Serves as its own result callback for the all-files settings page and as its own seek bar
 * listener.
 */
public class MainActivity extends BaseImmersiveActivity implements ActivityResultCallback<ActivityResult>, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_signal_strength)
    TextView tvSignalStrength;

    @BindView(R.id.sb_signal)
    SeekBar sbSignal;

    private final int REQUEST_STORAGE = 1;
    /**
     * Registered in onCreate by allFileLoad; onClick launches it later whenever all-files access
     * is missing.
     */
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;

    @Override
    protected String getActivityName() {
        return getClass().getSimpleName();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife looks the views up by id in the current content view, so the layout must
        // already be set.
        ButterKnife.bind(this);
        // Registering during onCreate keeps the rule that result launchers be registered before
        // the activity is started.
        allFileLoad();//注册所有文件访问权限的申请
        // Runs on every launch; folders that already exist are left alone.
        createDirectory();
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; this screen calls DeviceManager directly.
        return null;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // Asks only on Android 12+ and only when a Bluetooth permission is missing; the result
        // callbacks are empty, so the screen carries on either way.
        checkBle();

        String version = getString(R.string.version_name)+ Utils.getVersionName(this);
        tvAppVersion.setText(version);

        // The bar spans 0..100, which maps to thresholds of progress minus 100, i.e. -100..0; for
        // example a stored -60 sets progress 40, and values outside -100..0 are clamped by the
        // bar.
        sbSignal.setMax(100);
        int signalStrength=DeviceManager.getInstance().getSignalStrength();
        sbSignal.setProgress(signalStrength+100);
        // Attached after setProgress, so setting the starting position does not write back to
        // DeviceManager.
        sbSignal.setOnSeekBarChangeListener(this);
        tvSignalStrength.setText(getString(R.string.signal_filtering)+"≤"+signalStrength);
    }

    @Override
    public void onApiRequestSuccess() {

    }

    @Override
    public void onApiRequestFail(int requestAPICode, boolean isShowToast) {

    }

    @Override
    public void addLog(LogInfo logInfo) {

    }


    @OnClick({R.id.bt_ble_update_name, R.id.bt_ota_upgrade_name, R.id.bt_history_report_name})
    public void onClick(View view) {
        // Each check fires a request for whatever is missing and returns false at once, so the
        // first tap only brings up the prompt and the user must tap again once it is granted.
        if (!checkStorage()){
            return;
        }
        if(!checkGps()){
            return;
        }

        // On Android 11+ without all-files access, the user is sent to the settings page built in
        // allFileLoad and nothing is opened; intent is set because onCreate built it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean externalStorageManager = Environment.isExternalStorageManager();
            if(!externalStorageManager){
                intentActivityResultLauncher.launch(intent);//申请所有文件访问权限
                return;
            }
        }


        switch (view.getId()) {
            case R.id.bt_ble_update_name:
                readyGoThenKill(RenameActivity.class);
                break;
            case R.id.bt_ota_upgrade_name:
                readyGoThenKill(OtaActivity.class);

                break;
            case R.id.bt_history_report_name:
                readyGoThenKill(HistoryActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测蓝牙是否申请权限
     */
    private void checkBle(){
        //判断是否有蓝牙权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !PermissionsUtil.isPermissions(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT) ) {
            // Scan, advertise and connect are requested together; all three are runtime
            // permissions from Android 12 (S).
            PermissionsUtil.requestPermissions(MainActivity.this, new PermissionsUtil.OnRequestListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onNoLongerAsk() {

                }
            }, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);

        }
    }
    /**
     * 判断是否有定位权限
     */
    private boolean checkGps() {
        // Both coarse and fine location must be held; otherwise a request is fired and false is
        // returned right away, since the answer arrives later through the listener.
        if (PermissionsUtil.isPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        } else {
            PermissionsUtil.requestPermissions(this, new PermissionsUtil.OnRequestListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onNoLongerAsk() {

                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        }

        return false;
    }
    /**
     * Reports the current storage permission state without waiting for a request: below Android 6
     * it is always true, on 13+ it checks the image, video and audio read permissions that split
     * up storage access there, and on other versions the legacy read and write permissions.
     */
    public boolean checkStorage() {

        //6.0以下默认有读写的权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean isStorage = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isStorage = PermissionsUtil.isPermissions(MainActivity.this,
                    Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO);
            Logger.d("读写权限状态" + isStorage);
            if (!isStorage) {
                PermissionsUtil.requestPermissions(MainActivity.this, new PermissionsUtil.OnRequestListener() {
                    @Override
                    public void onGranted() {
                        // Once granted, makes sure Download/<app name>/Log exists.
                        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // /storage/emulated/0/Download
                        File file = new File(downloadDir.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name)+"/Log");
                        if (file.exists()) {

                        } else {
                            // mkdirs returns false when creation fails; that is only logged.
                            boolean mkdirs = file.mkdirs();
                            if (!mkdirs) {
                                Logger.d("无法创建");
                            }
                        }

                    }

                    @Override
                    public void onRefuse() {
                        Logger.d("读写权限:onRefuse");
                    }

                    @Override
                    public void onNoLongerAsk() {
                        Logger.d("读写权限:onNoLongerAsk");
                    }
                }, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
            }
        }else {
            isStorage = PermissionsUtil.isPermissions(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            Logger.d("读写权限状态" + isStorage);
            if (!isStorage) {
                PermissionsUtil.requestPermissions(MainActivity.this, new PermissionsUtil.OnRequestListener() {
                    @Override
                    public void onGranted() {
                        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // /storage/emulated/0/Download
                        File file = new File(downloadDir.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name)+"/Log");
                        if (file.exists()) {

                        } else {
                            boolean mkdirs = file.mkdirs();
                            if (!mkdirs) {
                                Logger.d("无法创建");
                            }
                        }
                    }

                    @Override
                    public void onRefuse() {
                        Logger.d("读写权限:onRefuse");
                    }

                    @Override
                    public void onNoLongerAsk() {
                        Logger.d("读写权限:onNoLongerAsk");
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        // Stays false after a request was fired, because the grant only comes later in onGranted.
        return isStorage;
    }

    /**
     * Settings intent for this app's all-files access page, built once in allFileLoad and reused
     * by every launch from onClick.
     */
    private Intent intent;

    private void allFileLoad() {
        // The package: URI opens this app's own entry rather than the list of all apps.
        intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        ActivityResultContracts.StartActivityForResult startActivityForResult = new ActivityResultContracts.StartActivityForResult();
        startActivityForResult.parseResult(REQUEST_STORAGE, intent);
        // Results come back to onActivityResult(ActivityResult) on this activity.
        intentActivityResultLauncher=registerForActivityResult(startActivityForResult, this);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The returned access state is not acted on here; onClick checks isExternalStorageManager
        // again on the next tap.
        if (result.getResultCode()==REQUEST_STORAGE&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean externalStorageManager = Environment.isExternalStorageManager();
        }
    }

    /**
     * Creates Download/<app name> and then its Log subfolder; mkdirs also builds missing parents,
     * and its return value is not checked.
     */
    private void createDirectory() {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // /storage/emulated/0/Download
        File file = new File(downloadDir.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }

        File logDir = new File(downloadDir.getAbsolutePath() + "/" + ToolApplication.getAppInstance().getString(R.string.app_name)+"/Log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps bar position back to a threshold: progress 40 gives -60, shown as ≤-60 and stored
        // in DeviceManager.
        int signalStrength = progress-100;
        Logger.d("进度"+progress);
        // onProgressChanged fires for programmatic changes as well as drags, and every call writes
        // the threshold through to DeviceManager.
        DeviceManager.getInstance().setSignalStrength(signalStrength);
        tvSignalStrength.setText(getString(R.string.signal_filtering)+"≤"+signalStrength);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.d("按住");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
