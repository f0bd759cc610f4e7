package com.android.databinding.library;

public final class R {

    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamily = { 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968809, 2130968817, 2130968818, 2130968819, 2130969141 };

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820836;
        public static final int TextAppearance_Compat_Notification_Info = 2131820837;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820839;
        public static final int TextAppearance_Compat_Notification_Time = 2131820842;
        public static final int TextAppearance_Compat_Notification_Title = 2131820844;
        public static final int Widget_Compat_NotificationActionContainer = 2131821013;
        public static final int Widget_Compat_NotificationActionText = 2131821014;
        private style() {}
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131755871;
        private string() {}
    }

    public static final class layout {

        public static final int notification_action = 2131558560;
        public static final int notification_action_tombstone = 2131558561;
        public static final int notification_template_custom_big = 2131558568;
        public static final int notification_template_icon_group = 2131558569;
        public static final int notification_template_part_chronometer = 2131558573;
        public static final int notification_template_part_time = 2131558574;
        private layout() {}
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131427357;
        private integer() {}
    }

    public static final class id {

        public static final int action_container = 2131361813;
        public static final int action_divider = 2131361815;
        public static final int action_image = 2131361816;
        public static final int action_text = 2131361822;
        public static final int actions = 2131361823;
        public static final int async = 2131361849;
        public static final int blocking = 2131361860;
        public static final int chronometer = 2131361878;
        public static final int dataBinding;
        public static final int forever = 2131362114;
        public static final int icon = 2131362179;
        public static final int icon_group = 2131362180;
        public static final int info = 2131362268;
        public static final int italic = 2131362270;
        public static final int line1 = 2131362297;
        public static final int line3 = 2131362298;
        public static final int normal = 2131362391;
        public static final int notification_background = 2131362393;
        public static final int notification_main_column = 2131362394;
        public static final int notification_main_column_container = 2131362395;
        public static final int right_icon = 2131362664;
        public static final int right_side = 2131362665;
        public static final int text = 2131362835;
        public static final int text2 = 2131362836;
        public static final int time = 2131362847;
        public static final int title = 2131362851;

        static {
            dataBinding = 2131361931;
        }

        private id() {}
    }

    public static final class drawable {

        public static final int notification_action_background = 2131230912;
        public static final int notification_bg = 2131230913;
        public static final int notification_bg_low = 2131230914;
        public static final int notification_bg_low_normal = 2131230915;
        public static final int notification_bg_low_pressed = 2131230916;
        public static final int notification_bg_normal = 2131230917;
        public static final int notification_bg_normal_pressed = 2131230918;
        public static final int notification_icon_background = 2131230919;
        public static final int notification_template_icon_bg = 2131230920;
        public static final int notification_template_icon_low_bg = 2131230921;
        public static final int notification_tile_bg = 2131230922;
        public static final int notify_panel_notification_icon_bg = 2131230923;
        private drawable() {}
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165293;
        public static final int compat_button_inset_vertical_material = 2131165294;
        public static final int compat_button_padding_horizontal_material = 2131165295;
        public static final int compat_button_padding_vertical_material = 2131165296;
        public static final int compat_control_corner_material = 2131165297;
        public static final int notification_action_icon_size = 2131165591;
        public static final int notification_action_text_size = 2131165592;
        public static final int notification_big_circle_margin = 2131165593;
        public static final int notification_content_margin_start = 2131165594;
        public static final int notification_large_icon_height = 2131165595;
        public static final int notification_large_icon_width = 2131165596;
        public static final int notification_main_column_padding_top = 2131165597;
        public static final int notification_media_narrow_margin = 2131165598;
        public static final int notification_right_icon_size = 2131165599;
        public static final int notification_right_side_padding_top = 2131165600;
        public static final int notification_small_icon_background_padding = 2131165601;
        public static final int notification_small_icon_size_as_large = 2131165602;
        public static final int notification_subtext_size = 2131165603;
        public static final int notification_top_pad = 2131165604;
        public static final int notification_top_pad_large_text = 2131165605;
        private dimen() {}
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099783;
        public static final int notification_icon_bg_color = 2131099784;
        public static final int ripple_material_light = 2131099811;
        public static final int secondary_text_default_material_light = 2131099814;
        private color() {}
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {}
    }

    public static final class attr {

        public static final int font = 2130968809;
        public static final int fontProviderAuthority = 2130968811;
        public static final int fontProviderCerts = 2130968812;
        public static final int fontProviderFetchStrategy = 2130968813;
        public static final int fontProviderFetchTimeout = 2130968814;
        public static final int fontProviderPackage = 2130968815;
        public static final int fontProviderQuery = 2130968816;
        public static final int fontStyle = 2130968817;
        public static final int fontWeight = 2130968819;
        private attr() {}
    }
}
