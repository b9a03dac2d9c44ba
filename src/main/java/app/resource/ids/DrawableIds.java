/*
 * Holds named int identifiers for drawables as compile-time constants that other code reads by
 * name; the class has no methods or mutable state. Every value shares the high half 0x7f07, and
 * the low sixteen bits rise strictly from the first constant to the last, so each name has its own
 * value. Because the fields are static final ints with constant initialisers, Java copies the
 * numbers into the code that uses them at compile time, so a value changed here only reaches
 * callers after they are recompiled.
 */
package app.resource.ids;

/**
 * Declared final so it cannot be subclassed, and it holds only static fields, so callers write
 * DrawableIds.name and never need an instance. No value here can equal one in LayoutIds, whose
 * high half is 0x7f0b rather than 0x7f07.
 */
public final class DrawableIds
{
    /**
     * The block from here through abc_vector_test is one unbroken run: the low half starts at
     * 0x000d (13) and ends at 0x0062 (98), and 98 - 13 + 1 = 86 matches the 86 constants declared,
     * so no value in between is skipped or reused. A name added in the middle of this run needs a
     * value that no other constant here already holds.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f07000d;
    public static final int abc_action_bar_item_background_material = 0x7f07000e;
    public static final int abc_btn_borderless_material = 0x7f07000f;
    public static final int abc_btn_check_material = 0x7f070010;
    public static final int abc_btn_check_material_anim = 0x7f070011;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070012;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070013;
    public static final int abc_btn_colored_material = 0x7f070014;
    public static final int abc_btn_default_mtrl_shape = 0x7f070015;
    public static final int abc_btn_radio_material = 0x7f070016;
    public static final int abc_btn_radio_material_anim = 0x7f070017;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070018;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070019;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07001a;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07001b;
    public static final int abc_cab_background_internal_bg = 0x7f07001c;
    public static final int abc_cab_background_top_material = 0x7f07001d;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f07001e;
    public static final int abc_control_background_material = 0x7f07001f;
    public static final int abc_dialog_material_background = 0x7f070020;
    public static final int abc_edit_text_material = 0x7f070021;
    public static final int abc_ic_ab_back_material = 0x7f070022;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070023;
    public static final int abc_ic_clear_material = 0x7f070024;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_go_search_api_material = 0x7f070026;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070027;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070028;
    public static final int abc_ic_menu_overflow_material = 0x7f070029;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07002a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07002b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07002c;
    public static final int abc_ic_search_api_material = 0x7f07002d;
    public static final int abc_ic_star_black_16dp = 0x7f07002e;
    public static final int abc_ic_star_black_36dp = 0x7f07002f;
    public static final int abc_ic_star_black_48dp = 0x7f070030;
    public static final int abc_ic_star_half_black_16dp = 0x7f070031;
    public static final int abc_ic_star_half_black_36dp = 0x7f070032;
    public static final int abc_ic_star_half_black_48dp = 0x7f070033;
    public static final int abc_ic_voice_search_api_material = 0x7f070034;
    public static final int abc_item_background_holo_dark = 0x7f070035;
    public static final int abc_item_background_holo_light = 0x7f070036;
    public static final int abc_list_divider_material = 0x7f070037;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070038;
    public static final int abc_list_focused_holo = 0x7f070039;
    public static final int abc_list_longpressed_holo = 0x7f07003a;
    public static final int abc_list_pressed_holo_dark = 0x7f07003b;
    public static final int abc_list_pressed_holo_light = 0x7f07003c;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07003d;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07003e;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f07003f;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070040;
    public static final int abc_list_selector_holo_dark = 0x7f070041;
    public static final int abc_list_selector_holo_light = 0x7f070042;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070043;
    public static final int abc_popup_background_mtrl_mult = 0x7f070044;
    public static final int abc_ratingbar_indicator_material = 0x7f070045;
    public static final int abc_ratingbar_material = 0x7f070046;
    public static final int abc_ratingbar_small_material = 0x7f070047;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070048;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070049;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07004a;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07004b;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_seekbar_thumb_material = 0x7f07004d;
    public static final int abc_seekbar_tick_mark_material = 0x7f07004e;
    public static final int abc_seekbar_track_material = 0x7f07004f;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070050;
    public static final int abc_spinner_textfield_background_material = 0x7f070051;
    public static final int abc_switch_thumb_material = 0x7f070052;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070053;
    public static final int abc_tab_indicator_material = 0x7f070054;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070055;
    public static final int abc_text_cursor_material = 0x7f070056;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070057;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070058;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070059;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07005a;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07005b;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07005c;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07005d;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f07005e;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07005f;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070060;
    public static final int abc_textfield_search_material = 0x7f070061;
    public static final int abc_vector_test = 0x7f070062;
    /**
     * The low half jumps from 0x0062 to 0x0070 here, so the 13 values 0x0063 to 0x006f belong to
     * no constant in this class; the eight btn_ constants then run 0x0070 to 0x0077 with none
     * skipped.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070070;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070071;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070072;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070073;
    public static final int btn_radio_off_mtrl = 0x7f070074;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070075;
    public static final int btn_radio_on_mtrl = 0x7f070076;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070077;
    /**
     * A wider jump follows, from 0x0077 (119) to 0x0111 (273), leaving 153 values unused before
     * the twelve notification constants, which run 0x0111 to 0x011c without a gap.
     */
    public static final int notification_action_background = 0x7f070111;
    public static final int notification_bg = 0x7f070112;
    public static final int notification_bg_low = 0x7f070113;
    public static final int notification_bg_low_normal = 0x7f070114;
    public static final int notification_bg_low_pressed = 0x7f070115;
    public static final int notification_bg_normal = 0x7f070116;
    public static final int notification_bg_normal_pressed = 0x7f070117;
    public static final int notification_icon_background = 0x7f070118;
    public static final int notification_template_icon_bg = 0x7f070119;
    public static final int notification_template_icon_low_bg = 0x7f07011a;
    public static final int notification_tile_bg = 0x7f07011b;
    public static final int notify_panel_notification_icon_bg = 0x7f07011c;
    /**
     * After a further gap from 0x011c to 0x0131, the two tooltip constants end the class at
     * 0x0132, its largest value; a constant added after them keeps the ascending order only if its
     * value is above 0x0132.
     */
    public static final int tooltip_frame_dark = 0x7f070131;
    public static final int tooltip_frame_light = 0x7f070132;

}
