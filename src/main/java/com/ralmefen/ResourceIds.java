/*
 * Maps symbolic names to fixed int values through one nested holder of public static final int
 * constants; there are no methods, no mutable state and no call order to respect. Each constant is
 * initialised from a literal, so Java treats it as a compile-time constant: the number is copied
 * into every class that reads it, and changing a value here has no effect on already compiled
 * callers until they are rebuilt. The values start at 2131230720 and each one is exactly one more
 * than the one declared above it. A field's value is therefore 2131230720 plus its position in the
 * declaration list.
 */
package com.ralmefen;

/**
 * Being final, this outer class cannot be subclassed. It declares nothing of its own except the
 * nested holder, so callers reach every value statically as ResourceIds.DrawableIds.<name> and
 * never need an instance.
 */
public final class ResourceIds {

    /**
     * The nested class is static, so its constants are reachable without any ResourceIds object.
     * It holds 1506 fields running from 2131230720 to 2131232225, a span of 1505, one value per
     * field with no gaps and no repeats. Because every field is a constant variable, any two of
     * them can appear together as case labels in a switch. If two fields ever shared a value, such
     * a switch would stop compiling with a duplicate label.
     */
    public static final class DrawableIds {
        /**
         * This first field sets the base of the run. Worked example for any later field: a field
         * declared 100 places below this one holds 2131230720 + 100 = 2131230820. A field inserted
         * in the middle of the list without renumbering everything after it would break this
         * one-step pattern and could collide with its neighbour's value.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230720;
        public static final int abc_action_bar_item_background_material = 2131230721;
        public static final int abc_btn_borderless_material = 2131230722;
        public static final int abc_btn_check_material = 2131230723;
        /**
         * The numeric suffixes 000 and 015 are zero-padded, so string order and numeric order
         * agree here, and the pair takes adjacent values 2131230724 and 2131230725.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230724;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230725;
        public static final int abc_btn_colored_material = 2131230726;
        public static final int abc_btn_default_mtrl_shape = 2131230727;
        public static final int abc_btn_radio_material = 2131230728;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230729;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230730;
        /**
         * The five-digit suffixes 00001 and 00012 keep the same zero-padded order, giving
         * 2131230731 then 2131230732. Code that walks such a pair by adding 1 to the first value
         * depends on nothing being declared between them.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230731;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230732;
        public static final int abc_cab_background_internal_bg = 2131230733;
        public static final int abc_cab_background_top_material = 2131230734;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230735;
        public static final int abc_control_background_material = 2131230736;
        public static final int abc_dialog_material_background = 2131230737;
        public static final int abc_edit_text_material = 2131230738;
        public static final int abc_ic_ab_back_material = 2131230739;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230740;
        public static final int abc_ic_clear_material = 2131230741;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230742;
        public static final int abc_ic_go_search_api_material = 2131230743;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230744;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230745;
        public static final int abc_ic_menu_overflow_material = 2131230746;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230747;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230748;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230749;
        public static final int abc_ic_search_api_material = 2131230750;
        public static final int abc_ic_star_black_16dp = 2131230751;
        public static final int abc_ic_star_black_36dp = 2131230752;
        public static final int abc_ic_star_black_48dp = 2131230753;
        public static final int abc_ic_star_half_black_16dp = 2131230754;
        public static final int abc_ic_star_half_black_36dp = 2131230755;
        public static final int abc_ic_star_half_black_48dp = 2131230756;
        public static final int abc_ic_voice_search_api_material = 2131230757;
        /**
         * Each dark/light pair in this block is declared dark first, because 'd' sorts before 'l'.
         * This one gives dark = 2131230758 and light = 2131230759. The list selector pairs further
         * down follow the same rule, for example at 2131230765 and 2131230766.
         */
        public static final int abc_item_background_holo_dark = 2131230758;
        public static final int abc_item_background_holo_light = 2131230759;
        public static final int abc_list_divider_mtrl_alpha = 2131230760;
        public static final int abc_list_focused_holo = 2131230761;
        public static final int abc_list_longpressed_holo = 2131230762;
        public static final int abc_list_pressed_holo_dark = 2131230763;
        public static final int abc_list_pressed_holo_light = 2131230764;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230765;
        public static final int abc_list_selector_background_transition_holo_light = 2131230766;
        public static final int abc_list_selector_disabled_holo_dark = 2131230767;
        public static final int abc_list_selector_disabled_holo_light = 2131230768;
        public static final int abc_list_selector_holo_dark = 2131230769;
        public static final int abc_list_selector_holo_light = 2131230770;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230771;
        public static final int abc_popup_background_mtrl_mult = 2131230772;
        public static final int abc_ratingbar_indicator_material = 2131230773;
        public static final int abc_ratingbar_material = 2131230774;
        public static final int abc_ratingbar_small_material = 2131230775;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230776;
        /**
         * The suffixes 000 and 005 give 2131230777 and 2131230778, directly after the plain
         * scrubber off entry at 2131230776.
         */
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230777;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230778;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230779;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230780;
        public static final int abc_seekbar_thumb_material = 2131230781;
        public static final int abc_seekbar_tick_mark_material = 2131230782;
        public static final int abc_seekbar_track_material = 2131230783;
        public static final int abc_spinner_mtrl_am_alpha = 2131230784;
        public static final int abc_spinner_textfield_background_material = 2131230785;
        public static final int abc_switch_thumb_material = 2131230786;
        public static final int abc_switch_track_mtrl_alpha = 2131230787;
        public static final int abc_tab_indicator_material = 2131230788;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230789;
        public static final int abc_text_cursor_material = 2131230790;
        /**
         * The three handle positions left, middle and right each come as a dark then light pair,
         * in six consecutive values from 2131230791 to 2131230796. Left dark is the lowest and
         * right light the highest.
         */
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230791;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230792;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230793;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230794;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230795;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230796;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230797;
        public static final int abc_textfield_default_mtrl_alpha = 2131230798;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230799;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230800;
        public static final int abc_textfield_search_material = 2131230801;
        public static final int abc_vector_test = 2131230802;
        public static final int action_notification = 2131230803;
        public static final int active_section_button = 2131230804;
        public static final int add_device_list_selected = 2131230805;
        public static final int add_device_list_selector = 2131230806;
        public static final int air_conditioning = 2131230807;
        public static final int akcelerometr = 2131230808;
        /**
         * The bare name sorts ahead of every longer name it prefixes. Digits sort ahead of the
         * underscore (character 48 and 49 against 95). So alarm = 2131230809, alarm0 = 2131230810
         * and alarm100 = 2131230811 come before alarm_alarm_button at 2131230812.
         */
        public static final int alarm = 2131230809;
        public static final int alarm0 = 2131230810;
        public static final int alarm100 = 2131230811;
        public static final int alarm_alarm_button = 2131230812;
        public static final int alarm_arm_button = 2131230813;
        public static final int alarm_bg = 2131230814;
        public static final int alarm_bg_off = 2131230815;
        public static final int alarm_bottom_icon_active = 2131230816;
        public static final int alarm_bottom_icon_nonactive = 2131230817;
        public static final int alarm_button = 2131230818;
        public static final int alarm_button_greeen = 2131230819;
        public static final int alarm_button_red = 2131230820;
        public static final int alarm_button_red_or_green = 2131230821;
        public static final int alarm_disarm_button = 2131230822;
        public static final int alarm_frame_animation_off = 2131230823;
        public static final int alarm_frame_animation_on = 2131230824;
        public static final int alarm_gray = 2131230825;
        public static final int alarm_green = 2131230826;
        public static final int alarm_halfarm_button = 2131230827;
        public static final int alarm_icon = 2131230828;
        public static final int alarm_led = 2131230829;
        /**
         * Between these two animation names, the one containing "alarm" sorts before the one
         * containing "arm", because 'l' precedes 'r'. That gives 2131230830 and 2131230831
         * respectively.
         */
        public static final int alarm_led_time_alarm_state_animation = 2131230830;
        public static final int alarm_led_time_arm_state_animation = 2131230831;
        /**
         * The armed, disarmed and halfarmed variants sit in a, d, h order at 2131230832,
         * 2131230833 and 2131230834. A caller mapping a three-way state onto these by offset must
         * use that order, not any other ordering of the states.
         */
        public static final int alarm_off_icon_armed = 2131230832;
        public static final int alarm_off_icon_disarmed = 2131230833;
        public static final int alarm_off_icon_halfarmed = 2131230834;
        public static final int alarm_point = 2131230835;
        public static final int alarm_progress = 2131230836;
        public static final int alarm_progress_breached = 2131230837;
        public static final int alarm_red = 2131230838;
        public static final int alarm_red2 = 2131230839;
        public static final int alarm_separator = 2131230840;
        public static final int alarm_separator_cameras = 2131230841;
        public static final int alarm_switch = 2131230842;
        public static final int alert_icon = 2131230843;
        public static final int all_arm_point = 2131230844;
        public static final int app_widget_scene_bg_overlay = 2131230845;
        public static final int arm_switch = 2131230846;
        public static final int arrow_down_button = 2131230847;
        public static final int arrow_icon = 2131230848;
        /**
         * as2_rf sorts ahead of asr_rf0 because '2' (character 50) precedes 'r'. The values are
         * 2131230849, 2131230850 and 2131230851, so the two asr_rf entries are not the first of
         * the three.
         */
        public static final int as2_rf = 2131230849;
        public static final int asr_rf0 = 2131230850;
        public static final int asr_rf100 = 2131230851;
        public static final int baby = 2131230852;
        public static final int back_button = 2131230853;
        public static final int baczek128 = 2131230854;
        public static final int bad_line_left = 2131230855;
        public static final int bad_line_right = 2131230856;
        /**
         * The battery suffixes sort as strings, not as numbers. battery10 = 2131230857, battery100
         * = 2131230858, battery25 = 2131230859, battery50 = 2131230860, battery75 = 2131230861.
         * The full-level value therefore sits second, and a level-to-value mapping cannot be
         * computed by adding a growing offset to battery10. Each level must be named explicitly.
         */
        public static final int battery10 = 2131230857;
        public static final int battery100 = 2131230858;
        public static final int battery25 = 2131230859;
        public static final int battery50 = 2131230860;
        public static final int battery75 = 2131230861;
        public static final int bear = 2131230862;
        public static final int bed = 2131230863;
        public static final int bg = 2131230864;
        public static final int bg_blind_lamelka = 2131230865;
        public static final int bg_blue_termostats = 2131230866;
        public static final int bg_bottm_notificationlist = 2131230867;
        public static final int bg_bottm_notificationlist2 = 2131230868;
        public static final int bg_list_notifications = 2131230869;
        /**
         * The uncoloured base name comes first at 2131230870, followed by blue, green and red at
         * 2131230871 to 2131230873. These are in alphabetical colour order, so the same offset
         * picks the same colour only within blocks that contain the same colour set.
         */
        public static final int bg_mainicons = 2131230870;
        public static final int bg_mainicons_blue = 2131230871;
        public static final int bg_mainicons_green = 2131230872;
        public static final int bg_mainicons_red = 2131230873;
        public static final int bg_nest_cool = 2131230874;
        public static final int bg_nest_heat = 2131230875;
        /**
         * Here four colours follow one another: blue 2131230876, green 2131230877, red 2131230878,
         * yellow 2131230879. The extra yellow entry means this block is one longer than the
         * three-colour block just above.
         */
        public static final int bg_notification_blue = 2131230876;
        public static final int bg_notification_green = 2131230877;
        public static final int bg_notification_red = 2131230878;
        public static final int bg_notification_yellow = 2131230879;
        public static final int bg_red_termostats = 2131230880;
        public static final int bg_slider_arm = 2131230881;
        public static final int bg_slider_arm_green = 2131230882;
        public static final int bg_slider_arm_red = 2131230883;
        public static final int bg_termostats = 2131230884;
        public static final int bg_vd = 2131230885;
        public static final int bg_vd_2 = 2131230886;
        public static final int bg_wizzard = 2131230887;
        public static final int bile128 = 2131230888;
        public static final int binary_switch_default_selector = 2131230889;
        public static final int black_color_cirlce = 2131230890;
        /**
         * The 0 and 100 button names sort by their first differing digit, giving 2131230891 for 0
         * and 2131230892 for 100.
         */
        public static final int blind_0_button = 2131230891;
        public static final int blind_100_button = 2131230892;
        public static final int blind_frame_animation_unveiled = 2131230893;
        public static final int blind_frame_animation_veiled = 2131230894;
        public static final int blind_lamelka_button = 2131230895;
        public static final int blind_led = 2131230896;
        public static final int blind_stop_button = 2131230897;
        public static final int blinds = 2131230898;
        public static final int blinds_icon = 2131230899;
        public static final int blinds_icon_off = 2131230900;
        public static final int blue_alarm = 2131230901;
        public static final int blue_arrow_left = 2131230902;
        public static final int blue_arrow_right = 2131230903;
        public static final int blue_badge = 2131230904;
        /**
         * The blue_ prefixed fields form one contiguous run of 47 values, from blue_alarm at
         * 2131230901 to blue_window at 2131230947. Nothing with another prefix sits inside that
         * range.
         */
        public static final int blue_bathroom = 2131230905;
        public static final int blue_bg = 2131230906;
        public static final int blue_biuro = 2131230907;
        public static final int blue_blinds = 2131230908;
        public static final int blue_bubble = 2131230909;
        public static final int blue_camera = 2131230910;
        public static final int blue_close_button = 2131230911;
        public static final int blue_czujnik_ruchu = 2131230912;
        public static final int blue_dining = 2131230913;
        public static final int blue_dinner = 2131230914;
        public static final int blue_entrance = 2131230915;
        public static final int blue_equipments = 2131230916;
        public static final int blue_exit = 2131230917;
        public static final int blue_garden_lamp = 2131230918;
        public static final int blue_garden_watering = 2131230919;
        public static final int blue_guest = 2131230920;
        public static final int blue_help = 2131230921;
        public static final int blue_intercom = 2131230922;
        public static final int blue_kitchen = 2131230923;
        public static final int blue_light = 2131230924;
        public static final int blue_lock = 2131230925;
        public static final int blue_movie = 2131230926;
        public static final int blue_multimedia = 2131230927;
        public static final int blue_notassigned = 2131230928;
        public static final int blue_notification = 2131230929;
        public static final int blue_notification_0 = 2131230930;
        public static final int blue_pillow = 2131230931;
        public static final int blue_plugins = 2131230932;
        public static final int blue_pokoja = 2131230933;
        public static final int blue_room_baby = 2131230934;
        public static final int blue_room_bed = 2131230935;
        public static final int blue_room_boy = 2131230936;
        public static final int blue_room_laundry = 2131230937;
        public static final int blue_rooms = 2131230938;
        public static final int blue_scenes = 2131230939;
        public static final int blue_service = 2131230940;
        public static final int blue_slider = 2131230941;
        public static final int blue_termomet = 2131230942;
        public static final int blue_thermometer = 2131230943;
        public static final int blue_toilet = 2131230944;
        public static final int blue_ustawienia = 2131230945;
        public static final int blue_wardrobe = 2131230946;
        public static final int blue_window = 2131230947;
        public static final int bottom = 2131230948;
        public static final int bottom_bg_vd = 2131230949;
        public static final int bottom_buttons_bg = 2131230950;
        /**
         * Each brama step has a plain entry and a _128 entry, but string sorting interleaves them
         * unevenly. brama10 = 2131230953, brama100 = 2131230954, brama100_128 = 2131230955,
         * brama10_128 = 2131230956. From brama20 on the pattern settles: the plain entry for step
         * n (2 to 9) is 2131230957 + 2*(n-2), so brama90 = 2131230971, and its _128 partner is one
         * higher.
         */
        public static final int brama0 = 2131230951;
        public static final int brama0_128 = 2131230952;
        public static final int brama10 = 2131230953;
        public static final int brama100 = 2131230954;
        public static final int brama100_128 = 2131230955;
        public static final int brama10_128 = 2131230956;
        public static final int brama20 = 2131230957;
        public static final int brama20_128 = 2131230958;
        public static final int brama30 = 2131230959;
        public static final int brama30_128 = 2131230960;
        public static final int brama40 = 2131230961;
        public static final int brama40_128 = 2131230962;
        public static final int brama50 = 2131230963;
        public static final int brama50_128 = 2131230964;
        public static final int brama60 = 2131230965;
        public static final int brama60_128 = 2131230966;
        public static final int brama70 = 2131230967;
        public static final int brama70_128 = 2131230968;
        public static final int brama80 = 2131230969;
        public static final int brama80_128 = 2131230970;
        public static final int brama90 = 2131230971;
        public static final int brama90_128 = 2131230972;
        public static final int brightness_icon = 2131230973;
        public static final int bubble_button = 2131230974;
        public static final int button_blue = 2131230975;
        public static final int button_blue_add_devices = 2131230976;
        public static final int button_darker = 2131230977;
        public static final int button_darker_tablet = 2131230978;
        /**
         * The numeric parts 0 and 255 sort by first digit, giving 2131230979 and 2131230980. No
         * entries exist between them, so these are the only two states in this pair.
         */
        public static final int button_door_sensor0 = 2131230979;
        public static final int button_door_sensor255 = 2131230980;
        public static final int button_down_selector = 2131230981;
        public static final int button_left = 2131230982;
        public static final int button_plugin = 2131230983;
        public static final int button_red = 2131230984;
        public static final int button_right = 2131230985;
        public static final int button_toggle_radio = 2131230986;
        public static final int button_up_selector = 2131230987;
        public static final int button_video_door_background = 2131230988;
        public static final int button_video_gate_background = 2131230989;
        public static final int button_wizzard = 2131230990;
        public static final int button_wizzard_background = 2131230991;
        public static final int button_wizzard_dark_background = 2131230992;
        public static final int button_wizzard_nonactive = 2131230993;
        public static final int button_wizzard_pressed = 2131230994;
        public static final int buty_meskie128 = 2131230995;
        public static final int camera = 2131230996;
        /**
         * Camera direction buttons come in triples: the bare name, then _normal, then _pressed.
         * For down that is 2131230997, 2131230998 and 2131230999. Each direction's _pressed value
         * is its bare value plus 2, and the next direction starts at plus 3.
         */
        public static final int camera_button_down = 2131230997;
        public static final int camera_button_down_normal = 2131230998;
        public static final int camera_button_down_pressed = 2131230999;
        public static final int camera_button_left = 2131231000;
        public static final int camera_button_left_normal = 2131231001;
        public static final int camera_button_left_pressed = 2131231002;
        /**
         * The pager has only a normal and a selected entry, 2131231003 and 2131231004. It breaks
         * the three-per-direction rhythm of its neighbours, so an offset computed across the block
         * from the down triple would land on the wrong name past this point.
         */
        public static final int camera_button_pager_normal = 2131231003;
        public static final int camera_button_pager_selected = 2131231004;
        public static final int camera_button_picture = 2131231005;
        public static final int camera_button_picture_normal = 2131231006;
        public static final int camera_button_picture_pressed = 2131231007;
        public static final int camera_button_right = 2131231008;
        public static final int camera_button_right_normal = 2131231009;
        public static final int camera_button_right_pressed = 2131231010;
        public static final int camera_button_stop = 2131231011;
        public static final int camera_button_stop_normal = 2131231012;
        public static final int camera_button_stop_pressed = 2131231013;
        public static final int camera_button_up = 2131231014;
        public static final int camera_button_up_normal = 2131231015;
        public static final int camera_button_up_pressed = 2131231016;
        /**
         * The cameras_ entries follow every camera_ entry because the underscore (95) sorts before
         * 's' (115). This places them at 2131231017 and 2131231018.
         */
        public static final int cameras_button_left = 2131231017;
        public static final int cameras_button_right = 2131231018;
        public static final int cammera_button_normal = 2131231019;
        public static final int cammera_button_selected = 2131231020;
        public static final int ce_button_normal = 2131231021;
        public static final int ce_button_pressed = 2131231022;
        public static final int chair = 2131231023;
        public static final int chceck_mark = 2131231024;
        public static final int checkbox = 2131231025;
        public static final int checkbox1 = 2131231026;
        public static final int checkbox2 = 2131231027;
        public static final int checkbox_background = 2131231028;
        public static final int checkbox_check = 2131231029;
        public static final int checkbox_server_normal = 2131231030;
        public static final int checkbox_server_selected = 2131231031;
        /**
         * The 0 and 1 variants precede the alarm variant because digits sort before letters. That
         * gives 2131231032, 2131231033 and 2131231034.
         */
        public static final int chinski_0 = 2131231032;
        public static final int chinski_1 = 2131231033;
        public static final int chinski_alarm = 2131231034;
        public static final int choose_indicator = 2131231035;
        public static final int cinema128 = 2131231036;
        public static final int circle = 2131231037;
        public static final int clock = 2131231038;
        public static final int close = 2131231039;
        public static final int close_notification = 2131231040;
        /**
         * These two checkbox states are adjacent at 2131231041 and 2131231042. The detector
         * entries that share the co_ prefix follow at 2131231043.
         */
        public static final int co_checkbox_0 = 2131231041;
        public static final int co_checkbox_1 = 2131231042;
        public static final int co_detector_last_alarm = 2131231043;
        public static final int co_detector_last_warning = 2131231044;
        public static final int color_cirlce = 2131231045;
        public static final int colors_mask = 2131231046;
        public static final int com_facebook_auth_dialog_background = 2131231047;
        public static final int com_facebook_auth_dialog_cancel_background = 2131231048;
        public static final int com_facebook_auth_dialog_header_background = 2131231049;
        public static final int com_facebook_button_background = 2131231050;
        public static final int com_facebook_button_icon = 2131231051;
        public static final int com_facebook_button_icon_blue = 2131231052;
        public static final int com_facebook_button_icon_white = 2131231053;
        public static final int com_facebook_button_like_background = 2131231054;
        public static final int com_facebook_button_like_icon_selected = 2131231055;
        public static final int com_facebook_button_login_background = 2131231056;
        public static final int com_facebook_button_login_logo = 2131231057;
        public static final int com_facebook_button_login_silver_background = 2131231058;
        public static final int com_facebook_button_send_background = 2131231059;
        public static final int com_facebook_button_send_icon_blue = 2131231060;
        public static final int com_facebook_button_send_icon_white = 2131231061;
        public static final int com_facebook_close = 2131231062;
        public static final int com_facebook_favicon_blue = 2131231063;
        public static final int com_facebook_profile_picture_blank_portrait = 2131231064;
        public static final int com_facebook_profile_picture_blank_square = 2131231065;
        public static final int com_facebook_send_button_icon = 2131231066;
        public static final int com_facebook_tooltip_black_background = 2131231067;
        public static final int com_facebook_tooltip_black_bottomnub = 2131231068;
        public static final int com_facebook_tooltip_black_topnub = 2131231069;
        public static final int com_facebook_tooltip_black_xout = 2131231070;
        public static final int com_facebook_tooltip_blue_background = 2131231071;
        public static final int com_facebook_tooltip_blue_bottomnub = 2131231072;
        public static final int com_facebook_tooltip_blue_topnub = 2131231073;
        public static final int com_facebook_tooltip_blue_xout = 2131231074;
        /**
         * The com_ralmefen_ prefixed fields are one contiguous block of 18 values, from 2131231075
         * to 2131231092. They sort after the other com_ entries because 'r' follows the letters
         * those use, and before combo because '_' sorts below 'b'.
         */
        public static final int com_ralmefen_alarm = 2131231075;
        public static final int com_ralmefen_carrierzone = 2131231076;
        public static final int com_ralmefen_cooling = 2131231077;
        public static final int com_ralmefen_drencher = 2131231078;
        public static final int com_ralmefen_heating = 2131231079;
        public static final int com_ralmefen_humidity = 2131231080;
        public static final int com_ralmefen_linkeddevices = 2131231081;
        public static final int com_ralmefen_location = 2131231082;
        public static final int com_ralmefen_notifications = 2131231083;
        public static final int com_ralmefen_samsungairpurifier = 2131231084;
        public static final int com_ralmefen_samsungdishwasher = 2131231085;
        public static final int com_ralmefen_samsungdryer = 2131231086;
        public static final int com_ralmefen_samsungoven = 2131231087;
        public static final int com_ralmefen_samsungrobotcleaner = 2131231088;
        public static final int com_ralmefen_samsungwasher = 2131231089;
        public static final int com_ralmefen_sms = 2131231090;
        public static final int com_ralmefen_variables = 2131231091;
        public static final int com_ralmefen_voip = 2131231092;
        /**
         * combo sorts directly before combo_device, as a bare prefix precedes any longer name,
         * giving 2131231093 and 2131231094.
         */
        public static final int combo = 2131231093;
        public static final int combo_device = 2131231094;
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
         * The control_ icons take 18 consecutive values, 2131231114 to 2131231131. The numbered
         * variants sort ahead of their plain partners because '2' precedes '_': control_left2_icon
         * = 2131231119 before control_left_icon = 2131231120, and control_right2_icon = 2131231125
         * before control_right_icon = 2131231126.
         */
        public static final int control_down_icon = 2131231114;
        public static final int control_eject_icon = 2131231115;
        public static final int control_exit_icon = 2131231116;
        public static final int control_fast_forward_icon = 2131231117;
        public static final int control_fast_rewind_icon = 2131231118;
        public static final int control_left2_icon = 2131231119;
        public static final int control_left_icon = 2131231120;
        public static final int control_mute_icon = 2131231121;
        public static final int control_pause_icon = 2131231122;
        public static final int control_power_icon = 2131231123;
        public static final int control_record_icon = 2131231124;
        public static final int control_right2_icon = 2131231125;
        public static final int control_right_icon = 2131231126;
        public static final int control_source_icon = 2131231127;
        public static final int control_stop_icon = 2131231128;
        public static final int control_up_icon = 2131231129;
        public static final int control_volume_down_icon = 2131231130;
        public static final int control_volume_up_icon = 2131231131;
        public static final int cosensor_wizard_bg_main = 2131231132;
        /**
         * Each of these names has a 0 and a 100 entry, always in that order and adjacent. For
         * example, the first pair is 2131231133 and 2131231134. The sensor names that follow
         * repeat the pattern up to 2131231141.
         */
        public static final int czajnik0 = 2131231133;
        public static final int czajnik100 = 2131231134;
        public static final int czujnik_dymu0 = 2131231135;
        public static final int czujnik_dymu100 = 2131231136;
        public static final int czujnik_ruchu = 2131231137;
        public static final int czujnik_ruchu0 = 2131231138;
        public static final int czujnik_ruchu100 = 2131231139;
        public static final int czujnik_zalania0 = 2131231140;
        public static final int czujnik_zalania100 = 2131231141;
        public static final int danfos0 = 2131231142;
        public static final int danfos10 = 2131231143;
        public static final int danfos11 = 2131231144;
        public static final int danfos12 = 2131231145;
        public static final int danfos128 = 2131231146;
        public static final int danfos13 = 2131231147;
        public static final int danfos14 = 2131231148;
        public static final int danfos15 = 2131231149;
        public static final int danfos16 = 2131231150;
        public static final int danfos17 = 2131231151;
        public static final int danfos18 = 2131231152;
        public static final int danfos19 = 2131231153;
        public static final int danfos20 = 2131231154;
        public static final int danfos21 = 2131231155;
        public static final int danfos22 = 2131231156;
        public static final int danfos23 = 2131231157;
        public static final int danfos24 = 2131231158;
        public static final int danfos25 = 2131231159;
        public static final int danfos26 = 2131231160;
        public static final int danfos27 = 2131231161;
        public static final int danfos28 = 2131231162;
        public static final int danfos4 = 2131231163;
        public static final int danfos5 = 2131231164;
        public static final int danfos6 = 2131231165;
        public static final int danfos7 = 2131231166;
        public static final int danfos8 = 2131231167;
        public static final int danfos9 = 2131231168;
        public static final int danfoss0 = 2131231169;
        public static final int danfoss10 = 2131231170;
        public static final int danfoss11 = 2131231171;
        public static final int danfoss12 = 2131231172;
        public static final int danfoss13 = 2131231173;
        public static final int danfoss14 = 2131231174;
        public static final int danfoss15 = 2131231175;
        public static final int danfoss16 = 2131231176;
        public static final int danfoss17 = 2131231177;
        public static final int danfoss18 = 2131231178;
        public static final int danfoss19 = 2131231179;
        public static final int danfoss20 = 2131231180;
        public static final int danfoss21 = 2131231181;
        public static final int danfoss22 = 2131231182;
        public static final int danfoss23 = 2131231183;
        public static final int danfoss24 = 2131231184;
        public static final int danfoss25 = 2131231185;
        public static final int danfoss26 = 2131231186;
        public static final int danfoss27 = 2131231187;
        public static final int danfoss28 = 2131231188;
        public static final int danfoss39 = 2131231189;
        public static final int danfoss4 = 2131231190;
        public static final int danfoss40 = 2131231191;
        public static final int danfoss41 = 2131231192;
        public static final int danfoss42 = 2131231193;
        public static final int danfoss43 = 2131231194;
        public static final int danfoss44 = 2131231195;
        public static final int danfoss45 = 2131231196;
        public static final int danfoss46 = 2131231197;
        public static final int danfoss47 = 2131231198;
        public static final int danfoss48 = 2131231199;
        public static final int danfoss49 = 2131231200;
        public static final int danfoss5 = 2131231201;
        public static final int danfoss50 = 2131231202;
        public static final int danfoss51 = 2131231203;
        public static final int danfoss52 = 2131231204;
        public static final int danfoss53 = 2131231205;
        public static final int danfoss54 = 2131231206;
        public static final int danfoss55 = 2131231207;
        public static final int danfoss56 = 2131231208;
        public static final int danfoss57 = 2131231209;
        public static final int danfoss58 = 2131231210;
        public static final int danfoss59 = 2131231211;
        public static final int danfoss6 = 2131231212;
        public static final int danfoss60 = 2131231213;
        public static final int danfoss61 = 2131231214;
        public static final int danfoss62 = 2131231215;
        public static final int danfoss63 = 2131231216;
        public static final int danfoss64 = 2131231217;
        public static final int danfoss65 = 2131231218;
        public static final int danfoss66 = 2131231219;
        public static final int danfoss67 = 2131231220;
        public static final int danfoss68 = 2131231221;
        public static final int danfoss69 = 2131231222;
        public static final int danfoss7 = 2131231223;
        public static final int danfoss70 = 2131231224;
        public static final int danfoss71 = 2131231225;
        public static final int danfoss72 = 2131231226;
        public static final int danfoss73 = 2131231227;
        public static final int danfoss74 = 2131231228;
        public static final int danfoss75 = 2131231229;
        public static final int danfoss76 = 2131231230;
        public static final int danfoss77 = 2131231231;
        public static final int danfoss78 = 2131231232;
        public static final int danfoss79 = 2131231233;
        public static final int danfoss8 = 2131231234;
        public static final int danfoss80 = 2131231235;
        public static final int danfoss81 = 2131231236;
        public static final int danfoss82 = 2131231237;
        public static final int danfoss9 = 2131231238;
        public static final int davis = 2131231239;
        /**
         * The normal and presses names differ from their third letter, 'n' before 'p', so they
         * take 2131231240 and 2131231241.
         */
        public static final int delete_button_normal = 2131231240;
        public static final int delete_button_presses = 2131231241;
        public static final int device_bottom_icon_active = 2131231242;
        public static final int device_bottom_icon_nonactive = 2131231243;
        public static final int dialog_popup_envelope_dark_bg = 2131231244;
        public static final int dialog_select_bg = 2131231245;
        public static final int dinner = 2131231246;
        public static final int dinner_2 = 2131231247;
        public static final int disarm_switch = 2131231248;
        public static final int divider_alarm_off = 2131231249;
        public static final int divider_alarm_off_camera = 2131231250;
        public static final int domofon = 2131231251;
        /**
         * The states 0, 255 and the trailing-underscore name take 2131231252, 2131231253 and
         * 2131231254. Digits sort below '_', so the bare-suffix form comes last.
         */
        public static final int door_lock0 = 2131231252;
        public static final int door_lock255 = 2131231253;
        public static final int door_lock_ = 2131231254;
        public static final int door_window2 = 2131231255;
        public static final int doorlock_checkbox0 = 2131231256;
        public static final int doorlock_checkbox1 = 2131231257;
        public static final int doorlock_userlist = 2131231258;
        public static final int doorlock_withbg = 2131231259;
        /**
         * drzwi0 = 2131231260 and drzwi100 = 2131231261 precede the drzwi1_ group because '0'
         * sorts below '_'. Each of the two numbered doors then has close0, close1, open0 and open1
         * in that order. That gives drzwi1_close0_128 at 2131231262 and drzwi2_open1_128 at
         * 2131231269, four values per door.
         */
        public static final int drzwi0 = 2131231260;
        public static final int drzwi100 = 2131231261;
        public static final int drzwi1_close0_128 = 2131231262;
        public static final int drzwi1_close1_128 = 2131231263;
        public static final int drzwi1_open0_128 = 2131231264;
        public static final int drzwi1_open1_128 = 2131231265;
        public static final int drzwi2_close0_128 = 2131231266;
        public static final int drzwi2_close1_128 = 2131231267;
        public static final int drzwi2_open0_128 = 2131231268;
        public static final int drzwi2_open1_128 = 2131231269;
        public static final int drzwi_frontowe0 = 2131231270;
        public static final int drzwi_frontowe100 = 2131231271;
        public static final int drzwib0 = 2131231272;
        public static final int drzwib100 = 2131231273;
        public static final int duck = 2131231274;
        public static final int dzrzwi_wejsciowe128 = 2131231275;
        public static final int edittext_active_background = 2131231276;
        public static final int edittext_background = 2131231277;
        public static final int edittext_error_background = 2131231278;
        public static final int emergency_icon = 2131231279;
        public static final int emergency_icon_off = 2131231280;
        public static final int empty = 2131231281;
        public static final int empty_image = 2131231282;
        public static final int enter_button_normal = 2131231283;
        public static final int enter_button_pressed = 2131231284;
        public static final int entrance = 2131231285;
        public static final int envelope_top = 2131231286;
        public static final int envelopes = 2131231287;
        public static final int error_img = 2131231288;
        public static final int exit = 2131231289;
        public static final int ez_motion = 2131231290;
        /**
         * These four entries sit between ez_motion (2131231290) and find_hc_background
         * (2131231295) and take 2131231291 to 2131231294. This shows that the values follow
         * declaration position, not alphabetical position. Moving a field to its alphabetical
         * place would shift every value in between.
         */
        public static final int ralmefen = 2131231291;
        public static final int ralmefen_id = 2131231292;
        public static final int ralmefen_id_pass = 2131231293;
        public static final int ralmefen_input_background = 2131231294;
        public static final int find_hc_background = 2131231295;
        public static final int finger_choose = 2131231296;
        public static final int flood_detector0 = 2131231297;
        public static final int flood_detector100 = 2131231298;
        public static final int front_door_close128 = 2131231299;
        public static final int front_door_open128 = 2131231300;
        public static final int garage = 2131231301;
        /**
         * The garage_ entries (2131231302 to 2131231304) sort before every garaz entry because 'g'
         * precedes 'z' in the fifth letter. garaz_100_dark128 then sits last in its group at
         * 2131231316, after garaz90, because '_' sorts above every digit.
         */
        public static final int garage_0_dark128 = 2131231302;
        public static final int garage_0_light128 = 2131231303;
        public static final int garage_100_light128 = 2131231304;
        public static final int garaz0 = 2131231305;
        public static final int garaz10 = 2131231306;
        public static final int garaz100 = 2131231307;
        public static final int garaz20 = 2131231308;
        public static final int garaz30 = 2131231309;
        public static final int garaz40 = 2131231310;
        public static final int garaz50 = 2131231311;
        public static final int garaz60 = 2131231312;
        public static final int garaz70 = 2131231313;
        public static final int garaz80 = 2131231314;
        public static final int garaz90 = 2131231315;
        public static final int garaz_100_dark128 = 2131231316;
        public static final int garden_lamp = 2131231317;
        public static final int garden_watering = 2131231318;
        /**
         * Each gate number has a button entry followed by an icon entry: gate1 at 2131231319 and
         * 2131231320, gate2 at 2131231321 and 2131231322.
         */
        public static final int gate1_button = 2131231319;
        public static final int gate1_icon_ex = 2131231320;
        public static final int gate2_button = 2131231321;
        public static final int gate2_icon_ex = 2131231322;
        public static final int good_line_left = 2131231323;
        public static final int good_line_right = 2131231324;
        public static final int google_play = 2131231325;
        public static final int googleg_disabled_color_18 = 2131231326;
        public static final int googleg_standard_color_18 = 2131231327;
        public static final int green_bg = 2131231328;
        public static final int green_bubble = 2131231329;
        public static final int green_close_button = 2131231330;
        public static final int guest = 2131231331;
        public static final int half_arm_point = 2131231332;
        public static final int half_armed = 2131231333;
        public static final int hc2_icon = 2131231334;
        public static final int hcl_icon = 2131231335;
        public static final int heat_detector0 = 2131231336;
        public static final int heat_detector100 = 2131231337;
        public static final int highconsumption_icon = 2131231338;
        /**
         * The hr4_zw series has 70 fields. The suffixes are 0, 4 to 28 and 39 to 82 (1 + 25 + 44 =
         * 70), with no 1 to 3 and no 29 to 38. The block runs from 2131231339 to 2131231408. A
         * caller computing a name or value from a number outside those ranges has no field to
         * reach.
         */
        public static final int hr4_zw0 = 2131231339;
        public static final int hr4_zw10 = 2131231340;
        public static final int hr4_zw11 = 2131231341;
        public static final int hr4_zw12 = 2131231342;
        public static final int hr4_zw13 = 2131231343;
        public static final int hr4_zw14 = 2131231344;
        public static final int hr4_zw15 = 2131231345;
        public static final int hr4_zw16 = 2131231346;
        public static final int hr4_zw17 = 2131231347;
        public static final int hr4_zw18 = 2131231348;
        public static final int hr4_zw19 = 2131231349;
        public static final int hr4_zw20 = 2131231350;
        public static final int hr4_zw21 = 2131231351;
        public static final int hr4_zw22 = 2131231352;
        public static final int hr4_zw23 = 2131231353;
        public static final int hr4_zw24 = 2131231354;
        public static final int hr4_zw25 = 2131231355;
        public static final int hr4_zw26 = 2131231356;
        public static final int hr4_zw27 = 2131231357;
        public static final int hr4_zw28 = 2131231358;
        public static final int hr4_zw39 = 2131231359;
        /**
         * String order scatters the single-digit members. hr4_zw39 = 2131231359 is followed by
         * hr4_zw4 = 2131231360, then hr4_zw40 to hr4_zw49. hr4_zw5 therefore lands at 2131231371,
         * eleven above hr4_zw4 rather than one.
         */
        public static final int hr4_zw4 = 2131231360;
        public static final int hr4_zw40 = 2131231361;
        public static final int hr4_zw41 = 2131231362;
        public static final int hr4_zw42 = 2131231363;
        public static final int hr4_zw43 = 2131231364;
        public static final int hr4_zw44 = 2131231365;
        public static final int hr4_zw45 = 2131231366;
        public static final int hr4_zw46 = 2131231367;
        public static final int hr4_zw47 = 2131231368;
        public static final int hr4_zw48 = 2131231369;
        public static final int hr4_zw49 = 2131231370;
        public static final int hr4_zw5 = 2131231371;
        public static final int hr4_zw50 = 2131231372;
        public static final int hr4_zw51 = 2131231373;
        public static final int hr4_zw52 = 2131231374;
        public static final int hr4_zw53 = 2131231375;
        public static final int hr4_zw54 = 2131231376;
        public static final int hr4_zw55 = 2131231377;
        public static final int hr4_zw56 = 2131231378;
        public static final int hr4_zw57 = 2131231379;
        public static final int hr4_zw58 = 2131231380;
        public static final int hr4_zw59 = 2131231381;
        public static final int hr4_zw6 = 2131231382;
        public static final int hr4_zw60 = 2131231383;
        public static final int hr4_zw61 = 2131231384;
        public static final int hr4_zw62 = 2131231385;
        public static final int hr4_zw63 = 2131231386;
        public static final int hr4_zw64 = 2131231387;
        public static final int hr4_zw65 = 2131231388;
        public static final int hr4_zw66 = 2131231389;
        public static final int hr4_zw67 = 2131231390;
        public static final int hr4_zw68 = 2131231391;
        public static final int hr4_zw69 = 2131231392;
        public static final int hr4_zw7 = 2131231393;
        public static final int hr4_zw70 = 2131231394;
        public static final int hr4_zw71 = 2131231395;
        public static final int hr4_zw72 = 2131231396;
        public static final int hr4_zw73 = 2131231397;
        public static final int hr4_zw74 = 2131231398;
        public static final int hr4_zw75 = 2131231399;
        public static final int hr4_zw76 = 2131231400;
        public static final int hr4_zw77 = 2131231401;
        public static final int hr4_zw78 = 2131231402;
        public static final int hr4_zw79 = 2131231403;
        public static final int hr4_zw8 = 2131231404;
        public static final int hr4_zw80 = 2131231405;
        public static final int hr4_zw81 = 2131231406;
        public static final int hr4_zw82 = 2131231407;
        public static final int hr4_zw9 = 2131231408;
        /**
         * These two entries sort after every hr4_zw name because 'a' follows '_'. They take
         * 2131231409 and 2131231410.
         */
        public static final int hr4asr_zw0 = 2131231409;
        public static final int hr4asr_zw100 = 2131231410;
        public static final int hud_progressbar = 2131231411;
        public static final int humidity = 2131231412;
        public static final int ic_first_page_black_24dp = 2131231413;
        public static final int ic_flight = 2131231414;
        public static final int ic_keyboard_arrow_down_white_24dp = 2131231415;
        public static final int ic_keyboard_arrow_left_black_24dp = 2131231416;
        public static final int ic_keyboard_arrow_right_black_24dp = 2131231417;
        public static final int ic_keyboard_arrow_up_black_24dp = 2131231418;
        public static final int ic_launcher = 2131231419;
        public static final int ic_pan_tool = 2131231420;
        public static final int ic_pause_black_24dp = 2131231421;
        public static final int ic_refresh_white_24dp = 2131231422;
        /**
         * With single-digit suffixes, string order matches numeric order, so icon_3g_n =
         * 2131231423 + n for n from 0 to 3. For example, icon_3g_2 = 2131231425. Code relying on
         * that arithmetic holds only while no field is declared inside this run.
         */
        public static final int icon_3g_0 = 2131231423;
        public static final int icon_3g_1 = 2131231424;
        public static final int icon_3g_2 = 2131231425;
        public static final int icon_3g_3 = 2131231426;
        public static final int id_fibaroid = 2131231427;
        /**
         * The img series is ordered as strings. img10_smoke (2131231428) through img19_wtf come
         * first, then img1_box at 2131231443 because '_' follows every digit. Then img20_ubs at
         * 2131231444 and img23_swipe at 2131231446 come before img2_hc at 2131231447.
         * img3_loadcircle is at 2131231448, and img9_dimmer closes at 2131231455. The leading
         * number therefore does not predict the value.
         */
        public static final int img10_smoke = 2131231428;
        public static final int img10_smoke_wake = 2131231429;
        public static final int img11_flood = 2131231430;
        public static final int img11_flood_wake = 2131231431;
        public static final int img12_motion = 2131231432;
        public static final int img12_motion_wake = 2131231433;
        public static final int img13_wallplug = 2131231434;
        public static final int img14_dws = 2131231435;
        public static final int img14_dws_wake = 2131231436;
        /**
         * Two fields share the number 15 and differ only after it, so both appear, rgbw at
         * 2131231437 before tempsensor at 2131231438. The number alone does not identify a single
         * entry.
         */
        public static final int img15_rgbw = 2131231437;
        public static final int img15_tempsensor = 2131231438;
        public static final int img16_lightsensor = 2131231439;
        public static final int img17_zwave = 2131231440;
        public static final int img18_delete = 2131231441;
        public static final int img19_wtf = 2131231442;
        public static final int img1_box = 2131231443;
        public static final int img20_ubs = 2131231444;
        public static final int img21_hc2 = 2131231445;
        public static final int img23_swipe = 2131231446;
        public static final int img2_hc = 2131231447;
        public static final int img3_loadcircle = 2131231448;
        public static final int img3_loadcircle_glow = 2131231449;
        public static final int img4_rgbw = 2131231450;
        public static final int img5_relay2 = 2131231451;
        public static final int img6_relay = 2131231452;
        public static final int img7_roller2 = 2131231453;
        public static final int img8_roller = 2131231454;
        public static final int img9_dimmer = 2131231455;
        public static final int img_bg = 2131231456;
        public static final int img_error = 2131231457;
        public static final int img_success = 2131231458;
        public static final int info_icon = 2131231459;
        public static final int info_icon_big = 2131231460;
        public static final int input_bg = 2131231461;
        public static final int input_remote_access = 2131231462;
        public static final int intercom = 2131231463;
        public static final int jadalnia128 = 2131231464;
        public static final int joystick = 2131231465;
        public static final int joystick_down = 2131231466;
        public static final int joystick_left = 2131231467;
        public static final int joystick_right = 2131231468;
        public static final int joystick_up = 2131231469;
        public static final int kamera = 2131231470;
        public static final int kamera2 = 2131231471;
        public static final int kapelusz128 = 2131231472;
        public static final int kawa0 = 2131231473;
        public static final int kawa100 = 2131231474;
        public static final int kawa_128 = 2131231475;
        public static final int kefob_lock = 2131231476;
        public static final int kefob_std = 2131231477;
        /**
         * The six plain keyfob buttons take 2131231478 to 2131231483 (keyfob_btn_n = 2131231477 +
         * n). The six sequence buttons follow at 2131231484 to 2131231489 (keyfob_btn_seq_n =
         * 2131231483 + n). The plain run ends before the seq run because '1' to '6' sort below
         * 's'.
         */
        public static final int keyfob_btn_1 = 2131231478;
        public static final int keyfob_btn_2 = 2131231479;
        public static final int keyfob_btn_3 = 2131231480;
        public static final int keyfob_btn_4 = 2131231481;
        public static final int keyfob_btn_5 = 2131231482;
        public static final int keyfob_btn_6 = 2131231483;
        public static final int keyfob_btn_seq_1 = 2131231484;
        public static final int keyfob_btn_seq_2 = 2131231485;
        public static final int keyfob_btn_seq_3 = 2131231486;
        public static final int keyfob_btn_seq_4 = 2131231487;
        public static final int keyfob_btn_seq_5 = 2131231488;
        public static final int keyfob_btn_seq_6 = 2131231489;
        public static final int keyfob_input_sequence = 2131231490;
        /**
         * The four wizard backgrounds are in alphabetical order: failure 2131231491, lock
         * 2131231492, main 2131231493, success 2131231494.
         */
        public static final int keyfob_wizard_bg_failure = 2131231491;
        public static final int keyfob_wizard_bg_lock = 2131231492;
        public static final int keyfob_wizard_bg_main = 2131231493;
        public static final int keyfob_wizard_bg_success = 2131231494;
        public static final int keyfob_wizard_circle_icon = 2131231495;
        public static final int keyfob_wizard_plus_icon = 2131231496;
        public static final int keyfob_wizard_sequence_clear = 2131231497;
        public static final int keyfob_wizard_wakeup_device = 2131231498;
        public static final int keys_fibaroid = 2131231499;
        public static final int kinkiet0 = 2131231500;
        public static final int kinkiet100 = 2131231501;
        public static final int kitchen = 2131231502;
        public static final int klimatyzacja = 2131231503;
        public static final int klimatyzator0 = 2131231504;
        public static final int klimatyzator100 = 2131231505;
        public static final int klocki128 = 2131231506;
        public static final int kominek128 = 2131231507;
        public static final int konik128 = 2131231508;
        public static final int kotlownia128 = 2131231509;
        public static final int ksiazki128 = 2131231510;
        public static final int kwikset0 = 2131231511;
        public static final int kwikset255 = 2131231512;
        public static final int kwikset_ = 2131231513;
        public static final int kwikset_0 = 2131231514;
        public static final int kwikset_1 = 2131231515;
        public static final int kwikset_alarm = 2131231516;
        /**
         * lamelka0 = 2131231517, lamelka100 = 2131231518, lamelka50 = 2131231519. The half setting
         * sorts after the full one because '1' precedes '5'.
         */
        public static final int lamelka0 = 2131231517;
        public static final int lamelka100 = 2131231518;
        public static final int lamelka50 = 2131231519;
        public static final int lamelka_left_button = 2131231520;
        public static final int lamelka_right_button = 2131231521;
        public static final int lamelka_stop_button = 2131231522;
        public static final int lampa_ogrodowa0 = 2131231523;
        public static final int lampa_ogrodowa100 = 2131231524;
        public static final int lampka_nocna0 = 2131231525;
        public static final int lampka_nocna100 = 2131231526;
        public static final int lan_icon = 2131231527;
        public static final int lan_icon_status = 2131231528;
        public static final int laundry = 2131231529;
        /**
         * light steps follow the same interleaving as the other percentage series. light0 =
         * 2131231530, light10 = 2131231531, light100 = 2131231532. From 20 to 90, step n (2 to 9)
         * is 2131231531 + n, so light20 = 2131231533 and light90 = 2131231540.
         */
        public static final int light0 = 2131231530;
        public static final int light10 = 2131231531;
        public static final int light100 = 2131231532;
        public static final int light20 = 2131231533;
        public static final int light30 = 2131231534;
        public static final int light40 = 2131231535;
        public static final int light50 = 2131231536;
        public static final int light60 = 2131231537;
        public static final int light70 = 2131231538;
        public static final int light80 = 2131231539;
        public static final int light90 = 2131231540;
        /**
         * The _0_button and _100_button entries take 2131231541 and 2131231542, ahead of the frame
         * animation entries. Those come off (2131231543) before on (2131231544) because 'f'
         * precedes 'n'.
         */
        public static final int light_0_button = 2131231541;
        public static final int light_100_button = 2131231542;
        public static final int light_frame_animation_off = 2131231543;
        public static final int light_frame_animation_on = 2131231544;
        public static final int light_icon = 2131231545;
        public static final int light_icon_off = 2131231546;
        public static final int light_led = 2131231547;
        public static final int light_off = 2131231548;
        public static final int light_on = 2131231549;
        public static final int lightsemergency_icon = 2131231550;
        public static final int lightsemergency_icon_off = 2131231551;
        public static final int line_divider = 2131231552;
        public static final int line_divider_dark = 2131231553;
        public static final int list_bg = 2131231554;
        public static final int list_bg2 = 2131231555;
        public static final int list_bg_blue = 2131231556;
        public static final int list_bg_green = 2131231557;
        public static final int list_bg_red = 2131231558;
        /**
         * The eight load entries have one-digit suffixes, so loadN = 2131231558 + N for N from 1
         * to 8. That gives load1 = 2131231559 and load8 = 2131231566. The value just past load8
         * belongs to load_circle_img, not to any ninth entry.
         */
        public static final int load1 = 2131231559;
        public static final int load2 = 2131231560;
        public static final int load3 = 2131231561;
        public static final int load4 = 2131231562;
        public static final int load5 = 2131231563;
        public static final int load6 = 2131231564;
        public static final int load7 = 2131231565;
        public static final int load8 = 2131231566;
        public static final int load_circle_img = 2131231567;
        public static final int logo_button = 2131231568;
        public static final int lowconsumption_icon = 2131231569;
        public static final int luxury_chair128 = 2131231570;
        /**
         * The main_ entries form a contiguous block of 16 values, main_alarm at 2131231571 to
         * main_unknown at 2131231586.
         */
        public static final int main_alarm = 2131231571;
        public static final int main_blue_bg = 2131231572;
        public static final int main_cameras = 2131231573;
        public static final int main_climate = 2131231574;
        public static final int main_equipments = 2131231575;
        public static final int main_help = 2131231576;
        public static final int main_intercom = 2131231577;
        public static final int main_lighting = 2131231578;
        public static final int main_menu = 2131231579;
        public static final int main_multimedia = 2131231580;
        public static final int main_rooms = 2131231581;
        public static final int main_scenes = 2131231582;
        public static final int main_security = 2131231583;
        public static final int main_services = 2131231584;
        public static final int main_settings = 2131231585;
        public static final int main_unknown = 2131231586;
        public static final int manual_heaticon = 2131231587;
        public static final int manualmode_icon = 2131231588;
        /**
         * markiza repeats the light layout one block later: markiza0 = 2131231589, markiza10 =
         * 2131231590, markiza100 = 2131231591, and markiza(10n) = 2131231590 + n for n from 2 to
         * 9. For example, markiza90 = 2131231599.
         */
        public static final int markiza0 = 2131231589;
        public static final int markiza10 = 2131231590;
        public static final int markiza100 = 2131231591;
        public static final int markiza20 = 2131231592;
        public static final int markiza30 = 2131231593;
        public static final int markiza40 = 2131231594;
        public static final int markiza50 = 2131231595;
        public static final int markiza60 = 2131231596;
        public static final int markiza70 = 2131231597;
        public static final int markiza80 = 2131231598;
        public static final int markiza90 = 2131231599;
        public static final int matrix = 2131231600;
        public static final int matrix_denon = 2131231601;
        public static final int matrix_onkyo = 2131231602;
        public static final int matrix_pioneer = 2131231603;
        public static final int messenger_bubble_large_blue = 2131231604;
        public static final int messenger_bubble_large_white = 2131231605;
        public static final int messenger_bubble_small_blue = 2131231606;
        public static final int messenger_bubble_small_white = 2131231607;
        public static final int messenger_button_blue_bg_round = 2131231608;
        public static final int messenger_button_blue_bg_selector = 2131231609;
        public static final int messenger_button_send_round_shadow = 2131231610;
        public static final int messenger_button_white_bg_round = 2131231611;
        public static final int messenger_button_white_bg_selector = 2131231612;
        public static final int miami_21 = 2131231613;
        /**
         * The minus normal and selected entries (2131231614, 2131231615) and the thermostat
         * setpoint minus entry (2131231616) are consecutive. The matching plus trio further down
         * is likewise consecutive at 2131231768 to 2131231770, so minus and plus sit 154 apart.
         */
        public static final int minus_button_normal = 2131231614;
        public static final int minus_button_selected = 2131231615;
        public static final int minus_double_state_button_new_thermostat_setpoint = 2131231616;
        public static final int motion0 = 2131231617;
        public static final int motion1 = 2131231618;
        public static final int motion_off = 2131231619;
        public static final int motion_on = 2131231620;
        public static final int motion_sensor0 = 2131231621;
        public static final int motion_sensor100 = 2131231622;
        public static final int movie = 2131231623;
        public static final int multimedia = 2131231624;
        public static final int multimedia_icon = 2131231625;
        public static final int name_input_wizzard = 2131231626;
        public static final int nest_away = 2131231627;
        public static final int nest_button_background = 2131231628;
        public static final int nest_protect_0 = 2131231629;
        public static final int nest_protect_1 = 2131231630;
        /**
         * Single-digit suffixes give network_n = 2131231631 + n for n from 0 to 5, ending at
         * 2131231636.
         */
        public static final int network0 = 2131231631;
        public static final int network1 = 2131231632;
        public static final int network2 = 2131231633;
        public static final int network3 = 2131231634;
        public static final int network4 = 2131231635;
        public static final int network5 = 2131231636;
        public static final int nieskonfigurowane = 2131231637;
        public static final int nieznane = 2131231638;
        public static final int no_arm_point = 2131231639;
        /**
         * The three colour variants sit at 2131231640 (green), 2131231641 (grey) and 2131231642
         * (red). "green" sorts before "grey" at the fourth letter, 'e' before 'y'.
         */
        public static final int noalarm_green = 2131231640;
        public static final int noalarm_grey = 2131231641;
        public static final int noalarm_red = 2131231642;
        public static final int normal_section_button = 2131231643;
        public static final int notification_action_background = 2131231644;
        public static final int notification_bg = 2131231645;
        public static final int notification_bg_low = 2131231646;
        public static final int notification_bg_low_normal = 2131231647;
        public static final int notification_bg_low_pressed = 2131231648;
        public static final int notification_bg_normal = 2131231649;
        public static final int notification_bg_normal_pressed = 2131231650;
        public static final int notification_grid = 2131231651;
        /**
         * notification_icon = 2131231652 is followed by _1 to _4 at 2131231653 to 2131231656. The
         * _background variant follows at 2131231657 because digits sort below letters.
         */
        public static final int notification_icon = 2131231652;
        public static final int notification_icon_1 = 2131231653;
        public static final int notification_icon_2 = 2131231654;
        public static final int notification_icon_3 = 2131231655;
        public static final int notification_icon_4 = 2131231656;
        public static final int notification_icon_background = 2131231657;
        public static final int notification_main_icon = 2131231658;
        public static final int notification_main_icon0 = 2131231659;
        public static final int notification_template_icon_bg = 2131231660;
        public static final int notification_template_icon_low_bg = 2131231661;
        public static final int notification_tile_bg = 2131231662;
        public static final int notification_top = 2131231663;
        public static final int notify_panel_notification_icon_bg = 2131231664;
        public static final int novideo = 2131231665;
        public static final int oczko128 = 2131231666;
        public static final int off_armed = 2131231667;
        public static final int off_button_rgb_vd = 2131231668;
        public static final int off_button_vd = 2131231669;
        public static final int office = 2131231670;
        public static final int ogrzewanie = 2131231671;
        public static final int okna_i_drzwi128 = 2131231672;
        public static final int okno128 = 2131231673;
        public static final int okno_2open128 = 2131231674;
        public static final int okno_dachowe0 = 2131231675;
        public static final int okno_dachowe100 = 2131231676;
        public static final int okno_open128 = 2131231677;
        public static final int on_armed = 2131231678;
        public static final int on_button_rgb_vd = 2131231679;
        public static final int on_button_vd = 2131231680;
        /**
         * onoff0 = 2131231681, onoff1 = 2131231682, onoff100 = 2131231683. The on state for 1 and
         * for 100 are both present and distinct, so callers must pick one by name.
         */
        public static final int onoff0 = 2131231681;
        public static final int onoff1 = 2131231682;
        public static final int onoff100 = 2131231683;
        public static final int organizer128 = 2131231684;
        public static final int p_back = 2131231685;
        public static final int p_back_selected = 2131231686;
        public static final int p_close = 2131231687;
        public static final int p_close_selected = 2131231688;
        /**
         * A plain name and its _selected partner are not always neighbours. p_down = 2131231689,
         * then p_down2 = 2131231690 and p_down2_selected = 2131231691 come in between because '2'
         * sorts below '_', and p_down_selected only arrives at 2131231692. The stop and up groups
         * further down follow the same layout.
         */
        public static final int p_down = 2131231689;
        public static final int p_down2 = 2131231690;
        public static final int p_down2_selected = 2131231691;
        public static final int p_down_selected = 2131231692;
        public static final int p_lam = 2131231693;
        public static final int p_lam_selected = 2131231694;
        public static final int p_left = 2131231695;
        public static final int p_left_selected = 2131231696;
        public static final int p_minus = 2131231697;
        public static final int p_minus_selected = 2131231698;
        public static final int p_open = 2131231699;
        public static final int p_open_selected = 2131231700;
        /**
         * The play group has three entries: p_play 2131231701, p_play_button 2131231702,
         * p_play_selected 2131231703. "button" sorts before "selected", so a selected-is-plus-one
         * rule fails here.
         */
        public static final int p_play = 2131231701;
        public static final int p_play_button = 2131231702;
        public static final int p_play_selected = 2131231703;
        public static final int p_plus = 2131231704;
        public static final int p_plus_selected = 2131231705;
        public static final int p_right = 2131231706;
        public static final int p_right_selected = 2131231707;
        public static final int p_stop = 2131231708;
        public static final int p_stop2 = 2131231709;
        public static final int p_stop2_selected = 2131231710;
        public static final int p_stop_selected = 2131231711;
        public static final int p_up = 2131231712;
        public static final int p_up2 = 2131231713;
        public static final int p_up2_selected = 2131231714;
        public static final int p_up_selected = 2131231715;
        public static final int panic_icon = 2131231716;
        public static final int panic_icon_off = 2131231717;
        public static final int photo_button = 2131231718;
        public static final int pillow = 2131231719;
        public static final int pilot = 2131231720;
        public static final int pin_bg = 2131231721;
        public static final int pin_button = 2131231722;
        public static final int pin_button_backspace = 2131231723;
        public static final int pin_button_clear = 2131231724;
        public static final int pin_button_enter = 2131231725;
        public static final int pin_button_normal = 2131231726;
        public static final int pin_button_pressed = 2131231727;
        public static final int pin_input_round = 2131231728;
        public static final int pioro128 = 2131231729;
        public static final int places_ic_clear = 2131231730;
        public static final int places_ic_search = 2131231731;
        public static final int play_button = 2131231732;
        public static final int play_scene_button = 2131231733;
        public static final int player = 2131231734;
        public static final int player_lg_bluray = 2131231735;
        public static final int player_lg_dvd = 2131231736;
        public static final int player_pionieer_bluray = 2131231737;
        public static final int player_pionieer_dvd = 2131231738;
        public static final int player_samsung_bluray = 2131231739;
        public static final int player_samsung_dvd = 2131231740;
        /**
         * With single-digit suffixes, plugN = 2131231741 + N for N from 0 to 8. That ends at plug8
         * = 2131231749, with plug_animation next at 2131231750.
         */
        public static final int plug0 = 2131231741;
        public static final int plug1 = 2131231742;
        public static final int plug2 = 2131231743;
        public static final int plug3 = 2131231744;
        public static final int plug4 = 2131231745;
        public static final int plug5 = 2131231746;
        public static final int plug6 = 2131231747;
        public static final int plug7 = 2131231748;
        public static final int plug8 = 2131231749;
        public static final int plug_animation = 2131231750;
        public static final int plugin_switch_default_selector = 2131231751;
        public static final int plugins_camera_bg = 2131231752;
        public static final int plugins_camera_down_button = 2131231753;
        public static final int plugins_camera_left_button = 2131231754;
        public static final int plugins_camera_novideo = 2131231755;
        public static final int plugins_camera_pause_button = 2131231756;
        public static final int plugins_camera_right_button = 2131231757;
        public static final int plugins_camera_up_button = 2131231758;
        public static final int plugins_chceck_box = 2131231759;
        public static final int plugins_chceck_box_chceck = 2131231760;
        public static final int plugins_colorpicker = 2131231761;
        public static final int plugins_radio_off = 2131231762;
        public static final int plugins_radio_on = 2131231763;
        public static final int plugins_select_arrows = 2131231764;
        public static final int plugins_select_long = 2131231765;
        public static final int plugins_tabs_bg = 2131231766;
        public static final int plugins_tabs_sep = 2131231767;
        public static final int plus_button_normal = 2131231768;
        public static final int plus_button_selected = 2131231769;
        public static final int plus_double_state_button_new_thermostat_setpoint = 2131231770;
        public static final int polka_buty128 = 2131231771;
        /**
         * The underscore form sorts first because '_' (95) is below 'c' (99). poly_control0, 255
         * and the trailing-underscore name take 2131231772 to 2131231774. The polycontrol_ 0, 1
         * and alarm entries follow at 2131231775 to 2131231777.
         */
        public static final int poly_control0 = 2131231772;
        public static final int poly_control255 = 2131231773;
        public static final int poly_control_ = 2131231774;
        public static final int polycontrol_0 = 2131231775;
        public static final int polycontrol_1 = 2131231776;
        public static final int polycontrol_alarm = 2131231777;
        public static final int pomieszczenia = 2131231778;
        public static final int popup_checkbox = 2131231779;
        public static final int powered_by_google_dark = 2131231780;
        public static final int powered_by_google_light = 2131231781;
        public static final int profile_loged = 2131231782;
        public static final int program_bg = 2131231783;
        public static final int prysznic128 = 2131231784;
        /**
         * radio0 and radio100 (2131231785, 2131231786) come before radio_button (2131231787) and
         * radio_button_off (2131231788), as digits sort below '_'.
         */
        public static final int radio0 = 2131231785;
        public static final int radio100 = 2131231786;
        public static final int radio_button = 2131231787;
        public static final int radio_button_off = 2131231788;
        public static final int receiver = 2131231789;
        public static final int receiver_panasonic = 2131231790;
        public static final int receiver_samsung = 2131231791;
        public static final int receiver_sharp = 2131231792;
        public static final int receiver_sonos1 = 2131231793;
        public static final int receiver_sonos2 = 2131231794;
        public static final int receiver_sonos3 = 2131231795;
        public static final int reciver_sony = 2131231796;
        public static final int recznik128 = 2131231797;
        public static final int red_bg = 2131231798;
        public static final int red_bubble = 2131231799;
        public static final int red_button = 2131231800;
        public static final int red_button_alarm = 2131231801;
        public static final int red_button_notification_list = 2131231802;
        public static final int red_close_button = 2131231803;
        public static final int remote_access_blue_button_normal = 2131231804;
        public static final int remote_access_button = 2131231805;
        public static final int remote_access_button_normal = 2131231806;
        public static final int remote_access_button_selected = 2131231807;
        public static final int remote_access_mainbg = 2131231808;
        public static final int remote_access_slider_off = 2131231809;
        public static final int remote_access_slider_on = 2131231810;
        public static final int remote_icon = 2131231811;
        public static final int remote_icon_status = 2131231812;
        public static final int remote_lan_icon = 2131231813;
        /**
         * The two playlist states take adjacent values, 0 at 2131231814 and 1 at 2131231815.
         */
        public static final int remove_playlist0 = 2131231814;
        public static final int remove_playlist1 = 2131231815;
        public static final int rgb_circle = 2131231816;
        public static final int rgb_circus = 2131231817;
        public static final int rgb_color_list = 2131231818;
        public static final int rgb_drop = 2131231819;
        public static final int rgb_oval = 2131231820;
        public static final int rgb_slide = 2131231821;
        public static final int rgb_slide_frame = 2131231822;
        public static final int rgb_slide_inside = 2131231823;
        /**
         * roleta0 = 2131231824, roleta10 = 2131231825, roleta100 = 2131231826, and roleta(10n) =
         * 2131231825 + n for n from 2 to 9, ending at roleta90 = 2131231834. roleta_close
         * (2131231835) and roleta_open (2131231836) come after the numbered steps because '_'
         * sorts above every digit.
         */
        public static final int roleta0 = 2131231824;
        public static final int roleta10 = 2131231825;
        public static final int roleta100 = 2131231826;
        public static final int roleta20 = 2131231827;
        public static final int roleta30 = 2131231828;
        public static final int roleta40 = 2131231829;
        public static final int roleta50 = 2131231830;
        public static final int roleta60 = 2131231831;
        public static final int roleta70 = 2131231832;
        public static final int roleta80 = 2131231833;
        public static final int roleta90 = 2131231834;
        public static final int roleta_close = 2131231835;
        public static final int roleta_open = 2131231836;
        /**
         * The _wew series repeats the 11-step layout at 2131231837 (roleta_wew0) to 2131231847
         * (roleta_wew90). Its step n (2 to 9) is 2131231838 + n.
         */
        public static final int roleta_wew0 = 2131231837;
        public static final int roleta_wew10 = 2131231838;
        public static final int roleta_wew100 = 2131231839;
        public static final int roleta_wew20 = 2131231840;
        public static final int roleta_wew30 = 2131231841;
        public static final int roleta_wew40 = 2131231842;
        public static final int roleta_wew50 = 2131231843;
        public static final int roleta_wew60 = 2131231844;
        public static final int roleta_wew70 = 2131231845;
        public static final int roleta_wew80 = 2131231846;
        public static final int roleta_wew90 = 2131231847;
        /**
         * The _zew series follows directly at 2131231848 to 2131231858, so each _zew value is
         * exactly 11 above the _wew value with the same suffix. For example, roleta_zew50 =
         * 2131231854 against roleta_wew50 = 2131231843. roletalam comes last at 2131231859 because
         * 'l' sorts above '_'.
         */
        public static final int roleta_zew0 = 2131231848;
        public static final int roleta_zew10 = 2131231849;
        public static final int roleta_zew100 = 2131231850;
        public static final int roleta_zew20 = 2131231851;
        public static final int roleta_zew30 = 2131231852;
        public static final int roleta_zew40 = 2131231853;
        public static final int roleta_zew50 = 2131231854;
        public static final int roleta_zew60 = 2131231855;
        public static final int roleta_zew70 = 2131231856;
        public static final int roleta_zew80 = 2131231857;
        public static final int roleta_zew90 = 2131231858;
        public static final int roletalam = 2131231859;
        /**
         * The room_ entries form a contiguous block of 40 values, room_baby at 2131231860 to
         * room_wardrobe at 2131231899. rooms_icon2_80 follows at 2131231900 because '_' sorts
         * below 's'.
         */
        public static final int room_baby = 2131231860;
        public static final int room_baczek = 2131231861;
        public static final int room_bathroom = 2131231862;
        public static final int room_bedroom = 2131231863;
        public static final int room_bile = 2131231864;
        public static final int room_boy = 2131231865;
        public static final int room_butymeskie = 2131231866;
        public static final int room_child = 2131231867;
        public static final int room_cinema = 2131231868;
        public static final int room_dining = 2131231869;
        public static final int room_drzwiwejsciowe = 2131231870;
        public static final int room_garage = 2131231871;
        public static final int room_guest = 2131231872;
        public static final int room_jadalnia = 2131231873;
        public static final int room_kapelusz = 2131231874;
        public static final int room_kawa = 2131231875;
        public static final int room_kitchen = 2131231876;
        public static final int room_klocki = 2131231877;
        public static final int room_kominek = 2131231878;
        public static final int room_konik = 2131231879;
        public static final int room_ksiazki = 2131231880;
        public static final int room_laundry = 2131231881;
        public static final int room_luxurychair = 2131231882;
        public static final int room_office = 2131231883;
        public static final int room_organizer = 2131231884;
        public static final int room_pillow = 2131231885;
        public static final int room_pioro = 2131231886;
        public static final int room_polkabuty = 2131231887;
        public static final int room_prysznic = 2131231888;
        public static final int room_recznik = 2131231889;
        public static final int room_schody = 2131231890;
        public static final int room_schody2 = 2131231891;
        public static final int room_schody3 = 2131231892;
        public static final int room_sofa = 2131231893;
        public static final int room_sypialnia = 2131231894;
        public static final int room_sypialnia2 = 2131231895;
        public static final int room_szczoteczki = 2131231896;
        public static final int room_toilet = 2131231897;
        public static final int room_wanna = 2131231898;
        public static final int room_wardrobe = 2131231899;
        public static final int rooms_icon2_80 = 2131231900;
        public static final int roza128 = 2131231901;
        public static final int roza_zolta128 = 2131231902;
        public static final int satel = 2131231903;
        public static final int scena = 2131231904;
        public static final int scene_bottom_icon_active = 2131231905;
        public static final int scene_bottom_icon_nonactive = 2131231906;
        public static final int scene_dinner = 2131231907;
        public static final int scene_empy = 2131231908;
        public static final int scene_entrance = 2131231909;
        public static final int scene_exit = 2131231910;
        public static final int scene_list_bg = 2131231911;
        public static final int scene_lua = 2131231912;
        public static final int scene_movie = 2131231913;
        /**
         * The bare scenecontroller_unit (2131231914) precedes _1x to _5x (2131231915 to
         * 2131231919), so _nx = 2131231914 + n. The held and relese entries follow at 2131231920
         * and 2131231921.
         */
        public static final int scenecontroller_unit = 2131231914;
        public static final int scenecontroller_unit_1x = 2131231915;
        public static final int scenecontroller_unit_2x = 2131231916;
        public static final int scenecontroller_unit_3x = 2131231917;
        public static final int scenecontroller_unit_4x = 2131231918;
        public static final int scenecontroller_unit_5x = 2131231919;
        public static final int scenecontroller_unit_held = 2131231920;
        public static final int scenecontroller_unit_relese = 2131231921;
        /**
         * schedule_heaticon (2131231922) sorts before the numbered icons because 'h' precedes 'i'.
         * schedule_icon_n is then 2131231922 + n for n from 1 to 4.
         */
        public static final int schedule_heaticon = 2131231922;
        public static final int schedule_icon_1 = 2131231923;
        public static final int schedule_icon_2 = 2131231924;
        public static final int schedule_icon_3 = 2131231925;
        public static final int schedule_icon_4 = 2131231926;
        public static final int schlage0 = 2131231927;
        public static final int schlage255 = 2131231928;
        public static final int schlage_ = 2131231929;
        public static final int schlage_0 = 2131231930;
        public static final int schlage_1 = 2131231931;
        public static final int schlage_alarm = 2131231932;
        /**
         * The plain, 2 and 3 variants sit at 2131231933, 2131231934 and 2131231935. Plain sorts
         * first because its next character, '1', is below '2'.
         */
        public static final int schody128 = 2131231933;
        public static final int schody2128 = 2131231934;
        public static final int schody3128 = 2131231935;
        /**
         * sciemniacz follows the same percentage layout: 0 at 2131231936, 10 at 2131231937, 100 at
         * 2131231938, and step n (2 to 9) at 2131231937 + n. That ends at sciemniacz90 =
         * 2131231946.
         */
        public static final int sciemniacz0 = 2131231936;
        public static final int sciemniacz10 = 2131231937;
        public static final int sciemniacz100 = 2131231938;
        public static final int sciemniacz20 = 2131231939;
        public static final int sciemniacz30 = 2131231940;
        public static final int sciemniacz40 = 2131231941;
        public static final int sciemniacz50 = 2131231942;
        public static final int sciemniacz60 = 2131231943;
        public static final int sciemniacz70 = 2131231944;
        public static final int sciemniacz80 = 2131231945;
        public static final int sciemniacz90 = 2131231946;
        public static final int screen_button = 2131231947;
        public static final int screens_icon = 2131231948;
        public static final int screens_icon_off = 2131231949;
        public static final int scrollbar_vertical_thumb = 2131231950;
        public static final int select_wizzard = 2131231951;
        public static final int separator_bottom_buttons = 2131231952;
        public static final int separator_list = 2131231953;
        public static final int separator_near_icon = 2131231954;
        /**
         * signal_n = 2131231955 + n for n from 0 to 5, a clean run because every suffix is one
         * digit.
         */
        public static final int signal_0 = 2131231955;
        public static final int signal_1 = 2131231956;
        public static final int signal_2 = 2131231957;
        public static final int signal_3 = 2131231958;
        public static final int signal_4 = 2131231959;
        public static final int signal_5 = 2131231960;
        public static final int slide_bg_off = 2131231961;
        public static final int slide_bg_on = 2131231962;
        public static final int slide_off = 2131231963;
        public static final int slide_progress = 2131231964;
        public static final int slide_progress_bg = 2131231965;
        public static final int slide_progress_rgb = 2131231966;
        public static final int slide_rgb_off = 2131231967;
        public static final int slide_rgb_on = 2131231968;
        public static final int slide_thumb = 2131231969;
        public static final int slider_all_arm = 2131231970;
        public static final int slider_all_arm_red = 2131231971;
        public static final int slider_location_on = 2131231972;
        public static final int slider_no_arm = 2131231973;
        public static final int slider_one_arm = 2131231974;
        public static final int slider_one_arm_red = 2131231975;
        public static final int slider_thumb = 2131231976;
        public static final int sliders_button = 2131231977;
        public static final int smartimplant = 2131231978;
        /**
         * The sensor's two states are 0 at 2131231979 and 100 at 2131231980.
         */
        public static final int smoke_sensor0 = 2131231979;
        public static final int smoke_sensor100 = 2131231980;
        public static final int sofa128 = 2131231981;
        public static final int sonos_playlist_pressed = 2131231982;
        public static final int sonos_playlist_selected = 2131231983;
        public static final int sonos_playlist_selector = 2131231984;
        /**
         * The five numbered entries run from 2131231985 to 2131231989, so entry n is 2131231984 +
         * n.
         */
        public static final int soon_urzadzenie1 = 2131231985;
        public static final int soon_urzadzenie2 = 2131231986;
        public static final int soon_urzadzenie3 = 2131231987;
        public static final int soon_urzadzenie4 = 2131231988;
        public static final int soon_urzadzenie5 = 2131231989;
        public static final int sos_icon = 2131231990;
        public static final int sos_icon_off = 2131231991;
        public static final int specific_room_heating_panel_background = 2131231992;
        public static final int stop_alarm_redbutton = 2131231993;
        public static final int stop_scene_button = 2131231994;
        public static final int success_icon = 2131231995;
        public static final int success_img = 2131231996;
        public static final int swiatlo = 2131231997;
        public static final int sypialnia2_128 = 2131231998;
        public static final int sypiania1_128 = 2131231999;
        public static final int szczoteczki128 = 2131232000;
        public static final int termometr = 2131232001;
        public static final int thermometer = 2131232002;
        public static final int thermostat = 2131232003;
        /**
         * The minus and plus thermostat buttons are adjacent, minus at 2131232004 and plus at
         * 2131232005. This is the alphabetical order, not an up/down order.
         */
        public static final int thermostat_button_p_minus = 2131232004;
        public static final int thermostat_button_p_plus = 2131232005;
        public static final int thermostat_fan_mode = 2131232006;
        public static final int thermostat_fan_state = 2131232007;
        /**
         * The six thermostat_miami_ entries take 2131232008 to 2131232013, with switch_off before
         * switch_on at the end because 'f' sorts before 'n'.
         */
        public static final int thermostat_miami_background_image = 2131232008;
        public static final int thermostat_miami_current_value_pointer = 2131232009;
        public static final int thermostat_miami_desired_value_pointer = 2131232010;
        public static final int thermostat_miami_progress_arc_image = 2131232011;
        public static final int thermostat_miami_switch_off = 2131232012;
        public static final int thermostat_miami_switch_on = 2131232013;
        public static final int thermostat_mode = 2131232014;
        public static final int thermostat_operating_state = 2131232015;
        public static final int thermostat_setpoint = 2131232016;
        public static final int thermostat_state = 2131232017;
        public static final int thermostatmiami = 2131232018;
        public static final int title_separator = 2131232019;
        public static final int toast_bg = 2131232020;
        public static final int toggle_button_remote = 2131232021;
        public static final int toilet = 2131232022;
        public static final int tooltip_frame_dark = 2131232023;
        public static final int tooltip_frame_light = 2131232024;
        public static final int tooltip_icon = 2131232025;
        /**
         * The bare top entry is 2131232026. top_button sits at 2131232028, followed by its blue,
         * green and red backgrounds (2131232029 to 2131232031). Then come normal, pressed,
         * selected and selected_pressed at 2131232032 to 2131232035.
         */
        public static final int top = 2131232026;
        public static final int top_bg_vd = 2131232027;
        public static final int top_button = 2131232028;
        public static final int top_button_bg_blue = 2131232029;
        public static final int top_button_bg_green = 2131232030;
        public static final int top_button_bg_red = 2131232031;
        public static final int top_button_normal = 2131232032;
        public static final int top_button_pressed = 2131232033;
        public static final int top_button_selected = 2131232034;
        public static final int top_button_selected_pressed = 2131232035;
        public static final int top_green = 2131232036;
        public static final int top_red = 2131232037;
        public static final int top_toggle_button = 2131232038;
        /**
         * The 0 and 100 states are adjacent at 2131232039 and 2131232040.
         */
        public static final int toster0 = 2131232039;
        public static final int toster100 = 2131232040;
        public static final int tracking_icon_0 = 2131232041;
        public static final int tracking_icon_1 = 2131232042;
        public static final int transparent_1_px = 2131232043;
        public static final int transparent_error_image = 2131232044;
        public static final int trup0 = 2131232045;
        public static final int trup1 = 2131232046;
        public static final int tv0 = 2131232047;
        public static final int tv100 = 2131232048;
        public static final int ubs = 2131232049;
        public static final int unknown_sensor = 2131232050;
        public static final int unsigned = 2131232051;
        public static final int updating_progressbar = 2131232052;
        public static final int user1 = 2131232053;
        public static final int user2 = 2131232054;
        public static final int v = 2131232055;
        public static final int vacation_heaticon = 2131232056;
        public static final int vacationmode_icon = 2131232057;
        public static final int vd_slide = 2131232058;
        /**
         * The bare videogate_button is 2131232059. Each numbered button is followed by its
         * _pressed form: button1 2131232060 and 2131232061, button2 2131232062 and 2131232063. The
         * videogateway_ entries start after them at 2131232064.
         */
        public static final int videogate_button = 2131232059;
        public static final int videogate_button1 = 2131232060;
        public static final int videogate_button1_pressed = 2131232061;
        public static final int videogate_button2 = 2131232062;
        public static final int videogate_button2_pressed = 2131232063;
        public static final int videogateway_button_normal = 2131232064;
        public static final int videogateway_button_pressed = 2131232065;
        public static final int virtual_icon = 2131232066;
        public static final int virtualdevice_button = 2131232067;
        public static final int virtualdevice_button_disabled = 2131232068;
        public static final int virtualdevice_button_onoff = 2131232069;
        public static final int virtualdevice_button_selected = 2131232070;
        public static final int virtualdevice_code_error = 2131232071;
        public static final int virtualdevice_tvbutton_disabled = 2131232072;
        public static final int virtualdevice_tvbutton_selected = 2131232073;
        public static final int voip_phone = 2131232074;
        /**
         * The double-underscore vpi__ names sort after voip_phone ('p' follows 'o') and take
         * 2131232075 to 2131232081.
         */
        public static final int vpi__tab_indicator = 2131232075;
        public static final int vpi__tab_selected_focused_holo = 2131232076;
        public static final int vpi__tab_selected_holo = 2131232077;
        public static final int vpi__tab_selected_pressed_holo = 2131232078;
        public static final int vpi__tab_unselected_focused_holo = 2131232079;
        public static final int vpi__tab_unselected_holo = 2131232080;
        public static final int vpi__tab_unselected_pressed_holo = 2131232081;
        public static final int wall_plug_aus_withbg = 2131232082;
        public static final int walli_dimmer = 2131232083;
        public static final int walli_out = 2131232084;
        public static final int walli_roller = 2131232085;
        public static final int walli_switch = 2131232086;
        /**
         * wallplug_ names precede wallplugusb_ names because '_' sorts below 'u'. The values are
         * uk 2131232087, us 2131232088, usb uk 2131232089, usb us 2131232090.
         */
        public static final int wallplug_uk = 2131232087;
        public static final int wallplug_us = 2131232088;
        public static final int wallplugusb_uk = 2131232089;
        public static final int wallplugusb_us = 2131232090;
        public static final int wanna128 = 2131232091;
        public static final int wardrobe = 2131232092;
        public static final int warrning_icon_big = 2131232093;
        public static final int welcome_icon = 2131232094;
        public static final int welcome_title = 2131232095;
        public static final int welcome_title_eng = 2131232096;
        public static final int wentylacja = 2131232097;
        public static final int white_bubble = 2131232098;
        public static final int white_color_circle = 2131232099;
        /**
         * The plain pair (0 at 2131232100, 100 at 2131232101) precedes the _sufitowy pair
         * (2131232102, 2131232103) because digits sort below '_'.
         */
        public static final int wiatrak0 = 2131232100;
        public static final int wiatrak100 = 2131232101;
        public static final int wiatrak_sufitowy0 = 2131232102;
        public static final int wiatrak_sufitowy100 = 2131232103;
        public static final int wideofurtka = 2131232104;
        public static final int wideofurtka_push = 2131232105;
        public static final int widget_background = 2131232106;
        public static final int widget_button_background = 2131232107;
        /**
         * wifi_n = 2131232108 + n for n from 0 to 4, five levels in a gapless run.
         */
        public static final int wifi_0 = 2131232108;
        public static final int wifi_1 = 2131232109;
        public static final int wifi_2 = 2131232110;
        public static final int wifi_3 = 2131232111;
        public static final int wifi_4 = 2131232112;
        public static final int wilgotnosc = 2131232113;
        public static final int windows = 2131232114;
        /**
         * The relay backgrounds run 1relay1 to 1relay3 then 2relay1 to 2relay3, at 2131232115 to
         * 2131232120. An entry's value is 2131232112 + 3*first digit + second digit; for example,
         * 2relay2 gives 2131232112 + 6 + 2 = 2131232120 − 1 = 2131232119 once the first entry is
         * taken as index 1.
         */
        public static final int wizard_1relay1_bg_start_wizard = 2131232115;
        public static final int wizard_1relay2_bg_start_wizard = 2131232116;
        public static final int wizard_1relay3_bg_start_wizard = 2131232117;
        public static final int wizard_2relay1_bg_start_wizard = 2131232118;
        public static final int wizard_2relay2_bg_start_wizard = 2131232119;
        public static final int wizard_2relay3_bg_start_wizard = 2131232120;
        /**
         * The three numbered backgrounds take 2131232121 to 2131232123.
         */
        public static final int wizard_bg_1 = 2131232121;
        public static final int wizard_bg_2 = 2131232122;
        public static final int wizard_bg_3 = 2131232123;
        public static final int wizard_chceckbox_0 = 2131232124;
        public static final int wizard_chceckbox_1 = 2131232125;
        public static final int wizard_checkbox = 2131232126;
        public static final int wizard_checkbox_background = 2131232127;
        public static final int wizard_doorlock_checkbox_background = 2131232128;
        /**
         * These suffixes are zero-padded, so string order equals numeric order and wizard_hc2_0n =
         * 2131232128 + n for n from 1 to 5. The named steps alarm, blik, error and the rest follow
         * after _05 because digits sort below letters.
         */
        public static final int wizard_hc2_01 = 2131232129;
        public static final int wizard_hc2_02 = 2131232130;
        public static final int wizard_hc2_03 = 2131232131;
        public static final int wizard_hc2_04 = 2131232132;
        public static final int wizard_hc2_05 = 2131232133;
        public static final int wizard_hc2_alarm = 2131232134;
        public static final int wizard_hc2_blik = 2131232135;
        public static final int wizard_hc2_error = 2131232136;
        public static final int wizard_hc2_name = 2131232137;
        public static final int wizard_hc2_nonet = 2131232138;
        public static final int wizard_hc2_success = 2131232139;
        public static final int wizard_hc2_support = 2131232140;
        public static final int wizard_hc2_update = 2131232141;
        public static final int wizard_hc2_update_2 = 2131232142;
        public static final int wizard_hc2_update_3 = 2131232143;
        public static final int wizard_hc_lan_icon = 2131232144;
        public static final int wizard_hc_none_icon = 2131232145;
        public static final int wizard_hc_remote_icon = 2131232146;
        public static final int wizard_hc_remotelan_icon = 2131232147;
        public static final int wizard_hc_start = 2131232148;
        public static final int wizard_hc_user = 2131232149;
        public static final int wizard_hc_wifi = 2131232150;
        /**
         * The hclite numbered steps repeat the zero-padded layout at 2131232151 to 2131232155, so
         * wizard_hclite_0n = 2131232150 + n.
         */
        public static final int wizard_hclite_01 = 2131232151;
        public static final int wizard_hclite_02 = 2131232152;
        public static final int wizard_hclite_03 = 2131232153;
        public static final int wizard_hclite_04 = 2131232154;
        public static final int wizard_hclite_05 = 2131232155;
        public static final int wizard_hclite_error = 2131232156;
        public static final int wizard_hclite_name = 2131232157;
        public static final int wizard_hclite_success = 2131232158;
        public static final int wizard_hclite_support = 2131232159;
        public static final int wizard_hclite_update = 2131232160;
        public static final int wizard_hclite_update_3 = 2131232161;
        public static final int wizard_hide_icon = 2131232162;
        public static final int wizard_hint_button = 2131232163;
        /**
         * The three hud entries take 2131232164 to 2131232166.
         */
        public static final int wizard_hud_1 = 2131232164;
        public static final int wizard_hud_2 = 2131232165;
        public static final int wizard_hud_3 = 2131232166;
        public static final int wizard_icon_marker = 2131232167;
        public static final int wizard_img_dimmer2 = 2131232168;
        public static final int wizard_img_roller3 = 2131232169;
        public static final int wizard_linie = 2131232170;
        public static final int wizard_list_icon1 = 2131232171;
        public static final int wizard_list_icon3 = 2131232172;
        public static final int wizard_list_marker_blue = 2131232173;
        public static final int wizard_list_marker_white = 2131232174;
        public static final int wizard_location_dropdown_selector = 2131232175;
        public static final int wizard_location_dropdown_selector_image = 2131232176;
        public static final int wizard_location_dropdown_selector_text = 2131232177;
        public static final int wizard_pagination_done = 2131232178;
        public static final int wizard_pagination_next = 2131232179;
        public static final int wizard_pagination_on = 2131232180;
        public static final int wizard_pb_bg_start = 2131232181;
        public static final int wizard_pb_color_selector = 2131232182;
        /**
         * Eight colours each have a triple of base, _selected and _selector, 24 values from
         * 2131232183 to 2131232206. The colours come in alphabetical order: black, blue, brown,
         * green, orange, red, white, yellow. For colour index c from 0, the base value is
         * 2131232183 + 3c; red (c = 5) gives 2131232198.
         */
        public static final int wizard_pb_icon_black = 2131232183;
        public static final int wizard_pb_icon_black_selected = 2131232184;
        public static final int wizard_pb_icon_black_selector = 2131232185;
        public static final int wizard_pb_icon_blue = 2131232186;
        public static final int wizard_pb_icon_blue_selected = 2131232187;
        public static final int wizard_pb_icon_blue_selector = 2131232188;
        public static final int wizard_pb_icon_brown = 2131232189;
        public static final int wizard_pb_icon_brown_selected = 2131232190;
        public static final int wizard_pb_icon_brown_selector = 2131232191;
        public static final int wizard_pb_icon_green = 2131232192;
        public static final int wizard_pb_icon_green_selected = 2131232193;
        public static final int wizard_pb_icon_green_selector = 2131232194;
        public static final int wizard_pb_icon_orange = 2131232195;
        public static final int wizard_pb_icon_orange_selected = 2131232196;
        public static final int wizard_pb_icon_orange_selector = 2131232197;
        public static final int wizard_pb_icon_red = 2131232198;
        public static final int wizard_pb_icon_red_selected = 2131232199;
        public static final int wizard_pb_icon_red_selector = 2131232200;
        public static final int wizard_pb_icon_white = 2131232201;
        public static final int wizard_pb_icon_white_selected = 2131232202;
        public static final int wizard_pb_icon_white_selector = 2131232203;
        public static final int wizard_pb_icon_yellow = 2131232204;
        public static final int wizard_pb_icon_yellow_selected = 2131232205;
        public static final int wizard_pb_icon_yellow_selector = 2131232206;
        public static final int wizard_pin_cursor = 2131232207;
        public static final int wizard_remove_icon = 2131232208;
        public static final int wizard_show_icon = 2131232209;
        public static final int wizzard_bg = 2131232210;
        public static final int yellow_bg = 2131232211;
        public static final int yellow_close_button = 2131232212;
        /**
         * zaslony has the same 11-step percentage layout: 0 at 2131232213, 10 at 2131232214, 100
         * at 2131232215, then step n (2 to 9) at 2131232214 + n, ending at zaslony90 = 2131232223.
         */
        public static final int zaslony0 = 2131232213;
        public static final int zaslony10 = 2131232214;
        public static final int zaslony100 = 2131232215;
        public static final int zaslony20 = 2131232216;
        public static final int zaslony30 = 2131232217;
        public static final int zaslony40 = 2131232218;
        public static final int zaslony50 = 2131232219;
        public static final int zaslony60 = 2131232220;
        public static final int zaslony70 = 2131232221;
        public static final int zaslony80 = 2131232222;
        public static final int zaslony90 = 2131232223;
        /**
         * These two fields close the run, at 2131232224 and 2131232225, the largest value in the
         * holder. They leave 2147483647 − 2131232225 = 16251422 before the int maximum, so the
         * one-step pattern cannot overflow within any list of practical size.
         */
        public static final int zraszacz0 = 2131232224;
        public static final int zraszacz100 = 2131232225;
    }
}
