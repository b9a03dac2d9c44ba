/*
 * Holds named int identifiers for layouts as compile-time constants read by name, in the same form
 * as DrawableIds but with the high half 0x7f0b. The low halves rise strictly in declaration order,
 * so each name has its own value, and callers compiled against these numbers keep the old ones
 * until they are recompiled.
 */
package app.resource.ids;

public final class LayoutIds
{
    /**
     * The abc_ constants fill 0x0000 to 0x001b with no gap: 0x1b is 27, so the run holds 28
     * values, one for each constant through abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0000;
    public static final int abc_action_bar_up_container = 0x7f0b0001;
    public static final int abc_action_menu_item_layout = 0x7f0b0002;
    public static final int abc_action_menu_layout = 0x7f0b0003;
    public static final int abc_action_mode_bar = 0x7f0b0004;
    public static final int abc_action_mode_close_item_material = 0x7f0b0005;
    public static final int abc_activity_chooser_view = 0x7f0b0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
    public static final int abc_alert_dialog_material = 0x7f0b0009;
    public static final int abc_alert_dialog_title_material = 0x7f0b000a;
    public static final int abc_cascading_menu_item_layout = 0x7f0b000b;
    public static final int abc_dialog_title_material = 0x7f0b000c;
    public static final int abc_expanded_menu_layout = 0x7f0b000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
    public static final int abc_list_menu_item_icon = 0x7f0b000f;
    public static final int abc_list_menu_item_layout = 0x7f0b0010;
    public static final int abc_list_menu_item_radio = 0x7f0b0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
    public static final int abc_popup_menu_item_layout = 0x7f0b0013;
    public static final int abc_screen_content_include = 0x7f0b0014;
    public static final int abc_screen_simple = 0x7f0b0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
    public static final int abc_screen_toolbar = 0x7f0b0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
    public static final int abc_search_view = 0x7f0b0019;
    public static final int abc_select_dialog_material = 0x7f0b001a;
    public static final int abc_tooltip = 0x7f0b001b;
    /**
     * From custom_dialog onward the values are sparse, jumping from 0x001b to 0x0041 and then to
     * 0x0087, 0x008f, 0x0094, 0x00a7 and 0x00ab; only short runs such as the two
     * notification_action constants or the three select_dialog constants are consecutive.
     */
    public static final int custom_dialog = 0x7f0b0041;
    public static final int notification_action = 0x7f0b0087;
    public static final int notification_action_tombstone = 0x7f0b0088;
    public static final int notification_template_custom_big = 0x7f0b008f;
    public static final int notification_template_icon_group = 0x7f0b0090;
    public static final int notification_template_part_chronometer = 0x7f0b0094;
    public static final int notification_template_part_time = 0x7f0b0095;
    public static final int select_dialog_item_material = 0x7f0b00a7;
    public static final int select_dialog_multichoice_material = 0x7f0b00a8;
    public static final int select_dialog_singlechoice_material = 0x7f0b00a9;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b00ab;
}
