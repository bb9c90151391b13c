/*
 * Works out the setting advice for the current device. It lists installed packages, keeps those
 * whose names equal a resource-map key (ignoring case), then matches the device product string
 * against the manufacturer list to attach system hints and a display name. Everything is packed
 * into one PhoneInfo. getSystemInfo is the entry point and runs the app scan first, so that
 * installed apps can supply a manufacturer's package-specific hints.
 */
package com.gallavik.basecomm.premissionInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 类描述：最外层调用类
 */
public class PermissionManager {

    private static PermissionManager manager;
    private Context context;

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static synchronized PermissionManager getInstance(Context context){
        if (manager == null)
            manager = new PermissionManager(context);
        return manager;
    }

    public PermissionManager(Context context){
        this.context = context;
    }


    /**
     * 获取app的防病毒软件展示
     */
    private ArrayList<AntivirusInfo> getAppAntList(){
        ArrayList<AntivirusInfo> antList = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        // Flags of 0 request no extra details; only packageName and applicationInfo are read
        // below.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        //防病毒软件列表保存类
        HashMap<String, String[]> appMap = KeepNameToInfo.getAppInfo(context);
        //包名map
        Set<String> appKey = appMap.keySet();
        PackageInfo packageInfo;
        String packageName;
        for (int i = 0; i < packages.size(); i++) {
            packageInfo = packages.get(i);
            packageName = packageInfo.packageName;
            // Each key is compared in turn, so keys that differ only in letter case would add the
            // same package more than once.
            for(String s : appKey){
                if(s.equalsIgnoreCase(packageName)){
                    AntivirusInfo aInfo = new AntivirusInfo();
                    aInfo.setAppPackgeName(packageName);
                    aInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                    aInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
                    aInfo.setAppSetingShow(appMap.get(s));
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ){
                        aInfo.setSytemApp(true);
                    }
                    antList.add(aInfo);
                }
            }
        }

        return antList;
    }

    public PhoneInfo getSystemInfo(){
        PhoneInfo phoneApp = new PhoneInfo();
        //手机型号
        String productName = MIUIUtils.getProduct();
        phoneApp.setProduct(productName);

        //app显示设置提示信息
        ArrayList<AntivirusInfo> appList = getAppAntList();

        //手机设置提示保存类
        ArrayList<PhoneToAnt> pList = KeepNameToInfo.getPhoneToAntList(context);

        // With no product string, no manufacturer entry can match, but the app matches are still
        // attached below.
        if(!TextUtils.isEmpty(productName)){
            for (PhoneToAnt p : pList){
                if(productName.equalsIgnoreCase(p.getProduct())){
                    phoneApp.setProductName(p.getProductName());
                    // An empty hint list, like the motorola entry's, does not turn the show flag
                    // on.
                    if (p.getShowTextList() != null && !p.getShowTextList().isEmpty() && p.getShowTextList().size() > 0){
                        phoneApp.setSystemSetingList(p.getShowTextList());
                        phoneApp.setShow(true);
                    }
                    // When the entry names a package that is installed, that app's hint array
                    // becomes the system-app hints, and the app also stays in the general app
                    // list.
                    if (!TextUtils.isEmpty(p.getAppPackgeName()) && appList != null && !appList.isEmpty()){
                        for(AntivirusInfo ant : appList){
                            if (p.getAppPackgeName().equalsIgnoreCase(ant.getAppPackgeName())){
                                phoneApp.setSystemAppSettingShow(ant.getAppSetingShow());
                                phoneApp.setShow(true);
                            }
                        }
                    }
                }
            }
        }
        // isShow ends true if any of the three sources added something, otherwise it keeps its
        // default false.
        if (appList != null && !appList.isEmpty()) {
            phoneApp.setAppAntivirus(appList);
            phoneApp.setShow(true);
        }

        //没有手机名称，显示型号
        if(TextUtils.isEmpty(phoneApp.getProductName()) ){
            // With no matching entry, the raw product string, which may be null or empty, becomes
            // the display name.
            phoneApp.setProductName(productName);
        }

        return phoneApp;
    }
}
