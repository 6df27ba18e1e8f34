/*
 * View id constants marked @IdRes and written as int literals. As static final ints with constant
 * initializers, they are copied into each class that uses them at compile time, so changing a
 * value here only reaches callers that are recompiled. The values rise with the sort order of the
 * names, not with the order of the fields in this file.
 */
package com.elsazo.mxbase;

public final class ResourceIds {

    /**
     * left is 2131231157, below line1 at 2131231175, because "left" sorts before "line1".
     */
    @androidx.annotation.IdRes
    public static final int left = 2131231157;

    @androidx.annotation.IdRes
    public static final int title = 2131231568;

    @androidx.annotation.IdRes
    public static final int right = 2131231377;

    /**
     * The accessibility_custom_action ids follow the string order of the suffix: _0 is 2131230737,
     * _1 is 2131230738, _10 is 2131230739, _19 is 2131230748 and _2 is 2131230749.
     */
    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_19 = 2131230748;

    @androidx.annotation.IdRes
    public static final int normal = 2131231243;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_24 = 2131230754;

    @androidx.annotation.IdRes
    public static final int item_touch_helper_previous_elevation = 2131231136;

    /**
     * An action id cannot be computed as _0 plus its suffix: 2131230737 + 5 gives 2131230742,
     * which is _13, while _5 is 2131230764.
     */
    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_5 = 2131230764;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_11 = 2131230740;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_29 = 2131230759;

    /**
     * text 2131231552, text2 2131231553, textSpacerNoButtons 2131231554 and textSpacerNoTitle
     * 2131231555 are consecutive because their names are adjacent in sort order.
     */
    @androidx.annotation.IdRes
    public static final int text2 = 2131231553;

    /**
     * scrollIndicatorDown, scrollIndicatorUp and scrollView take 2131231401 to 2131231403, in that
     * name order.
     */
    @androidx.annotation.IdRes
    public static final int scrollIndicatorDown = 2131231401;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_9 = 2131230768;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_12 = 2131230741;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_16 = 2131230745;

    /**
     * The search_ ids rise with their names but not always by one, for example search_button is
     * 2131231408 and search_close_btn is 2131231410, so a neighbouring id cannot be found by
     * adding one.
     */
    @androidx.annotation.IdRes
    public static final int search_mag_icon = 2131231414;

    @androidx.annotation.IdRes
    public static final int glide_custom_view_target_tag = 2131231073;

    /**
     * The two statusbarutil_ ids are adjacent: 2131231505 for fake_status_bar_view and 2131231506
     * for translucent_view.
     */
    @androidx.annotation.IdRes
    public static final int statusbarutil_fake_status_bar_view = 2131231505;

    @androidx.annotation.IdRes
    public static final int group_divider = 2131231082;

    @androidx.annotation.IdRes
    public static final int search_plate = 2131231415;

    @androidx.annotation.IdRes
    public static final int toast = 2131231578;

    @androidx.annotation.IdRes
    public static final int blocking = 2131230833;

    @androidx.annotation.IdRes
    public static final int search_voice_btn = 2131231419;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_7 = 2131230766;

    /**
     * _20 is 2131230750, directly after _2 at 2131230749, and _29 at 2131230759 comes just before
     * _3 at 2131230760.
     */
    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_20 = 2131230750;

    @androidx.annotation.IdRes
    public static final int tabMode = 2131231516;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_28 = 2131230758;

    @androidx.annotation.IdRes
    public static final int line3 = 2131231177;

    @androidx.annotation.IdRes
    public static final int accessibility_action_clickable_span = 2131230736;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_8 = 2131230767;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_4 = 2131230763;

    /**
     * The tag_ ids run from tag_accessibility_actions at 2131231526 to tag_unhandled_key_listeners
     * at 2131231537, with tag_unhandled_key_event_manager one below it at 2131231536.
     */
    @androidx.annotation.IdRes
    public static final int tag_unhandled_key_event_manager = 2131231536;

    @androidx.annotation.IdRes
    public static final int bottom = 2131230834;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_15 = 2131230744;

    @androidx.annotation.IdRes
    public static final int time = 2131231564;

    @androidx.annotation.IdRes
    public static final int tag_unhandled_key_listeners = 2131231537;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_30 = 2131230761;

    @androidx.annotation.IdRes
    public static final int scrollView = 2131231403;

    @androidx.annotation.IdRes
    public static final int end = 2131231029;

    @androidx.annotation.IdRes
    public static final int forever = 2131231064;

    @androidx.annotation.IdRes
    public static final int right_icon = 2131231379;

    @androidx.annotation.IdRes
    public static final int page_back = 2131231280;

    @androidx.annotation.IdRes
    public static final int add = 2131230789;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_17 = 2131230746;

    /**
     * src_atop 2131231476, src_in 2131231477 and src_over 2131231478 are consecutive in name
     * order.
     */
    @androidx.annotation.IdRes
    public static final int src_atop = 2131231476;

    @androidx.annotation.IdRes
    public static final int custom = 2131230951;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_27 = 2131230757;

    @androidx.annotation.IdRes
    public static final int off = 2131231255;

