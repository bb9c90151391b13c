package com.huawei.aw600;

public final class R {

    public static final class string {
        public static final int main_sleep_noon_note_6 = 2131165871;
    
        public static final int main_sleep_quality_note = 2131165844;
    
        public static final int main_sleep_quality_note_1 = 2131165872;
    
        public static final int main_sleep_quality_note_2 = 2131165873;
    
        public static final int main_sleep_quality_note_3 = 2131165874;
    
        public static final int main_sleep_quality_note_4 = 2131165875;
    
        public static final int main_sleep_quality_note_5 = 2131165876;
    
        public static final int main_sleep_quality_note_6 = 2131165877;
    
        public static final int main_sleep_quality_note_bad = 2131165849;
    
        public static final int main_sleep_quality_note_bad1 = 2131165850;
    
        public static final int main_sleep_quality_note_bad2 = 2131165851;
    
        public static final int main_sleep_quality_note_bad3 = 2131165852;
    
        public static final int main_sleep_quality_note_bad4 = 2131165853;
    
        public static final int main_sleep_quality_note_bad5 = 2131165854;
    
        public static final int main_sleep_quality_note_bad6 = 2131165855;
    
        public static final int main_sleep_quality_note_nice = 2131165847;
    
        public static final int main_sleep_quality_note_nice1 = 2131165862;
    
        public static final int main_sleep_quality_note_nice2 = 2131165863;
    
        public static final int main_sleep_quality_note_nice3 = 2131165864;
    
        public static final int main_sleep_quality_note_nice4 = 2131165865;
    
        public static final int main_sleep_quality_note_normal = 2131165848;
    
        public static final int main_sleep_quality_note_normal1 = 2131165856;
    
        public static final int main_sleep_quality_note_normal2 = 2131165857;
    
        public static final int main_sleep_quality_note_normal3 = 2131165858;
    
        public static final int main_sleep_quality_note_normal4 = 2131165859;
    
        public static final int main_sleep_quality_note_normal5 = 2131165860;
    
        public static final int main_sleep_quality_note_normal6 = 2131165861;
    
        public static final int main_sport_circle_cal = 2131165809;
    
        public static final int main_sport_circle_cal_and_unit = 2131165810;
    
        public static final int main_sport_circle_cycling = 2131165813;
    
        public static final int main_sport_circle_run = 2131165812;
    
        public static final int main_sport_circle_step_unit = 2131165808;
    
        public static final int main_sport_circle_title = 2131165807;
    
        public static final int main_sport_circle_walk = 2131165811;
    
        public static final int main_sport_quality_note = 2131165814;
    
        public static final int main_sport_quality_note1 = 2131165815;
    
        public static final int main_sport_quality_note2 = 2131165816;
    
        public static final int main_sport_quality_note3 = 2131165817;
    
        public static final int main_sport_quality_note4 = 2131165818;
    
        public static final int main_sport_quality_note5 = 2131165819;
    
        public static final int main_sport_quality_to_food = 2131165820;
    
        public static final int main_sport_zero_note = 2131165845;
    
        public static final int main_uv_advice_note = 2131165896;
    
        public static final int main_uv_circle_test_time = 2131165880;
    
        public static final int main_uv_circle_title = 2131165878;
    
        public static final int main_uv_circle_unit = 2131165879;
    
        public static final int main_uv_current_test = 2131165897;
    
        public static final int main_uv_defaul_value = 2131165900;
    
        public static final int main_uv_last_time_test = 2131165898;
    
        public static final int main_uv_level_1 = 2131165890;
    
        public static final int main_uv_level_2 = 2131165891;
    
        public static final int main_uv_level_3 = 2131165892;
    
        public static final int main_uv_level_4 = 2131165893;
    
        public static final int main_uv_no_uv_note = 2131165881;
    
        public static final int main_uv_note_1 = 2131165882;
    
        public static final int main_uv_note_2 = 2131165883;
    
        public static final int main_uv_note_3 = 2131165884;
    
        public static final int main_uv_note_4 = 2131165885;
    
