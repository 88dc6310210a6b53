/*
 * Hosts the rename flow, showing one of two fragments chosen by the "fragment_name" extra that
 * RenameActivity sets. initData hands the whole incoming Bundle to the fragment as its arguments,
 * so type, typeName and newName reach it unchanged. The single-device list also gets
 * "activity_name" set to this class's simple name.
 */
package com.calvoza.otatool.ui.rename;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity;
import com.calvoza.otatool.ui.devicelist.BleDeviceListFragment;
import com.calvoza.otatool.ui.rename.batch.BatchRenameFragment;

public class RenameDetailsAtivity extends BaseImmersiveActivity {
    @Override
    protected String getActivityName() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rename_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @Override
    protected void initUI() {
        super.initUI();
        setToolbarTitle(getString(R.string.device_update));
        setToolbarLeftIcon(R.mipmap.ic_back_black);
        // initData below loads its fragment into getFragmentId(); the container id is set here.
        setFragmentId(R.id.fragment_rename);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        // Extras must be present, since getString is called on the Bundle directly; RenameActivity
        // always sends one.
        Bundle bundle = getIntent().getExtras();
        // If fragment_name matches neither fragment class, no fragment is loaded.
        String fragmentName = bundle.getString("fragment_name");
        // 多设备搜索
        if (BatchRenameFragment.class.getSimpleName().equals(fragmentName)) {
            BatchRenameFragment fragment = new BatchRenameFragment();
            fragment.setArguments(bundle);
            loadDefaultFragment(getFragmentId(), fragment);
        }
        // 单设备搜索
        else if (BleDeviceListFragment.class.getSimpleName().equals(fragmentName)) {
            BleDeviceListFragment fragment = new BleDeviceListFragment();
            bundle.putString("activity_name", RenameDetailsAtivity.class.getSimpleName());
            fragment.setArguments(bundle);
            loadDefaultFragment(getFragmentId(), fragment);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
