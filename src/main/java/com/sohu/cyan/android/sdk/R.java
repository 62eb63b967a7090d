package com.sohu.cyan.android.sdk;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130903040;
        public static final int activity_vertical_margin = 2130903041;
    }

    public static final class id {
        public static final int action_settings = 2131165187;
        public static final int bbsWebView = 2131165185;
        public static final int progressBar = 2131165186;
        public static final int webviewRelativeLayout = 2131165184;
    }

    public static final class layout {
        public static final int activity_cy_bbs = 2130837504;
    }

    public static final class menu {
        public static final int cy = 2131099648;
        public static final int main = 2131099649;
    }

    public static final class string {
        public static final int action_settings = 2130968577;
        public static final int app_name = 2130968576;
        public static final int cybbs = 2130968579;
        public static final int hello_world = 2130968578;
        public static final int title_activity_cy = 2130968581;
        public static final int title_activity_cy_bbs = 2130968580;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
    }
}