    @androidx.annotation.IdRes
    public static final int tag_transition_group = 2131231535;

    @androidx.annotation.IdRes
    public static final int src_in = 2131231477;

    /**
     * page_title 2131231284, page_title_divider 2131231285 and page_title_layout 2131231286 follow
     * one another, as page_action 2131231279 and page_back 2131231280 do.
     */
    @androidx.annotation.IdRes
    public static final int page_title_layout = 2131231286;

    /**
     * titleDividerNoCustom at 2131231570 falls between title at 2131231568 and title_template at
     * 2131231574 because an uppercase letter sorts before an underscore.
     */
    @androidx.annotation.IdRes
    public static final int titleDividerNoCustom = 2131231570;

    @androidx.annotation.IdRes
    public static final int expanded_menu = 2131231041;

    @androidx.annotation.IdRes
    public static final int text = 2131231552;

    @androidx.annotation.IdRes
    public static final int multiply = 2131231233;

    @androidx.annotation.IdRes
    public static final int contentPanel = 2131230912;

    @androidx.annotation.IdRes
    public static final int async = 2131230814;

    @androidx.annotation.IdRes
    public static final int search_close_btn = 2131231410;

    @androidx.annotation.IdRes
    public static final int tag_screen_reader_focusable = 2131231533;

    @androidx.annotation.IdRes
    public static final int page_action = 2131231279;

    @androidx.annotation.IdRes
    public static final int icon = 2131231099;

    @androidx.annotation.IdRes
    public static final int search_edit_frame = 2131231412;

    @androidx.annotation.IdRes
    public static final int customPanel = 2131230952;

    @androidx.annotation.IdRes
    public static final int list_item = 2131231181;

    @androidx.annotation.IdRes
    public static final int title_template = 2131231574;

    @androidx.annotation.IdRes
    public static final int page_title_divider = 2131231285;

    @androidx.annotation.IdRes
    public static final int buttonPanel = 2131230845;

    /**
     * content 2131230911 is one below contentPanel 2131230912, a name that extends it; custom and
     * customPanel follow the same pattern at 2131230951 and 2131230952.
     */
    @androidx.annotation.IdRes
    public static final int content = 2131230911;

    @androidx.annotation.IdRes
    public static final int page_title = 2131231284;

    @androidx.annotation.IdRes
    public static final int screen = 2131231400;

    @androidx.annotation.IdRes
    public static final int tag_accessibility_heading = 2131231528;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_10 = 2131230739;

    @androidx.annotation.IdRes
    public static final int tag_accessibility_pane_title = 2131231529;

    @androidx.annotation.IdRes
    public static final int actions = 2131230787;

    @androidx.annotation.IdRes
    public static final int spacer = 2131231468;

    /**
     * The action_bar ids run from 2131230770 for action_bar to 2131230776 for action_bar_title,
     * with action_bar_activity_content, _container, _root, _spinner and _subtitle in between in
     * name order.
     */
    @androidx.annotation.IdRes
    public static final int action_bar = 2131230770;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_18 = 2131230747;

    @androidx.annotation.IdRes
    public static final int action_menu_divider = 2131230781;

    @androidx.annotation.IdRes
    public static final int search_button = 2131231408;

    @androidx.annotation.IdRes
    public static final int icon_group = 2131231102;

    @androidx.annotation.IdRes
    public static final int decor_content_parent = 2131230969;

    @androidx.annotation.IdRes
    public static final int action_context_bar = 2131230778;

    @androidx.annotation.IdRes
    public static final int image = 2131231111;

    /**
     * listMode 2131231180 sorts before list_item 2131231181 for the same
     * uppercase-before-underscore reason.
     */
    @androidx.annotation.IdRes
    public static final int listMode = 2131231180;

    @androidx.annotation.IdRes
    public static final int action_bar_title = 2131230776;

    @androidx.annotation.IdRes
    public static final int tag_accessibility_clickable_spans = 2131231527;

    @androidx.annotation.IdRes
    public static final int search_src_text = 2131231417;

    /**
     * notification_background 2131231247, notification_main_column 2131231248 and
     * notification_main_column_container 2131231249 are consecutive.
     */
    @androidx.annotation.IdRes
    public static final int notification_background = 2131231247;

    @androidx.annotation.IdRes
    public static final int select_dialog_listview = 2131231426;

    @androidx.annotation.IdRes
    public static final int line1 = 2131231175;

    @androidx.annotation.IdRes
    public static final int submit_area = 2131231509;

    @androidx.annotation.IdRes
    public static final int action_container = 2131230777;

    @androidx.annotation.IdRes
    public static final int edit_query = 2131231018;

    @androidx.annotation.IdRes
    public static final int info = 2131231130;

    @androidx.annotation.IdRes
    public static final int right_side = 2131231382;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_25 = 2131230755;

    @androidx.annotation.IdRes
    public static final int alertTitle = 2131230800;

    @androidx.annotation.IdRes
    public static final int activity_chooser_view_content = 2131230788;

