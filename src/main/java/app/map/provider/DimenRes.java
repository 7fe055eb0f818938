/*
 * Integer ids for dimension resources, grouped for cluster circles and text, compat buttons and
 * controls, notifications, and subtitles. They are compile-time constants, so Java copies each
 * value into the code that uses it. A changed value only takes effect after those callers are
 * recompiled, and each value must match the resource table it is looked up in.
 */
package app.map.provider;

public final class DimenRes {
    /**
     * Cluster drawing: circle blur, circle shadow blur and offsets, text padding, text shadow blur
     * and offsets, and text size.
     */
    public static final int ame_default_cluster_circle_blur_radius = 2131165265;
    public static final int ame_default_cluster_circle_shadow_blur_radius = 2131165266;
    public static final int ame_default_cluster_circle_shadow_offset_x = 2131165267;
    public static final int ame_default_cluster_circle_shadow_offset_y = 2131165268;
    public static final int ame_default_cluster_text_padding = 2131165269;
    public static final int ame_default_cluster_text_shadow_blur_radius = 2131165270;
    public static final int ame_default_cluster_text_shadow_offset_x = 2131165271;
    public static final int ame_default_cluster_text_shadow_offset_y = 2131165272;
    public static final int ame_default_cluster_text_size = 2131165273;
    /**
     * Compat button insets and padding, control corner, and notification large icon limits.
     */
    public static final int compat_button_inset_horizontal_material = 2131165280;
    public static final int compat_button_inset_vertical_material = 2131165281;
    public static final int compat_button_padding_horizontal_material = 2131165282;
    public static final int compat_button_padding_vertical_material = 2131165283;
    public static final int compat_control_corner_material = 2131165284;
    public static final int compat_notification_large_icon_max_height = 2131165285;
    public static final int compat_notification_large_icon_max_width = 2131165286;
    /**
     * Notification layout: icon sizes, margins, paddings and text sizes.
     */
    public static final int notification_action_icon_size = 2131165570;
    public static final int notification_action_text_size = 2131165571;
    public static final int notification_big_circle_margin = 2131165572;
    public static final int notification_content_margin_start = 2131165573;
    public static final int notification_large_icon_height = 2131165574;
    public static final int notification_large_icon_width = 2131165575;
    public static final int notification_main_column_padding_top = 2131165576;
    public static final int notification_media_narrow_margin = 2131165577;
    public static final int notification_right_icon_size = 2131165578;
    public static final int notification_right_side_padding_top = 2131165579;
    public static final int notification_small_icon_background_padding = 2131165580;
    public static final int notification_small_icon_size_as_large = 2131165581;
    public static final int notification_subtext_size = 2131165582;
    public static final int notification_top_pad = 2131165583;
    public static final int notification_top_pad_large_text = 2131165584;
    /**
     * Subtitle corner radius, outline width and shadow offset and radius.
     */
    public static final int subtitle_corner_radius = 2131165596;
    public static final int subtitle_outline_width = 2131165597;
    public static final int subtitle_shadow_offset = 2131165598;
    public static final int subtitle_shadow_radius = 2131165599;
}
