/*
 * Checks that MainActivity, once set up, shows the version label and a signal filter text and seek
 * bar position based on the strength stored in DeviceManager before launch.
 */
package com.calvoza.otatool.ui;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import com.calvoza.otatool.R;
import com.calvoza.otatool.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsVersionAndStoredSignalFilter() {
        // Stored before the activity is built, so setup reads -70 rather than a value left by
        // another test.
        DeviceManager.getInstance().setSignalStrength(-70);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tv_app_version);
        assertEquals(activity.getString(R.string.version_name) + "1.0.0", version.getText().toString());
        TextView signal = activity.findViewById(R.id.tv_signal_strength);
        assertEquals(activity.getString(R.string.signal_filtering) + "≤-70", signal.getText().toString());
        // Progress 30 stands for -70 here; MainScreenTest checks the reverse, where setting
        // progress 30 stores -70.
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.sb_signal)).getProgress());
    }
}
