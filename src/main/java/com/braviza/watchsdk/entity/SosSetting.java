/*
 * Mutable SOS setting holding a state value and a phone number string; the phone stays null until
 * set.
 */
package com.braviza.watchsdk.entity;

/**
 * SOS emergency number setting.
 */
public class SosSetting {
    private int state;
    private String phone;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
