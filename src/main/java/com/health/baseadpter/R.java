package com.health.baseadpter;

/** Automatically generated file. DO NOT MODIFY **/
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class string {
        public static final int action_settings=0x7f070032;
        public static final int app_name=0x7f07002f;
        public static final int hello_world=0x7f070030;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
