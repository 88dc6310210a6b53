package com.calvoza.otatool.ui.rename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.calvoza.otatool.R;
import com.calvoza.otatool.host.AppHost;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.HostApp.class)
public class RenameTest {

    private static final String W1 = "watch AA:BB:CC:00:00:01 W7 1234 1.2.3.4.5\n";
    private static final String W2 = "watch AA:BB:CC:00:00:02 W7 1235 1.2.3.4.5\n";
    private static final String OPEN = "start\ntap bt_ble_update_name\ntype et_rename_type W7\n";

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Both rows of the rename list read Success. */
    private void assertBothRenamed(String name) {
        host.run("screen");
        for (String mac : new String[]{"AA:BB:CC:00:00:01", "AA:BB:CC:00:00:02"}) {
            assertTrue(host.screen(), host.screen().contains(mac + " | tv_update_state: " + text(R.string.succeed)));
            assertEquals(name, host.watch(mac).name);
        }
    }

    @Test
    public void manualRenameRenamesPickedWatchesRefusesRestartAndLogsThem() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                text(R.string.app_name) + "/Log");
        host.run(W1 + W2 + OPEN + "tap bt_manual");
        assertEquals(text(R.string.toast_upgrade_watch), ShadowToast.getTextOfLatestToast());
        assertEquals(RenameActivity.class, host.activity().getClass());
        host.run("type et_new_name W7-NEW\ntap bt_manual\nwait 2\nrow rv_ble_device_list 0 cb_device\n"
                + "row rv_ble_device_list 1 cb_device\ntap fl_toolbar_right\ntap bt_start_rename\ntap bt_start_rename");
        assertEquals(text(R.string.toast_rename), ShadowToast.getTextOfLatestToast());
        host.run("wait 3");
        assertBothRenamed("W7-NEW");
        File[] logs = dir.listFiles((d, n) -> n.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d_rename\\.text"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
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
        host.run(W1 + OPEN + "tap rb_bt\ntype et_new_name BT7\ntap bt_batch\ntap bt_start_rename");
        assertEquals(text(R.string.no_ble_rename), ShadowToast.getTextOfLatestToast());
        host.run("type et_rename_number 1\ntap bt_start_search\nwait 1\ntap bt_start_rename\nwait 3");
        assertEquals("BT7", host.watch("AA:BB:CC:00:00:01").classicName);
        assertEquals("W7", host.watch("AA:BB:CC:00:00:01").name);
    }
}
