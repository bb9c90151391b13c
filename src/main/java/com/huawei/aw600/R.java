package com.huawei.aw600;

public final class R {

	public static final class anim {
		public static final int act_open_enter_anim = 0x7f040002;
		public static final int act_open_exit_anim = 0x7f040003;
		public static final int act_close_enter_anim = 0x7f040000;
		public static final int act_close_exit_anim = 0x7f040001;
		public static final int update_loading_progressbar_anim = 0x7f04000f;
		public static final int connect_circle_anim = 0x7f040004;
		public static final int syn_state_bar_anim = 0x7f04000c;
		public static final int scale_big = 0x7f04000b;
		public static final int hold = 0x7f040005;
		public static final int power_protect = 0x7f040006;
		public static final int premiss = 0x7f040008;
		public static final int power_protect_emui = 0x7f040007;
		public static final int premiss_emui = 0x7f040009;
		public static final int progress_round = 0x7f04000a;
		public static final int translucent_zoom_out = 0x7f04000e;
		public static final int translucent_zoom_exit = 0x7f04000d;
		public static final int uv_test = 0x7f040010;
	}

	public static final class attr {
		public static final int SleepBackground = 0x7f010001;
		public static final int SleepBackgroundWhilePressed = 0x7f010002;
		public static final int SleepColor = 0x7f010003;
		public static final int SleepAwakeColor = 0x7f010004;
		public static final int SleepLightColor = 0x7f010005;
		public static final int SleepDeepColor = 0x7f010006;
		public static final int SleepAwakeThumb = 0x7f010007;
		public static final int SleepLightThumb = 0x7f010008;
		public static final int SleepDeepThumb = 0x7f010009;
		public static final int SleepAwakeDrawable = 0x7f01000a;
		public static final int SleepLightDrawable = 0x7f01000b;
		public static final int SleepDeepDrawable = 0x7f01000c;
		public static final int SportBackground = 0x7f01000d;
		public static final int SportBackgroundWhilePressed = 0x7f01000e;
		public static final int SportDrawable = 0x7f01000f;
		public static final int SportThumb = 0x7f010010;
		public static final int ExerciseBackground = 0x7f010011;
		public static final int ExerciseBackgroundWhilePressed = 0x7f010012;
		public static final int ExerciseDrawable = 0x7f010013;
		public static final int ExerciseThumb = 0x7f010014;
		public static final int UVBackground = 0x7f010015;
		public static final int UVHalo = 0x7f010016;
		public static final int UVRay = 0x7f010017;
		public static final int UVThumb = 0x7f010018;
		public static final int UVCursourBg = 0x7f010019;

		public static final int border_width = 0x7f01001a;
		public static final int border_color = 0x7f01001b;
		public static final int normalTextColor = 0x7f01001c;
		public static final int normalTextSize = 0x7f01001d;

		public static final int selecredTextColor = 0x7f01001e;
		public static final int selecredTextSize = 0x7f01001f;
		public static final int itemNumber = 0x7f010021;
		public static final int unitHight = 0x7f010020;
		public static final int lineColor = 0x7f010022;
		public static final int maskHight = 0x7f010023;
		public static final int noEmpty = 0x7f010024;
		public static final int isEnable = 0x7f010025;

		public static final int CircleType = 0x7f010000;

	}

	public static final class color {
		public static final int grey = 0x7f0b002d;
		public static final int transparent = 0x7f0b002e;
		public static final int title_color = 0x7f0b002f;
		public static final int title_no_sel = 0x7f0b0030;
		public static final int line_color = 0x7f0b0031;
		public static final int half_transparent = 0x7f0b0032;
		public static final int layout_background = 0x7f0b0033;
		public static final int text_normal_white = 0x7f0b0034;
		public static final int text_no_chose_gray = 0x7f0b0035;
		public static final int detail_day_text_step = 0x7f0b0036;
		public static final int detail_day_text_cal = 0x7f0b0037;
		public static final int detail_sports = 0x7f0b0038;
		public static final int detail_sports_sel = 0x7f0b0039;
		public static final int text_chose_blue = 0x7f0b003a;
		public static final int text_target_normal = 0x7f0b003b;
		public static final int detail_month_text_sel = 0x7f0b003c;
		public static final int detail_month_text_cal_sel = 0x7f0b003d;
		public static final int detail_month_text_normal = 0x7f0b003e;
		public static final int main_text_color1 = 0x7f0b003f;
		public static final int main_text_color2 = 0x7f0b0040;
		public static final int privacy_color1 = 0x7f0b0041;
		public static final int left_transparent = 0x7f0b0042;
		public static final int black = 0x7f0b0043;
		public static final int green = 0x7f0b0045;
		public static final int personal_text_color = 0x7f0b0044;
		public static final int cs_spinner_text_color = 0x7f0b0049;
		public static final int cs_textview_color = 0x7f0b004a;
		
		public static final int album_list_bg = 0x7f0b002c;

		public static final int CS_background = 0x7f0b0008;
		
