/*
 * Shared constants: a base address string for service requests and small integer request codes.
 */
package com.calvoza.otatool.constant;

public class Constant {

    public static final String HOST_API = "http://service.example/";


    /**
     * 请求码
     */
    public static final int REQUEST_CODE_OPEN_BLUETOOTH = 0x01;
    public static final int REQUEST_CODE_GO_APP_GPS = 0x02;
    public static final int REQUEST_CODE_GO_APP_SETTING = 0x03;


    /**
     * Together with the three codes above, the values 0x01 to 0x06 are all distinct, so a returned
     * code can be matched to its request.
     */
    public static final int REQUEST_CODE_GO_SYSTEM_PHOTO = 0x04;
    public static final int REQUEST_CODE_GO_SYSTEM_CAMERA = 0x05;
    public static final int REQUEST_CODE_GO_SYSTEM_SCREENSHOT = 0x06;



}
