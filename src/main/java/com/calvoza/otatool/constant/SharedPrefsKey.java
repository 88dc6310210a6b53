/*
 * Key names for the preference values that DeviceManager reads and writes through PrefUtil; each
 * key's string is identical to its constant name.
 */
package com.calvoza.otatool.constant;

public class SharedPrefsKey {

    public static final String PREF_KEY_DEVICE_MAC = "PREF_KEY_DEVICE_MAC";
    public static final String PREF_KEY_RATE = "PREF_KEY_RATE";
    public static final String PREF_KEY_FUNCTION_CONTROL = "PREF_KEY_FUNCTION_CONTROL";

    public static final String PREF_SIGNAL_STRENGTH = "PREF_SIGNAL_STRENGTH";

    /**
     * The watch and upgrade version keys hold strings, which read back as null when never set.
     */
    public static final String PREF_WATCH_VERSIONS = "PREF_WATCH_VERSIONS";

    public static final String PREF_UPGRADE_VERSIONS = "PREF_UPGRADE_VERSIONS";
    public static final String PREF_PATH = "PREF_PATH";

    public static final String PREF_DEVICE_TYPE = "PREF_DEVICE_TYPE";
    public static final String PREF_FILE_TYPE = "PREF_FILE_TYPE";



}