		public static final int CS_black = 0x7f0b0004;
		public static final int CS_blue = 0x7f0b0005;
		public static final int CS_highlight_color = 0x7f0b0002;
		public static final int CS_link_color = 0x7f0b0001;
		public static final int CS_delete_red = 0x7f0b001f;
		// divider color
		public static final int CS_divider_color = 0x7f0b0006;
		public static final int CS_gray_color = 0x7f0b000b;
		public static final int CS_password_and_welcome_color = 0x7f0b000c;
		public static final int CS_upgrade_account_success = 0x7f0b000d;
		public static final int CS_item_pressed = 0x7f0b000e;
		public static final int CS_textview_jump_color = 0x7f0b000f;
		public static final int CS_black_100_percent = 0x7f0b0010;
		public static final int CS_black_90_percent = 0x7f0b0011;
		public static final int CS_black_85_percent = 0x7f0b0012;
		public static final int CS_both_black_85_percent = 0x7f0b0013;
		public static final int CS_both_black_80_percent = 0x7f0b0014;
		public static final int CS_security_setting_text_color = 0x7f0b0000;
		public static final int CS_black_75_percent = 0x7f0b0015;
		public static final int CS_black_70_percent = 0x7f0b0016;
		public static final int CS_black_65_percent = 0x7f0b0017;
		public static final int CS_black_60_percent = 0x7f0b0018;
		public static final int CS_black_30_percent = 0x7f0b001a;
		public static final int CS_black_15_percent = 0x7f0b001b;
		public static final int CS_black_10_percent = 0x7f0b001c;
		public static final int CS_black_5_percent = 0x7f0b001d;
		public static final int CS_black_2_percent = 0x7f0b001e;
		public static final int CS_white = 0x7f0b0003;
		public static final int CS_hint_color = 0x7f0b0009;
		public static final int CS_hint_color_emui5 = 0x7f0b000a;
		public static final int CS_black_0_percent = 0x7f0b0026;
		public static final int CS_blue_text = 0x7f0b0027;
		public static final int cs_bucket_navigation_textcolor_selector = 0x7f0b0046;
		public static final int cs_button_text_color = 0x7f0b0047;
		public static final int cs_button_text_color_new = 0x7f0b0048;
		public static final int CS_more_detail = 0x7f0b0020;
		public static final int CS_steep_blue = 0x7f0b0021;
		public static final int CS_black_50_percent = 0x7f0b0019;
		public static final int CS_white_60_percent = 0x7f0b0023;
		public static final int CS_white_65_percent = 0x7f0b0022;
		public static final int CS_red_color = 0x7f0b0028;
		public static final int CS_panel_bg = 0x7f0b002a;
		public static final int CS_img_picture_selected_color = 0x7f0b002b;
		public static final int CS_white_50_percent = 0x7f0b0024;
		public static final int CS_white_80_percent = 0x7f0b0025;
		public static final int CS_error_text_color = 0x7f0b0029;
		public static final int CS_gray_text = 0x7f0b0007;
	}

	public static final class array {
		public static final int LENOVO = 0x7f080002;
		public static final int HTC = 0x7f08000c;
		public static final int LG = 0x7f08000e;
		public static final int SONY = 0x7f08000d;
		public static final int app_motorola = 0x7f08000b;
		public static final int app_samsung = 0x7f080009;
		public static final int CS_huawei_string_array = 0x7f080025;
		public static final int CS_account_manager_array = 0x7f080024;
		public static final int CS_national_code = 0x7f080023;
		public static final int CS_country = 0x7f080022;
		public static final int country = 0x7f080029;
		public static final int app_Meizu = 0x7f080000;
		public static final int app_Meizu_1 = 0x7f080001;
		public static final int GIONEE_0 = 0x7f080017;
		public static final int GIONEE_1 = 0x7f080018;
		public static final int ONEPLUS_0 = 0x7f08001c;
		public static final int ONEPLUS_1 = 0x7f08001d;
		public static final int ASUS_0 = 0x7f080015;
		public static final int LETV = 0x7f08001a;
		public static final int LEECO = 0x7f08001b;
		public static final int HUAWEI_0 = 0x7f080004;
		public static final int Xiaomi = 0x7f080007;
		public static final int HUAWEI_1 = 0x7f080005;
		public static final int HUAWEI_2 = 0x7f080006;
		public static final int VIVO_0 = 0x7f080012;
		public static final int VIVO_1 = 0x7f080013;
		public static final int VIVO_2 = 0x7f080014;
		public static final int com_qihoo360_mobilesafe = 0x7f080020;
		public static final int com_tencent_qqpimsecure = 0x7f08001e;
		public static final int com_lbe_security = 0x7f08001f;
		public static final int com_lenovo_safecenter = 0x7f080003;
		public static final int app_Xiaomi = 0x7f080008;
		public static final int app_GIONEE = 0x7f080019;
		public static final int app_ASUS = 0x7f080016;
		public static final int app_OPPO = 0x7f08000f;
		public static final int app_OPPO_1 = 0x7f080010;
		public static final int app_OPPO_2 = 0x7f080011;
		public static final int samsung_setting = 0x7f08000a;
		public static final int act_map_track_data = 0x7f080026;
		public static final int act_map_track_data_comp = 0x7f080027;
		public static final int act_map_track_data_num = 0x7f080028;
		public static final int default_show = 0x7f080021;
	}
}
