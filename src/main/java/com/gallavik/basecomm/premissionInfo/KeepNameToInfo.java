/*
 * Builds two lookup tables from app resources: a map from package name to that package's array of
 * setting hints, and a list of manufacturer entries. Each entry pairs a product string with hint
 * arrays, an optional package name and a display name. Both tables are rebuilt from resources on
 * every call, with no caching. PermissionManager matches installed packages against the map and
 * matches the device product string against the list.
 */
package com.gallavik.basecomm.premissionInfo;

import android.content.Context;

import com.gallavik.basecomm.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：手机包名与设置提示保存类，方便后期拓展
 */
public class KeepNameToInfo {

    /**
     * 存入map
     * @param appPackgeName 包名
     * @param appSetingIdArrary 设置arrayid集合
     */
    private static void putMap(Context context,HashMap<String, String[]> map,int appPackgeName,int appSetingIdArrary) {
        // The resolved package-name string becomes the key, so if two entries resolve to the same
        // string the later put replaces the earlier hint array.
        map.put(context.getResources().getString(appPackgeName), context.getResources().getStringArray(appSetingIdArrary));
    }

    /**
     * 返回map集合方法
     */
    public static HashMap<String, String[]> getAppInfo(Context context) {
        // A new map is built on each call, so a caller may change it without affecting other
        // callers.
        HashMap<String, String[]> map = new HashMap<String, String[]>();

        //手机管家
        putMap(context, map, R.string.com_lbe_security, R.array.com_lbe_security);
        //腾讯手机管家
        putMap(context,map, R.string.com_tencent_qqpimsecure, R.array.com_tencent_qqpimsecure);
        //360手机卫士
        putMap(context,map, R.string.com_qihoo360_mobilesafe, R.array.com_qihoo360_mobilesafe);
        //魅族
        putMap(context,map,R.string.packge_Meizu,R.array.app_Meizu);
        //小米
        putMap(context,map,R.string.packge_Xiaomi,R.array.app_Xiaomi);
        //三星
        putMap(context,map,R.string.packge_samsung,R.array.app_samsung);
        //联想
        putMap(context,map,R.string.com_lenovo_safecenter,R.array.com_lenovo_safecenter);
        //motorola
        putMap(context,map,R.string.packge_motorola,R.array.app_motorola);
        //GIONEE
        putMap(context,map,R.string.packge_GIONEE,R.array.app_GIONEE);

        return map;
    }

    /**
     * 添加手机与app关联数据
     */
    public static ArrayList<PhoneToAnt> getPhoneToAntList(Context context){
        // getSystemInfo scans entries in this order, and when several entries share a product
        // string the last match sets the display name. The motorola entry passes new int[1], a
        // single zero id that is skipped, which gives an empty hint list. It also gives a package
        // name, so its hints come from the matched installed app instead.
        ArrayList<PhoneToAnt> list = new ArrayList<>();

        //魅族
        list.add(getPhoneToAnt(context,R.string.Meizu,new int[]{R.array.app_Meizu,R.array.app_Meizu_1},0,R.string.productName_Meizu));
        //联想
        list.add(getPhoneToAnt(context,R.string.LENOVO,new int[]{R.array.LENOVO,R.array.com_lenovo_safecenter},0,R.string.productName_LENOVO));
        //华为
        list.add(getPhoneToAnt(context,R.string.HUAWEI,new int[]{R.array.HUAWEI_1,R.array.HUAWEI_0},0,R.string.productName_HUAWEI));
        //小米
        list.add(getPhoneToAnt(context,R.string.Xiaomi,new int[]{R.array.Xiaomi,R.array.app_Xiaomi},0,R.string.productName_Xiaomi));
        //三星
        list.add(getPhoneToAnt(context,R.string.samsung,new int[]{R.array.samsung_setting,R.array.app_samsung},0,R.string.productName_samsung));
        //moto
        list.add(getPhoneToAnt(context,R.string.motorola,new int[1],R.string.packge_motorola,R.string.productName_motorola));
        //HTC
        list.add(getPhoneToAnt(context,R.string.HTC,new int[]{R.array.HTC},0,R.string.productName_HTC));
        //SONY
        list.add(getPhoneToAnt(context,R.string.SONY,new int[]{R.array.SONY},0,R.string.productName_SONY));
        //LG
        list.add(getPhoneToAnt(context,R.string.LG,new int[]{R.array.LG},0,R.string.productName_LG));
        //OPPO
        list.add(getPhoneToAnt(context,R.string.OPPO,new int[]{R.array.app_OPPO,R.array.app_OPPO_1,R.array.app_OPPO_2},0,R.string.productName_OPPO));
        //ONEPLUS
        list.add(getPhoneToAnt(context,R.string.ONEPLUS,new int[]{R.array.ONEPLUS_0,R.array.ONEPLUS_1},0,R.string.productName_ONEPLUS));
        //VIVO
        list.add(getPhoneToAnt(context,R.string.VIVO,new int[]{R.array.VIVO_0,R.array.VIVO_1,R.array.VIVO_2},0,R.string.productName_VIVO));
        //ASUS
        list.add(getPhoneToAnt(context,R.string.ASUS,new int[]{R.array.ASUS_0, R.array.app_ASUS},0,R.string.productName_ASUS));
        //LETV
        list.add(getPhoneToAnt(context,R.string.LETV,new int[]{R.array.LETV},0,R.string.productName_LETV));
        //LEECO
        list.add(getPhoneToAnt(context,R.string.LEECO,new int[]{R.array.LEECO},0,R.string.productName_LEECO));
        //GIONEE
        list.add(getPhoneToAnt(context,R.string.GIONEE,new int[]{R.array.GIONEE_0,R.array.GIONEE_1,R.array.app_GIONEE},0,R.string.productName_GIONEE));

        return list;
    }

    /**
     * 获取手机,包名与提示
     */
    private static PhoneToAnt getPhoneToAnt(Context context,int product,int[] appShow,int appPackgeName,int productName){
        // Resource ids of 0 mean "none" for every argument, and the matching field is then left
        // unset.
        PhoneToAnt p = new PhoneToAnt();
        p.setProduct(context.getResources().getString(product));
        // A null or empty appShow leaves showTextList null. Zero ids inside it are skipped, so an
        // array of only zeros still yields an empty, non-null list.
        if (appShow != null && appShow.length > 0){
            ArrayList<String[]> list = new ArrayList<>();
            for (int i : appShow) {
                if (i != 0) {
                    list.add(context.getResources().getStringArray(i));
                }
            }
            p.setShowTextList(list);
        }

        // Without a package id the field stays null, and getSystemInfo's TextUtils.isEmpty check
        // then skips the installed-app lookup.
        if(appPackgeName != 0)
            p.setAppPackgeName(context.getResources().getString(appPackgeName));

        // A null display name is later replaced by the raw product string in getSystemInfo.
        if (productName != 0)
            p.setProductName(context.getResources().getString(productName));

        return p;
    }

}
