/*
 * Drives the main screen through AppHost, which runs newline-separated script commands against the
 * HostApp application: watch advertises a simulated watch, and start, tap, type, wait and screen
 * act on the app. One test shows that the signal seek bar stores a filter in DeviceManager, and
 * that a later scan in the device list applies it. Another opens each main button's screen and
 * returns with the toolbar's left button. The last keeps the gate shut while media permissions,
 * fine location or all-files access are withheld.
 */
package com.calvoza.otatool.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvoza.otatool.R;
import com.calvoza.otatool.host.AppHost;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.history.HistoryActivity;
import com.calvoza.otatool.ui.ota.OtaActivity;
import com.calvoza.otatool.ui.rename.RenameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.HostApp.class)
public class MainScreenTest {

    /**
     * A new host per test instance; tearDown closes it.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Closes the host after every test so nothing its script set up carries into the next
        // test.
        host.close();
    }

    @Test
    public void signalBarHidesWeakerWatchesFromLaterScan() {
        // The last field of each watch line is what the filter compares: -60 should pass a ≤-70
        // filter and -80 should not.
        host.run("watch AA:BB:CC:00:00:01 W7 1234 1.2.3.4.5 -60\nwatch AA:BB:CC:00:00:02 W7 1235 1.2.3.4.5 -80\nstart");
        Activity main = host.activity();
        // onProgressChanged ignores fromUser, so setProgress runs the listener as a drag does.
        ((SeekBar) main.findViewById(R.id.sb_signal)).setProgress(30);
        // Progress 30 maps to -70, the value the later scan filters on.
        assertEquals(-70, DeviceManager.getInstance().getSignalStrength());
        assertEquals(main.getString(R.string.signal_filtering) + "≤-70",
                ((TextView) main.findViewById(R.id.tv_signal_strength)).getText().toString());
        // Opens Rename, fills in type W7 and a new name, and opens the device list with bt_manual.
        // It then lets 2 seconds of scanning pass before taking a screen snapshot.
        host.run("tap bt_ble_update_name\ntype et_rename_type W7\ntype et_new_name N\ntap bt_manual\nwait 2\nscreen");
        assertTrue(host.screen(), host.screen().contains("MAC:AA:BB:CC:00:00:01"));
        assertFalse(host.screen(), host.screen().contains("MAC:AA:BB:CC:00:00:02"));
    }

    @Test
    public void mainButtonsOpenTheirScreensAndToolbarBackReturns() {
        host.run("start");
        String[] buttons = {"bt_ble_update_name", "bt_ota_upgrade_name", "bt_history_report_name"};
        Class<?>[] screens = {RenameActivity.class, OtaActivity.class, HistoryActivity.class};
        // buttons and screens are paired by index, so both arrays must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            host.run("tap " + buttons[i]);
            assertEquals(buttons[i], screens[i], host.activity().getClass());
            // The toolbar's left button should close the opened screen and return to MainActivity
            // before the next button is tried.
            host.run("tap fl_toolbar_left");
            assertEquals(buttons[i], MainActivity.class, host.activity().getClass());
        }
    }

    @Test
    public void gateStaysShutWhileStorageLocationOrAllFilesAccessIsMissing() {
        host.run("start");
        Application app = RuntimeEnvironment.getApplication();
        // With the three media permissions denied, none of the three buttons may leave
        // MainActivity.
        shadowOf(app).denyPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);
        host.run("tap bt_ble_update_name\ntap bt_ota_upgrade_name\ntap bt_history_report_name");
        assertEquals(MainActivity.class, host.activity().getClass());
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);
        // Media access is now granted and only fine location is withheld, which must still keep
        // the gate shut.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        host.run("tap bt_ble_update_name");
        assertEquals(MainActivity.class, host.activity().getClass());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // MODE_IGNORED for MANAGE_EXTERNAL_STORAGE withholds all-files access even though every
        // runtime permission is granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        host.run("tap bt_ble_update_name\nscreen");
        assertEquals(MainActivity.class, host.activity().getClass());
        // The screen snapshot is expected to name the settings action for all-files access, which
        // shows the app asked for it instead of opening Rename.
        assertTrue(host.screen(), host.screen().contains(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION));
    }
}
