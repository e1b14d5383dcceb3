package com.tencent.tmgp.wddhh.caohua;

/**
 * The class is auto generated
 */
public final class R {

	public static final class attr {}

	public final static class anim {
		
		public static final int ch_anim_rotate_cycle = 0x7f040000;

		public static final int ch_float_dialog_enter = 0x7f040001;

		public static final int ch_float_dialog_exit = 0x7f040002;

		public static final int ch_float_popup_enter_left = 0x7f040003;

		public static final int ch_float_popup_enter_right = 0x7f040004;

		public static final int ch_float_popup_exit_left = 0x7f040005;

		public static final int ch_float_popup_exit_right = 0x7f040006;

		public static final int ch_toast_enter = 0x7f040007;

		public static final int ch_toast_exit = 0x7f040008;

		public static final int dhh_loading = 0x7f040009;
	}

	public final static class color {
		
		public static final int ch_white = 0x7f060000;

		public static final int ch_black = 0x7f060001;

		public static final int ch_gray_black = 0x7f060002;

		public static final int ch_gray = 0x7f060004;

		public static final int ch_text_hint = 0x7f060005;

		public static final int ch_green = 0x7f060006;

		public static final int ch_green_p = 0x7f060007;

		public static final int ch_green_transparent = 0x7f060008;

		public static final int ch_green_shadow = 0x7f060009;

		public static final int ch_transparent = 0x7f06000a;

		public static final int ch_transparent_half = 0x7f06000b;

		public static final int ch_orange = 0x7f06000c;

		public static final int ch_orange_p = 0x7f06000d;

		public static final int ch_orange_shadow = 0x7f06000e;

		public static final int ch_blue = 0x7f06000f;

		public static final int ch_new_dialog_bg = 0x7f060010;

		public static final int ch_new_dialog_divider = 0x7f060011;

		public static final int ch_new_dialog_stroke = 0x7f060012;

		public static final int ch_new_btn_unable_font = 0x7f060013;

		public static final int ch_new_dialog_font_color = 0x7f060014;

		public static final int ch_new_dialog_hint_color = 0x7f060015;

		public static final int ch_new_dialog_hint2_color = 0x7f060016;

		public static final int ch_dialog_text_normal = 0x7f060017;

		public static final int ch_text = 0x7f060018;

		public static final int ch_text_act = 0x7f060019;

		public static final int ch_splash_bg = 0x7f060003;
	}

	public final static class dimen {
		
		public static final int activity_horizontal_margin = 0x7f080000;

		public static final int activity_vertical_margin = 0x7f080001;
	}

	public final static class style {
		
		public static final int AppBaseTheme = 0x7f070000;

		public static final int AppTheme = 0x7f070001;

		public static final int dhh_loading_dialog = 0x7f070002;

		public static final int ch_base_style = 0x7f070003;

		public static final int ch_no_bg_style = 0x7f070004;

		public static final int ch_float_dialog_style = 0x7f070005;

		public static final int ch_anim_toast = 0x7f070006;

		public static final int ch_style_float_popup_right_anim = 0x7f070007;

		public static final int ch_style_float_popup_left_anim = 0x7f070008;

		public static final int ch_style_float_dialog_anim = 0x7f070009;

		public static final int ch_style_horizontal_progress = 0x7f07000a;
	}

	public final static class string {
		
		public static final int app_name = 0x7f090000;

		public static final int ol_tishi = 0x7f090001;

		public static final int ol_exitgame = 0x7f090002;

		public static final int ol_ok = 0x7f090003;

		public static final int ol_cancel = 0x7f090004;

		public static final int sd_notEnoughSpace = 0x7f090006;

		public static final int sb_touchonceagain = 0x7f090005;

		public static final int sb_nonetwork = 0x7f090007;

		public static final int sb_gotosettings = 0x7f090008;

		public static final int sb_updating = 0x7f090009;

		public static final int sb_updateto = 0x7f09000a;

		public static final int sb_pleasewait = 0x7f09000b;

		public static final int sb_downloaderror = 0x7f09000c;

		public static final int sb_checknet = 0x7f09000d;

		public static final int sb_downloaddone = 0x7f09000e;

