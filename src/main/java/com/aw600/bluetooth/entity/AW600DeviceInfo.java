/*
 * Plain holder for a device's software version, Bluetooth version and MAC address strings, each
 * with a getter and setter. All three stay null until they are set.
 */
package com.aw600.bluetooth.entity;

public class AW600DeviceInfo {

    String  softVersion;    //软件版本
    String  btVersion;      //蓝牙版本
    String  mac;            //Mac

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // The printed label is VB10DeviceInfo, and unset fields print as null.
        return "VB10DeviceInfo [softVersion=" + softVersion + ", btVersion="
                + btVersion + ", mac=" + mac + "]";
    }
 

}
