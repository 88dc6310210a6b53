/*
 * Reads and writes string and int values in one private SharedPreferences file, opening it by name
 * on each call so any Context of the app reaches the same data.
 */
package com.calvoza.otatool.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. Getters return the passed default, null
 * included, when the key is unset.
 */
public class PrefUtil {

    /**
     * Renaming this leaves values saved earlier in the old file.
     */
    private static final String PREF_NAME = "ota_tool_pref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