		public static final int sb_askupdatesmallpkg = 0x7f09000f;

		public static final int sb_askupdatefullpkg = 0x7f090010;

		public static final int ol_speech_begin = 0x7f090011;

		public static final int ol_speech_begin_error = 0x7f090012;

		public static final int ol_translate_error = 0x7f090013;

		public static final int ol_weixin_success = 0x7f090014;

		public static final int ol_weixin_cancel = 0x7f090015;

		public static final int ol_weixin_notinstall = 0x7f090016;
	}

	public final static class drawable {
		
		public static final int ic_launcher = 0x7f020051;

		public static final int app_icon = 0x7f020000;

		public static final int float_tips_right_bg = 0x7f020050;

		public static final int float_tips_left_bg = 0x7f02004f;

		public static final int dhh_loading_icon = 0x7f02004e;

		public static final int ch_sel_btn_gradient_green = 0x7f020037;

		public static final int ch_sel_btn_gray = 0x7f020038;

		public static final int ch_sel_btn_gray_left = 0x7f020039;

		public static final int ch_sel_btn_gray_right = 0x7f02003a;

		public static final int ch_pay_set_del = 0x7f020033;

		public static final int ch_check_n = 0x7f020002;

		public static final int ch_check_p = 0x7f020003;

		public static final int ch_check_box = 0x7f020001;

		public static final int ch_sel_float_menu_switch_bg = 0x7f02003b;

		public static final int ch_logo_green = 0x7f02002f;

		public static final int ch_dialog_green_font_bg = 0x7f02000a;

		public static final int ch_sel_pay_security_rectangle = 0x7f020041;

		public static final int ch_shape_auth_bg = 0x7f020042;

		public static final int ch_sel_pay_btn_gray_left = 0x7f02003f;

		public static final int ch_sel_pay_btn_gray_right = 0x7f020040;

		public static final int ch_shape_float_menu_item_bg = 0x7f020044;

		public static final int ch_logo = 0x7f02002e;

		public static final int ch_icon_random = 0x7f020029;

		public static final int ch_icon_code = 0x7f020022;

		public static final int ch_pay_coupon_empty = 0x7f020031;

		public static final int ch_pay_question = 0x7f020032;

		public static final int ch_dialog_progress = 0x7f02000d;

		public static final int ch_dialog_progress_bg = 0x7f02000e;

		public static final int ch_shape_float_title_gradient_bg = 0x7f020045;

		public static final int ch_float_icon_act = 0x7f020017;

		public static final int ch_float_icon_back = 0x7f020018;

		public static final int ch_float_icon_else = 0x7f020019;

		public static final int ch_float_icon_forum = 0x7f02001a;

		public static final int ch_float_icon_gift = 0x7f02001b;

		public static final int ch_float_icon_home = 0x7f02001c;

		public static final int ch_float_icon_mine = 0x7f02001d;

		public static final int ch_float_icon_refresh = 0x7f02001e;

		public static final int ch_float_icon_strategy = 0x7f02001f;

		public static final int ch_float_icon_switch = 0x7f020020;

		public static final int ch_float_divider = 0x7f020016;

		public static final int ch_icon_right = 0x7f02002a;

		public static final int ch_icon_left = 0x7f020024;

		public static final int ch_shape_auto_login_bg = 0x7f020043;

		public static final int ch_dialog_login_divider_line = 0x7f02000c;

		public static final int ch_sel_login_qq_bg = 0x7f02003d;

		public static final int ch_icon_weibo = 0x7f02002d;

		public static final int ch_icon_pwd = 0x7f020027;

		public static final int ch_icon_qq = 0x7f020028;

		public static final int ch_icon_user = 0x7f02002c;

		public static final int ch_shape_user_list_pop_bg = 0x7f02004c;

		public static final int ch_dialog_register_pull_down_logo = 0x7f020010;

		public static final int ch_dialog_pull_up = 0x7f02000f;

		public static final int ch_dialog_send_msg_font = 0x7f020011;

		public static final int ch_dialog_splash_green_dot = 0x7f020013;

		public static final int ch_icon_phone = 0x7f020025;

		public static final int ch_icon_splash = 0x7f02002b;

