/*
 * Holds the UUID strings for the device's GATT service, its notifying read and write
 * characteristics, and the descriptor written to enable notifications.
 */
package com.calvoza.otatool.ble;

public class BleConstant {

    //蓝牙服务uuid
    public static final String UUID_SERVICE = "0000e91a-0000-1000-8000-00805f9b34fb";

    //设备读UUID
    public static final String UUID_READ = "0000b001-0000-1000-8000-00805f9b34fb";

    //设备写UUID
    public static final String UUID_WRITE = "0000b002-0000-1000-8000-00805f9b34fb";

    //系统UUID
    public static final String UUID_SYSTEM = "00002902-0000-1000-8000-00805f9b34fb";

}
