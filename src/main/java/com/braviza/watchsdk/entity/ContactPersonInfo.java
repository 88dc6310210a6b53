/*
 * Immutable address book entry pairing a name with a phone number; both strings are stored as
 * passed, null included.
 */
package com.braviza.watchsdk.entity;

/**
 * One address book entry.
 */
public class ContactPersonInfo {
    private String name;
    private String phoneNumber;

    public ContactPersonInfo(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