		public static final int ch_dialog_splash_black_dot = 0x7f020012;

		public static final int ch_dialog_loading_bg = 0x7f02000b;

		public static final int ch_icon_custom_service = 0x7f020023;

		public static final int ch_dialog_update_icon = 0x7f020014;

		public static final int ch_icon_close = 0x7f020021;

		public static final int ch_shape_new_dialog_bg = 0x7f020046;

		public static final int ch_shape_new_dialog_item_bg = 0x7f020047;

		public static final int ch_new_close = 0x7f020030;

		public static final int ch_dialog_float_dark = 0x7f020007;

		public static final int ch_dialog_float_dark_left = 0x7f020008;

		public static final int ch_dialog_float_dark_right = 0x7f020009;

		public static final int ch_float_anim_bg = 0x7f020015;

		public static final int ch_toast_bg = 0x7f02004d;

		public static final int ch_shape_pay_coupon_green_bg = 0x7f020049;

		public static final int ch_shape_pay_coupon_gray_bg = 0x7f020048;

		public static final int ch_dialog_coupon_select = 0x7f020004;

		public static final int ch_dialog_coupon_unselect = 0x7f020006;

		public static final int ch_dialog_coupon_type_select = 0x7f020005;

		public static final int ch_progress_horizontal = 0x7f020034;

		public static final int ch_progress_horizontal_bg = 0x7f020035;

		public static final int ch_progress_horizontal_progress = 0x7f020036;

		public static final int ch_sel_float_title_click_bg = 0x7f02003c;

		public static final int ch_shape_pay_coupon_white_bg = 0x7f02004a;

		public static final int ch_sel_login_qq_land_bg = 0x7f02003e;

		public static final int ch_shape_pay_security_black_dot = 0x7f02004b;

		public static final int ch_icon_phone_login = 0x7f020026;
	}

	public final static class id {
		
		public static final int ch_dailog_pay_sumbit = 0x7f0a0096;

		public static final int ch_dialog_alert_content = 0x7f0a0001;

		public static final int ch_dialog_login_logo = 0x7f0a0000;

		public static final int ch_dialog_alert_cancel = 0x7f0a0002;

		public static final int ch_dialog_alert_ok = 0x7f0a0003;

		public static final int ch_dialog_auth_btn_layout = 0x7f0a0008;

		public static final int ch_dialog_auth_cancel = 0x7f0a0009;

		public static final int ch_dialog_auth_content = 0x7f0a0006;

		public static final int ch_dialog_auth_divider = 0x7f0a0007;

		public static final int ch_dialog_auth_jump = 0x7f0a0004;

		public static final int ch_dialog_auth_pgb = 0x7f0a0005;

		public static final int ch_dialog_auth_ok = 0x7f0a000a;

		public static final int ch_dialog_base_button_style_btn_layout = 0x7f0a000f;

		public static final int ch_dialog_base_button_style_btn_left = 0x7f0a0010;

		public static final int ch_dialog_base_button_style_btn_right = 0x7f0a0011;

		public static final int ch_dialog_base_button_style_container = 0x7f0a000e;

		public static final int ch_dialog_btn_layout = 0x7f0a0016;

		public static final int ch_dialog_change_user = 0x7f0a000c;

		public static final int ch_dialog_coupon_list_item_cbox = 0x7f0a0088;

		public static final int ch_dialog_coupon_list_item_des = 0x7f0a0086;

		public static final int ch_dialog_coupon_list_item_des2 = 0x7f0a0087;

		public static final int ch_dialog_coupon_list_item_des3 = 0x7f0a0085;

		public static final int ch_dialog_coupon_list_item_des_layout = 0x7f0a0084;

		public static final int ch_dialog_coupon_list_item_name = 0x7f0a0089;

		public static final int ch_dialog_coupon_list_item_time = 0x7f0a008a;

		public static final int ch_dialog_download_cancel = 0x7f0a0017;

		public static final int ch_dialog_download_close = 0x7f0a0012;

		public static final int ch_dialog_download_msg = 0x7f0a0015;

		public static final int ch_dialog_download_sb_process = 0x7f0a0013;

		public static final int ch_dialog_download_try = 0x7f0a0018;

