/*
 * Checks with Robolectric shadows that AudioBluetoothManager.connect on a device only starts
 * bonding and leaves the headset profile disconnected. It also checks that the profiles connect
 * only after a bond-state broadcast reporting BONDED reaches the app. The adapter, both profile
 * proxies and the device's bond result are stubbed before the singleton is initialised, and the
 * broadcast is then pushed through the main looper.
 */
package com.calvoza.otatool.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class AudioBluetoothManagerTest {

    private static final String MAC = "12:34:56:78:9A:BC";

    @After
    public void tearDown() {
        // Unregisters the singleton from the process-wide default EventBus so it is not left
        // subscribed when other tests run.
        EventBus.getDefault().unregister(AudioBluetoothManager.getInstance());
    }

    @Test
    public void connectBondsThenBondedBroadcastConnectsProfiles() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before init so that calls needing BLUETOOTH_CONNECT are allowed during this
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        // Both profile proxies are set, but only the headset instance is kept, because its
        // connection state is what the test reads afterwards.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // Makes the shadow device accept createBond, so connect can move the device to BONDED.
        shadowOf(device).setCreatedBond(true);

        // The singleton keeps the adapter of the test that first builds it, and Robolectric makes a
        // new one per test: keep this the only test that uses AudioBluetoothManager.
        AudioBluetoothManager manager = AudioBluetoothManager.getInstance();
        manager.init(app);
        manager.connect(MAC);
        // The shadow's createBond turns the bond state to BONDED; profiles wait for the broadcast.
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        // Still disconnected here, which shows that connect alone does not bring up the profiles.
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, headset.getConnectionState(device));

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // The receiver runs on the main looper, so the looper has to be idled before the headset
        // state can change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothProfile.STATE_CONNECTED, headset.getConnectionState(device));
    }
}