        public static final int main_uv_protect_note_1 = 2131165886;
    
        public static final int main_uv_protect_note_2 = 2131165887;
    
        public static final int main_uv_protect_note_3 = 2131165888;
    
        public static final int main_uv_protect_note_4 = 2131165889;
    
        public static final int main_uv_start = 2131165894;
    
        public static final int main_uv_testing = 2131165895;
    
        public static final int main_uv_testonging = 2131165901;
    
        public static final int main_uv_time_defaul = 2131165899;
    
        public static final int main_uv_zero_note = 2131165846;
    
        public static final int motorola = 2131165200;
    
        public static final int name_action = 2131165185;

        public static final int name_package = 2131165184;
    
        public static final int net_work_noconnected = 2131165609;
    
        public static final int networkError = 2131165496;
    
        public static final int networkError_website = 2131165503;
    
        public static final int network_request_failed = 2131165610;
    
        public static final int no_address_found = 2131165586;
    
        public static final int no_geocoder_available = 2131165588;
    
        public static final int no_storage_card = 2131166124;
    
        public static final int not_enough_space = 2131166125;
    
        public static final int notification_download_failed = 2131165631;
    
        public static final int notification_download_loading = 2131165630;
    
        public static final int notification_low_power = 2131165625;
    
        public static final int notification_power = 2131165627;
    
        public static final int notification_step = 2131165626;
    
        public static final int notification_upgrade_failed = 2131165629;
    
        public static final int notification_upgrade_loading = 2131165628;
    
        public static final int ok = 2131165494;
    
        public static final int packge_GIONEE = 2131165219;
    
        public static final int packge_Meizu = 2131165188;
    
        public static final int packge_ONEPLUS = 2131165226;
    
        public static final int packge_OPPO = 2131165211;
    
        public static final int packge_VIVO = 2131165214;
    
        public static final int packge_Xiaomi = 2131165196;
    
        public static final int packge_motorola = 2131165202;
    
        public static final int packge_samsung = 2131165199;
    
        public static final int permission_not_granted = 2131165492;
    
        public static final int photo_post = 2131165488;
    
        public static final int please_wait = 2131165233;
    
        public static final int pm = 2131165643;
    
        public static final int premiss_app_set = 2131165793;
    
        public static final int premiss_info = 2131165792;
    
        public static final int premiss_open_system_set = 2131165794;
    
        public static final int premiss_start = 2131165804;
    
        public static final int premiss_system_huawei_set_1 = 2131165805;
    
        public static final int premiss_system_huawei_set_2 = 2131165806;
    
        public static final int premiss_system_set = 2131165791;
    
        public static final int premiss_system_set_1 = 2131165795;
    
        public static final int premiss_system_set_2 = 2131165796;
    
        public static final int premiss_system_set_3 = 2131165797;
    
        public static final int preparing_card = 2131166123;
    
        public static final int privacy_agree = 2131166038;
    
        public static final int privacy_exit = 2131166039;
    
        public static final int privacy_main_title = 2131166034;
    
        public static final int privacy_service_title = 2131166035;
    
        public static final int privacy_title = 2131166036;
    
        public static final int privacy_msg = 2131166041;
    
        public static final int privacy_not_remind_anymore = 2131166040;
    
        public static final int privacy_ok_btn = 2131166037;
    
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
    
        public static final int pull_to_refresh_footer_hint_ready = 2131165689;
    
        public static final int pull_to_refresh_header_hint_loading = 2131165687;
    
        public static final int pull_to_refresh_header_hint_normal = 2131165684;
    
        public static final int pull_to_refresh_header_hint_normal2 = 2131165685;
    
        public static final int pull_to_refresh_header_hint_ready = 2131165686;
    
        public static final int pull_to_refresh_header_last_time = 2131165688;
    
        public static final int pull_to_refresh_network_error = 2131165692;
    
        public static final int pull_to_refresh_no_more_data = 2131165691;
    
        public static final int pull_to_refresh_refreshing_label = 2131165690;
    
        public static final int pushmsg_center_no_more_msg = 2131165683;
    
