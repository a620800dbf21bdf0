package cn.dorlera.paysdk;

public final class R {
    public static final class drawable {
        public static final int btn_close = 2130837522;
        public static final int icon_alipay = 2130837570;
        public static final int icon_wx = 2130837585;
        public static final int pay_bg = 2130837642;
    }

    public static final class id {
        public static final int ali_wap_webView = 2131624070;
        public static final int ali_wap_closeBtn = 2131624071;
        public static final int pay_check_failedBtn = 2131624121;
        public static final int pay_check_recheckBtn = 2131624122;
        public static final int pay_check_serviceView = 2131624123;
        public static final int pay_dialog_title = 2131624120;
        public static final int pay_dialog_product = 2131624124;
        public static final int pay_dialog_money = 2131624125;
        public static final int pay_dialog_wxH5Layout = 2131624126;
        public static final int pay_dialog_wxLayout = 2131624127;
        public static final int pay_dialog_wxLabel = 2131624128;
        public static final int pay_dialog_aliLayout = 2131624129;
        public static final int pay_dialog_aliLabel = 2131624130;
        public static final int pay_dialog_contactView = 2131624131;
        public static final int pay_dialog_closeView = 2131624132;
        public static final int two_btn_dialog_cancleBtn = 2131624381;
        public static final int two_btn_dialog_infoView = 2131624380;
        public static final int two_btn_dialog_okBtn = 2131624382;
        public static final int weixin_wap_webView = 2131624395;
        public static final int weixin_wap_clostBtn = 2131624396;
    }

    public static final class layout {
        public static final int ali_wap = 2130968578;
        public static final int pay_check = 2130968595;
        public static final int pay_dialog = 2130968596;
        public static final int weixin_wap = 2130968712;
        public static final int two_btn_dialog = 2130968708;
    }

    public static final class style {
        public static final int pay_custom_window_dialog = 2131296305;
        public static final int paySelectDialog = 2131296304;
    }

    public static final class xml {
        public static final int file_paths = 2131099648;
    }
}
