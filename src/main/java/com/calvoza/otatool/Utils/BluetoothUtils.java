package com.calvoza.otatool.Utils;

import com.calvoza.otatool.ble.BleConnectService;

public class BluetoothUtils {

    /**
     * Hex dump of a packet for the log, in the same "[0a ff]" form BleConnectService logs.
     */
    public static String formatData(byte[] data) {
        return BleConnectService.bytes2hex(data);
    }
}