        public static final int qq_app_show = 2131165501;
    
        public static final int qq_discard = 2131165616;
    
        public static final int qq_goon = 2131165617;
    
        public static final int qq_show = 2131165527;
    
        public static final int qq_sport = 2131165595;
    
        public static final int qq_sport_bind_Account = 2131165597;
    
        public static final int qq_sport_bind_note = 2131165596;
    
        public static final int qq_sport_no_support_no_account = 2131165602;
    
        public static final int qq_sport_sync_note = 2131165598;
    
        public static final int reboot_btn = 2131165650;
    
        public static final int reboot_content = 2131165649;
    
        public static final int reboot_title = 2131165648;
    
        public static final int right_fragment_about = 2131165783;
    
        public static final int right_fragment_exit = 2131165784;
    
        public static final int right_fragment_huawei_club = 2131165782;
    
        public static final int right_fragment_huawei_mall = 2131165781;
    
        public static final int right_fragment_login = 2131165785;
    
        public static final int right_fragment_logout_content = 2131165788;
    
        public static final int right_fragment_logout_title = 2131165787;
    
        public static final int right_fragment_map_track = 2131165777;
    
        public static final int right_fragment_no_userid = 2131165786;
    
        public static final int right_fragment_personal_info = 2131165775;
    
        public static final int right_fragment_premiss_set = 2131165778;
    
        public static final int right_fragment_qq = 2131165780;
    
        public static final int right_fragment_set_target = 2131165776;
    
        public static final int right_fragment_warmming_content = 2131165790;
    
        public static final int right_fragment_warmming_title = 2131165789;
    
        public static final int right_fragment_wechat = 2131165779;
    
        public static final int samsung = 2131165197;
    
        public static final int save = 2131166127;
    
        public static final int saving_image = 2131166121;
    
        public static final int scan_cancel_btn = 2131166065;
    
        public static final int scan_cancel_scan_btn = 2131166068;
    
        public static final int scan_connect_mac_note = 2131166066;
    
        public static final int scan_connect_note = 2131166064;
    
        public static final int scan_connect_title = 2131166078;
    
        public static final int scan_failed_note = 2131166074;
    
        public static final int scan_failed_note_title = 2131166073;
    
        public static final int scan_reconect_btn = 2131166069;
    
        public static final int scan_scannfailed = 2131166076;
    
        public static final int scan_scanning = 2131166075;
    
        public static final int scan_scanning_device_mac = 2131166067;
    
        public static final int scan_scanning_note = 2131166077;
    
        public static final int scan_title = 2131166063;
    
        public static final int service_area = 2131165659;
    
        public static final int service_content = 2131165661;
    
        public static final int service_not_available = 2131165584;
    
        public static final int service_region_china_cloud_content = 2131165592;
    
        public static final int service_region_china_cloud_title = 2131165591;
    
        public static final int service_restart = 2131165657;
    
        public static final int service_restart_content = 2131165658;
    
        public static final int shareNetError = 2131165497;
    
        public static final int shareNetNote = 2131165498;
    
        public static final int shareNote = 2131165499;
    
        public static final int share_awake = 2131166108;
    
        public static final int share_cal = 2131166103;
    
        public static final int share_cancel = 2131165514;
    
        public static final int share_complete = 2131165515;
    
        public static final int share_cur_cal = 2131166109;
    
        public static final int share_cur_time = 2131166110;
    
        public static final int share_deep = 2131166106;
    
        public static final int share_distance = 2131166104;
    
        public static final int share_error = 2131165516;
    
        public static final int share_fail = 2131165509;
    
        public static final int share_failed = 2131166129;
    
        public static final int share_light = 2131166107;
    
        public static final int share_success = 2131165510;
    
        public static final int share_successful = 2131166128;
    
        public static final int share_time = 2131166105;
    
        public static final int share_too_often = 2131165511;
    
        public static final int share_uv_1 = 2131166111;
    
        public static final int share_uv_10 = 2131166120;
    
        public static final int share_uv_2 = 2131166112;
    
