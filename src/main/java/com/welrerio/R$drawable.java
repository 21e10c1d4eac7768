/*
 * Assigns 300 drawable names fixed int identifiers, numbered consecutively in declaration order
 * from 2130837504 to 2130837803. Nothing in the class computes or stores anything else. Related
 * images are tied together only by shared name prefixes and suffixes and by how close their
 * numbers sit, which follows from where each field is declared.
 */
package com.welrerio;

/**
 * Each field is a constant variable set from a literal, so javac copies its number into each class
 * that reads it, and an edited value stays stale there until those classes are recompiled. This
 * range lies between the ranges of R$attr and R$anim, so no value here repeats a value from
 * another class in this package.
 */
public final class R$drawable {
    /**
     * This is the lowest value, and each later field adds one, so a field's value is 2130837504
     * plus its zero-based position; for example, bg_launch at position 42 is 2130837546.
     */
    public static final int action_item_btn = 2130837504;
    public static final int arrow_down = 2130837505;
    public static final int arrow_up = 2130837506;
    public static final int bg_add_label = 2130837507;
    public static final int bg_answer_item = 2130837508;
    public static final int bg_card = 2130837509;
    public static final int bg_chat_me = 2130837510;
    public static final int bg_chat_other = 2130837511;
    public static final int bg_cmm_top = 2130837512;
    public static final int bg_comment_list = 2130837513;
    public static final int bg_comment_selector = 2130837514;
    public static final int bg_common_selector = 2130837515;
    public static final int bg_common_selector2 = 2130837516;
    public static final int bg_cool_footer = 2130837517;
    public static final int bg_cool_k = 2130837518;
    public static final int bg_creat_lable_editborder = 2130837519;
    public static final int bg_create_close_n = 2130837520;
    public static final int bg_create_label_edit = 2130837521;
    public static final int bg_create_label_layout = 2130837522;
    public static final int bg_createme = 2130837523;
    public static final int bg_dashed_edit_department = 2130837524;
    public static final int bg_dashed_edit_name = 2130837525;
    public static final int bg_gray_editborder = 2130837526;
    public static final int bg_gray_round_editborder = 2130837527;
    public static final int bg_group_label_item_selector = 2130837528;
    /**
     * bg_guide1 to bg_guide4 hold the consecutive values 2130837529 to 2130837532, so bg_guide1 +
     * 3 equals bg_guide4; any code that steps through them by arithmetic depends on this run
     * staying unbroken.
     */
    public static final int bg_guide1 = 2130837529;
    public static final int bg_guide2 = 2130837530;
    public static final int bg_guide3 = 2130837531;
    public static final int bg_guide4 = 2130837532;
    public static final int bg_img_default = 2130837533;
    /**
     * The four bg_labe_ selectors take blue, brown, green and red in that order at 2130837534 to
     * 2130837537, the same hues as the scene_bg pairs in R$color, but nothing in these classes
     * links the two sets.
     */
    public static final int bg_labe_blue_selector = 2130837534;
    public static final int bg_labe_brown_selector = 2130837535;
    public static final int bg_labe_green_selector = 2130837536;
    public static final int bg_labe_red_selector = 2130837537;
    public static final int bg_label_detail_tab = 2130837538;
    public static final int bg_label_green_corner_selector = 2130837539;
    public static final int bg_label_qa_item = 2130837540;
    public static final int bg_label_qa_list = 2130837541;
    public static final int bg_label_qa_metoo_selector = 2130837542;
    public static final int bg_label_qa_new_selector = 2130837543;
    public static final int bg_label_red_corner_selector = 2130837544;
    public static final int bg_label_yellow_corner_selector = 2130837545;
    public static final int bg_launch = 2130837546;
    public static final int bg_msg_count = 2130837547;
    public static final int bg_msg_count_s = 2130837548;
    public static final int bg_news_count = 2130837549;
    public static final int bg_pink = 2130837550;
    public static final int bg_pop_btn_selector = 2130837551;
    public static final int bg_reply_selector = 2130837552;
    public static final int bg_tab_yes = 2130837553;
    public static final int bg_tag_notbrowse = 2130837554;
    public static final int bg_tag_white = 2130837555;
    public static final int bg_user_info_empty = 2130837556;
    public static final int bg_user_label_item_selector = 2130837557;
    public static final int bg_white_stroke = 2130837558;
    /**
     * Buttons named btn_X_n, btn_X_selector and btn_X_t get three consecutive values with the
     * selector in the middle, as here with 2130837559, 2130837560 and 2130837561. The same holds
     * for close_handler, comments_close, handler, metoo, more, name_ok and search.
     */
    public static final int btn_back_n = 2130837559;
    public static final int btn_back_selector = 2130837560;
    public static final int btn_back_t = 2130837561;
    public static final int btn_browser_back_selector = 2130837562;
    public static final int btn_browser_enable_back_selector = 2130837563;
    public static final int btn_browser_enable_next_selector = 2130837564;
    public static final int btn_browser_next_selector = 2130837565;
    public static final int btn_browser_refresh_selector = 2130837566;
    public static final int btn_browser_share_selector = 2130837567;
    public static final int btn_campus_add_selector = 2130837568;
    /**
     * btn_cancel_send_label_selector (2130837569) comes before btn_cancel_send_n and
     * btn_cancel_send_t (2130837570, 2130837571), so this group does not follow the n, selector, t
     * order of btn_back.
     */
    public static final int btn_cancel_send_label_selector = 2130837569;
    public static final int btn_cancel_send_n = 2130837570;
    public static final int btn_cancel_send_t = 2130837571;
    public static final int btn_cancle_no = 2130837572;
    public static final int btn_cancle_p = 2130837573;
    public static final int btn_capu_add_no = 2130837574;
    public static final int btn_chat_photo_selector = 2130837575;
    public static final int btn_close_handler_n = 2130837576;
    public static final int btn_close_handler_selector = 2130837577;
    public static final int btn_close_handler_t = 2130837578;
    public static final int btn_close_no = 2130837579;
    public static final int btn_close_pop = 2130837580;
    public static final int btn_close_selector = 2130837581;
    public static final int btn_comments_close_n = 2130837582;
    public static final int btn_comments_close_selector = 2130837583;
    public static final int btn_comments_close_t = 2130837584;
    /**
     * The createme group spans 2130837585 to 2130837590 in the order no, no2, selector, selector2,
     * yes, yes2, so the plain and 2-suffixed forms of each kind sit next to each other.
     */
    public static final int btn_createme_no = 2130837585;
    public static final int btn_createme_no2 = 2130837586;
    public static final int btn_createme_selector = 2130837587;
    public static final int btn_createme_selector2 = 2130837588;
    public static final int btn_createme_yes = 2130837589;
    public static final int btn_createme_yes2 = 2130837590;
    public static final int btn_go = 2130837591;
    public static final int btn_gray_border = 2130837592;
    public static final int btn_gray_selector = 2130837593;
    public static final int btn_handler_n = 2130837594;
    public static final int btn_handler_selector = 2130837595;
    public static final int btn_handler_t = 2130837596;
    public static final int btn_label_detail_tab1 = 2130837597;
    public static final int btn_label_detail_tab2 = 2130837598;
    public static final int btn_label_guide_go = 2130837599;
    public static final int btn_label_qa = 2130837600;
    public static final int btn_label_qa_again = 2130837601;
    public static final int btn_label_qa_next = 2130837602;
    public static final int btn_label_qa_share_selector = 2130837603;
    public static final int btn_label_qa_skip = 2130837604;
    public static final int btn_label_send_selector = 2130837605;
    public static final int btn_metoo_n = 2130837606;
    public static final int btn_metoo_selector = 2130837607;
    public static final int btn_metoo_t = 2130837608;
    public static final int btn_more_n = 2130837609;
    public static final int btn_more_selector = 2130837610;
    public static final int btn_more_t = 2130837611;
    public static final int btn_name_ok_n = 2130837612;
    public static final int btn_name_ok_selector = 2130837613;
    public static final int btn_name_ok_t = 2130837614;
    public static final int btn_nor = 2130837615;
    /**
     * btn_pink_round_n to btn_pink_round_t (2130837617 to 2130837619) sit inside the span from
     * btn_pink_n to btn_pink_t (2130837616 to 2130837621), so btn_pink_n + 1 is btn_pink_round_n,
     * not btn_pink_selector.
     */
    public static final int btn_pink_n = 2130837616;
    public static final int btn_pink_round_n = 2130837617;
    public static final int btn_pink_round_selector = 2130837618;
    public static final int btn_pink_round_t = 2130837619;
    public static final int btn_pink_selector = 2130837620;
    public static final int btn_pink_t = 2130837621;
    public static final int btn_pop_nor = 2130837622;
    public static final int btn_pop_press = 2130837623;
    public static final int btn_recomd_close_selector = 2130837624;
    public static final int btn_reply_txt_selector = 2130837625;
    public static final int btn_search_n = 2130837626;
    public static final int btn_search_selector = 2130837627;
    public static final int btn_search_t = 2130837628;
    /**
     * btn_send_n and btn_send_t are adjacent (2130837629, 2130837630), and their selector,
     * btn_send_txt_selector, follows at 2130837631 rather than sitting between them.
     */
    public static final int btn_send_n = 2130837629;
    public static final int btn_send_t = 2130837630;
    public static final int btn_send_txt_selector = 2130837631;
    public static final int btn_share_n = 2130837632;
    public static final int btn_share_notify_share = 2130837633;
    public static final int btn_share_selector = 2130837634;
    public static final int btn_share_t = 2130837635;
    /**
     * The three tab buttons take consecutive values 2130837636 to 2130837638, in the order of
     * their numeric suffix.
     */
    public static final int btn_tab1 = 2130837636;
    public static final int btn_tab2 = 2130837637;
    public static final int btn_tab3 = 2130837638;
    public static final int btn_web_enable_back = 2130837639;
    public static final int btn_web_enable_next = 2130837640;
    public static final int btn_white_border = 2130837641;
    public static final int checkbox_listview = 2130837642;
    public static final int checkbox_listview_y = 2130837643;
    /**
     * The fifteen corner_ shapes form one run from 2130837644 to 2130837658.
     */
    public static final int corner_gray = 2130837644;
    public static final int corner_round_gray = 2130837645;
    public static final int corner_round_green_n = 2130837646;
    public static final int corner_round_metoo = 2130837647;
    public static final int corner_round_red_n = 2130837648;
    public static final int corner_round_white_n = 2130837649;
    public static final int corner_round_yellow_n = 2130837650;
    public static final int corner_round_yellow_y = 2130837651;
    public static final int corner_stroke_white = 2130837652;
    public static final int corner_stroke_white2 = 2130837653;
    public static final int corner_stroke_white3 = 2130837654;
    public static final int corner_stroke_yellow = 2130837655;
    public static final int corner_white = 2130837656;
    public static final int corner_white2 = 2130837657;
    public static final int corner_yellow = 2130837658;
    public static final int default_ptr_flip = 2130837659;
    /**
     * The seven dialog_ entries form one run from 2130837660 to 2130837666.
     */
    public static final int dialog_border_bg = 2130837660;
    public static final int dialog_btn_negative = 2130837661;
    public static final int dialog_btn_only_one = 2130837662;
    public static final int dialog_btn_positive = 2130837663;
    public static final int dialog_name_bg = 2130837664;
    public static final int dialog_progressbar_bg = 2130837665;
    public static final int dialog_title_bg = 2130837666;
    /**
     * frame1 to frame8 run from 2130837667 to 2130837674 in suffix order, so frameN is frame1 + N
     * - 1; frame_pic follows directly at 2130837675, so frame8 + 1 lands on it rather than on
     * another numbered frame.
     */
    public static final int frame1 = 2130837667;
    public static final int frame2 = 2130837668;
    public static final int frame3 = 2130837669;
    public static final int frame4 = 2130837670;
    public static final int frame5 = 2130837671;
    public static final int frame6 = 2130837672;
    public static final int frame7 = 2130837673;
    public static final int frame8 = 2130837674;
    public static final int frame_pic = 2130837675;
    public static final int ic_launcher = 2130837676;
    public static final int ic_welrerio = 2130837677;
    public static final int icon_add_label = 2130837678;
    /**
     * Most nor/press icon pairs are adjacent, such as icon_back_nor and icon_back_press
     * (2130837679, 2130837680). icon_share_nor (2130837751) and icon_share_press (2130837753) are
     * not, because icon_share_notify sits between them.
     */
    public static final int icon_back_nor = 2130837679;
    public static final int icon_back_press = 2130837680;
    public static final int icon_campus_add = 2130837681;
    public static final int icon_campus_add_y = 2130837682;
    public static final int icon_campus_recomd = 2130837683;
    public static final int icon_cdelete = 2130837684;
    public static final int icon_clear_no = 2130837685;
    public static final int icon_cmm_metoo = 2130837686;
    public static final int icon_copy = 2130837687;
    public static final int icon_copy_new = 2130837688;
    public static final int icon_create_close_no = 2130837689;
    public static final int icon_createme = 2130837690;
    public static final int icon_delete = 2130837691;
    public static final int icon_down_ye = 2130837692;
    public static final int icon_empty3 = 2130837693;
    public static final int icon_empty_c = 2130837694;
    public static final int icon_exp = 2130837695;
    public static final int icon_friend = 2130837696;
    public static final int icon_friend_no = 2130837697;
    public static final int icon_horse = 2130837698;
    public static final int icon_horse2 = 2130837699;
    public static final int icon_hot = 2130837700;
    public static final int icon_jubao = 2130837701;
    public static final int icon_kongjian = 2130837702;
    public static final int icon_kongjian_no = 2130837703;
    public static final int icon_label_detail_default = 2130837704;
    public static final int icon_label_new = 2130837705;
    public static final int icon_label_qa_guide = 2130837706;
    public static final int icon_label_qa_no = 2130837707;
    public static final int icon_label_qa_one = 2130837708;
    public static final int icon_label_qa_share_no = 2130837709;
    public static final int icon_label_qa_share_yes = 2130837710;
    public static final int icon_label_qa_yes = 2130837711;
    public static final int icon_label_user_load_more = 2130837712;
    public static final int icon_line_y = 2130837713;
    /**
     * icon_list_no and icon_list_yes are adjacent (2130837714, 2130837715), as are icon_page_no
     * and icon_page_yes (2130837728, 2130837729).
     */
    public static final int icon_list_no = 2130837714;
    public static final int icon_list_yes = 2130837715;
    public static final int icon_loading = 2130837716;
    public static final int icon_loading_top = 2130837717;
    public static final int icon_man = 2130837718;
    public static final int icon_me2 = 2130837719;
    public static final int icon_metoo_title = 2130837720;
    public static final int icon_more_nor = 2130837721;
    public static final int icon_name_yellow = 2130837722;
    public static final int icon_new = 2130837723;
    public static final int icon_new2 = 2130837724;
    public static final int icon_next_nor = 2130837725;
    public static final int icon_next_press = 2130837726;
    public static final int icon_pa_ok = 2130837727;
    public static final int icon_page_no = 2130837728;
    public static final int icon_page_yes = 2130837729;
    public static final int icon_parter_right_move = 2130837730;
    public static final int icon_partner_label_qa_new = 2130837731;
    public static final int icon_photo_no = 2130837732;
    public static final int icon_photo_press = 2130837733;
    public static final int icon_progress_send_label = 2130837734;
    public static final int icon_qa_new2 = 2130837735;
    /**
     * Each of these icons is followed directly by its _no form, so the _no value is the plain
     * value plus one, as in 2130837736 + 1 = 2130837737. The same holds for icon_weibo,
     * icon_weixin, icon_friend, icon_kongjian and icon_ren.
     */
    public static final int icon_qq = 2130837736;
    public static final int icon_qq_no = 2130837737;
    public static final int icon_quan_yellow = 2130837738;
    public static final int icon_quit = 2130837739;
    public static final int icon_refresh_nor = 2130837740;
    public static final int icon_refresh_press = 2130837741;
    public static final int icon_ren = 2130837742;
    public static final int icon_ren_no = 2130837743;
    public static final int icon_reply = 2130837744;
    public static final int icon_report = 2130837745;
    public static final int icon_right_go = 2130837746;
    public static final int icon_save_bcard = 2130837747;
    public static final int icon_search = 2130837748;
    public static final int icon_search_go = 2130837749;
    public static final int icon_share_logo = 2130837750;
    public static final int icon_share_nor = 2130837751;
    public static final int icon_share_notify = 2130837752;
    public static final int icon_share_press = 2130837753;
    public static final int icon_user = 2130837754;
    public static final int icon_user_info_de = 2130837755;
    public static final int icon_v = 2130837756;
    public static final int icon_web_browser = 2130837757;
    public static final int icon_weibo = 2130837758;
    public static final int icon_weibo_no = 2130837759;
    public static final int icon_weixin = 2130837760;
    public static final int icon_weixin_no = 2130837761;
    public static final int img_btn_send = 2130837762;
    public static final int img_head_default = 2130837763;
    public static final int indicator_arrow = 2130837764;
    public static final int indicator_bg_bottom = 2130837765;
    public static final int indicator_bg_top = 2130837766;
    public static final int label_et_b_line = 2130837767;
    public static final int line_left = 2130837768;
    public static final int line_right = 2130837769;
    public static final int popup = 2130837770;
    public static final int progress_bar_style = 2130837771;
    public static final int progressbar_bg = 2130837772;
    public static final int progressbar_bg_top = 2130837773;
    public static final int rectangle_stroke_yellow = 2130837774;
    public static final int return_down = 2130837775;
    public static final int return_nor = 2130837776;
    public static final int round_mc = 2130837777;
    public static final int round_metoo = 2130837778;
    public static final int round_stroke_white = 2130837779;
    public static final int round_white = 2130837780;
    /**
     * These three share their names with fields in R$attr but hold different numbers (2130837781
     * to 2130837783 here), so an unqualified shadow_left can resolve to either class depending on
     * imports.
     */
    public static final int shadow_bottom = 2130837781;
    public static final int shadow_left = 2130837782;
    public static final int shadow_right = 2130837783;
    /**
     * The four ssdk_ entries form one run from 2130837784 to 2130837787.
     */
    public static final int ssdk_auth_title_back = 2130837784;
    public static final int ssdk_back_arr = 2130837785;
    public static final int ssdk_logo = 2130837786;
    public static final int ssdk_title_div = 2130837787;
    /**
     * tab_icon_noN and tab_icon_yesN sit three apart, for example tab_icon_no1 at 2130837788 and
     * tab_icon_yes1 at 2130837791, because all three no entries come before all three yes entries.
     */
    public static final int tab_icon_no1 = 2130837788;
    public static final int tab_icon_no2 = 2130837789;
    public static final int tab_icon_no3 = 2130837790;
    public static final int tab_icon_yes1 = 2130837791;
    public static final int tab_icon_yes2 = 2130837792;
    public static final int tab_icon_yes3 = 2130837793;
    public static final int tips_bg = 2130837794;
    /**
     * The nine tv_ selectors close the class with values 2130837795 to 2130837803, and
     * tv_yellow_selector, at 2130837504 + 299, is the highest identifier here.
     */
    public static final int tv_black_selector = 2130837795;
    public static final int tv_blue_selector = 2130837796;
    public static final int tv_campus_tab_selector = 2130837797;
    public static final int tv_deal_selector = 2130837798;
    public static final int tv_gray_selector = 2130837799;
    public static final int tv_label_qa_new_selector = 2130837800;
    public static final int tv_name_selector = 2130837801;
    public static final int tv_white_selector = 2130837802;
    public static final int tv_yellow_selector = 2130837803;
}
