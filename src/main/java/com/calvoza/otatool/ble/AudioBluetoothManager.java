/*
 * Connects a Bluetooth audio device by address over both the A2DP and headset profiles. init asks
 * for both profile proxies asynchronously, and onServiceConnected stores them for later calls to
 * read. Until the proxies arrive, connecting does nothing and isConnected returns false. If the
 * device is not bonded, connect starts bonding, and the EventBus bond-state subscriber connects
 * the profiles once BOND_BONDED is reported. The profiles' connect methods and removeBond are
 * reached by reflection, and failures are only logged.
 */
package com.calvoza.otatool.ble;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.calvoza.otatool.ui.base.view.BaseApplication;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioBluetoothManager implements BluetoothProfile.ServiceListener {
    private static final String TAG = AudioBluetoothManager.class.getSimpleName();
    /**
     * Null until the proxy service connects, and null again after it disconnects. Every use checks
     * for null first.
     */
    private BluetoothProfile a2dpProfile;
    private BluetoothProfile headsetProfile;
    /**
     * The default adapter, which is null on hardware without Bluetooth. In that case init skips
     * the proxy requests.
     */
    private BluetoothAdapter bluetoothAdapter;


    public void init(Context context) {
        // The bond-state subscriber connects the profiles once a bond that connect() started completes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getProfileProxy does not return the proxy. It arrives later through onServiceConnected.
        if(bluetoothAdapter!=null){
            bluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
            bluetoothAdapter.getProfileProxy(context,this,BluetoothProfile.HEADSET);
        }

    }

    /**
     * The constructor is private, so getInstance is the only way to get the manager.
     */
    private AudioBluetoothManager() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * LazyHolder is loaded on the first call, which creates the single instance once under the
     * JVM's class-initialization locking.
     */
    public static AudioBluetoothManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void connect(String address) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        // On API level S and later, without BLUETOOTH_CONNECT the method returns silently and the
        // caller gets no signal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {//已经配对了
            a2dpConnect(bluetoothDevice);
            headsetConnect(bluetoothDevice);
        } else {//没有配对
            // createBond only starts pairing. The profiles are connected in onBluetoothBondState
            // when bonding completes.
            bluetoothDevice.createBond();
        }
    }

    /**
     * 解除配对
     *
     * @param mac
     */
    public void unBondDevice(String mac) {
        if (TextUtils.isEmpty(mac))
            return;
        BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(mac);
        Method removeBondMethod = null;
        try {
            // removeBond is looked up by name on the device's runtime class. Any reflection or
            // invocation failure is caught and logged, and the method returns without reporting
            // it.
            removeBondMethod = btDevice.getClass().getMethod("removeBond");
            removeBondMethod.setAccessible(true);
            removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            Log.e(TAG, "unbindDevice" + e.toString());
        }
    }

    /**
     * 音频是否连接成功
     *
     * @param mac
     * @return
     */
    public boolean isConnected(String mac) {
        if (TextUtils.isEmpty(mac))
            return false;
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
        // True only when both proxies exist and the device is connected on both. A device
        // connected on A2DP alone counts as not connected.
        return a2dpProfile != null && headsetProfile != null && a2dpProfile.getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED && headsetProfile.getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED;
    }

    private void a2dpConnect(BluetoothDevice bluetoothDevice) {
        // Skips when the proxy is missing or the device is already connected, so calling this
        // again does not reconnect.
        if (a2dpProfile != null && a2dpProfile.getConnectionState(bluetoothDevice) != BluetoothProfile.STATE_CONNECTED) {
            BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) a2dpProfile;
            Class<? extends BluetoothA2dp> clazz = bluetoothA2dp.getClass();
            Method method = null;
            try {
                Log.i(TAG, bluetoothDevice.toString() + "connect bluetoothA2dp");
                // connect(BluetoothDevice) is found by reflection on the proxy's runtime class.
                // Errors are logged, not thrown.
                method = clazz.getMethod("connect", BluetoothDevice.class);
                method.invoke(bluetoothA2dp, bluetoothDevice);
            } catch (Exception e) {
                Log.e(TAG, "connect bluetoothA2dp:" + e.toString());
            }
        }
    }

    private void headsetConnect(BluetoothDevice bluetoothDevice) {
        // Same steps as a2dpConnect, applied to the headset proxy.
        if (headsetProfile != null && headsetProfile.getConnectionState(bluetoothDevice) != BluetoothProfile.STATE_CONNECTED) {
            BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) headsetProfile;
            Class<? extends BluetoothHeadset> clazz = bluetoothHeadset.getClass();
            Method method = null;
            try {
                Log.i(TAG, bluetoothDevice.toString() + "connect headsetProfile");
                method = clazz.getMethod("connect", BluetoothDevice.class);
                method.invoke(bluetoothHeadset, bluetoothDevice);
            } catch (Exception e) {
                Log.e(TAG, "connect headsetProfile:" + e.toString());
            }
        }
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Any other profile value is ignored.
        if (profile == BluetoothProfile.A2DP) {
            a2dpProfile = proxy;
        } else if (profile == BluetoothProfile.HEADSET) {
            headsetProfile = proxy;
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.A2DP) {
            a2dpProfile = null;
        } else if (profile == BluetoothProfile.HEADSET) {
            headsetProfile = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothBondState(BluetoothBondStateEvent bluetoothBondStateEvent) {
        BluetoothDevice bluetoothDevice = bluetoothBondStateEvent.getBluetoothDevice();
        int state = bluetoothBondStateEvent.getState();
        // Only the bonded state triggers connection. Other states, such as bonding in progress or
        // no bond, are ignored.
        if (state == BluetoothDevice.BOND_BONDED) {
            a2dpConnect(bluetoothDevice);
            headsetConnect(bluetoothDevice);
        }
    }

    private static class LazyHolder {
        private static final AudioBluetoothManager INSTANCE = new AudioBluetoothManager();
    }
}
