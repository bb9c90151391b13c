/*
 * Holds one installed app that matched the known-package table: its package name, label, icon,
 * system flag and the hint array looked up for that package. PermissionManager fills one object
 * per match and passes the list on in PhoneInfo.
 */
package com.gallavik.basecomm.premissionInfo;

import android.graphics.drawable.Drawable;

/**
 * 类描述：app的信息
 */
public class AntivirusInfo {

    /**
     * Defaults to false and is set to true only when the package's ApplicationInfo carries
     * FLAG_SYSTEM.
     */
    private boolean isSytemApp;

    public boolean isSytemApp(){
        return isSytemApp;
    }

    public void setSytemApp(boolean sytemApp){
        isSytemApp = sytemApp;
    }

    /**
     * Same array instance as the value in KeepNameToInfo's map for the matched key.
     */
    public String[] getAppSetingShow() {
        return appSetingShow;
    }

    public void setAppSetingShow(String[] appSetingShow) {
        this.appSetingShow = appSetingShow;
    }

    //防护卫士设置提示
    private String[] appSetingShow;

    //app名称
    private String appName;
    //app包名
    private String appPackgeName;
    //app icon
    public Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackgeName() {
        return appPackgeName;
    }

    public void setAppPackgeName(String appPackgeName) {
        this.appPackgeName = appPackgeName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
