/*
 * Gives each animation name a fixed int identifier through public static final fields that other
 * code reads by name; the class holds nothing else. Values run one apart in declaration order from
 * 2130968576, and this range does not overlap the ranges of the other classes in this package.
 */
package com.welrerio;

/**
 * Each field is a constant variable set from a literal, so javac copies its number into every
 * class that reads it; changing a value here does not reach those classes until they are
 * recompiled.
 */
public final class R$anim {
    /**
     * This is the lowest value, and each later field is one more than the field above it, so
     * slide_out_to_top, the forty-first field, is 2130968576 + 40 = 2130968616.
     */
    public static final int alpha_in_quick = 2130968576;
    public static final int alpha_out_quick = 2130968577;
    public static final int campus_add_in = 2130968578;
    public static final int campus_add_out = 2130968579;
    public static final int disappear = 2130968580;
    public static final int fade_alpha_out = 2130968581;
    /**
     * Each grow_from_* field has a shrink_from_* field with the same suffix exactly 25 higher, for
     * example grow_from_bottom 2130968582 and shrink_from_bottom 2130968607, because both groups
     * list the six directions in the same order.
     */
    public static final int grow_from_bottom = 2130968582;
    public static final int grow_from_bottomleft_to_topright = 2130968583;
    public static final int grow_from_bottomright_to_topleft = 2130968584;
    public static final int grow_from_top = 2130968585;
    public static final int grow_from_topleft_to_bottomright = 2130968586;
    public static final int grow_from_topright_to_bottomleft = 2130968587;
    public static final int head_in = 2130968588;
    public static final int head_out = 2130968589;
    public static final int left_enter = 2130968590;
    public static final int left_exit = 2130968591;
    public static final int no_move = 2130968592;
    public static final int no_move_in = 2130968593;
    public static final int no_move_out = 2130968594;
    public static final int pump_bottom = 2130968595;
    public static final int pump_top = 2130968596;
    public static final int push_down_out = 2130968597;
    public static final int push_left_in = 2130968598;
    public static final int push_up_in = 2130968599;
    public static final int push_up_out = 2130968600;
    public static final int rail = 2130968601;
    public static final int right_enter = 2130968602;
    public static final int right_exit = 2130968603;
    public static final int scale2 = 2130968604;
    public static final int scale_alphy_entry = 2130968605;
    public static final int scale_alphy_exit = 2130968606;
    public static final int shrink_from_bottom = 2130968607;
    public static final int shrink_from_bottomleft_to_topright = 2130968608;
    public static final int shrink_from_bottomright_to_topleft = 2130968609;
    public static final int shrink_from_top = 2130968610;
    public static final int shrink_from_topleft_to_bottomright = 2130968611;
    public static final int shrink_from_topright_to_bottomleft = 2130968612;
    public static final int slide_in_from_bottom = 2130968613;
    public static final int slide_in_from_top = 2130968614;
    public static final int slide_out_to_bottom = 2130968615;
    public static final int slide_out_to_top = 2130968616;
}
