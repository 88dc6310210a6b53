/*
 * Drives the OTA flow through AppHost with simulated watches and an update server. The server
 * holds firmware images by file type number and version, and records version checks and successes.
 * Preparing fetches the image into the external cache as ota/<type>_<version>.img, stores that
 * path in DeviceManager and opens OtaDetailsActivity. Manual and batch upgrades then flash the
 * watches and show a state and a percent on each row. Tests cover refused input, damaged versus
 * valid cache files, stop then start, a mismatched or refused watch, a watch that stops answering,
 * and a stop that cancels a pending rescan.
 */
package com.calvoza.otatool.ui.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvoza.otatool.R;
import com.calvoza.otatool.host.AppHost;
import com.calvoza.otatool.manager.DeviceManager;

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
public class OtaTest {

    /**
     * MAC of the first simulated watch; B is the second.
     */
    private static final String A = "AA:BB:CC:00:00:01";
    private static final String B = "AA:BB:CC:00:00:02";
    /**
     * A new host per test instance; tearDown closes it.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Fills OtaActivity (watch version 1.2.3.4.5, type W7) and taps button. */
    private void prepare(String version, String button) {
        // The watch version is fixed at 1.2.3.4.5 and the type at W7, so each test varies only the
        // target version and the button.
        host.run("type et_watch_versions 1.2.3.4.5\ntype et_upgrade_versions " + version
                + "\ntype et_device_type W7\ntap " + button);
    }

    private static File cache(String name) {
        // Path inside the external cache's ota folder, where prepared images are expected;
        // cache("") gives the folder itself.
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ota/" + name);
    }

    /** "state | percent" as the upgrade list shows them on row position. */
    private String row(int position) {
        host.run("screen");
        // Takes the text after "rv_device[position] " up to the end of that line.
        String line = host.screen().split("rv_device\\[" + position + "] ")[1].split("\n")[0];
        // For example, "... tv_update_state: Success | tv_download: 100%" becomes "Success |
        // 100%".
        return line.replaceAll(".*tv_update_state: (.*) \\| tv_download: (.*)", "$1 | $2");
    }

    /** Lets the app's clock move on a second at a time; true when no second held the main thread 3 s. */
    private boolean waitResponsive(int seconds) {
        // Worst wall-clock time of a single one-second step, in nanoseconds.
        long worst = 0;
        for (int i = 0; i < seconds; i++) {
            long start = System.nanoTime();
            // Each "wait 1" moves the app's clock on one second; a step that blocks the main
            // thread takes longer in real time.
            host.run("wait 1");
            worst = Math.max(worst, System.nanoTime() - start);
        }
        // 3_000_000_000 ns is 3 s, so one step taking that long or more fails the check.
        return worst < 3_000_000_000L;
    }