		public static final int ch_dialog_download_tv_process = 0x7f0a0014;

		public static final int ch_dialog_loading_pb = 0x7f0a0023;

		public static final int ch_dialog_login_agreement = 0x7f0a0031;

		public static final int ch_dialog_login_anchor = 0x7f0a0027;

		public static final int ch_dialog_login_back = 0x7f0a0039;

		public static final int ch_dialog_login_btn_send = 0x7f0a002e;

		public static final int ch_dialog_login_cbx = 0x7f0a0032;

		public static final int ch_dialog_login_cbx_des = 0x7f0a0033;

		public static final int ch_dialog_login_cbx_item = 0x7f0a0034;

		public static final int ch_dialog_login_custom = 0x7f0a0025;

		public static final int ch_dialog_login_del = 0x7f0a0029;

		public static final int ch_dialog_login_edit_pwd = 0x7f0a002f;

		public static final int ch_dialog_login_edit_user = 0x7f0a002b;

		public static final int ch_dialog_login_entergame = 0x7f0a0035;

		public static final int ch_dialog_login_forget = 0x7f0a0030;

		public static final int ch_dialog_login_fun_des = 0x7f0a0026;

		public static final int ch_dialog_login_land_parent = 0x7f0a0024;

		public static final int ch_dialog_login_layout_msg = 0x7f0a002d;

		public static final int ch_dialog_login_operate = 0x7f0a002a;

		public static final int ch_dialog_login_other = 0x7f0a0038;

		public static final int ch_dialog_login_qq = 0x7f0a0036;

		public static final int ch_dialog_login_third_des = 0x7f0a003a;

		public static final int ch_dialog_login_tv_account = 0x7f0a0028;

		public static final int ch_dialog_login_tv_pwd = 0x7f0a002c;

		public static final int ch_dialog_login_weibo = 0x7f0a0037;

		public static final int ch_dialog_logout_ad_img = 0x7f0a0042;

		public static final int ch_dialog_logout_continue_exit = 0x7f0a0044;

		public static final int ch_dialog_logout_down_app = 0x7f0a0045;

		public static final int ch_dialog_logout_header = 0x7f0a0040;

		public static final int ch_dialog_logout_img_layout = 0x7f0a0041;

		public static final int ch_dialog_logout_tv = 0x7f0a0043;

		public static final int ch_dialog_pay_back = 0x7f0a0047;

		public static final int ch_dialog_pay_balance = 0x7f0a0094;

		public static final int ch_dialog_pay_close = 0x7f0a0049;

		public static final int ch_dialog_pay_coupon_layout = 0x7f0a008f;

		public static final int ch_dialog_pay_coupon_type = 0x7f0a0090;

		public static final int ch_dialog_pay_coupon_value = 0x7f0a0091;

		public static final int ch_dialog_pay_game_money = 0x7f0a008d;

		public static final int ch_dialog_pay_money = 0x7f0a008e;

		public static final int ch_dialog_pay_parent_pager = 0x7f0a004a;

		public static final int ch_dialog_pay_quest = 0x7f0a0048;

		public static final int ch_dialog_pay_select_type_des = 0x7f0a0098;

		public static final int ch_dialog_pay_select_type_img = 0x7f0a0099;

		public static final int ch_dialog_pay_select_type_name = 0x7f0a009a;

		public static final int ch_dialog_pay_selected_layout = 0x7f0a0092;

		public static final int ch_dialog_pay_selected_type = 0x7f0a0095;

		public static final int ch_dialog_pay_tv_pay_sort = 0x7f0a0093;

		public static final int ch_dialog_phone_layout_msg = 0x7f0a0060;

		public static final int ch_dialog_phone_number = 0x7f0a005f;

		public static final int ch_dialog_pull_down_list = 0x7f0a003b;

		public static final int ch_dialog_root_container = 0x7f0a000d;

		public static final int ch_dialog_save_edit_account = 0x7f0a0065;

		public static final int ch_dialog_save_edit_pwd = 0x7f0a0067;

		public static final int ch_dialog_save_icon_account = 0x7f0a0064;

		public static final int ch_dialog_save_icon_pwd = 0x7f0a0066;

