package com.example.pushsdk;

public final class R {
    public static final class drawable {
        public static final int ic_richpush_actionbar_back = 0x7f0201b7;
        public static final int ic_richpush_actionbar_divider = 0x7f0201b8;
        public static final int richpush_btn_selector = 0x7f02020c;
    }
    public static final class id {
        public static final int actionbarLayoutId = 0x7f0e015e;
        public static final int fullWebView = 0x7f0e0163;
        public static final int imgRichpushBtnBack = 0x7f0e0160;
        public static final int imgView = 0x7f0e0161;
        public static final int popLayoutId = 0x7f0e015c;
        public static final int rlRichpushTitleBar = 0x7f0e015f;
        public static final int tvRichpushTitle = 0x7f0e0162;
        public static final int wvPopwin = 0x7f0e015d;
    }
    public static final class layout {
        public static final int jpush_popwin_layout = 0x7f03006b;
        public static final int jpush_webview_layout = 0x7f03006c;
    }
    public static final class string {
        public static final int app_name = 0x7f070100;
    }
    public static final class style {
        /** 自定义dialog 样式 */
        public static final int MyDialogStyle = 0x7f0c0041;
    }
}
