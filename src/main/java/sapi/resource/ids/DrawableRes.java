/*
 * Declares only named int constants, in alphabetical order of name with values rising strictly
 * alongside, so each value is unique and the class holds no state or behaviour. The names fall
 * into prefix groups (abc_, notification_, notify_, pass_bio_, pass_face_, pass_liveness_,
 * sapi_sdk_, tooltip_), and the values form four unbroken runs separated by three jumps. As static
 * final ints initialised with literals, these are compile-time constants that javac copies into
 * reading classes, so a changed value is seen there only after those classes are recompiled.
 */
package sapi.resource.ids;

public final class DrawableRes {
    /**
     * The abc_ group runs unbroken from 2131165184 to 2131165266: 83 constants, each one above the
     * last, so the nth entry here is 2131165184 + n - 1; the third, abc_btn_borderless_material,
     * is 2131165186.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
    public static final int abc_action_bar_item_background_material = 2131165185;
    public static final int abc_btn_borderless_material = 2131165186;
    public static final int abc_btn_check_material = 2131165187;
    /**
     * Suffixes such as _000 and _015 are part of the names and sort as text, so
     * abc_btn_check_material precedes abc_btn_check_to_on_mtrl_000 because m comes before t.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
    public static final int abc_btn_colored_material = 2131165190;
    public static final int abc_btn_default_mtrl_shape = 2131165191;
    public static final int abc_btn_radio_material = 2131165192;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
    public static final int abc_cab_background_internal_bg = 2131165197;
    public static final int abc_cab_background_top_material = 2131165198;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
    public static final int abc_control_background_material = 2131165200;
    public static final int abc_dialog_material_background = 2131165201;
    public static final int abc_edit_text_material = 2131165202;
    public static final int abc_ic_ab_back_material = 2131165203;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
    public static final int abc_ic_clear_material = 2131165205;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
    public static final int abc_ic_go_search_api_material = 2131165207;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
    public static final int abc_ic_menu_overflow_material = 2131165210;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
    public static final int abc_ic_search_api_material = 2131165214;
    /**
     * The star entries order by whole name: all three abc_ic_star_black_ sizes come before the
     * abc_ic_star_half_black_ ones, since black sorts before half, even though 16dp, 36dp and 48dp
     * repeat in both.
     */
    public static final int abc_ic_star_black_16dp = 2131165215;
    public static final int abc_ic_star_black_36dp = 2131165216;
    public static final int abc_ic_star_black_48dp = 2131165217;
    public static final int abc_ic_star_half_black_16dp = 2131165218;
    public static final int abc_ic_star_half_black_36dp = 2131165219;
    public static final int abc_ic_star_half_black_48dp = 2131165220;
    public static final int abc_ic_voice_search_api_material = 2131165221;
    public static final int abc_item_background_holo_dark = 2131165222;
    public static final int abc_item_background_holo_light = 2131165223;
    public static final int abc_list_divider_mtrl_alpha = 2131165224;
    public static final int abc_list_focused_holo = 2131165225;
    public static final int abc_list_longpressed_holo = 2131165226;
    public static final int abc_list_pressed_holo_dark = 2131165227;
    public static final int abc_list_pressed_holo_light = 2131165228;
    /**
     * abc_list_selector_ names order by the word after selector_ (background, disabled, holo), so
     * the plain holo_dark and holo_light selectors come last in this block at 2131165233 and
     * 2131165234.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
    public static final int abc_list_selector_background_transition_holo_light = 2131165230;
    public static final int abc_list_selector_disabled_holo_dark = 2131165231;
    public static final int abc_list_selector_disabled_holo_light = 2131165232;
    public static final int abc_list_selector_holo_dark = 2131165233;
    public static final int abc_list_selector_holo_light = 2131165234;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
    public static final int abc_popup_background_mtrl_mult = 2131165236;
    public static final int abc_ratingbar_indicator_material = 2131165237;
    public static final int abc_ratingbar_material = 2131165238;
    public static final int abc_ratingbar_small_material = 2131165239;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
    public static final int abc_seekbar_thumb_material = 2131165245;
    public static final int abc_seekbar_tick_mark_material = 2131165246;
    public static final int abc_seekbar_track_material = 2131165247;
    public static final int abc_spinner_mtrl_am_alpha = 2131165248;
    public static final int abc_spinner_textfield_background_material = 2131165249;
    public static final int abc_switch_thumb_material = 2131165250;
    public static final int abc_switch_track_mtrl_alpha = 2131165251;
    public static final int abc_tab_indicator_material = 2131165252;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
    /**
     * abc_text_ names come before abc_textfield_ ones because the underscore after text sorts
     * before the letter f in character order, which is why the select handle constants sit at
     * 2131165255 to 2131165260 ahead of the textfield values.
     */
    public static final int abc_text_cursor_material = 2131165254;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165255;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165256;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165257;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165258;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165259;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165260;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
    public static final int abc_textfield_default_mtrl_alpha = 2131165262;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_material = 2131165265;
    public static final int abc_vector_test = 2131165266;
    /**
     * After abc_vector_test at 2131165266, the next fifteen values, 2131165267 to 2131165281,
     * belong to no constant here, so the notification_ group starts at 2131165282.
     */
    public static final int notification_action_background = 2131165282;
    /**
     * notification_bg precedes notification_bg_low and notification_bg_low_normal because a name
     * sorts before longer names that begin with it; the same rule places notification_bg_normal
     * before notification_bg_normal_pressed.
     */
    public static final int notification_bg = 2131165283;
    public static final int notification_bg_low = 2131165284;
    public static final int notification_bg_low_normal = 2131165285;
    public static final int notification_bg_low_pressed = 2131165286;
    public static final int notification_bg_normal = 2131165287;
    public static final int notification_bg_normal_pressed = 2131165288;
    public static final int notification_icon_background = 2131165289;
    public static final int notification_template_icon_bg = 2131165290;
    public static final int notification_template_icon_low_bg = 2131165291;
    public static final int notification_tile_bg = 2131165292;
    /**
     * notify_panel_notification_icon_bg sorts after every notification_ name, since notify differs
     * from notification at its sixth letter and y follows i; its value, 2131165293, still
     * continues the run.
     */
    public static final int notify_panel_notification_icon_bg = 2131165293;
    /**
     * Values continue without a gap into the pass_ constants: pass_bio_toast_bg is 2131165294, one
     * above the notify_ value, and the pass_ run reaches 2131165318 across 25 constants.
     */
    public static final int pass_bio_toast_bg = 2131165294;
    public static final int pass_face_timeout_reason1 = 2131165295;
    public static final int pass_face_timeout_reason2 = 2131165296;
    public static final int pass_face_timeout_reason3 = 2131165297;
    public static final int pass_liveness_back = 2131165298;
    public static final int pass_liveness_btn_disable_rounded_rect = 2131165299;
    public static final int pass_liveness_btn_nor_rounded_rect = 2131165300;
    public static final int pass_liveness_btn_press_rounded_rect = 2131165301;
    /**
     * pass_liveness_camera_flash_closed sorts before pass_liveness_cancel because m precedes n at
     * the third letter of camera and cancel.
     */
    public static final int pass_liveness_camera_flash_closed = 2131165302;
    public static final int pass_liveness_cancel = 2131165303;
    public static final int pass_liveness_dialog_background_opaque = 2131165304;
    public static final int pass_liveness_dialog_background_transparent = 2131165305;
    public static final int pass_liveness_dialog_bg = 2131165306;
    public static final int pass_liveness_dialog_btn_selector = 2131165307;
    public static final int pass_liveness_dto_white = 2131165308;
    public static final int pass_liveness_face_recognizing_waring = 2131165309;
    public static final int pass_liveness_icon_loading_spinner = 2131165310;
    public static final int pass_liveness_loading_circle2 = 2131165311;
    public static final int pass_liveness_loading_dialog_bg = 2131165312;
    public static final int pass_liveness_loading_logo = 2131165313;
    public static final int pass_liveness_loading_spinner_animator = 2131165314;
    public static final int pass_liveness_recog_face_failed = 2131165315;
    public static final int pass_liveness_recog_face_mask = 2131165316;
    public static final int pass_liveness_recog_face_successed = 2131165317;
    public static final int pass_liveness_toast_bg = 2131165318;
    /**
     * Forty values separate the groups here: sapi_sdk_bottom_back is 2131165358, which is
     * 2131165358 - 2131165318 = 40 above pass_liveness_toast_bg, leaving 39 values that no
     * constant holds.
     */
    public static final int sapi_sdk_bottom_back = 2131165358;
    public static final int sapi_sdk_btn_back = 2131165359;
    /**
     * Each _dark_mode name sits directly after its plain counterpart and is one higher, as with
     * sapi_sdk_btn_back at 2131165359 and this one at 2131165360; the fingerprint,
     * fingerprint_dialog and title_close pairs follow the same pattern.
     */
    public static final int sapi_sdk_btn_back_dark_mode = 2131165360;
    public static final int sapi_sdk_btn_blue = 2131165361;
    public static final int sapi_sdk_btn_gray = 2131165362;
    public static final int sapi_sdk_btn_sms_login_countdown = 2131165363;
    public static final int sapi_sdk_dialog_background_opaque = 2131165364;
    public static final int sapi_sdk_dialog_btn_selector = 2131165365;
    public static final int sapi_sdk_dialog_loading = 2131165366;
    public static final int sapi_sdk_dialog_loading_gray_image = 2131165367;
    public static final int sapi_sdk_dialog_loading_img = 2131165368;
    public static final int sapi_sdk_dialog_loading_rotate = 2131165369;
    public static final int sapi_sdk_dialog_rounded_corner = 2131165370;
    public static final int sapi_sdk_dialog_rounded_corner_gray = 2131165371;
    public static final int sapi_sdk_fingerprint = 2131165372;
    public static final int sapi_sdk_fingerprint_dark_mode = 2131165373;
    public static final int sapi_sdk_fingerprint_dialog = 2131165374;
    public static final int sapi_sdk_fingerprint_dialog_dark_mode = 2131165375;
    public static final int sapi_sdk_icon_connection_failed = 2131165376;
    public static final int sapi_sdk_icon_connection_failed_dark = 2131165377;
    public static final int sapi_sdk_loading_dialog_bg = 2131165378;
    public static final int sapi_sdk_sms_login_color_cursor = 2131165379;
    public static final int sapi_sdk_sweep_light = 2131165380;
    public static final int sapi_sdk_sweep_light_logo = 2131165381;
    public static final int sapi_sdk_text_gray = 2131165382;
    public static final int sapi_sdk_text_white = 2131165383;
    public static final int sapi_sdk_title_close = 2131165384;
    public static final int sapi_sdk_title_close_dark_mode = 2131165385;
    /**
     * The largest gap closes the listing: tooltip_frame_dark is 2131165531, which is 2131165531 -
     * 2131165385 = 146 above sapi_sdk_title_close_dark_mode, and tooltip_frame_light at 2131165532
     * is the highest value in the class.
     */
    public static final int tooltip_frame_dark = 2131165531;
    public static final int tooltip_frame_light = 2131165532;
}
