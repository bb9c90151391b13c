package com.gallavik.messageplugin;

public final class R {
    public static final class anim {
        public static final int progress_round = 2130968586;
    }

    public static final class array {
        public static final int ASUS_0 = 2131230741;
        public static final int GIONEE_0 = 2131230743;
        public static final int GIONEE_1 = 2131230744;
        public static final int HTC = 2131230732;
        public static final int HUAWEI_0 = 2131230724;
        public static final int HUAWEI_1 = 2131230725;
        public static final int HUAWEI_2 = 2131230726;
        public static final int LEECO = 2131230747;
        public static final int LENOVO = 2131230722;
        public static final int LETV = 2131230746;
        public static final int LG = 2131230734;
        public static final int ONEPLUS_0 = 2131230748;
        public static final int ONEPLUS_1 = 2131230749;
        public static final int SONY = 2131230733;
        public static final int VIVO_0 = 2131230738;
        public static final int VIVO_1 = 2131230739;
        public static final int VIVO_2 = 2131230740;
        public static final int Xiaomi = 2131230727;
        public static final int app_ASUS = 2131230742;
        public static final int app_GIONEE = 2131230745;
        public static final int app_Meizu = 2131230720;
        public static final int app_Meizu_1 = 2131230721;
        public static final int app_OPPO = 2131230735;
        public static final int app_OPPO_1 = 2131230736;
        public static final int app_OPPO_2 = 2131230737;
        public static final int app_Xiaomi = 2131230728;
        public static final int app_motorola = 2131230731;
        public static final int app_samsung = 2131230729;
        public static final int com_lbe_security = 2131230751;
        public static final int com_lenovo_safecenter = 2131230723;
        public static final int com_qihoo360_mobilesafe = 2131230752;
        public static final int com_tencent_qqpimsecure = 2131230750;
        public static final int default_show = 2131230753;
        public static final int samsung_setting = 2131230730;
    }

    public static final class drawable {
        public static final int banner_dian_blur = 2130837515;
        public static final int banner_dian_focus = 2130837516;
        public static final int bg_exit = 2130837519;
        public static final int circular01 = 2130837556;
        public static final int circular02 = 2130837557;
        public static final int circular03 = 2130837558;
        public static final int circular04 = 2130837559;
        public static final int circular05 = 2130837560;
        public static final int circular06 = 2130837561;
        public static final int circular07 = 2130837562;
        public static final int circular08 = 2130837563;
        public static final int circular09 = 2130837564;
        public static final int circular10 = 2130837565;
        public static final int circular11 = 2130837566;
        public static final int circular12 = 2130837567;
        public static final int custom_toast_dialog_bg = 2130837618;
        public static final int round_button = 2130837836;
        public static final int toast_bg = 2130837886;
        public static final int weather_drawable_day00 = 2130837913;
        public static final int weather_drawable_day01 = 2130837914;
        public static final int weather_drawable_day02 = 2130837915;
        public static final int weather_drawable_day03 = 2130837916;
        public static final int weather_drawable_day04 = 2130837917;
        public static final int weather_drawable_day06 = 2130837918;
        public static final int weather_drawable_day07 = 2130837919;
        public static final int weather_drawable_day08 = 2130837920;
        public static final int weather_drawable_day09 = 2130837921;
        public static final int weather_drawable_day10 = 2130837922;
        public static final int weather_drawable_day11 = 2130837923;
        public static final int weather_drawable_day12 = 2130837924;
        public static final int weather_drawable_day13 = 2130837925;
        public static final int weather_drawable_day14 = 2130837926;
        public static final int weather_drawable_day15 = 2130837927;
        public static final int weather_drawable_day16 = 2130837928;
        public static final int weather_drawable_day17 = 2130837929;
        public static final int weather_drawable_day18 = 2130837930;
        public static final int weather_drawable_day19 = 2130837931;
        public static final int weather_drawable_day20 = 2130837932;
        public static final int weather_drawable_day21 = 2130837933;
        public static final int weather_drawable_day22 = 2130837934;
        public static final int weather_drawable_day23 = 2130837935;
        public static final int weather_drawable_day24 = 2130837936;
        public static final int weather_drawable_day25 = 2130837937;
        public static final int weather_drawable_day26 = 2130837938;
        public static final int weather_drawable_day27 = 2130837939;
        public static final int weather_drawable_day28 = 2130837940;
        public static final int weather_drawable_day29 = 2130837941;
        public static final int weather_drawable_day30 = 2130837942;
        public static final int weather_drawable_day31 = 2130837943;
        public static final int weather_drawable_day53 = 2130837944;
        public static final int weather_drawable_night00 = 2130837945;
        public static final int weather_drawable_night01 = 2130837946;
        public static final int weather_drawable_night03 = 2130837947;
        public static final int weather_drawable_night13 = 2130837948;
        public static final int weather_drawable_night18 = 2130837949;
    }

