package com.nornezo.log_service;

public final class R {
    public static final class attr {
        public static final int alpha = 0x7f020027;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f040047;
        public static final int notification_icon_bg_color = 0x7f040048;
        public static final int ripple_material_light = 0x7f040055;
        public static final int secondary_text_default_material_light = 0x7f040058;
    }
    public static final class dimen {
        public static final int notification_action_icon_size = 0x7f050053;
        public static final int notification_action_text_size = 0x7f050054;
        public static final int notification_big_circle_margin = 0x7f050055;
        public static final int notification_content_margin_start = 0x7f050056;
        public static final int notification_large_icon_height = 0x7f050057;
        public static final int notification_large_icon_width = 0x7f050058;
        public static final int notification_main_column_padding_top = 0x7f050059;
        public static final int notification_media_narrow_margin = 0x7f05005a;
        public static final int notification_right_icon_size = 0x7f05005b;
        public static final int notification_right_side_padding_top = 0x7f05005c;
        public static final int notification_small_icon_background_padding = 0x7f05005d;
        public static final int notification_small_icon_size_as_large = 0x7f05005e;
        public static final int notification_subtext_size = 0x7f05005f;
        public static final int notification_top_pad = 0x7f050060;
        public static final int notification_top_pad_large_text = 0x7f050061;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f06010c;
        public static final int notification_bg = 0x7f06010d;
        public static final int notification_bg_low = 0x7f06010e;
        public static final int notification_bg_low_normal = 0x7f06010f;
        public static final int notification_bg_low_pressed = 0x7f060110;
        public static final int notification_bg_normal = 0x7f060111;
        public static final int notification_bg_normal_pressed = 0x7f060112;
        public static final int notification_icon_background = 0x7f060113;
        public static final int notification_template_icon_bg = 0x7f060114;
        public static final int notification_template_icon_low_bg = 0x7f060115;
        public static final int notification_tile_bg = 0x7f060116;
        public static final int notify_panel_notification_icon_bg = 0x7f060117;
    }
    public static final class id {
        public static final int action_container = 0x7f070010;
        public static final int action_divider = 0x7f070012;
        public static final int action_image = 0x7f070013;
        public static final int action_text = 0x7f07001a;
        public static final int actions = 0x7f07001b;
        public static final int chronometer = 0x7f070034;
        public static final int icon = 0x7f07004d;
        public static final int icon_group = 0x7f07004e;
        public static final int info = 0x7f070057;
        public static final int line1 = 0x7f07006f;
        public static final int line3 = 0x7f070070;
        public static final int normal = 0x7f070085;
        public static final int notification_background = 0x7f070086;
        public static final int notification_main_column = 0x7f070087;
        public static final int notification_main_column_container = 0x7f070088;
        public static final int right_icon = 0x7f070097;
        public static final int right_side = 0x7f070098;
        public static final int text = 0x7f0700c6;
        public static final int text2 = 0x7f0700c7;
        public static final int time = 0x7f0700ca;
        public static final int title = 0x7f0700cb;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f080003;
    }
    public static final class layout {
        public static final int notification_action = 0x7f090034;
        public static final int notification_action_tombstone = 0x7f090035;
        public static final int notification_template_custom_big = 0x7f09003c;
        public static final int notification_template_icon_group = 0x7f09003d;
        public static final int notification_template_part_chronometer = 0x7f090041;
        public static final int notification_template_part_time = 0x7f090042;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0031;
        public static final int status_bar_notification_info_overflow = 0x7f0b003a;
    }
    public static final class styleable {
        public static final int[] ColorStateListItem = {
            0x10101a5, 0x101031f, 0x7f020027
        };
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;
    };
}
