/*
 * Checks the history screen against log files placed in the app's public Downloads log folder. It
 * lists the files and opens a row through an ACTION_VIEW content URI. It shares a single row, or
 * the ticked rows, through a chooser that wraps ACTION_SEND, and deletes every file after
 * select-all. Each started intent is taken from Robolectric's started-activity queue, one per
 * check.
 */
package com.calvoza.otatool.ui.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoza.otatool.R;
import com.calvoza.otatool.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.HostApp.class)
public class HistoryTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** The intent the app started last (AppHost takes the plain record; this one it leaves). */
    private Intent started() {
        // Each call takes the next queued intent off the queue, so every check reads exactly one
        // start.
        return shadowOf(host.activity()).getNextStartedActivityForResult().intent;
    }

    /**
     * Checks that the URI uses the content scheme with this app's provider authority, and that it
     * ends with the file's name.
     */
    private static void assertContentUri(Uri uri, File file) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.calvoza.otatool.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    /**
     * The chooser must wrap an ACTION_SEND whose EXTRA_STREAM is a content URI for file.
     */
    private static void assertShares(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertContentUri(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class), file);
    }

    @Test
    public void listsOpensSharesAndDeletesLogFiles() throws IOException {
        // Same folder the app lists: Downloads, then the app_name string, then Log.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Log");
        dir.mkdirs();
        // Empty files are enough, since the test checks only listing, intents and deletion.
        new File(dir, "2026-01-01-10_rename.text").createNewFile();
        new File(dir, "2026-01-01-11_upgrade.text").createNewFile();
        host.run("start\ntap bt_history_report_name");
        RecyclerView rv = host.activity().findViewById(R.id.rv_history);
        // Rows are read from the adapter, so later checks follow the app's own order instead of
        // assuming one.
        List<File> rows = ((HistoryAdapter) rv.getAdapter()).getData();
        assertEquals(2, rows.size());
        // Share with nothing ticked starts nothing: the last intent is still the one that opened History.
        host.run("tap bt_share");
        assertEquals(new ComponentName(host.activity(), HistoryActivity.class), started().getComponent());

        // Tapping a row's body should open that file with ACTION_VIEW.
        host.run("row rv_history 0");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertContentUri(view.getData(), rows.get(0));
        // Tapping tv_share on row 1 shares that file alone.
        host.run("row rv_history 1 tv_share");
        assertShares(started(), rows.get(1));
        // Ticks row 0, then bt_share shares the ticked file.
        host.run("row rv_history 0 cb_file\ntap bt_share");
        assertShares(started(), rows.get(0));

        // Select-all followed by delete must empty the folder on disk and the adapter.
        host.run("tap bt_all\ntap bt_delete");
        assertEquals(0, dir.list().length);
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
