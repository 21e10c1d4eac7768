/*
 * Holds the int identifiers of eight arrays, numbered consecutively in declaration order from
 * 2131427328 (column_names) to 2131427335 (random_str).
 */
package com.welrerio;

public final class R$array {
    public static final int column_names = 2131427328;
    public static final int select_image_list = 2131427329;
    public static final int bottom_bar_labels = 2131427330;
    public static final int recommend_label_arr = 2131427331;
    public static final int report_label_arr = 2131427332;
    public static final int keys_str = 2131427333;
    public static final int refresh_str = 2131427334;
    public static final int random_str = 2131427335;
}