		public static final int ch_dialog_save_pwd_tv_msg = 0x7f0a0063;

		public static final int ch_dialog_sendmsg = 0x7f0a0061;

		public static final int ch_dialog_tip_content = 0x7f0a0068;

		public static final int ch_dialog_update_btn = 0x7f0a0072;

		public static final int ch_dialog_update_cancel = 0x7f0a0071;

		public static final int ch_dialog_update_content = 0x7f0a0070;

		public static final int ch_dialog_update_layout = 0x7f0a006f;

		public static final int ch_dialog_update_title = 0x7f0a006e;

		public static final int ch_dialog_username = 0x7f0a000b;

		public static final int ch_dialog_verification_code = 0x7f0a0062;

		public static final int ch_dialoog_pay_security_set_close = 0x7f0a004c;

		public static final int ch_dialoog_pay_security_set_dot_0 = 0x7f0a004d;

		public static final int ch_dialoog_pay_security_set_dot_1 = 0x7f0a004e;

		public static final int ch_dialoog_pay_security_set_dot_2 = 0x7f0a004f;

		public static final int ch_dialoog_pay_security_set_dot_3 = 0x7f0a0050;

		public static final int ch_dialoog_pay_security_set_dot_4 = 0x7f0a0051;

		public static final int ch_dialoog_pay_security_set_dot_5 = 0x7f0a0052;

		public static final int ch_dialoog_pay_security_set_num_0 = 0x7f0a005d;

		public static final int ch_dialoog_pay_security_set_num_1 = 0x7f0a0053;

		public static final int ch_dialoog_pay_security_set_num_2 = 0x7f0a0054;

		public static final int ch_dialoog_pay_security_set_num_3 = 0x7f0a0055;

		public static final int ch_dialoog_pay_security_set_num_4 = 0x7f0a0056;

		public static final int ch_dialoog_pay_security_set_num_5 = 0x7f0a0057;

		public static final int ch_dialoog_pay_security_set_num_6 = 0x7f0a0058;

		public static final int ch_dialoog_pay_security_set_num_7 = 0x7f0a0059;

		public static final int ch_dialoog_pay_security_set_num_8 = 0x7f0a005a;

		public static final int ch_dialoog_pay_security_set_num_9 = 0x7f0a005b;

		public static final int ch_dialoog_pay_security_set_num_del = 0x7f0a005e;

		public static final int ch_dialoog_pay_security_set_retry = 0x7f0a005c;

		public static final int ch_dialoog_pay_security_set_title = 0x7f0a004b;

		public static final int ch_float_anim_icon = 0x7f0a0075;

		public static final int ch_float_anim_layout = 0x7f0a0073;

		public static final int ch_float_anim_ring = 0x7f0a0074;

		public static final int ch_float_divider_one = 0x7f0a0022;

		public static final int ch_float_divider_two = 0x7f0a001e;

		public static final int ch_float_img = 0x7f0a0076;

		public static final int ch_float_layout_menu = 0x7f0a001a;

		public static final int ch_float_layout_switch = 0x7f0a001c;

		public static final int ch_float_menu_lv = 0x7f0a001b;

		public static final int ch_float_menu_title = 0x7f0a001f;

		public static final int ch_float_msg_layout = 0x7f0a0077;

		public static final int ch_float_msg_tv = 0x7f0a0078;

		public static final int ch_float_new_content = 0x7f0a001d;

		public static final int ch_float_root = 0x7f0a0019;

		public static final int ch_float_title_back = 0x7f0a007d;

		public static final int ch_float_title_home = 0x7f0a007f;

		public static final int ch_float_title_refresh = 0x7f0a0080;

		public static final int ch_float_title_tv = 0x7f0a007e;

		public static final int ch_float_web_container = 0x7f0a0020;

		public static final int ch_float_web_dot_progress = 0x7f0a0021;

		public static final int ch_img_dotI = 0x7f0a006b;

		public static final int ch_img_dotII = 0x7f0a006c;

		public static final int ch_img_dotIII = 0x7f0a006d;

		public static final int ch_img_logo = 0x7f0a006a;

		public static final int ch_layout_coupon_pager = 0x7f0a0083;

