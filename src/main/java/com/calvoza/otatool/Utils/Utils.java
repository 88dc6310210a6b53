/*
 * Unrelated static helpers for hashing, window and view layout, the soft keyboard, package info
 * and location providers; each stands alone and none keeps state between calls.
 */
package com.calvoza.otatool.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.braviza.watchsdk.DataConvertUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Utils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String MD5(String text) {
        try {
            // An MD5 digest is always 16 bytes, so the hex string has 32 digits; DataConvertUtils
            // gives upper case, lowered with Locale.ROOT so no locale changes the letters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return DataConvertUtils.bytesToHexString(digest).toLowerCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run; it turns
            // the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * true gives dark status-bar icons (for a light status bar), false light ones. From API 23.
     */
    public static void StatusBarLightMode(Activity activity, boolean dark) {
        // The light status bar flag exists only from API 23; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Changing one bit of the current flags keeps the other system UI flags as they are.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Hides the soft keyboard when a touch-down lands outside the focused EditText.
     */
    public static void hideKeyboard(Activity activity, View focused, MotionEvent ev) {
        // A null or non-EditText view returns at once, leaving the keyboard as it is.
        if (!(focused instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        focused.getLocationInWindow(location);
        float x = ev.getX();
        float y = ev.getY();
        // Edges count as inside; e.g. a box at (100, 200) of size 300x50 takes x from 100 to 400
        // and y from 200 to 250.
        boolean inside = x >= location[0] && x <= location[0] + focused.getWidth()
                && y >= location[1] && y <= location[1] + focused.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only layout params that carry margins can take them; for other params the call does
        // nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * The system's status_bar_height in px, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimen, which maps to a height of
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The app's versionName, or an empty string when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string rather than null lets callers show the result without a null check.
            return "";
        }
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough; the network one is checked only when GPS is off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
