/*
 * Integer ids for drawable resources: map focus selectors and images, sign-in button icons and
 * text backgrounds, and notification backgrounds. They are compile-time constants copied into the
 * code that uses them, so a changed value needs those callers recompiled. Each must match the
 * resource table it is looked up in.
 */
package app.map.provider;

public final class DrawableRes {
    /**
     * The Amap focus selector is the one AmapMapContainer.getFocusImageView loads with
     * ContextCompat.getDrawable for its inserted overlay. Focus images 0 to 2 follow it.
     */
    public static final int amap_bg_map_focus_selector = 2131230814;
    public static final int amap_img_map_focus_0 = 2131230815;
    public static final int amap_img_map_focus_1 = 2131230816;
    public static final int amap_img_map_focus_2 = 2131230817;
    /**
     * Focus selector and images 0 to 2 without the amap prefix, separate from the set above.
     */
    public static final int bg_map_focus_selector = 2131230835;
    public static final int common_full_open_on_phone = 2131230859;
    /**
     * Sign-in button icon and text drawables in dark, light and disabled forms, with focused,
     * normal and background variants.
     */
    public static final int common_google_signin_btn_icon_dark = 2131230860;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230861;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230862;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230863;
    public static final int common_google_signin_btn_icon_disabled = 2131230864;
    public static final int common_google_signin_btn_icon_light = 2131230865;
    public static final int common_google_signin_btn_icon_light_focused = 2131230866;
    public static final int common_google_signin_btn_icon_light_normal = 2131230867;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230868;
    public static final int common_google_signin_btn_text_dark = 2131230869;
    public static final int common_google_signin_btn_text_dark_focused = 2131230870;
    public static final int common_google_signin_btn_text_dark_normal = 2131230871;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230872;
    public static final int common_google_signin_btn_text_disabled = 2131230873;
    public static final int common_google_signin_btn_text_light = 2131230874;
    public static final int common_google_signin_btn_text_light_focused = 2131230875;
    public static final int common_google_signin_btn_text_light_normal = 2131230876;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230877;
    public static final int googleg_disabled_color_18 = 2131230913;
    public static final int googleg_standard_color_18 = 2131230914;
    public static final int img_map_focus_0 = 2131231048;
    public static final int img_map_focus_1 = 2131231049;
    public static final int img_map_focus_2 = 2131231050;
    /**
     * Notification backgrounds: action, normal and low states with pressed variants, icon and tile
     * backgrounds.
     */
    public static final int notification_action_background = 2131231077;
    public static final int notification_bg = 2131231078;
    public static final int notification_bg_low = 2131231079;
    public static final int notification_bg_low_normal = 2131231080;
    public static final int notification_bg_low_pressed = 2131231081;
    public static final int notification_bg_normal = 2131231082;
    public static final int notification_bg_normal_pressed = 2131231083;
    public static final int notification_icon_background = 2131231084;
    public static final int notification_template_icon_bg = 2131231085;
    public static final int notification_template_icon_low_bg = 2131231086;
    public static final int notification_tile_bg = 2131231087;
    public static final int notify_panel_notification_icon_bg = 2131231088;
}
