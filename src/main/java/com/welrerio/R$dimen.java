/*
 * Gives 25 dimension names fixed int identifiers, numbered consecutively in declaration order from
 * 2131296256 to 2131296280. The class holds nothing but these constants.
 */
package com.welrerio;

public final class R$dimen {
    /**
     * The value rises by one per field from here, so the size entries from min_size (2131296263)
     * to xxlarge_size (2131296270) form a contiguous run of eight.
     */
    public static final int indicator_right_padding = 2131296256;
    public static final int indicator_corner_radius = 2131296257;
    public static final int indicator_internal_padding = 2131296258;
    public static final int header_footer_left_right_padding = 2131296259;
    public static final int header_footer_top_bottom_padding = 2131296260;
    public static final int chat_head_WH = 2131296261;
    public static final int chat_msg_jPadd = 2131296262;
    public static final int min_size = 2131296263;
    public static final int micro_size = 2131296264;
    public static final int small_size = 2131296265;
    public static final int default_size = 2131296266;
    public static final int medium_size = 2131296267;
    public static final int large_size = 2131296268;
    public static final int xlarge_size = 2131296269;
    public static final int xxlarge_size = 2131296270;
    public static final int global_margin = 2131296271;
    public static final int global_marginTop_title = 2131296272;
    public static final int button_height = 2131296273;
    public static final int button_b_height = 2131296274;
    public static final int button_s_height = 2131296275;
    public static final int text_line_span = 2131296276;
    public static final int top_title_height = 2131296277;
    public static final int bottom_height = 2131296278;
    public static final int banner_height = 2131296279;
    public static final int activity_horizontal_margin = 2131296280;
}
