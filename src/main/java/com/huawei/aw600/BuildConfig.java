package com.huawei.aw600;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
