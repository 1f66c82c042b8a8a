package com.s.as.libpluginplatform;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int xn_alpha_hide = 2130771968;
        public static final int xn_alpha_show = 2130771969;
        public static final int xn_trans_from_right = 2130771970;
        public static final int xn_trans_to_right = 2130771971;
    }

    public static final class color {
        private color() {}

        public static final int base_red_color = 2130837504;
        public static final int base_title_color = 2130837505;
        public static final int base_white_color = 2130837506;
        public static final int dark_gray_color = 2130837507;
        public static final int light_gray_color = 2130837508;
        public static final int light_red_color = 2130837509;
    }

    public static final class dimen {
        private dimen() {}

        public static final int middle_text_size = 2130903040;
        public static final int normal_dialog_padding = 2130903041;
        public static final int normal_edittext_padding = 2130903042;
        public static final int normal_margin = 2130903043;
        public static final int normal_text_size = 2130903044;
    }

    public static final class drawable {
        private drawable() {}

        public static final int xn_agreen = 2130968576;
        public static final int xn_clear = 2130968577;
        public static final int xn_close = 2130968578;
        public static final int xn_disagreen = 2130968579;
        public static final int xn_down = 2130968580;
        public static final int xn_fast_account_switch = 2130968581;
        public static final int xn_highly_recommd = 2130968582;
        public static final int xn_icon_people = 2130968583;
        public static final int xn_icon_qq = 2130968584;
        public static final int xn_icon_wx = 2130968585;
        public static final int xn_left = 2130968586;
        public static final int xn_loading_00000 = 2130968587;
        public static final int xn_loading_00001 = 2130968588;
        public static final int xn_loading_00002 = 2130968589;
        public static final int xn_loading_00003 = 2130968590;
        public static final int xn_loading_anim = 2130968591;
        public static final int xn_logo = 2130968592;
        public static final int xn_logo_alipay = 2130968593;
        public static final int xn_logo_qq = 2130968594;
        public static final int xn_logo_union = 2130968595;
        public static final int xn_logo_wx = 2130968596;
        public static final int xn_right = 2130968597;
        public static final int xn_scrollbar_vertical_thumb = 2130968598;
        public static final int xn_scrollbar_vertical_track = 2130968599;
        public static final int xn_shape_eye_hide = 2130968600;
        public static final int xn_shape_eye_show = 2130968601;
        public static final int xn_shape_solid_dark_grad_radius5 = 2130968602;
        public static final int xn_shape_solid_grad_radius5 = 2130968603;
        public static final int xn_shape_solid_gray_radius5 = 2130968604;
        public static final int xn_shape_solid_ligxn_red_radius5 = 2130968605;
        public static final int xn_shape_solid_red_radius5 = 2130968606;
        public static final int xn_shape_solid_red_white_radius5 = 2130968607;
        public static final int xn_shape_solid_white_radius5 = 2130968608;
        public static final int xn_up = 2130968609;
        public static final int xn_web_close = 2130968610;
    }

    public static final class id {
        private id() {}

        public static final int btBack = 2131034112;
        public static final int btConfirm = 2131034113;
        public static final int btLogin = 2131034114;
        public static final int btRegister = 2131034115;
        public static final int bt_bind_phone = 2131034116;
        public static final int bt_immediate_auth = 2131034117;
        public static final int bt_new_bind_phone = 2131034118;
        public static final int bt_submit = 2131034119;
        public static final int bt_timer = 2131034120;
        public static final int container = 2131034121;
        public static final int display_switch = 2131034122;
        public static final int enter_game = 2131034123;
        public static final int etName = 2131034124;
        public static final int etPwd = 2131034125;
        public static final int et_identity_card = 2131034126;
        public static final int et_mobile = 2131034127;
        public static final int et_pwd = 2131034128;
        public static final int et_relName = 2131034129;
        public static final int et_vercode = 2131034130;
        public static final int fast_username = 2131034131;
        public static final int get_vertify_code = 2131034132;
        public static final int gv_pay = 2131034133;
        public static final int ivClear = 2131034134;
        public static final int ivDown = 2131034135;
        public static final int iv_account_switch = 2131034136;
        public static final int iv_back = 2131034137;
        public static final int iv_check = 2131034138;
        public static final int iv_close = 2131034139;
        public static final int iv_goback = 2131034140;
        public static final int iv_loading = 2131034141;
        public static final int iv_pay_logo = 2131034142;
        public static final int iv_recommd = 2131034143;
        public static final int iv_user_close = 2131034144;
        public static final int iv_web_close = 2131034145;
        public static final int line_pwd = 2131034146;
        public static final int line_visitor = 2131034147;
        public static final int ll_account_switch = 2131034148;
        public static final int ll_title = 2131034149;
        public static final int ll_visitor_login = 2131034150;
        public static final int logo = 2131034151;
        public static final int mobile_tv = 2131034152;
        public static final int qq_logo = 2131034153;
        public static final int rl_contact = 2131034154;
        public static final int rl_pay_item = 2131034155;
        public static final int rl_service = 2131034156;
        public static final int rl_top = 2131034157;
        public static final int skip = 2131034158;
        public static final int title = 2131034159;
        public static final int tv_account_switch = 2131034160;
        public static final int tv_and_hint = 2131034161;
        public static final int tv_desc1 = 2131034162;
        public static final int tv_desc2 = 2131034163;
        public static final int tv_find_pwd = 2131034164;
        public static final int tv_kefu = 2131034165;
        public static final int tv_money = 2131034166;
        public static final int tv_no_user = 2131034167;
        public static final int tv_order_amount = 2131034168;
        public static final int tv_order_desc = 2131034169;
        public static final int tv_pay_amount = 2131034170;
        public static final int tv_pay_name = 2131034171;
        public static final int tv_privacy_agree = 2131034172;
        public static final int tv_product_name = 2131034173;
        public static final int tv_read_agreen = 2131034174;
        public static final int tv_realName_hint = 2131034175;
        public static final int tv_skip = 2131034176;
        public static final int tv_tip = 2131034177;
        public static final int tv_tip2 = 2131034178;
        public static final int tv_toast = 2131034179;
        public static final int tv_user_service_agree = 2131034180;
        public static final int tv_username = 2131034181;
        public static final int tv_visitor_login = 2131034182;
        public static final int tv_visitor_name = 2131034183;
        public static final int wb_contact = 2131034184;
        public static final int wb_service = 2131034185;
        public static final int welcome_goback = 2131034186;
        public static final int wx_logo = 2131034187;
        public static final int wx_qq_login = 2131034188;
    }

    public static final class layout {
        private layout() {}

        public static final int xn_item_no_user_login = 2131099648;
        public static final int xn_item_pay = 2131099649;
        public static final int xn_item_user_login = 2131099650;
        public static final int xn_layout_contact_custom = 2131099651;
        public static final int xn_layout_login_base = 2131099652;
        public static final int xn_layout_login_fast = 2131099653;
        public static final int xn_layout_pay = 2131099654;
        public static final int xn_layout_request_dialog = 2131099655;
        public static final int xn_layout_toast = 2131099656;
        public static final int xn_layout_user_enter = 2131099657;
        public static final int xn_layout_user_login = 2131099658;
        public static final int xn_layout_user_new_bind = 2131099659;
        public static final int xn_layout_user_phone_code_pwd = 2131099660;
        public static final int xn_layout_user_realname_vertify = 2131099661;
        public static final int xn_layout_user_send_phone_code = 2131099662;
        public static final int xn_layout_user_service_agreenment = 2131099663;
        public static final int xn_layout_user_update_new_phone = 2131099664;
        public static final int xn_layout_user_update_old_phone = 2131099665;
        public static final int xn_layout_user_visitor_login = 2131099666;
    }

    public static final class string {
        private string() {}

        public static final int dal_ali_pay = 2131165184;
        public static final int dal_and_hint = 2131165185;
        public static final int dal_back = 2131165186;
        public static final int dal_bind_now = 2131165187;
        public static final int dal_bind_tip = 2131165188;
        public static final int dal_card_no = 2131165189;
        public static final int dal_close = 2131165190;
        public static final int dal_confirm = 2131165191;
        public static final int dal_count_down_60 = 2131165192;
        public static final int dal_delete = 2131165193;
        public static final int dal_drop_down = 2131165194;
        public static final int dal_enter_game = 2131165195;
        public static final int dal_filter_vcode = 2131165196;
        public static final int dal_get_captcha = 2131165197;
        public static final int dal_input_new_number = 2131165198;
        public static final int dal_input_number = 2131165199;
        public static final int dal_input_number_reg = 2131165200;
        public static final int dal_input_password = 2131165201;
        public static final int dal_input_phone_number = 2131165202;
        public static final int dal_input_vcode = 2131165203;
        public static final int dal_login = 2131165204;
        public static final int dal_login_game = 2131165205;
        public static final int dal_logo = 2131165206;
        public static final int dal_no_user = 2131165207;
        public static final int dal_pay = 2131165208;
        public static final int dal_pay_amount = 2131165209;
        public static final int dal_pay_tip = 2131165210;
        public static final int dal_product_name = 2131165211;
        public static final int dal_pwd_hint = 2131165212;
        public static final int dal_qq_login = 2131165213;
        public static final int dal_read_and_agree = 2131165214;
        public static final int dal_real_name = 2131165215;
        public static final int dal_register = 2131165216;
        public static final int dal_reset_password = 2131165217;
        public static final int dal_send_vcode = 2131165218;
        public static final int dal_skip = 2131165219;
        public static final int dal_submit = 2131165220;
        public static final int dal_switch_account = 2131165221;
        public static final int dal_to_bind_role = 2131165222;
        public static final int dal_toast = 2131165223;
        public static final int dal_toast_icon = 2131165224;
        public static final int dal_user_privacy = 2131165225;
        public static final int dal_user_protocal = 2131165226;
        public static final int dal_verify_hint = 2131165227;
        public static final int dal_verify_now = 2131165228;
        public static final int dal_visitor = 2131165229;
        public static final int dal_visitor_login = 2131165230;
        public static final int dal_welcome_back = 2131165231;
        public static final int dal_wx_login = 2131165232;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 2131296256;
    }
}
