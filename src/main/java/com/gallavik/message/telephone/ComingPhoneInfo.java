/*
 * Holds an incoming caller's number, contact name and location, each set once by the constructor
 * and never changed afterwards.
 */
package com.gallavik.message.telephone;

/**
 * The caller of an incoming call.
 */
public class ComingPhoneInfo {
    private String number;
    private String contactName;
    private String location;

    public ComingPhoneInfo(String number, String contactName, String location) {
        this.number = number;
        this.contactName = contactName;
        this.location = location;
    }
}
