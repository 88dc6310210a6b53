/*
 * Collects a device type name, a new name and a type choice from two radio buttons, then opens
 * RenameDetailsAtivity for a single-device or batch rename. The radio buttons only set the type
 * field. Both action buttons share onClick, which checks the two texts, stores the type name in
 * DeviceManager, and puts type, typeName, newName and the fragment to show into the Bundle.
 */
package com.calvoza.otatool.ui.rename;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.MainActivity;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity;
import com.calvoza.otatool.ui.devicelist.BleDeviceListFragment;
import com.calvoza.otatool.ui.rename.batch.BatchRenameFragment;
import com.calvoza.otatool.view.MyEditText;

public class RenameActivity extends BaseImmersiveActivity {
    @Override
    protected String getActivityName() {
        return getClass().getSimpleName();
    }

    @BindView(R.id.rb_ble)
    protected RadioButton rbBle;
    @BindView(R.id.rb_bt)
    protected RadioButton rbBt;
    @BindView(R.id.et_rename_type)
    protected MyEditText et_rename_type;
    @BindView(R.id.et_new_name)
    protected MyEditText et_new_ble_name;
    /**
     * Value passed as "type": rb_ble sets 1 and rb_bt sets 2; it starts at 1, so it stays 1 if
     * neither radio button is tapped.
     */
    private int type = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Log entries are ignored on this screen.
     */
    @Override
    public void addLog(LogInfo logInfo) {

    }

    @Override
    protected void initUI() {
        super.initUI();
        setToolbarTitle(getString(R.string.ble_update_name));
        setToolbarLeftIcon(R.mipmap.ic_back_black);
        rbBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
            }
        });
        rbBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * No presenter; this screen keeps its logic in the activity.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }


    @OnClick({R.id.bt_manual, R.id.bt_batch})
    public void onClick(View v) {
        String typeName = et_rename_type.getText().toString();
        String newName = et_new_ble_name.getText().toString();
        // An empty type name or new name is rejected here.
        if (typeName.isEmpty() || newName.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_upgrade_watch), Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        // The type name is stored in DeviceManager before branching, so it is set for both
        // buttons.
        DeviceManager.getInstance().setDeviceType(typeName);
        switch (v.getId()) {
            //单个设备改名
            case R.id.bt_manual:
                bundle.putString("fragment_name", BleDeviceListFragment.class.getSimpleName());
                bundle.putInt("type", type);
                bundle.putString("typeName", typeName);
                bundle.putString("newName", newName);
                readyGo(RenameDetailsAtivity.class, bundle);
                break;
            //批量改名
            case R.id.bt_batch:
                bundle.putString("fragment_name", BatchRenameFragment.class.getSimpleName());
                bundle.putInt("type", type);
                bundle.putString("typeName", typeName);
                bundle.putString("newName", newName);
                readyGo(RenameDetailsAtivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onClickToolbarLeft(View v) {
        readyGoThenKill(MainActivity.class);
    }
}
