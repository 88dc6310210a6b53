/*
 * Exercises the BLE device list reached from the Rename screen, while three simulated watches
 * advertise and two of them share the typed type W7. Tests check that only W7 rows appear, and
 * that confirming with nothing ticked shows the no-device toast while ticked rows go on to the
 * rename list. They also check that refresh clears rows and ticks before listing again, and that a
 * list first opened without BLUETOOTH_SCAN scans once the permission is granted and the list is
 * reopened.
 */
package com.calvoza.otatool.ui.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.calvoza.otatool.R;
import com.calvoza.otatool.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.HostApp.class)
public class BleDeviceListTest {

    /**
     * A new host per test instance; tearDown closes it.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Two W7 watches and a W9 advertise (repeatedly) while the Rename list scans for W7. */
    private void openList() {
        // Opens the list through bt_manual and lets 2 seconds of scanning pass, so the screen
        // snapshot already holds the scan result.
        host.run("watch AA:BB:CC:00:00:01 W7 1234 1.2.3.4.5\nwatch AA:BB:CC:00:00:02 W7 1235 1.2.3.4.5\n"
                + "watch AA:BB:CC:00:00:03 W9 5678 1.2.3.4.5\nstart\ntap bt_ble_update_name\n"
                + "type et_rename_type W7\ntype et_new_name N\ntap bt_manual\nwait 2\nscreen");
    }

    private static String noDevice() {
        // Read from the app's resources, so the assertions follow the current wording of the
        // toast.
        return RuntimeEnvironment.getApplication().getString(R.string.no_ble_device);
    }

    @Test
    public void listsOnlyEnteredTypeAndConfirmHandsTickedWatchesOn() {
        openList();
        assertTrue(host.screen(), host.screen().contains("rv_ble_device_list: 2 rows"));
        // The W9 watch, whose MAC ends in 00:00:03, must not be listed.
        assertFalse(host.screen(), host.screen().contains("00:00:03"));
        // Confirming with no row ticked must refuse and show the no-device toast.
        host.run("tap fl_toolbar_right");
        assertEquals(noDevice(), ShadowToast.getTextOfLatestToast());
        // Ticks both rows and confirms, which should hand both watches to the rename screen's
        // rv_device list, one MAC per row.
        host.run("row rv_ble_device_list 0 cb_device\nrow rv_ble_device_list 1 cb_device\ntap fl_toolbar_right\nscreen");
        assertTrue(host.screen(), host.screen().contains("rv_device: 2 rows"));
        assertTrue(host.screen(), host.screen().contains("tv_device_mac: AA:BB:CC:00:00:01"));
        assertTrue(host.screen(), host.screen().contains("tv_device_mac: AA:BB:CC:00:00:02"));
    }

    @Test
    public void refreshClearsRowsAndTicksThenListsWatchesAgain() {
        openList();
        // The row ticked before refresh must be unticked afterwards, so the final confirm shows
        // the no-device toast again while the repeated advertising fills two rows.
        host.run("row rv_ble_device_list 0 cb_device\ntap bt_refresh\nscreen\ntap fl_toolbar_right");
        assertTrue(host.screen(), host.screen().contains("rv_ble_device_list: 2 rows"));
        assertEquals(noDevice(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listRefusedBluetoothPermissionScansOnceItIsGranted() {
        // Denied before the list opens, so the first scan is refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        openList();
        // Returns to Rename and grants the permission, then reopens the list with bt_manual so a
        // new scan starts.
        host.run("tap fl_toolbar_left");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        host.run("tap bt_manual\nwait 2\nscreen");
        assertTrue(host.screen(), host.screen().contains("rv_ble_device_list: 2 rows"));
    }
}