        public static final int share_uv_3 = 2131166113;
    
        public static final int share_uv_4 = 2131166114;
    
        public static final int share_uv_5 = 2131166115;
    
        public static final int share_uv_6 = 2131166116;
    
        public static final int share_uv_7 = 2131166117;
    
        public static final int share_uv_8 = 2131166118;
    
        public static final int share_uv_9 = 2131166119;
    
        public static final int sharing = 2131165508;
    
        public static final int sina_app_installed = 2131165518;
    
        public static final int sina_app_name = 2131165517;
    
        public static final int sina_share_data = 2131165519;
    
        public static final int sit_remind = 2131166130;
    
        public static final int sit_remind_not_time = 2131166133;
    
        public static final int sit_remind_not_time_note = 2131166134;
    
        public static final int sit_remind_note = 2131166131;
    
        public static final int sit_remind_time = 2131166132;
    
        public static final int sleep_quality_bad = 2131165641;
    
        public static final int sleep_quality_nice = 2131165639;
    
        public static final int sleep_quality_normal = 2131165640;
    
        public static final int sport_note = 2131166092;
    
        public static final int sport_note1 = 2131166093;
    
        public static final int sport_note2 = 2131166094;
    
        public static final int sport_note3 = 2131166095;
    
        public static final int sport_note4 = 2131166096;
    
        public static final int sport_note5 = 2131166097;
    
        public static final int sport_note6 = 2131166098;
    
        public static final int sport_note7 = 2131166099;
    
        public static final int statement = 2131165660;
    
        public static final int status_update = 2131165495;
    
        public static final int step = 2131166102;
    
        public static final int step_finish = 2131166101;
    
        public static final int step_note = 2131166100;
    
        public static final int success = 2131165490;
    
        public static final int successfully_posted_post = 2131165493;
    
        public static final int syn_btn_connect = 2131165770;
    
        public static final int syn_btn_ignore = 2131165771;
    
        public static final int syn_btn_retry = 2131165769;
    
        public static final int syn_btn_setting = 2131165772;
    
        public static final int syn_state_bt_disenable = 2131165767;
    
        public static final int syn_state_connect_failed = 2131165766;
    
        public static final int syn_state_please_connect_band_first = 2131165765;
    
        public static final int syn_state_successful = 2131165764;
    
        public static final int syn_state_timeout = 2131165768;
    
        public static final int test_ble_not_supported = 2131166091;
    
        public static final int test_bluetooth_no_open = 2131166090;
    
        public static final int time_line_cyling = 2131165836;
    
        public static final int time_line_map = 2131165839;
    
        public static final int time_line_run = 2131165835;
    
        public static final int time_line_sleep = 2131165837;
    
        public static final int time_line_step_precent = 2131165833;
    
        public static final int time_line_uv = 2131165838;
    
        public static final int time_line_walk = 2131165834;
    
        public static final int timeout = 2131165504;
    
        public static final int track_detail_date_form = 2131165582;
    
        public static final int twitter_show = 2131165531;
    
        public static final int unbind_to_qq = 2131165601;
    
        public static final int unit_cal = 2131165634;
    
        public static final int unit_hour = 2131165635;
    
        public static final int unit_km = 2131165632;
    
        public static final int unit_m = 2131165633;
    
        public static final int unit_mimuter = 2131165636;
    
        public static final int unit_seconde = 2131165637;
    
        public static final int unit_step = 2131165638;
    
        public static final int updata_not_enough_space = 2131165964;
    
        public static final int update_userinfo_loading = 2131165536;
    
        public static final int upgrade_pop_note = 2131165623;
    
        public static final int upgrade_pop_onekey = 2131165624;
    
        public static final int uv_hint = 2131165757;
    
        public static final int uv_test_choose = 2131165748;
    
        public static final int uv_test_hint = 2131165756;
    
        public static final int uv_test_leather = 2131165750;
    
        public static final int uv_test_no_remind_anymore = 2131165754;
    
        public static final int uv_test_plastic = 2131165751;
    