    @Test
    public void prepareFetchesImageIntoCacheAndOpensDetails() throws IOException {
        // The server holds a type-1 image for 1.2.3.4.6 before the app starts.
        host.run("image 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_batch");
        File file = cache("1_1.2.3.4.6.img");
        // The cached bytes must equal the server's image exactly.
        assertArrayEquals(host.server().image(1, "1.2.3.4.6"), Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), DeviceManager.getInstance().getPath());
        assertTrue(host.activity() instanceof OtaDetailsActivity);
    }

    @Test
    public void prepareRefusesEmptyFieldAndUnknownVersion() {
        // Only the upgrade version is filled in, so batch must refuse with toast_upgrade_watch.
        host.run("image 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name\ntype et_upgrade_versions 1.2.3.4.6\ntap bt_batch");
        assertEquals(host.activity().getString(R.string.toast_upgrade_watch), ShadowToast.getTextOfLatestToast());
        // The server has no image for 1.2.3.4.7: the toast names this, the screen stays, and no
        // cache file is created.
        prepare("1.2.3.4.7", "bt_batch");
        assertEquals("No upgrade package for this version", ShadowToast.getTextOfLatestToast());
        assertTrue(host.activity() instanceof OtaActivity);
        assertFalse(cache("1_1.2.3.4.7.img").exists());
        // A malformed version with a doubled dot is refused with the same toast as an empty field.
        prepare("1..2.3.4.6", "bt_manual");
        assertEquals(host.activity().getString(R.string.toast_upgrade_watch), ShadowToast.getTextOfLatestToast());
        assertTrue(host.activity() instanceof OtaActivity);
    }

    @Test
    public void prepareReplacesDamagedCacheButKeepsValidOne() throws IOException {
        host.run("image 1 1.2.3.4.6\nimage 2 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        // Cloned so the server's copy stays intact, and the byte at offset 100 is changed by one
        // to damage it.
        byte[] damaged = host.server().image(1, "1.2.3.4.6").clone();
        damaged[100]++;
        // Creates the ota folder so that the write below can succeed.
        cache("").mkdirs();
        Files.write(cache("1_1.2.3.4.6.img").toPath(), damaged);
        prepare("1.2.3.4.6", "bt_batch");
        // The damaged file must be replaced by a fresh download.
        assertArrayEquals(host.server().image(1, "1.2.3.4.6"), Files.readAllBytes(cache("1_1.2.3.4.6.img").toPath()));
        assertTrue(host.activity() instanceof OtaDetailsActivity);
        // A valid image already cached (here the firmware's bytes under the gallery's name) is used as it is.
        Files.write(cache("2_1.2.3.4.6.img").toPath(), host.server().image(1, "1.2.3.4.6"));
        // Goes back to OtaActivity and picks file type index 1, so prepare now looks for the 2_
        // file.
        host.run("tap fl_toolbar_left\npick sp_file_type 1");
        prepare("1.2.3.4.6", "bt_batch");
        assertArrayEquals(host.server().image(1, "1.2.3.4.6"), Files.readAllBytes(cache("2_1.2.3.4.6.img").toPath()));
        assertTrue(host.activity() instanceof OtaDetailsActivity);
    }

    @Test
    public void manualUpgradeFlashesWatchAndRecordsSuccess() {
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nimage 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_manual");
        // Lets 2 seconds of scanning pass, ticks the first row, confirms, then starts the upgrade.
        host.run("wait 2\nrow rv_ble_device_list 0 cb_device\ntap fl_toolbar_right\ntap bt_start_upgrade");
        assertTrue(waitResponsive(8));
        assertEquals("1.2.3.4.6", host.watch(A).version());
        // Row 0 should read the succeed string at 100%.
        assertEquals(host.activity().getString(R.string.succeed) + " | 100%", row(0));
        // The server's record joins MAC, old version, new version and file type.
        assertEquals("[" + A + " 1.2.3.4.5 -> 1.2.3.4.6 type 1]", host.server().successes().toString());
    }

    @Test
    public void manualStopBeforeVersionCheckThenStartRunsOneUpgrade() {
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nimage 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_manual");
        // Stops one second after starting and starts again; 12 seconds is left for the second run
        // to finish.
        host.run("wait 2\nrow rv_ble_device_list 0 cb_device\ntap fl_toolbar_right\ntap bt_start_upgrade\nwait 1"
                + "\ntap bt_stop_upgrade\nwait 1\ntap bt_start_upgrade\nwait 12");
        assertEquals("1.2.3.4.6", host.watch(A).version());
        assertEquals(host.activity().getString(R.string.succeed) + " | 100%", row(0));
        // One check and one success show that the stopped run reached neither step.
        assertEquals(1, host.server().checks().size());
        assertEquals(1, host.server().successes().size());
    }

    @Test
    public void manualUpgradeMarksWatchFailedWhenImageIsGone() {
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nimage 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_manual");
        // The cached image is deleted after prepare, so the upgrade finds no image to send.
        assertTrue(cache("1_1.2.3.4.6.img").delete());
        host.run("wait 2\nrow rv_ble_device_list 0 cb_device\ntap fl_toolbar_right\ntap bt_start_upgrade\nwait 8");
        // The row shows failed at 0% and the watch keeps its old version.
        assertEquals(host.activity().getString(R.string.failed) + " | 0%", row(0));
        assertEquals("1.2.3.4.5", host.watch(A).version());
    }

    @Test
    public void manualUpgradeShutsDownMismatchAndMarksRefused() {
        // A reports 1.2.3.4.4, not the entered 1.2.3.4.5, and the server refuses upgrades for B.
        host.run("watch " + A + " W7 1234 1.2.3.4.4\nwatch " + B + " W7 5678 1.2.3.4.5\nrefuse " + B
                + "\nimage 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_manual");
        // bt_all ticks every listed watch.
        host.run("wait 2\ntap bt_all\ntap fl_toolbar_right\ntap bt_start_upgrade\nwait 8");
        // The mismatched watch is expected to be powered off and its link dropped.
        assertFalse(host.watch(A).on);
        assertFalse(host.watch(A).link);
        assertEquals(host.activity().getString(R.string.same_version) + " | 0%", row(0));
        assertEquals("1.2.3.4.5", host.watch(B).version());
        // B's row shows upgrading_unusual at 0%, and its version is unchanged because of the
        // refusal.
        assertEquals(host.activity().getString(R.string.upgrading_unusual) + " | 0%", row(1));
        assertEquals("Upgrade refused for this device", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server().successes().isEmpty());
    }

    @Test
    public void batchUpgradesTwoWatchesInTurn() {
        // B advertises with the compress flag, so the batch handles one watch of each kind.
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nwatch " + B + " W7 5678 1.2.3.4.5 compress\nimage 1 1.2.3.4.6"
                + "\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_batch");
        // et_upgrade_number 2 makes the batch search for two watches before upgrading.
        host.run("type et_upgrade_number 2\ntap bt_start_search\nwait 2\ntap bt_start_upgrade");
        assertTrue(waitResponsive(15));
        assertEquals("1.2.3.4.6", host.watch(A).version());
        assertEquals("1.2.3.4.6", host.watch(B).version());
        assertEquals(2, host.server().successes().size());
    }

    @Test
    public void batchStopBeforeVersionCheckThenStartRunsOneUpgrade() {
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nimage 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_batch");
        // Batch version of the stop-then-start case: one check and one success are expected.
        host.run("type et_upgrade_number 1\ntap bt_start_search\nwait 2\ntap bt_start_upgrade\nwait 1"
                + "\ntap bt_stop_upgrade\nwait 1\ntap bt_start_upgrade\nwait 12");
        assertEquals("1.2.3.4.6", host.watch(A).version());
        assertEquals(host.activity().getString(R.string.succeed) + " | 100%", row(0));
        assertEquals(1, host.server().checks().size());
        assertEquals(1, host.server().successes().size());
    }

    @Test
    public void batchSkipsWatchThatStopsAnswering() {
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nwatch " + B + " W7 5678 1.2.3.4.5\nimage 1 1.2.3.4.6"
                + "\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_batch");
        host.run("type et_upgrade_number 2\ntap bt_start_search\nwait 2\ntap bt_start_upgrade\nwait 4");
        host.watch(A).link = false; // A keeps its link but answers no more packets
        // 360 seconds of app time let the batch give up on A and go on to B.
        host.run("wait 360");
        assertTrue(row(0).startsWith(host.activity().getString(R.string.failed)));
        assertEquals("1.2.3.4.6", host.watch(B).version());
    }

    @Test
    public void batchStopCancelsPendingRescan() {
        host.run("watch " + A + " W7 1234 1.2.3.4.5\nimage 1 1.2.3.4.6\nstart\ntap bt_ota_upgrade_name");
        prepare("1.2.3.4.6", "bt_batch");
        // The target is 2 but only A advertises, so after A the batch is still rescanning when
        // stop is tapped. B appears afterwards and must be neither linked nor upgraded.
        host.run("type et_upgrade_number 2\ntap bt_start_search\nwait 2\ntap bt_start_upgrade\nwait 10"
                + "\ntap bt_stop_upgrade\nwatch " + B + " W7 5678 1.2.3.4.5\nwait 30");
        assertEquals("1.2.3.4.6", host.watch(A).version());
        assertFalse(host.watch(B).link);
        assertEquals("1.2.3.4.5", host.watch(B).version());
        assertEquals(1, host.server().successes().size());
    }
}