		public static final int ch_layout_coupon_tv_available = 0x7f0a0081;

		public static final int ch_layout_coupon_tv_unavailable = 0x7f0a0082;

		public static final int ch_layout_float_menu_item_color_view = 0x7f0a007a;

		public static final int ch_layout_float_menu_item_img = 0x7f0a007b;

		public static final int ch_layout_float_menu_item_tv = 0x7f0a007c;

		public static final int ch_layout_new_pay_select_type_list = 0x7f0a0097;

		public static final int ch_layout_pay_coupon_item_empty = 0x7f0a008c;

		public static final int ch_layout_pay_coupon_item_list = 0x7f0a008b;

		public static final int ch_list_delete = 0x7f0a003e;

		public static final int ch_list_dot = 0x7f0a003c;

		public static final int ch_list_username = 0x7f0a003d;

		public static final int ch_pop_list = 0x7f0a003f;

		public static final int ch_register_alert_edit1 = 0x7f0a009b;

		public static final int ch_register_alert_edit2 = 0x7f0a009c;

		public static final int ch_title_layout = 0x7f0a0046;

		public static final int ch_toast_tv = 0x7f0a009d;

		public static final int ch_tv_msg = 0x7f0a0079;

		public static final int dhh_dialog_view = 0x7f0a009e;

		public static final int dhh_img = 0x7f0a009f;

		public static final int dhh_tipTextView = 0x7f0a00a0;

		public static final int imageView = 0x7f0a00a1;

		public static final int progress_horizontal = 0x7f0a00a3;

		public static final int rl_Parent = 0x7f0a0069;

		public static final int text = 0x7f0a00a2;
	}

	public final static class layout {
		
		public static final int ch_dialog_login = 0x7f030007;

		public static final int ch_dialog_auto_login = 0x7f030002;

		public static final int ch_dialog_download = 0x7f030004;

		public static final int ch_dialog_float = 0x7f030005;

		public static final int ch_dialog_login_land = 0x7f030008;

		public static final int ch_dialog_login_pop_item = 0x7f030009;

		public static final int ch_dialog_login_pop_item_land = 0x7f03000a;

		public static final int ch_dialog_login_pop_list = 0x7f03000b;

		public static final int ch_dialog_logout = 0x7f03000c;

		public static final int ch_dialog_pay = 0x7f03000d;

		public static final int ch_dialog_pay_security_set = 0x7f03000e;

		public static final int ch_dialog_phone_bound = 0x7f03000f;

		public static final int ch_dialog_save_pwd = 0x7f030010;

		public static final int ch_dialog_splash_view = 0x7f030012;

		public static final int ch_dialog_update = 0x7f030014;

		public static final int ch_float_anim = 0x7f030015;

		public static final int ch_float_msg_left = 0x7f030016;

		public static final int ch_float_msg_right = 0x7f030017;

		public static final int ch_layout_dot_progress = 0x7f030018;

		public static final int ch_layout_float_menu_item = 0x7f030019;

		public static final int ch_layout_float_title = 0x7f03001a;

		public static final int ch_layout_new_pay_coupon = 0x7f03001b;

		public static final int ch_layout_new_pay_coupon_item = 0x7f03001c;

		public static final int ch_layout_new_pay_coupon_page = 0x7f03001d;

		public static final int ch_layout_new_pay_info = 0x7f03001e;

		public static final int ch_layout_new_pay_select_type = 0x7f03001f;

		public static final int ch_layout_new_pay_select_type_item = 0x7f030020;

		public static final int ch_layout_register_alert = 0x7f030021;

		public static final int ch_toast = 0x7f030022;

		public static final int dhh_loading_dialog = 0x7f030023;

		public static final int ch_dialog_alert_dialog = 0x7f030000;

		public static final int ch_dialog_tip = 0x7f030013;

		public static final int ch_dialog_loading = 0x7f030006;

		public static final int ch_dialog_auth_tip = 0x7f030001;

		public static final int ch_dialog_small_tip = 0x7f030011;

		public static final int ch_dialog_base_button_style = 0x7f030003;

		public static final int sb_notification = 0x7f030024;
	}

	public final static class xml {
		
		public static final int nfc = 0x7f050000;
	}

}
