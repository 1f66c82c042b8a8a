package com.velvenia.mygj;

public final class R {
	public static final class xml {
		public static final int ht_filepath =2131034112;
		public static final int network_security_config =2131034113;
	}

	public static final class style{
		public static final int BaseUnityTheme=2130968576;
		public static final int UnityThemeSelector=2130968577;
		public static final int UnityThemeSelector_Translucent=2130968578;
		public static final int AppBaseTheme = 2130968579;
		public static final int AppTheme = 2130968580;
	}

	public static final class string{
		public static final int app_name = 2130903040;
		public static final int game_view_content_description = 2130903041;
		public static final int dal_ali_pay = 2130903042;
		public static final int dal_and_hint = 2130903043;
		public static final int dal_back = 2130903044;
		public static final int dal_bind_now = 2130903045;
		public static final int dal_bind_tip = 2130903046;
		public static final int dal_card_no = 2130903047;
		public static final int dal_close = 2130903048;
		public static final int dal_confirm = 2130903049;
		public static final int dal_count_down_60 = 2130903050;
		public static final int dal_delete = 2130903051;
		public static final int dal_drop_down = 2130903052;
		public static final int dal_enter_game = 2130903053;
		public static final int dal_filter_vcode = 2130903054;
		public static final int dal_get_captcha = 2130903055;
		public static final int dal_input_new_number = 2130903056;
		public static final int dal_input_number = 2130903057;
		public static final int dal_input_number_reg = 2130903058;
		public static final int dal_input_password = 2130903059;
		public static final int dal_input_phone_number = 2130903060;
		public static final int dal_input_vcode = 2130903061;
		public static final int dal_login = 2130903062;
		public static final int dal_login_game = 2130903063;
		public static final int dal_logo = 2130903064;
		public static final int dal_no_user = 2130903065;
		public static final int dal_pay = 2130903066;
		public static final int dal_pay_amount = 2130903067;
		public static final int dal_pay_tip = 2130903068;
		public static final int dal_product_name = 2130903069;
		public static final int dal_pwd_hint = 2130903070;
		public static final int dal_qq_login = 2130903071;
		public static final int dal_read_and_agree = 2130903072;
		public static final int dal_real_name = 2130903073;
		public static final int dal_register = 2130903074;
		public static final int dal_reset_password = 2130903075;
		public static final int dal_send_vcode = 2130903076;
		public static final int dal_skip = 2130903077;
		public static final int dal_submit = 2130903078;
		public static final int dal_switch_account = 2130903079;
		public static final int dal_to_bind_role = 2130903080;
		public static final int dal_toast = 2130903081;
		public static final int dal_toast_icon = 2130903082;
		public static final int dal_user_privacy = 2130903083;
		public static final int dal_user_protocal = 2130903084;
		public static final int dal_verify_hint = 2130903085;
		public static final int dal_verify_now = 2130903086;
		public static final int dal_visitor = 2130903087;
		public static final int dal_visitor_login = 2130903088;
		public static final int dal_welcome_back = 2130903089;
		public static final int dal_wx_login = 2130903090;
	}

	public static final class layout{
		public static final int xn_item_no_user_login = 2131165184;
		public static final int xn_item_pay = 2131165185;
		public static final int xn_item_user_login = 2131165186;
		public static final int xn_layout_contact_custom = 2131165187;
		public static final int xn_layout_login_base = 2131165188;
		public static final int xn_layout_login_fast = 2131165189;
		public static final int xn_layout_pay = 2131165190;
		public static final int xn_layout_request_dialog = 2131165191;
		public static final int xn_layout_toast = 2131165192;
		public static final int xn_layout_user_enter = 2131165193;
		public static final int xn_layout_user_login = 2131165194;
		public static final int xn_layout_user_new_bind = 2131165195;
		public static final int xn_layout_user_phone_code_pwd = 2131165196;
		public static final int xn_layout_user_realname_vertify = 2131165197;
		public static final int xn_layout_user_send_phone_code = 2131165198;
		public static final int xn_layout_user_service_agreenment = 2131165199;
		public static final int xn_layout_user_update_new_phone = 2131165200;
		public static final int xn_layout_user_update_old_phone = 2131165201;
		public static final int xn_layout_user_visitor_login = 2131165202;
	}

