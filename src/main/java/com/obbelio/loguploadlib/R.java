package com.obbelio.loguploadlib;

public final class R {
    public static final class string {
        public static final int action_settings = 2131165234;
        public static final int app_name = 2131165231;
        public static final int hello_world = 2131165232;
        public static final int log_url = 2131165235;
    }
}
