/*
 * Result model filled by PermissionManager.getSystemInfo. It holds the device product string and
 * display name, manufacturer hint arrays, an optional hint array from a matched system app, the
 * matched installed apps, and a flag telling whether any of these is present.
 */
package com.gallavik.basecomm.premissionInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：防病毒软件建议设置model
 */
public class PhoneInfo implements Serializable {

    //手机名
    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String[] getSystemAppSettingShow() {
        return systemAppSettingShow;
    }

    public void setSystemAppSettingShow(String[] systemAppSettingShow) {
        this.systemAppSettingShow = systemAppSettingShow;
    }

    //系统app设置显示提示
    private String[] systemAppSettingShow;

    /**
     * True only when getSystemInfo attached system hints, a system-app hint array or a non-empty
     * app list. Fields it did not fill stay null.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    //是否显示
    private boolean isShow;

    //产品名称
    private String product;
    //系统设置提示
    private ArrayList<String[]> systemSetingList;
    //Android内置app设置提示
    private ArrayList<AntivirusInfo> appAntivirus;


    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public ArrayList<String[]> getSystemSetingList() {
        return systemSetingList;
    }

    public void setSystemSetingList(ArrayList<String[]> systemSetingList) {
        this.systemSetingList = systemSetingList;
    }

    public ArrayList<AntivirusInfo> getAppAntivirus() {
        return appAntivirus;
    }

    public void setAppAntivirus(ArrayList<AntivirusInfo> appAntivirus) {
        this.appAntivirus = appAntivirus;
    }
}