	public static final class id{
		public static final int btBack = 2130837578;
		public static final int btConfirm = 2130837579;
		public static final int btLogin = 2130837556;
		public static final int btRegister = 2130837557;
		public static final int bt_bind_phone = 2130837585;
		public static final int bt_immediate_auth = 2130837575;
		public static final int bt_new_bind_phone = 2130837568;
		public static final int bt_submit = 2130837580;
		public static final int bt_timer = 2130837544;
		public static final int container = 2130837525;
		public static final int display_switch = 2130837571;
		public static final int enter_game = 2130837551;
		public static final int etName = 2130837552;
		public static final int etPwd = 2130837555;
		public static final int et_identity_card = 2130837574;
		public static final int et_mobile = 2130837542;
		public static final int et_pwd = 2130837570;
		public static final int et_relName = 2130837573;
		public static final int et_vercode = 2130837543;
		public static final int fast_username = 2130837527;
		public static final int get_vertify_code = 2130837576;
		public static final int gv_pay = 2130837538;
		public static final int ivClear = 2130837554;
		public static final int ivDown = 2130837553;
		public static final int iv_account_switch = 2130837530;
		public static final int iv_back = 2130837521;
		public static final int iv_check = 2130837546;
		public static final int iv_close = 2130837524;
		public static final int iv_goback = 2130837532;
		public static final int iv_loading = 2130837540;
		public static final int iv_pay_logo = 2130837512;
		public static final int iv_recommd = 2130837514;
		public static final int iv_user_close = 2130837516;
		public static final int iv_web_close = 2130837519;
		public static final int line_pwd = 2130837562;
		public static final int line_visitor = 2130837560;
		public static final int ll_account_switch = 2130837528;
		public static final int ll_title = 2130837520;
		public static final int ll_visitor_login = 2130837558;
		public static final int logo = 2130837522;
		public static final int mobile_tv = 2130837581;
		public static final int qq_logo = 2130837565;
		public static final int rl_contact = 2130837517;
		public static final int rl_pay_item = 2130837511;
		public static final int rl_service = 2130837545;
		public static final int rl_top = 2130837531;
		public static final int skip = 2130837586;
		public static final int thinking_analytics_tag_view_fragment_name = 2130837504;
		public static final int thinking_analytics_tag_view_id = 2130837505;
		public static final int thinking_analytics_tag_view_ignored = 2130837506;
		public static final int thinking_analytics_tag_view_onclick_timestamp = 2130837507;
		public static final int thinking_analytics_tag_view_properties = 2130837508;
		public static final int thinking_analytics_tag_view_value = 2130837509;
		public static final int title = 2130837523;
		public static final int tv_account_switch = 2130837529;
		public static final int tv_and_hint = 2130837549;
		public static final int tv_desc1 = 2130837583;
		public static final int tv_desc2 = 2130837584;
		public static final int tv_find_pwd = 2130837561;
		public static final int tv_kefu = 2130837539;
		public static final int tv_money = 2130837533;
		public static final int tv_no_user = 2130837510;
		public static final int tv_order_amount = 2130837534;
		public static final int tv_order_desc = 2130837537;
		public static final int tv_pay_amount = 2130837535;
		public static final int tv_pay_name = 2130837513;
		public static final int tv_privacy_agree = 2130837550;
		public static final int tv_product_name = 2130837536;
		public static final int tv_read_agreen = 2130837547;
		public static final int tv_realName_hint = 2130837572;
		public static final int tv_skip = 2130837569;
		public static final int tv_tip = 2130837566;
		public static final int tv_tip2 = 2130837567;
		public static final int tv_toast = 2130837541;
		public static final int tv_user_service_agree = 2130837548;
		public static final int tv_username = 2130837515;
		public static final int tv_visitor_login = 2130837559;
		public static final int tv_visitor_name = 2130837582;
		public static final int wb_contact = 2130837518;
		public static final int wb_service = 2130837577;
		public static final int welcome_goback = 2130837526;
		public static final int wx_logo = 2130837564;
		public static final int wx_qq_login = 2130837563;
	}

	public static final class drawable{
		public static final int app_banner = 2130771968;
		public static final int app_icon = 2130771969;
		public static final int unity_static_splash = 2130771970;
		public static final int xn_agreen = 2130771971;
		public static final int xn_clear = 2130771972;
		public static final int xn_close = 2130771973;
		public static final int xn_disagreen = 2130771974;
		public static final int xn_down = 2130771975;
		public static final int xn_fast_account_switch = 2130771976;
		public static final int xn_highly_recommd = 2130771977;
		public static final int xn_icon_people = 2130771978;
		public static final int xn_icon_qq = 2130771979;
		public static final int xn_icon_wx = 2130771980;
		public static final int xn_left = 2130771981;
		public static final int xn_loading_00000 = 2130771982;
		public static final int xn_loading_00001 = 2130771983;
		public static final int xn_loading_00002 = 2130771984;
		public static final int xn_loading_00003 = 2130771985;
		public static final int xn_loading_anim = 2130771986;
		public static final int xn_logo = 2130771987;
		public static final int xn_logo_alipay = 2130771988;
		public static final int xn_logo_qq = 2130771989;
		public static final int xn_logo_union = 2130771990;
		public static final int xn_logo_wx = 2130771991;
		public static final int xn_right = 2130771992;
		public static final int xn_scrollbar_vertical_thumb = 2130771993;
		public static final int xn_scrollbar_vertical_track = 2130771994;
		public static final int xn_shape_eye_hide = 2130771995;
		public static final int xn_shape_eye_show = 2130771996;
		public static final int xn_shape_solid_dark_grad_radius5 = 2130771997;
		public static final int xn_shape_solid_grad_radius5 = 2130771998;
		public static final int xn_shape_solid_gray_radius5 = 2130771999;
		public static final int xn_shape_solid_ligxn_red_radius5 = 2130772000;
		public static final int xn_shape_solid_red_radius5 = 2130772001;
		public static final int xn_shape_solid_red_white_radius5 = 2130772002;
		public static final int xn_shape_solid_white_radius5 = 2130772003;
		public static final int xn_up = 2130772004;
		public static final int xn_web_close = 2130772005;
	}

	public static final class dimen{
		public static final int middle_text_size = 2131361792;
		public static final int normal_dialog_padding = 2131361793;
		public static final int normal_edittext_padding = 2131361794;
		public static final int normal_margin = 2131361795;
		public static final int normal_text_size = 2131361796;
	}

	public static final class color{
		public static final int base_red_color = 2131296256;
		public static final int base_title_color = 2131296257;
		public static final int base_white_color = 2131296258;
		public static final int dark_gray_color = 2131296259;
		public static final int light_gray_color = 2131296260;
		public static final int light_red_color = 2131296261;
	}

	public static final class attr{
	}

	public static final class anim{
		public static final int xn_alpha_hide = 2131230720;
		public static final int xn_alpha_show = 2131230721;
		public static final int xn_trans_from_right = 2131230722;
		public static final int xn_trans_to_right = 2131230723;
	}
}
