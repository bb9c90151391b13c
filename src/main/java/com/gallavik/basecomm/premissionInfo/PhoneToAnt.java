/*
 * One manufacturer entry built by KeepNameToInfo. product is compared, ignoring case, with the
 * device product string, productName is shown to the user, showTextList holds hint arrays, and
 * appPackgeName optionally names an installed app whose hints apply.
 */
package com.gallavik.basecomm.premissionInfo;

import java.util.ArrayList;

/**
 * 类描述：手机与包名关联类
 */
public class PhoneToAnt {

    private String product;
    private String appPackgeName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    private String productName;

    public String getAppPackgeName() {
        return appPackgeName;
    }

    public void setAppPackgeName(String appPackgeName) {
        this.appPackgeName = appPackgeName;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Null when no arrays were given and empty when only zero ids were given, so callers must
     * check both cases.
     */
    public ArrayList<String[]> getShowTextList() {
        return showTextList;
    }

    public void setShowTextList(ArrayList<String[]> showTextList) {
        this.showTextList = showTextList;
    }

    private ArrayList<String[]> showTextList;
}
