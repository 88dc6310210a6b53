/*
 * Plain bean for one upgrade entry: an integer type plus firmware and gallery strings, with a
 * getter and setter for each field.
 */
package com.calvoza.otatool.entity;

public class UpgradeFile {

    private int  upgrade_type;
    private String upgrade_firmware;
    private String upgrade_gallery;

    public int getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(int upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public String getUpgrade_firmware() {
        return upgrade_firmware;
    }

    public void setUpgrade_firmware(String upgrade_firmware) {
        this.upgrade_firmware = upgrade_firmware;
    }

    public String getUpgrade_gallery() {
        return upgrade_gallery;
    }

    public void setUpgrade_gallery(String upgrade_gallery) {
        this.upgrade_gallery = upgrade_gallery;
    }

    @Override
    public String toString() {
        // Joins the three fields in declaration order and wraps each value, the integer type
        // included, in single quotes.
        return "UpgradeFile{" +
                "upgrade_type='" + upgrade_type + '\''+
                "upgrade_firmware='" + upgrade_firmware + '\''+
                "upgrade_gallery='" + upgrade_gallery + '\'' +
                '}';
    }
}
