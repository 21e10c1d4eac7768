/*
 * Maps 48 attribute names to fixed int constants, numbered by declaration order from 2130771968 to
 * 2130772015. The class only carries these values: nothing here reads or changes them, and it
 * defines no methods of its own.
 */
package com.welrerio;

public final class R$attr {
    /**
     * This is the base value, and a field's value is the base plus its zero-based position, so
     * bottom_labels at position 47 is 2130771968 + 47 = 2130772015.
     */
    public static final int edge_size = 2130771968;
    public static final int edge_flag = 2130771969;
    /**
     * shadow_left, shadow_right and shadow_bottom also appear in R$drawable with other values
     * (2130837782, 2130837783, 2130837781), so code must qualify the simple name by its class to
     * get the intended number.
     */
    public static final int shadow_left = 2130771970;
    public static final int shadow_right = 2130771971;
    public static final int shadow_bottom = 2130771972;
    public static final int SwipeBackLayoutStyle = 2130771973;
    /**
     * The ptr-prefixed attributes form one unbroken run from 2130771974 to 2130771992, with
     * ptrDrawableTop and ptrDrawableBottom at its end rather than beside ptrDrawableStart and
     * ptrDrawableEnd.
     */
    public static final int ptrRefreshableViewBackground = 2130771974;
    public static final int ptrHeaderBackground = 2130771975;
    public static final int ptrHeaderTextColor = 2130771976;
    public static final int ptrHeaderSubTextColor = 2130771977;
    public static final int ptrMode = 2130771978;
    public static final int ptrShowIndicator = 2130771979;
    public static final int ptrDrawable = 2130771980;
    public static final int ptrDrawableStart = 2130771981;
    public static final int ptrDrawableEnd = 2130771982;
    public static final int ptrOverScroll = 2130771983;
    public static final int ptrHeaderTextAppearance = 2130771984;
    public static final int ptrSubHeaderTextAppearance = 2130771985;
    public static final int ptrAnimationStyle = 2130771986;
    public static final int ptrScrollingWhileRefreshingEnabled = 2130771987;
    public static final int ptrListViewExtrasEnabled = 2130771988;
    public static final int ptrRotateDrawableWhilePulling = 2130771989;
    public static final int ptrAdapterViewBackground = 2130771990;
    public static final int ptrDrawableTop = 2130771991;
    public static final int ptrDrawableBottom = 2130771992;
    public static final int direction = 2130771993;
    public static final int handle = 2130771994;
    public static final int content = 2130771995;
    public static final int bottomOffset = 2130771996;
    public static final int topOffset = 2130771997;
    public static final int allowSingleTap = 2130771998;
    public static final int animateOnClick = 2130771999;
    /**
     * The entries from auto_start to tilt, 2130772000 to 2130772014, are adjacent, so they can be
     * told apart only by name, not by any gap in their numbers.
     */
    public static final int auto_start = 2130772000;
    public static final int base_alpha = 2130772001;
    public static final int duration = 2130772002;
    public static final int repeat_count = 2130772003;
    public static final int repeat_delay = 2130772004;
    public static final int repeat_mode = 2130772005;
    public static final int angle = 2130772006;
    public static final int dropoff = 2130772007;
    public static final int fixed_width = 2130772008;
    public static final int fixed_height = 2130772009;
    public static final int intensity = 2130772010;
    public static final int relative_width = 2130772011;
    public static final int relative_height = 2130772012;
    public static final int shape = 2130772013;
    public static final int tilt = 2130772014;
    public static final int bottom_labels = 2130772015;
}
