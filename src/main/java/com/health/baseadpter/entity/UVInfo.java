/*
 * Carries one UV reading as a BaseInfo subclass, with level and the raw ah, al, bh and bl values
 * as plain fields that each setter stores and each getter returns unchanged. Nothing here derives
 * level from the raw values, so whoever fills the object must set both.
 */
package com.health.baseadpter.entity;

import com.huawei.aw600.db.info.BaseInfo;

/**
 * 一次紫外线测量：time 为 UTC 秒，level 为等级，ah/al/bh/bl 为手环上报的原始字节
 */
public class UVInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    private int level;
    private int ah;
    private int al;
    private int bh;
    private int bl;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAh() {
        return ah;
    }

    public void setAh(int ah) {
        this.ah = ah;
    }

    public int getAl() {
        return al;
    }

    public void setAl(int al) {
        this.al = al;
    }

    public int getBh() {
        return bh;
    }

    public void setBh(int bh) {
        this.bh = bh;
    }

    public int getBl() {
        return bl;
    }

    public void setBl(int bl) {
        this.bl = bl;
    }
}
