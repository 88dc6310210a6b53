/*
 * Groups int constants for scan, adapter switch and connection states. Each group is bound by a
 * source-retained IntDef, so lint can check values passed where one of these annotations is used,
 * while at run time they are plain ints.
 */
package com.calvoza.otatool.ble;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BleEnum {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BleScanState.SCAN_IN,
            BleScanState.SCAN_COMPLETE,
    })
    public @interface BleScanState {
        //扫描中
        int SCAN_IN = 0;
        //扫描完成
        int SCAN_COMPLETE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BleSwitchState.STATE_TURNING_ON,
            BleSwitchState.STATE_ON,
            BleSwitchState.STATE_TURNING_OFF,
            BleSwitchState.STATE_OFF,
    })
    public @interface BleSwitchState {
        //打开中
        int STATE_TURNING_ON = 0;
        //打开状态
        int STATE_ON = 1;
        //关闭中
        int STATE_TURNING_OFF = 2;
        //关闭状态
        int STATE_OFF = 3;
    }

    /**
     * The connection service reports CONNECTING, CONNECTED, CONNECTION_FAILED and DISCONNECTED.
     * NONE is its field's starting value, and it never sets DISCONNECTING.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BleConnectState.NONE,
            BleConnectState.CONNECTING,
            BleConnectState.CONNECTED,
            BleConnectState.CONNECTION_FAILED,
            BleConnectState.DISCONNECTING,
            BleConnectState.DISCONNECTED,
    })
    public @interface BleConnectState {

        //无连接
        int NONE = 0;
        //连接中
        int CONNECTING = 1;
        //已连接
        //连接成功后调用连接方法也不会有反应
        //已连接成功后调用断开连接方法，会断开设备，返回断开连接状态
        int CONNECTED = 2;

        //连接失败
        int CONNECTION_FAILED = 3;

        //断开中
        int DISCONNECTING = 4;
        //断开成功
        int DISCONNECTED = 5;
    }
}
