/*
 * Hosts one of two fragments in R.id.fragment_ota, chosen by the "fragment_name" extra that
 * OtaActivity.startUpgrade sets. initUI registers the container with setFragmentId, which must
 * happen before initData reads it back with getFragmentId. The extras bundle is passed on as the
 * chosen fragment's arguments.
 */
package com.calvoza.otatool.ui.ota;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity;
import com.calvoza.otatool.ui.devicelist.BleDeviceListFragment;
import com.calvoza.otatool.ui.ota.batch.OtaUpgradeFragment;

public class OtaDetailsActivity extends BaseImmersiveActivity {
    @Override
    protected String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ota_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected void initUI() {
        super.initUI();
        setToolbarTitle(getString(R.string.ota_upgrade));
        setToolbarLeftIcon(R.mipmap.ic_back_black);
        setFragmentId(R.id.fragment_ota);
    }

    @Override
    protected void initData() {
        super.initData();
        // A name that matches neither fragment loads nothing, and the container stays empty.
        Bundle bundle = getIntent().getExtras();
        String fragmentName = bundle.getString("fragment_name");
        if (OtaUpgradeFragment.class.getSimpleName().equals(fragmentName)) {
            OtaUpgradeFragment otaUpgradeFragment = new OtaUpgradeFragment();
            otaUpgradeFragment.setArguments(bundle);
            loadDefaultFragment(getFragmentId(), otaUpgradeFragment);
        } else if (BleDeviceListFragment.class.getSimpleName().equals(fragmentName)) {
            BleDeviceListFragment bleDeviceListFragment = new BleDeviceListFragment();
            // Only the device-list fragment gets "activity_name", holding this activity's simple
            // name. It is added to the same bundle before that bundle becomes the fragment's
            // arguments.
            bundle.putString("activity_name", OtaDetailsActivity.class.getSimpleName());
            bleDeviceListFragment.setArguments(bundle);
            loadDefaultFragment(getFragmentId(), bleDeviceListFragment);
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling that Activity runs
        // on key release, so back does not leave this screen through this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
