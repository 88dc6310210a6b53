/*
 * Covers renaming watches through the Rename screen and the BleManager link layer beneath it.
 * Scripted tests pick or batch-search W7 watches, rename them, and check each row's Success and
 * the rename log file. Link-level tests build a GATT service by hand, let BleManager connect to a
 * shadow device, and call the app's GATT callback directly. These check the timeouts for a missing
 * permission and a missing service, that a failed chunk write ends a send, and that a notification
 * held back during a send is delivered afterwards. Notifications reach the test through its
 * EventBus subscription.
 */
package com.calvoza.otatool.ui.rename;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Environment;

import com.calvoza.otatool.R;
import com.calvoza.otatool.ble.BleConstant;
import com.calvoza.otatool.ble.BleEnum;
import com.calvoza.otatool.ble.BleManager;
import com.calvoza.otatool.ble.BluetoothReadDataEvent;
import com.calvoza.otatool.host.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.HostApp.class)
public class RenameTest {

    /**
     * Script lines for two advertising W7 watches; OPEN starts the app and opens Rename with type
     * W7.
     */
    private static final String W1 = "watch AA:BB:CC:00:00:01 W7 1234 1.2.3.4.5\n";
    private static final String W2 = "watch AA:BB:CC:00:00:02 W7 1235 1.2.3.4.5\n";
    private static final String OPEN = "start\ntap bt_ble_update_name\ntype et_rename_type W7\n";

    /**
     * Used only by the link-level tests; none of the scripted watches advertises this MAC.
     */
    private static final String MAC = "AA:BB:CC:00:00:09";

    private final AppHost host = new AppHost();
    /**
     * Buffers from BluetoothReadDataEvent; filled only after the test registers itself with
     * EventBus.
     */
    private final List<byte[]> reads = new ArrayList<>();

    @After
    public void tearDown() {
        // Removes this test from the default EventBus, which only the reply test registers with.
        EventBus.getDefault().unregister(this);
        host.close();
    }

    @Subscribe
    public void onRead(BluetoothReadDataEvent event) {
        reads.add(event.getBuffer());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Both rows of the rename list read Success. */
    private void assertBothRenamed(String name) {
        host.run("screen");
        for (String mac : new String[]{"AA:BB:CC:00:00:01", "AA:BB:CC:00:00:02"}) {
            // Each MAC's row must read the succeed string, and the simulated watch must carry the
            // new name.
            assertTrue(host.screen(), host.screen().contains(mac + " | tv_update_state: " + text(R.string.succeed)));
            assertEquals(name, host.watch(mac).name);
        }
    }

    @Test
    public void manualRenameRenamesPickedWatchesRefusesRestartAndLogsThem() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                text(R.string.app_name) + "/Log");
        // bt_manual with no new name typed must refuse with toast_upgrade_watch and stay on
        // Rename.
        host.run(W1 + W2 + OPEN + "tap bt_manual");
        assertEquals(text(R.string.toast_upgrade_watch), ShadowToast.getTextOfLatestToast());
        assertEquals(RenameActivity.class, host.activity().getClass());
        // Ticks both rows, confirms, and taps start twice; the second tap falls during the rename.
        host.run("type et_new_name W7-NEW\ntap bt_manual\nwait 2\nrow rv_ble_device_list 0 cb_device\n"
                + "row rv_ble_device_list 1 cb_device\ntap fl_toolbar_right\ntap bt_start_rename\ntap bt_start_rename");
        // The toast shown for the second start tap.
        assertEquals(text(R.string.toast_rename), ShadowToast.getTextOfLatestToast());
        host.run("wait 3");
        assertBothRenamed("W7-NEW");
        // Exactly one log named like date-hour_rename.text is expected.
        File[] logs = dir.listFiles((d, n) -> n.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d_rename\\.text"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // Each log line holds the index, MAC and Ok, separated by four spaces.
        assertTrue(log, log.contains("0    AA:BB:CC:00:00:01    Ok") && log.contains("1    AA:BB:CC:00:00:02    Ok"));
    }

    @Test
    public void batchRescansUntilCountFoundAndRefusesSearchWhileRenaming() {
        // The second watch appears only after the first 20 s scan window has ended.
        host.run(W1 + OPEN + "type et_new_name W8\ntap bt_batch\ntype et_rename_number 2\ntap bt_start_search\nwait 21\n"
                + W2 + "wait 1\ntap bt_start_rename\ntap bt_start_search");
        assertEquals(text(R.string.toast_rename), ShadowToast.getTextOfLatestToast());
        host.run("wait 3");
        assertBothRenamed("W8");
    }

    @Test
    public void batchRefusesEmptyListAndBtTypeRenamesClassicName() {
        // rb_bt chooses the classic Bluetooth name; starting with an empty list must show
        // no_ble_rename.
        host.run(W1 + OPEN + "tap rb_bt\ntype et_new_name BT7\ntap bt_batch\ntap bt_start_rename");
        assertEquals(text(R.string.no_ble_rename), ShadowToast.getTextOfLatestToast());
        host.run("type et_rename_number 1\ntap bt_start_search\nwait 1\ntap bt_start_rename\nwait 3");
        // Only the classic name changes; the advertised BLE name stays W7.
        assertEquals("BT7", host.watch("AA:BB:CC:00:00:01").classicName);
        assertEquals("W7", host.watch("AA:BB:CC:00:00:01").name);
    }

