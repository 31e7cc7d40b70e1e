/*
 * Holds nothing but named int constants with no methods or state. The names run in alphabetical
 * order, grouped by prefix (abc_, compat_, disabled_, highlight_, hint_, notification_, pass_bio_,
 * pass_liveness_, sapi_sdk_ and tooltip_), and the values rise strictly with them, so no two
 * constants share a value. Because every field is a static final int set to a literal, javac
 * copies the value into each class that reads it, so a change here reaches those classes only once
 * they are recompiled.
 */
package sapi.resource.ids;

public final class DimenRes {
    /**
     * Values step by exactly one from 2131099648 up to 2131099656 across these nine
     * abc_action_bar_ constants, so within a run each name's value is the previous one plus one.
     */
    public static final int abc_action_bar_content_inset_material = 2131099648;
    public static final int abc_action_bar_content_inset_with_nav = 2131099649;
    public static final int abc_action_bar_default_height_material = 2131099650;
    public static final int abc_action_bar_default_padding_end_material = 2131099651;
    public static final int abc_action_bar_default_padding_start_material = 2131099652;
    public static final int abc_action_bar_elevation_material = 2131099653;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131099654;
    public static final int abc_action_bar_overflow_padding_end_material = 2131099655;
    public static final int abc_action_bar_overflow_padding_start_material = 2131099656;
    /**
     * The run breaks here: abc_action_bar_stacked_max_height is the tenth constant, yet its value
     * is 2131099658, not 2131099648 + 9 = 2131099657, because no constant in this class holds
     * 2131099657. A value therefore cannot be found by counting positions from the first field.
     */
    public static final int abc_action_bar_stacked_max_height = 2131099658;
    public static final int abc_action_bar_stacked_tab_max_width = 2131099659;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099660;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131099661;
    /**
     * abc_action_button_ names sort after abc_action_bar_ ones because b-u-t follows b-a-r, which
     * is why they come after the stacked and subtitle entries and continue the count at
     * 2131099662.
     */
    public static final int abc_action_button_min_height_material = 2131099662;
    public static final int abc_action_button_min_width_material = 2131099663;
    public static final int abc_action_button_min_width_overflow_material = 2131099664;
    public static final int abc_alert_dialog_button_bar_height = 2131099665;
    public static final int abc_button_inset_horizontal_material = 2131099666;
    public static final int abc_button_inset_vertical_material = 2131099667;
    public static final int abc_button_padding_horizontal_material = 2131099668;
    public static final int abc_button_padding_vertical_material = 2131099669;
    public static final int abc_cascading_menus_min_smallest_width = 2131099670;
    public static final int abc_config_prefDialogWidth = 2131099671;
    public static final int abc_control_corner_material = 2131099672;
    public static final int abc_control_inset_material = 2131099673;
    public static final int abc_control_padding_material = 2131099674;
    public static final int abc_dialog_fixed_height_major = 2131099675;
    public static final int abc_dialog_fixed_height_minor = 2131099676;
    public static final int abc_dialog_fixed_width_major = 2131099677;
    public static final int abc_dialog_fixed_width_minor = 2131099678;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131099679;
    public static final int abc_dialog_list_padding_top_no_title = 2131099680;
    public static final int abc_dialog_min_width_major = 2131099681;
    public static final int abc_dialog_min_width_minor = 2131099682;
    public static final int abc_dialog_padding_material = 2131099683;
    public static final int abc_dialog_padding_top_material = 2131099684;
    public static final int abc_dialog_title_divider_material = 2131099685;
    /**
     * These two abc_disabled_alpha_ constants are separate from the unprefixed
     * disabled_alpha_material_dark and disabled_alpha_material_light at 2131099730 and 2131099731;
     * they share only the name suffix, not a value.
     */
    public static final int abc_disabled_alpha_material_dark = 2131099686;
    public static final int abc_disabled_alpha_material_light = 2131099687;
    public static final int abc_dropdownitem_icon_width = 2131099688;
    public static final int abc_dropdownitem_text_padding_left = 2131099689;
    public static final int abc_dropdownitem_text_padding_right = 2131099690;
    public static final int abc_edit_text_inset_bottom_material = 2131099691;
    public static final int abc_edit_text_inset_horizontal_material = 2131099692;
    public static final int abc_edit_text_inset_top_material = 2131099693;
    public static final int abc_floating_window_z = 2131099694;
    public static final int abc_list_item_padding_horizontal_material = 2131099695;
    public static final int abc_panel_menu_list_width = 2131099696;
    public static final int abc_progress_bar_height_material = 2131099697;
    public static final int abc_search_view_preferred_height = 2131099698;
    public static final int abc_search_view_preferred_width = 2131099699;
    public static final int abc_seekbar_track_background_height_material = 2131099700;
    public static final int abc_seekbar_track_progress_height_material = 2131099701;
    public static final int abc_select_dialog_padding_start_material = 2131099702;
    public static final int abc_switch_padding = 2131099703;
    /**
     * The abc_text_size_ block covers 2131099704 through 2131099721, eighteen consecutive values,
     * and ends the abc_ group; abc_text_size_title_material precedes
     * abc_text_size_title_material_toolbar because a name sorts before any longer name it begins.
     */
    public static final int abc_text_size_body_1_material = 2131099704;
    public static final int abc_text_size_body_2_material = 2131099705;
    public static final int abc_text_size_button_material = 2131099706;
    public static final int abc_text_size_caption_material = 2131099707;
    public static final int abc_text_size_display_1_material = 2131099708;
    public static final int abc_text_size_display_2_material = 2131099709;
    public static final int abc_text_size_display_3_material = 2131099710;
    public static final int abc_text_size_display_4_material = 2131099711;
    public static final int abc_text_size_headline_material = 2131099712;
    public static final int abc_text_size_large_material = 2131099713;
    public static final int abc_text_size_medium_material = 2131099714;
    public static final int abc_text_size_menu_header_material = 2131099715;
    public static final int abc_text_size_menu_material = 2131099716;
    public static final int abc_text_size_small_material = 2131099717;
    public static final int abc_text_size_subhead_material = 2131099718;
    public static final int abc_text_size_subtitle_material_toolbar = 2131099719;
    public static final int abc_text_size_title_material = 2131099720;
    public static final int abc_text_size_title_material_toolbar = 2131099721;
    /**
     * After 2131099721 the next value, 2131099722, belongs to no constant here, so the compat_
     * group starts at 2131099723 and runs five values to 2131099727.
     */
    public static final int compat_button_inset_horizontal_material = 2131099723;
    public static final int compat_button_inset_vertical_material = 2131099724;
    public static final int compat_button_padding_horizontal_material = 2131099725;
    public static final int compat_button_padding_vertical_material = 2131099726;
    public static final int compat_control_corner_material = 2131099727;
    /**
     * Two more holes bracket this pair: 2131099728 and 2131099729 come before it, and 2131099732
     * through 2131099735 come after it, so the unprefixed disabled_alpha_ values are 2131099730
     * and 2131099731.
     */
    public static final int disabled_alpha_material_dark = 2131099730;
    public static final int disabled_alpha_material_light = 2131099731;
    /**
     * From here the values run without a break for 38 constants, 2131099736 to 2131099773,
     * crossing the highlight_, hint_, notification_, pass_bio_ and pass_liveness_ prefixes; a
     * change of prefix alone does not mark a gap.
     */
    public static final int highlight_alpha_material_colored = 2131099736;
    public static final int highlight_alpha_material_dark = 2131099737;
    public static final int highlight_alpha_material_light = 2131099738;
    public static final int hint_alpha_material_dark = 2131099739;
    public static final int hint_alpha_material_light = 2131099740;
    public static final int hint_pressed_alpha_material_dark = 2131099741;
    public static final int hint_pressed_alpha_material_light = 2131099742;
    public static final int notification_action_icon_size = 2131099743;
    public static final int notification_action_text_size = 2131099744;
    public static final int notification_big_circle_margin = 2131099745;
    public static final int notification_content_margin_start = 2131099746;
    public static final int notification_large_icon_height = 2131099747;
    public static final int notification_large_icon_width = 2131099748;
    public static final int notification_main_column_padding_top = 2131099749;
    public static final int notification_media_narrow_margin = 2131099750;
    public static final int notification_right_icon_size = 2131099751;
    public static final int notification_right_side_padding_top = 2131099752;
    public static final int notification_small_icon_background_padding = 2131099753;
    public static final int notification_small_icon_size_as_large = 2131099754;
    public static final int notification_subtext_size = 2131099755;
    public static final int notification_top_pad = 2131099756;
    public static final int notification_top_pad_large_text = 2131099757;
    /**
     * The pass_bio_ group holds only four values, 2131099758 to 2131099761, and pass_liveness_
     * follows directly at 2131099762 because pass_bio sorts before pass_liveness.
     */
    public static final int pass_bio_dialog_msg_text_size = 2131099758;
    public static final int pass_bio_standard_margin = 2131099759;
    public static final int pass_bio_standard_padding = 2131099760;
    public static final int pass_bio_text_size = 2131099761;
    public static final int pass_liveness_btn_height = 2131099762;
    public static final int pass_liveness_face_guide_tip_margin_top = 2131099763;
    public static final int pass_liveness_face_round_height = 2131099764;
    public static final int pass_liveness_face_round_width = 2131099765;
    public static final int pass_liveness_guide_bottom_margin_top = 2131099766;
    public static final int pass_liveness_guide_bottom_tip_margin_top = 2131099767;
    public static final int pass_liveness_guide_middle_margin_top = 2131099768;
    public static final int pass_liveness_guide_title_margin_top = 2131099769;
    public static final int pass_liveness_guide_title_tip_margin_top = 2131099770;
    public static final int pass_liveness_title_layout_margin_left = 2131099771;
    public static final int pass_liveness_title_layout_margin_right = 2131099772;
    public static final int pass_liveness_title_layout_margin_top = 2131099773;
    /**
     * 2131099774 is skipped, so the sapi_sdk_ group begins at 2131099775 and holds fourteen
     * consecutive values ending with sapi_sdk_title_text_size at 2131099788.
     */
    public static final int sapi_sdk_activity_horizontal_margin = 2131099775;
    public static final int sapi_sdk_activity_vertical_margin = 2131099776;
    public static final int sapi_sdk_half_padding = 2131099777;
    public static final int sapi_sdk_sms_check_code_height = 2131099778;
    public static final int sapi_sdk_standard_margin = 2131099779;
    public static final int sapi_sdk_standard_padding = 2131099780;
    public static final int sapi_sdk_text_size = 2131099781;
    public static final int sapi_sdk_title_bottom_back_height = 2131099782;
    public static final int sapi_sdk_title_division_line_height = 2131099783;
    public static final int sapi_sdk_title_left_btn_text_size = 2131099784;
    public static final int sapi_sdk_title_padding_left = 2131099785;
    public static final int sapi_sdk_title_padding_right = 2131099786;
    public static final int sapi_sdk_title_right_btn_text_size = 2131099787;
    public static final int sapi_sdk_title_text_size = 2131099788;
    /**
     * The widest gap is here: tooltip_corner_radius is 2131099909, which is 2131099909 -
     * 2131099788 = 121 above the previous constant, so the 120 values in between belong to no
     * field of this class.
     */
    public static final int tooltip_corner_radius = 2131099909;
    public static final int tooltip_horizontal_padding = 2131099910;
    public static final int tooltip_margin = 2131099911;
    public static final int tooltip_precise_anchor_extra_offset = 2131099912;
    public static final int tooltip_precise_anchor_threshold = 2131099913;
    public static final int tooltip_vertical_padding = 2131099914;
    public static final int tooltip_y_offset_non_touch = 2131099915;
    /**
     * tooltip_y_offset_touch holds the largest value, 2131099916; keeping names alphabetical with
     * rising values means a constant added after it needs a value above this one.
     */
    public static final int tooltip_y_offset_touch = 2131099916;
}