        public static final int uv_test_save = 2131165753;
    
        public static final int uv_test_start = 2131165752;
    
        public static final int uv_test_state = 2131165749;
    
        public static final int uv_test_sure_bt = 2131165755;
    
        public static final int wechat_app_installed = 2131165513;
    
        public static final int wechat_goback = 2131165615;
    
        public static final int wechat_goon = 2131165614;
    
        public static final int wechat_note = 2131165605;
    
        public static final int wechat_note1 = 2131165606;
    
        public static final int wechat_sport = 2131165604;
    
        public static final int wechat_sport_jump_fail = 2131165603;
    
        public static final int wechat_sport_no_support = 2131165611;
    
        public static final int wechat_sport_no_support_no_account = 2131165613;
    
        public static final int wechat_sport_no_support_qq = 2131165612;
    
        public static final int weibo_show = 2131165526;
    
        public static final int weibosdk_demo_not_support_api_hint = 2131165520;
    
        public static final int weixin_show = 2131165525;
    
        public static final int welcome_adr = 2131165590;
    
        public static final int welcome_note = 2131165589;
    
        public static final int wetchat_app_name = 2131165512;
    
        public static final int whatsapp_app_installed = 2131165521;
    
        public static final int whatsapp_show = 2131165529;
    }

    public static final class style {
        public static final int Animation = 2131296292;
    
        public static final int Animation_Translucent = 2131296293;
    
        public static final int AppBaseTheme = 2131296256;
    
        public static final int AppTheme = 2131296257;
    
        public static final int CS_EmoutionUI2_EditTextStyle = 2131296280;
    
        public static final int CS_EmoutionUI3_EditTextStyle = 2131296274;
    
        public static final int CS_EmoutionUI3_EditText_NewStyle = 2131296277;
    
        public static final int CS_EmoutionUI3_HoloButtonStyle = 2131296270;
    
        public static final int CS_EmoutionUI3_OOBE_EditTextStyle = 2131296275;
    
        public static final int CS_EmoutionUI3_OOBE_EditText_NewStyle = 2131296276;
    
        public static final int CS_EmoutionUI4_EditText_NewStyle = 2131296279;
    
        public static final int CS_EmoutionUI5_Button = 2131296272;
    
        public static final int CS_EmoutionUI5_EditText_NewStyle = 2131296278;
    
        public static final int CS_EmoutionUI5_Login = 2131296273;
    
        public static final int CS_EmoutionUI5_logout = 2131296271;
    
        public static final int CS_HoloButtonStyle = 2131296269;
    
        public static final int CS_Spinner_Style = 2131296281;
    
        public static final int CS_linkTextStyle = 2131296268;
    
        public static final int CommonCutLine1px_H_Gray = 2131296300;
    
        public static final int CropButton = 2131296311;
    
        public static final int CustomDialog = 2131296258;
    
        public static final int CustomProgressDialog = 2131296259;
    
        public static final int Dialog = 2131296287;
    
        public static final int DialogBaseStyle = 2131296286;
    
        public static final int HwTheme = 2131296295;
    
        public static final int MyDialogStyleBottom = 2131296301;
    
        public static final int StepperLeft_Emui5 = 2131296283;
    
        public static final int StepperRight_Emui5 = 2131296284;
    
        public static final int StepperText_Emui5 = 2131296282;
    
        public static final int Theme_HalfTranslucent = 2131296294;
    
        public static final int UpgradePopTheme = 2131296296;
    
        public static final int album_activity_grid = 2131296285;
    
        public static final int detail_main_value = 2131296288;
    
        public static final int detail_main_value_unit = 2131296289;
    
        public static final int detail_sleep_value = 2131296306;
    
        public static final int detail_sleep_value_unit = 2131296307;
    
        public static final int detail_uv_ji_value = 2131296303;
    
        public static final int detail_uv_level_value = 2131296302;
    
        public static final int dialog = 2131296260;
    
        public static final int dialog_below_style = 2131296264;
    
        public static final int dialog_btn = 2131296265;
    
