package com.gallavik.message.power;

/**
 * The phone's battery as the last ACTION_BATTERY_CHANGED broadcast gave it.
 */
public class PowerInfo {
    private int level;
    private boolean charging;

    public PowerInfo(int level, boolean charging) {
        this.level = level;
        this.charging = charging;
    }

    @Override
    public String toString() {
        return "PowerInfo{level=" + level + "%, charging=" + charging + "}";
    }
}
