/*
 * Holds one SMS as its sender name, number and text, each set once by the constructor; only the
 * number and text can be read back.
 */
package com.gallavik.message.sms;

/**
 * A received (or to be sent) SMS.
 */
public class SMSInfo {
    private String name;
    private String number;
    private String content;

    public SMSInfo(String name, String number, String content) {
        this.name = name;
        this.number = number;
        this.content = content;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
