package com.calvoza.otatool.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One row of UPGRADE_INFO: the upgrade file path remembered for a device MAC. The id is null
 * until the row is inserted; UpgradeInfoDao then sets it.
 */
@Entity
public class UpgradeInfo {

    @Id(autoincrement = true)
    private Long id;
    private String deviceMac;
    private String filePath;

    public UpgradeInfo(Long id, String deviceMac, String filePath) {
        this.id = id;
        this.deviceMac = deviceMac;
        this.filePath = filePath;
    }

    public UpgradeInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