    /** The watch service (write b002, notify b001 with 2902), or only a service of another uuid. */
    private static BluetoothGattService service(boolean watch) {
        // The other variant keeps the same characteristics and descriptor, so only the service
        // UUID differs.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(watch ? BleConstant.UUID_SERVICE
                : "00001800-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleConstant.UUID_WRITE),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUID.fromString(BleConstant.UUID_READ),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConstant.UUID_SYSTEM), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(read);
        return service;
    }

    /** The app connects to a watch at MAC that offers this service; returns its link once up. */
    private BluetoothGatt link(BluetoothGattService service) throws InterruptedException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        AtomicReference<Thread> connecting = new AtomicReference<>();
        // When the app opens a GATT link, the shadow offers the service and records the thread
        // that is connecting.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            connecting.set(Thread.currentThread());
        });
        BleManager.getInstance().connect(device);
        // Polls up to 200 times at 10 ms, so at most about 2 s, for the connection attempt.
        for (int i = 0; i < 200 && connecting.get() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull("no connection attempt", connecting.get());
        // Waits up to 2 s for that thread to finish, so connect has returned before the callback
        // is driven.
        connecting.get().join(2000);
        // The newest GATT is taken, because earlier attempts on the same device leave older
        // entries.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        // Reports the link as connected to the app's own callback, as a real stack would.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        return gatt;
    }

    @Test
    public void connectWithoutConnectPermissionFailsAtTimeoutAndConnectsOnceGranted() throws InterruptedException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BleManager.getInstance().connect(device);
        // 200 ms of real time lets the connecting thread try and be refused before the app's clock
        // is moved on.
        Thread.sleep(200);
        // 11 seconds of app time let the connection timeout end in CONNECTION_FAILED.
        host.run("wait 11");
        assertEquals(BleEnum.BleConnectState.CONNECTION_FAILED, BleManager.getInstance().getConnectState(device));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Once the permission is granted, the same device must connect.
        link(service(true));
        assertTrue(BleManager.getInstance().isConnected(device));
    }

    @Test
    public void watchWithoutItsServiceFailsAtTimeoutWithoutCrashing() throws InterruptedException {
        BluetoothGatt gatt = link(service(false));
        // Reading from a link that lacks the watch service must not throw; after 11 s the state is
        // expected to be failed and the GATT closed.
        BleManager.getInstance().readCharacteristicValue(gatt.getDevice());
        host.run("wait 11");
        assertEquals(BleEnum.BleConnectState.CONNECTION_FAILED, BleManager.getInstance().getConnectState(gatt.getDevice()));
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void failedChunkWriteEndsTheSendSoLaterDataGoesOut() throws InterruptedException {
        BluetoothGatt gatt = link(service(true));
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // Writes go out unconfirmed, so the 2-chunk send waits after its first chunk.
        shadowOf(gatt).setWriteCharacteristicResult(1);
        // 30 bytes make two chunks.
        BleManager.getInstance().sendData(gatt.getDevice(), new byte[30]);
        host.run("wait 0.1");
        // Reports failure for the pending first chunk, which should end this send.
        app.onCharacteristicWrite(gatt, gatt.getService(UUID.fromString(BleConstant.UUID_SERVICE))
                .getCharacteristic(UUID.fromString(BleConstant.UUID_WRITE)), BluetoothGatt.GATT_FAILURE);
        shadowOf(gatt).setWriteCharacteristicResult(0);
        BleManager.getInstance().sendData(gatt.getDevice(), new byte[]{1, 2, 3});
        host.run("wait 0.1");
        // The later 3-byte send must be the latest write, showing the failed send no longer blocks
        // it.
        assertArrayEquals(new byte[]{1, 2, 3}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void replyHeldBackDuringSendIsDeliveredWhenSendEnds() throws InterruptedException {
        // Registered here so the reply can be read from reads.
        EventBus.getDefault().register(this);
        BluetoothGatt gatt = link(service(true));
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = gatt.getService(UUID.fromString(BleConstant.UUID_SERVICE));
        // Writes go out unconfirmed, so the 2-chunk send waits after its first chunk.
        shadowOf(gatt).setWriteCharacteristicResult(1);
        BleManager.getInstance().sendData(gatt.getDevice(), new byte[30]);
        host.run("wait 0.1");
        BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(BleConstant.UUID_READ));
        notify.setValue(new byte[]{7, 7});
        // A notification that arrives while the send is waiting must be held back, not posted yet.
        app.onCharacteristicChanged(gatt, notify);
        // Confirms the first chunk, after which the send should go on to its end.
        app.onCharacteristicWrite(gatt, service.getCharacteristic(UUID.fromString(BleConstant.UUID_WRITE)), BluetoothGatt.GATT_SUCCESS);
        host.run("wait 0.1");
        // The held reply is expected exactly once, with its two bytes unchanged.
        assertEquals(1, reads.size());
        assertArrayEquals(new byte[]{7, 7}, reads.get(0));
    }
}
