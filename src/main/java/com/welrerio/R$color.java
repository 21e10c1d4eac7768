/*
 * Assigns each colour name a fixed int identifier: 50 constants numbered consecutively from
 * 2131165184 in declaration order. Callers refer to a colour through these fields, and because the
 * fields are compile-time constants, their numbers are copied into calling classes when those
 * classes are compiled.
 */
package com.welrerio;

public final class R$color {
    /**
     * This is the first entry, and a field's value is 2131165184 plus its zero-based position, so
     * bg_main at position 24 is 2131165208.
     */
    public static final int click_gray = 2131165184;
    public static final int text_red = 2131165185;
    public static final int transparent = 2131165186;
    public static final int gray = 2131165187;
    public static final int lightgray = 2131165188;
    public static final int xxlight_gray = 2131165189;
    public static final int xxxlight_gray = 2131165190;
    public static final int dark_gray = 2131165191;
    public static final int xdark_gray = 2131165192;
    public static final int light_black = 2131165193;
    public static final int white = 2131165194;
    public static final int black = 2131165195;
    public static final int red = 2131165196;
    public static final int red_x = 2131165197;
    public static final int light_purple = 2131165198;
    public static final int yellow = 2131165199;
    public static final int xlight_yellow = 2131165200;
    public static final int dark_green = 2131165201;
    public static final int light_green = 2131165202;
    public static final int dark_green1 = 2131165203;
    public static final int light_green1 = 2131165204;
    public static final int gold_yellow = 2131165205;
    public static final int light_yellow = 2131165206;
    public static final int xxlight_blue_color = 2131165207;
    public static final int bg_main = 2131165208;
    public static final int pink = 2131165209;
    /**
     * tab_txt_checked and tab_txt_nomal are adjacent (2131165210, 2131165211), so the unchecked
     * colour is always the checked one plus one while this order holds.
     */
    public static final int tab_txt_checked = 2131165210;
    public static final int tab_txt_nomal = 2131165211;
    /**
     * gray_ is a separate constant from gray (2131165212 against 2131165187); only the trailing
     * underscore tells them apart.
     */
    public static final int gray_ = 2131165212;
    public static final int group_label_item_t = 2131165213;
    public static final int comment_item_t = 2131165214;
    public static final int reply_t = 2131165215;
    public static final int link_txt = 2131165216;
    public static final int blue = 2131165217;
    public static final int bg_yellow = 2131165218;
    public static final int progress_bg = 2131165219;
    public static final int mc = 2131165220;
    public static final int normal_text_color = 2131165221;
    public static final int line_bg = 2131165222;
    public static final int man_stroke = 2131165223;
    public static final int woman_stroke = 2131165224;
    /**
     * The scene_bg colours come in _n and _y pairs for each hue, and each pair is adjacent (red
     * 2131165225 and 2131165226); scene_bg_gray, the last field in the class, has no pair.
     */
    public static final int scene_bg_red_n = 2131165225;
    public static final int scene_bg_red_y = 2131165226;
    public static final int scene_bg_green_n = 2131165227;
    public static final int scene_bg_green_y = 2131165228;
    public static final int scene_bg_blue_n = 2131165229;
    public static final int scene_bg_blue_y = 2131165230;
    public static final int scene_bg_brown_n = 2131165231;
    public static final int scene_bg_brown_y = 2131165232;
    public static final int scene_bg_gray = 2131165233;
}
