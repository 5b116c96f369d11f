package com.fenlatra.starcrush;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bbpay_icon_alipay = 0x7f020000;
        public static final int bbpay_icon_wxpay = 0x7f020001;
        public static final int bbpay_radio_check = 0x7f020002;
        public static final int bbpay_radio_empty = 0x7f020003;
        public static final int bbpay_radio_selector = 0x7f020004;
        public static final int btn_close = 0x7f020005;
        public static final int icon = 0x7f020006;
        public static final int icon_alipay = 0x7f020007;
        public static final int icon_wepay = 0x7f020008;
        public static final int logo = 0x7f020009;
        public static final int shape_org = 0x7f02000a;
        public static final int shape_org_press = 0x7f02000b;
        public static final int shape_org_selector = 0x7f02000c;
        public static final int ui_ad = 0x7f02000d;
    }
    public static final class id {
        public static final int alipay_icon = 0x7f07000f;
        public static final int alipay_layout = 0x7f07000e;
        public static final int alipay_txt = 0x7f070010;
        public static final int amount_money = 0x7f070008;
        public static final int image_ad = 0x7f070013;
        public static final int image_close = 0x7f070014;
        public static final int iv_title = 0x7f070007;
        public static final int layout_title = 0x7f070000;
        public static final int line_wxpay = 0x7f070009;
        public static final int password = 0x7f070017;
        public static final int pay_layout = 0x7f070003;
        public static final int rb_alipay = 0x7f070011;
        public static final int rb_wxpay = 0x7f07000d;
        public static final int tv_pay_sure = 0x7f070012;
        public static final int tv_alipay = 0x7f070005;
        public static final int tv_wepay = 0x7f070006;
        public static final int tv_wxpay = 0x7f07000c;
        public static final int tv_pay_back = 0x7f070001;
        public static final int tv_title = 0x7f070002;
        public static final int v_center = 0x7f070004;
        public static final int wxpay_icon = 0x7f07000b;
        public static final int wxpay_layout = 0x7f07000a;
        public static final int splash_container = 2131165211;
        public static final int splash_img = 2131165210;
        public static final int tips = 2131165209;
        public static final int txt_password = 2131165208;
        public static final int username = 2131165205;
        public static final int txt_username = 2131165206;
    }
    public static final class layout {
        public static final int pay_method_layout = 0x7f030000;
        public static final int pay_type_layout = 0x7f030001;
        public static final int plugin_ads = 0x7f030002;
        public static final int plugin_login = 0x7f030003;
        public static final int splash = 2130903044;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int click_ad_tip = 0x7f050001;
        public static final int click_ad_tip_need = 0x7f050002;
        public static final int click_ad_tip_suc = 0x7f050003;
        public static final int plugin_accountSwitch = 0x7f050004;
        public static final int plugin_achievement = 0x7f050005;
        public static final int plugin_antiAddictionQuery = 0x7f050006;
        public static final int plugin_cancel = 0x7f050007;
        public static final int plugin_center = 0x7f050008;
        public static final int plugin_exit = 0x7f050009;
        public static final int plugin_hideTool = 0x7f05000a;
        public static final int plugin_login = 0x7f05000b;
        public static final int plugin_login_account = 0x7f05000c;
        public static final int plugin_login_password = 0x7f05000d;
        public static final int plugin_login_title = 0x7f05000e;
        public static final int plugin_logout = 0x7f05000f;
        public static final int plugin_pause = 0x7f050010;
        public static final int plugin_pay = 0x7f050011;
        public static final int plugin_pay_content = 0x7f050012;
        public static final int plugin_rank = 0x7f050013;
        public static final int plugin_realNameRegister = 0x7f050014;
        public static final int plugin_showTool = 0x7f050015;
        public static final int plugin_submitLoginGameRole = 0x7f050016;
        public static final int plugin_sure = 0x7f050017;
        public static final int plugin_tips = 0x7f050018;
        public static final int share_cancel = 0x7f050019;
        public static final int share_complete = 0x7f05001a;
        public static final int share_failed = 0x7f05001b;
    }
    public static final class xml {
        public static final int bd_file_paths = 2130968576;
        public static final int file_paths = 2130968577;
        public static final int gdt_file_path = 2130968578;
    }
    public static final class style {
        public static final int Dialog = 0x7f060000;
        public static final int Theme_Dialog_Custom = 0x7f060001;
    }
}
