package com.braviza.watchsdk.entity;

/**
 * Device ids from sub-record 2 of the device sync data.
 */
public class DeviceInfo extends VersionInfo {
    private int idTotal;

    public int getIdTotal() {
        return idTotal;
    }

    public void setIdTotal(int idTotal) {
        this.idTotal = idTotal;
    }
}
