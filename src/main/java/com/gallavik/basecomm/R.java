package com.gallavik.basecomm;

public final class R {
	public static final class anim {
		public static final int progress_round = 0x7f04000a;
	}
	public static final class array {
		public static final int ASUS_0 = 0x7f080015;
		public static final int GIONEE_0 = 0x7f080017;
		public static final int GIONEE_1 = 0x7f080018;
		public static final int HTC = 0x7f08000c;
		public static final int HUAWEI_0 = 0x7f080004;
		public static final int HUAWEI_1 = 0x7f080005;
		public static final int HUAWEI_2 = 0x7f080006;
		public static final int LEECO = 0x7f08001b;
		public static final int LENOVO = 0x7f080002;
		public static final int LETV = 0x7f08001a;
		public static final int LG = 0x7f08000e;
		public static final int ONEPLUS_0 = 0x7f08001c;
		public static final int ONEPLUS_1 = 0x7f08001d;
		public static final int SONY = 0x7f08000d;
		public static final int VIVO_0 = 0x7f080012;
		public static final int VIVO_1 = 0x7f080013;
		public static final int VIVO_2 = 0x7f080014;
		public static final int Xiaomi = 0x7f080007;
		public static final int app_ASUS = 0x7f080016;
		public static final int app_GIONEE = 0x7f080019;
		public static final int app_Meizu = 0x7f080000;
		public static final int app_Meizu_1 = 0x7f080001;
		public static final int app_OPPO = 0x7f08000f;
		public static final int app_OPPO_1 = 0x7f080010;
		public static final int app_OPPO_2 = 0x7f080011;
		public static final int app_Xiaomi = 0x7f080008;
		public static final int app_motorola = 0x7f08000b;
		public static final int app_samsung = 0x7f080009;
		public static final int com_lbe_security = 0x7f08001f;
		public static final int com_lenovo_safecenter = 0x7f080003;
		public static final int com_qihoo360_mobilesafe = 0x7f080020;
		public static final int com_tencent_qqpimsecure = 0x7f08001e;
		public static final int default_show = 0x7f080021;
		public static final int samsung_setting = 0x7f08000a;
	}
	public static final class drawable {
		public static final int banner_dian_blur = 0x7f02000b;
		public static final int banner_dian_focus = 0x7f02000c;
		public static final int bg_exit = 0x7f02000f;
		public static final int circular01 = 0x7f020034;
		public static final int circular02 = 0x7f020035;
		public static final int circular03 = 0x7f020036;
		public static final int circular04 = 0x7f020037;
		public static final int circular05 = 0x7f020038;
		public static final int circular06 = 0x7f020039;
		public static final int circular07 = 0x7f02003a;
		public static final int circular08 = 0x7f02003b;
		public static final int circular09 = 0x7f02003c;
		public static final int circular10 = 0x7f02003d;
		public static final int circular11 = 0x7f02003e;
		public static final int circular12 = 0x7f02003f;
		public static final int custom_toast_dialog_bg = 0x7f020072;
		public static final int round_button = 0x7f02014c;
		public static final int toast_bg = 0x7f02017e;
	}
	public static final class id {
		public static final int circle_progressbar = 0x7f0c021e;
		public static final int loadingImageView = 0x7f0c021d;
		public static final int toast_layout_root = 0x7f0c03f5;
		public static final int toast_tv = 0x7f0c021f;
	}
	public static final class layout {
		public static final int activity_main = 0x7f03002e;
		public static final int customprogressdialog = 0x7f030061;
		public static final int customtoastdialog = 0x7f030062;
		public static final int view_toast = 0x7f0300aa;
	}
	public static final class string {
		public static final int ASUS = 0x7f07001f;
		public static final int GIONEE = 0x7f070021;
		public static final int HTC = 0x7f070013;
		public static final int HUAWEI = 0x7f070008;
		public static final int LEECO = 0x7f070026;
		public static final int LENOVO = 0x7f070005;
		public static final int LETV = 0x7f070024;
		public static final int LG = 0x7f070017;
		public static final int Meizu = 0x7f070002;
		public static final int ONEPLUS = 0x7f070028;
		public static final int OPPO = 0x7f070019;
		public static final int SONY = 0x7f070015;
		public static final int VIVO = 0x7f07001c;
		public static final int Xiaomi = 0x7f07000a;
		public static final int app_name = 0x7f07002f;
		public static final int com_lbe_security = 0x7f07002c;
		public static final int com_lenovo_safecenter = 0x7f070007;
		public static final int com_qihoo360_mobilesafe = 0x7f07002d;
		public static final int com_tencent_qqpimsecure = 0x7f07002b;
		public static final int default_show = 0x7f07002e;
		public static final int hello_world = 0x7f070030;
		public static final int motorola = 0x7f070010;
		public static final int name_action = 0x7f070001;
		public static final int name_package = 0x7f070000;
		public static final int packge_GIONEE = 0x7f070023;
		public static final int packge_Meizu = 0x7f070004;
		public static final int packge_ONEPLUS = 0x7f07002a;
		public static final int packge_OPPO = 0x7f07001b;
		public static final int packge_VIVO = 0x7f07001e;
		public static final int packge_Xiaomi = 0x7f07000c;
		public static final int packge_motorola = 0x7f070012;
		public static final int packge_samsung = 0x7f07000f;
		public static final int please_wait = 0x7f070031;
		public static final int productName_ASUS = 0x7f070020;
		public static final int productName_GIONEE = 0x7f070022;
		public static final int productName_HTC = 0x7f070014;
		public static final int productName_HUAWEI = 0x7f070009;
		public static final int productName_LEECO = 0x7f070027;
		public static final int productName_LENOVO = 0x7f070006;
		public static final int productName_LETV = 0x7f070025;
		public static final int productName_LG = 0x7f070018;
		public static final int productName_Meizu = 0x7f070003;
		public static final int productName_ONEPLUS = 0x7f070029;
		public static final int productName_OPPO = 0x7f07001a;
		public static final int productName_SONY = 0x7f070016;
		public static final int productName_VIVO = 0x7f07001d;
		public static final int productName_Xiaomi = 0x7f07000b;
		public static final int productName_motorola = 0x7f070011;
		public static final int productName_samsung = 0x7f07000e;
		public static final int samsung = 0x7f07000d;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
		public static final int CustomDialog = 0x7f090002;
		public static final int CustomProgressDialog = 0x7f090003;
		public static final int dialog = 0x7f090004;
		public static final int dialog_below_style = 0x7f090008;
		public static final int dialog_btn = 0x7f090009;
		public static final int dialog_btn_text = 0x7f09000b;
		public static final int dialog_content = 0x7f090007;
		public static final int dialog_nick = 0x7f090005;
		public static final int dialog_title = 0x7f09000a;
		public static final int dialog_user_title = 0x7f090006;
	}
}
