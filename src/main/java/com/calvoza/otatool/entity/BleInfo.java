package com.calvoza.otatool.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One watch in a device list: its name, MAC and status (0 none, 1 fail, 2 ok, 3 upgrading,
 * 4 same version, 5 connect failed, 6 verify failed, 7 server refused). Parcelable so a list of
 * them travels in a Bundle.
 */
public class BleInfo implements Parcelable {

    private String name;
    private String mac;
    private int status;

    public BleInfo(String name, String mac, int status) {
        this.name = name;
        this.mac = mac;
        this.status = status;
    }

    protected BleInfo(Parcel in) {
        name = in.readString();
        mac = in.readString();
        status = in.readInt();
    }

    public static final Creator<BleInfo> CREATOR = new Creator<BleInfo>() {
        @Override
        public BleInfo createFromParcel(Parcel in) {
            return new BleInfo(in);
        }

        @Override
        public BleInfo[] newArray(int size) {
            return new BleInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mac);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BleInfo{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", status=" + status +
                '}';
    }
}