    public static final class id {
        public static final int circle_progressbar = 2131493406;
        public static final int loadingImageView = 2131493405;
        public static final int toast_layout_root = 2131493877;
        public static final int toast_tv = 2131493407;
    }

    public static final class layout {
        public static final int activity_main = 2130903086;
        public static final int customprogressdialog = 2130903137;
        public static final int customtoastdialog = 2130903138;
        public static final int view_toast = 2130903210;
    }

    public static final class raw {
        public static final int call_location = 2131099649;
    }

    public static final class string {
        public static final int ASUS = 2131165215;
        public static final int GIONEE = 2131165217;
        public static final int HTC = 2131165203;
        public static final int HUAWEI = 2131165192;
        public static final int LEECO = 2131165222;
        public static final int LENOVO = 2131165189;
        public static final int LETV = 2131165220;
        public static final int LG = 2131165207;
        public static final int Meizu = 2131165186;
        public static final int ONEPLUS = 2131165224;
        public static final int OPPO = 2131165209;
        public static final int SONY = 2131165205;
        public static final int VIVO = 2131165212;
        public static final int Xiaomi = 2131165194;
        public static final int app_name = 2131165231;
        public static final int com_lbe_security = 2131165228;
        public static final int com_lenovo_safecenter = 2131165191;
        public static final int com_qihoo360_mobilesafe = 2131165229;
        public static final int com_tencent_qqpimsecure = 2131165227;
        public static final int default_show = 2131165230;
        public static final int hello_world = 2131165232;
        public static final int motorola = 2131165200;
        public static final int name_action = 2131165185;
        public static final int name_package = 2131165184;
        public static final int packge_GIONEE = 2131165219;
        public static final int packge_Meizu = 2131165188;
        public static final int packge_ONEPLUS = 2131165226;
        public static final int packge_OPPO = 2131165211;
        public static final int packge_VIVO = 2131165214;
        public static final int packge_Xiaomi = 2131165196;
        public static final int packge_motorola = 2131165202;
        public static final int packge_samsung = 2131165199;
        public static final int please_wait = 2131165233;
        public static final int productName_ASUS = 2131165216;
        public static final int productName_GIONEE = 2131165218;
        public static final int productName_HTC = 2131165204;
        public static final int productName_HUAWEI = 2131165193;
        public static final int productName_LEECO = 2131165223;
        public static final int productName_LENOVO = 2131165190;
        public static final int productName_LETV = 2131165221;
        public static final int productName_LG = 2131165208;
        public static final int productName_Meizu = 2131165187;
        public static final int productName_ONEPLUS = 2131165225;
        public static final int productName_OPPO = 2131165210;
        public static final int productName_SONY = 2131165206;
        public static final int productName_VIVO = 2131165213;
        public static final int productName_Xiaomi = 2131165195;
        public static final int productName_motorola = 2131165201;
        public static final int productName_samsung = 2131165198;
        public static final int samsung = 2131165197;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int CustomDialog = 2131296258;
        public static final int CustomProgressDialog = 2131296259;
        public static final int dialog = 2131296260;
        public static final int dialog_below_style = 2131296264;
        public static final int dialog_btn = 2131296265;
        public static final int dialog_btn_text = 2131296267;
        public static final int dialog_content = 2131296263;
        public static final int dialog_nick = 2131296261;
        public static final int dialog_title = 2131296266;
        public static final int dialog_user_title = 2131296262;
    }
}
