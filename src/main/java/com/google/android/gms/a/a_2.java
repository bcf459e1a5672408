/*
 * Holds int identifiers as compile-time constants in two nested groups: one whose names describe
 * Google Play services enable, install, update, notification and sign-in texts, and one whose
 * names describe sign-in button icons and backgrounds. Nothing here runs; other code only reads
 * the fields. Each field is static final with a constant initializer, so javac copies its value
 * into every class that uses it, and a changed value reaches those callers only after they are
 * recompiled.
 */
package com.google.android.gms.a;

public final class a_2 {

    /**
     * Constants whose names cover enable, install, update, unsupported, notification,
     * open-on-phone and sign-in labels; callers pass them around as plain ints, so the compiler
     * cannot catch a field taken from the wrong group.
     */
    public static final class b_2 {

        public static final int common_google_play_services_enable_button = 2131624294;

        public static final int common_google_play_services_enable_text = 2131624295;

        public static final int common_google_play_services_enable_title = 2131624296;

        public static final int common_google_play_services_install_button = 2131624298;

        public static final int common_google_play_services_install_text = 2131624299;

        public static final int common_google_play_services_install_title = 2131624302;

        public static final int common_google_play_services_notification_channel_name = 2131624308;

        public static final int common_google_play_services_notification_ticker = 2131624310;

        public static final int common_google_play_services_unsupported_text = 2131624314;

        public static final int common_google_play_services_update_button = 2131624316;

        public static final int common_google_play_services_update_text = 2131624317;

        public static final int common_google_play_services_update_title = 2131624318;

        public static final int common_google_play_services_updating_text = 2131624319;

        public static final int common_google_play_services_wear_update_text = 2131624321;

        public static final int common_open_on_phone = 2131624322;

        public static final int common_signin_button_text = 2131624323;

        public static final int common_signin_button_text_long = 2131624324;
    }

    /**
     * Constants whose names cover open-on-phone and sign-in button images in dark, light, focused,
     * normal, background and disabled variants; like the other group they are bare ints, so mixing
     * the two groups up still compiles.
     */
    public static final class a_3 {

        public static final int common_full_open_on_phone = 2131231095;

        public static final int common_google_signin_btn_icon_dark = 2131231096;

        public static final int common_google_signin_btn_icon_dark_focused = 2131231097;

        public static final int common_google_signin_btn_icon_dark_normal = 2131231098;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231099;

        public static final int common_google_signin_btn_icon_disabled = 2131231100;

        public static final int common_google_signin_btn_icon_light = 2131231101;

        public static final int common_google_signin_btn_icon_light_focused = 2131231102;

        public static final int common_google_signin_btn_icon_light_normal = 2131231103;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131231104;

        public static final int common_google_signin_btn_text_dark = 2131231105;

        public static final int common_google_signin_btn_text_dark_focused = 2131231106;

        public static final int common_google_signin_btn_text_dark_normal = 2131231107;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131231108;

        public static final int common_google_signin_btn_text_disabled = 2131231109;

        public static final int common_google_signin_btn_text_light = 2131231110;

        public static final int common_google_signin_btn_text_light_focused = 2131231111;

        public static final int common_google_signin_btn_text_light_normal = 2131231112;

        public static final int common_google_signin_btn_text_light_normal_background = 2131231113;

        /**
         * These two names differ only in disabled versus standard, and nothing in this class ties
         * them to the sign-in entries above.
         */
        public static final int googleg_disabled_color_18 = 2131231326;

        public static final int googleg_standard_color_18 = 2131231327;
    }
}