    /**
     * unchecked 2131231622, uniform 2131231623 and up 2131231625 rise with their names.
     */
    @androidx.annotation.IdRes
    public static final int unchecked = 2131231622;

    @androidx.annotation.IdRes
    public static final int radio = 2131231349;

    @androidx.annotation.IdRes
    public static final int search_go_btn = 2131231413;

    @androidx.annotation.IdRes
    public static final int dialog_button = 2131230986;

    @androidx.annotation.IdRes
    public static final int home = 2131231093;

    @androidx.annotation.IdRes
    public static final int tag_accessibility_actions = 2131231526;

    @androidx.annotation.IdRes
    public static final int search_bar = 2131231407;

    @androidx.annotation.IdRes
    public static final int shortcut = 2131231460;

    @androidx.annotation.IdRes
    public static final int notification_main_column_container = 2131231249;

    @androidx.annotation.IdRes
    public static final int search_badge = 2131231406;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_1 = 2131230738;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_0 = 2131230737;

    @androidx.annotation.IdRes
    public static final int message = 2131231226;

    @androidx.annotation.IdRes
    public static final int expand_activities_button = 2131231040;

    @androidx.annotation.IdRes
    public static final int textSpacerNoButtons = 2131231554;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_2 = 2131230749;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_21 = 2131230751;

    @androidx.annotation.IdRes
    public static final int action_bar_spinner = 2131230774;

    @androidx.annotation.IdRes
    public static final int action_menu_presenter = 2131230782;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_13 = 2131230742;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_23 = 2131230753;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_14 = 2131230743;

    @androidx.annotation.IdRes
    public static final int action_divider = 2131230779;

    @androidx.annotation.IdRes
    public static final int notification_main_column = 2131231248;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_22 = 2131230752;

    @androidx.annotation.IdRes
    public static final int topPanel = 2131231583;

    @androidx.annotation.IdRes
    public static final int parentPanel = 2131231289;

    @androidx.annotation.IdRes
    public static final int scrollIndicatorUp = 2131231402;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_31 = 2131230762;

    /**
     * progress_circular 2131231343 and progress_horizontal 2131231344 are adjacent.
     */
    @androidx.annotation.IdRes
    public static final int progress_circular = 2131231343;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_26 = 2131230756;

    @androidx.annotation.IdRes
    public static final int none = 2131231242;

    @androidx.annotation.IdRes
    public static final int statusbarutil_translucent_view = 2131231506;

    @androidx.annotation.IdRes
    public static final int wrap_content = 2131231669;

    @androidx.annotation.IdRes
    public static final int chronometer = 2131230884;

    @androidx.annotation.IdRes
    public static final int action_bar_subtitle = 2131230775;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_6 = 2131230765;

    /**
     * checkbox 2131230881, checked 2131230882 and chronometer 2131230884 keep name order.
     */
    @androidx.annotation.IdRes
    public static final int checkbox = 2131230881;

    @androidx.annotation.IdRes
    public static final int action_text = 2131230786;

    @androidx.annotation.IdRes
    public static final int up = 2131231625;

    @androidx.annotation.IdRes
    public static final int checked = 2131230882;

    @androidx.annotation.IdRes
    public static final int action_bar_container = 2131230772;

    @androidx.annotation.IdRes
    public static final int progress_horizontal = 2131231344;

    @androidx.annotation.IdRes
    public static final int start = 2131231486;

    @androidx.annotation.IdRes
    public static final int uniform = 2131231623;

    @androidx.annotation.IdRes
    public static final int accessibility_custom_action_3 = 2131230760;

    @androidx.annotation.IdRes
    public static final int action_bar_activity_content = 2131230771;

    @androidx.annotation.IdRes
    public static final int action_bar_root = 2131230773;

    @androidx.annotation.IdRes
    public static final int action_image = 2131230780;

    /**
     * action_mode_bar 2131230783, action_mode_bar_stub 2131230784 and action_mode_close_button
     * 2131230785 are consecutive, and action_text 2131230786 and actions 2131230787 follow them.
     */
    @androidx.annotation.IdRes
    public static final int action_mode_bar = 2131230783;

    @androidx.annotation.IdRes
    public static final int action_mode_bar_stub = 2131230784;

    @androidx.annotation.IdRes
    public static final int action_mode_close_button = 2131230785;

    @androidx.annotation.IdRes
    public static final int default_activity_button = 2131230970;

    @androidx.annotation.IdRes
    public static final int italic = 2131231133;

    @androidx.annotation.IdRes
    public static final int on = 2131231256;

    @androidx.annotation.IdRes
    public static final int page_img_action = 2131231283;

    @androidx.annotation.IdRes
    public static final int split_action_bar = 2131231472;

    @androidx.annotation.IdRes
    public static final int src_over = 2131231478;

    @androidx.annotation.IdRes
    public static final int submenuarrow = 2131231508;

    @androidx.annotation.IdRes
    public static final int textSpacerNoTitle = 2131231555;

    /**
     * top 2131231582 is one below topPanel 2131231583, again with the shorter name first, and both
     * are above toast at 2131231578.
     */
    @androidx.annotation.IdRes
    public static final int top = 2131231582;


}