        public static final int dialog_btn_text = 2131296267;
    
        public static final int dialog_content = 2131296263;
    
        public static final int dialog_nick = 2131296261;
    
        public static final int dialog_title = 2131296266;
    
        public static final int dialog_user_title = 2131296262;
    
        public static final int findPhoneDialog = 2131296297;
    
        public static final int line_1px = 2131296310;
    
        public static final int main_sleep_detail_value = 2131296290;
    
        public static final int main_sleep_value = 2131296304;
    
        public static final int main_sleep_value_detail_unit = 2131296291;
    
        public static final int main_sleep_value_unit = 2131296305;
    
        public static final int map_speed_value = 2131296308;
    
        public static final int map_speed_value_unit = 2131296309;
    
        public static final int tab_item_background = 2131296299;
    
        public static final int tab_item_text_style = 2131296298;
    }

    public static final class styleable {
        public static final int CircleImageView_border_color = 1;
    
        public static final int CircleImageView_border_width = 0;
    
        public static final int CircleProgressBar_CircleType = 0;
    
        public static final int CircleProgressBar_ExerciseBackground = 17;
    
        public static final int CircleProgressBar_ExerciseBackgroundWhilePressed = 18;
    
        public static final int CircleProgressBar_ExerciseDrawable = 19;
    
        public static final int CircleProgressBar_ExerciseThumb = 20;
    
        public static final int CircleProgressBar_SleepAwakeColor = 4;
    
        public static final int CircleProgressBar_SleepAwakeDrawable = 10;
    
        public static final int CircleProgressBar_SleepAwakeThumb = 7;
    
        public static final int CircleProgressBar_SleepBackground = 1;
    
        public static final int CircleProgressBar_SleepBackgroundWhilePressed = 2;
    
        public static final int CircleProgressBar_SleepColor = 3;
    
        public static final int CircleProgressBar_SleepDeepColor = 6;
    
        public static final int CircleProgressBar_SleepDeepDrawable = 12;
    
        public static final int CircleProgressBar_SleepDeepThumb = 9;
    
        public static final int CircleProgressBar_SleepLightColor = 5;
    
        public static final int CircleProgressBar_SleepLightDrawable = 11;
    
        public static final int CircleProgressBar_SleepLightThumb = 8;
    
        public static final int CircleProgressBar_SportBackground = 13;
    
        public static final int CircleProgressBar_SportBackgroundWhilePressed = 14;
    
        public static final int CircleProgressBar_SportDrawable = 15;
    
        public static final int CircleProgressBar_SportThumb = 16;
    
        public static final int SuNumberPicker_isEnable = 9;
    
        public static final int SuNumberPicker_itemNumber = 5;
    
        public static final int SuNumberPicker_lineColor = 6;
    
        public static final int SuNumberPicker_maskHight = 7;
    
        public static final int SuNumberPicker_noEmpty = 8;
    
        public static final int SuNumberPicker_normalTextColor = 0;
    
        public static final int SuNumberPicker_normalTextSize = 1;
    
        public static final int SuNumberPicker_selecredTextColor = 2;
    
        public static final int SuNumberPicker_selecredTextSize = 3;
    
        public static final int SuNumberPicker_unitHight = 4;
    
        public static final int UVCircleView_UVBackground = 0;
    
        public static final int UVCircleView_UVHalo = 1;
    
        public static final int UVCircleView_UVRay = 2;
    
        public static final int UVCircleView_UVThumb = 3;
    
        public static final int UVCursorView_UVCursourBg = 0;
    
        public static final int[] CircleImageView = {
            0x7f01001a, 0x7f01001b
        };
        public static final int[] CircleProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014
        };
        public static final int[] SuNumberPicker = {
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025
        };
        public static final int[] UVCircleView = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int[] UVCursorView = {
            0x7f010019
        };
    }

    public static final class xml {
        public static final int appinfo = 2131034112;
    
        public static final int national_code = 2131034113;
    
        public static final int ota_provider_paths = 2131034114;
    
        public static final int usesdk_packagename = 2131034115;
    }
}
