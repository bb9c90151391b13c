package com.health.baseadpter.entity;

//设备信息（如硬件版本、软件版本、MAC地址）
public class DeviceInfo {
    /**
     * Public fields with no defaults, so each stays null until assigned.
     */
    public String hardWareVersion; //硬件版本号
    public String softWareVersion; //软件版本号
    public String mac;             //设备MAC地址
    public String btVersion;       //蓝牙模块版本号
}
