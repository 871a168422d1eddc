/*
 * Maps color resource names to the int ids that Android's resource tooling packs, so code can name
 * a color and resolve it at runtime. Each id follows the standard 0xPPTTEEEE layout: 0x7f is the
 * application package, 05 is the type byte shared by every field here, and the low 16 bits are the
 * entry index. The class holds only constants and cannot be instantiated, so it has no state and
 * no call order.
 */
package cn.zenrevik.skin_defualt;

/**
 * Every field is a static final int set from a literal, which makes it a compile-time constant
 * that javac copies into each class reading it. Changing a value here therefore has no effect on
 * already compiled callers until they are rebuilt.
 */
public final class R$color {
    /**
     * In this class ids rise with the ASCII order of the names, and uppercase letters sort before
     * lowercase ones. That is why D8 takes the lowest entry index, 0x000c, ahead of every
     * lowercase name.
     */
    public static final int D8 = 0x7f05000c;
    /**
     * Entry indices are not dense: this one is 0x002d, right after 0x000c. So no code may reach a
     * neighbouring color by adding or subtracting one from an id.
     */
    public static final int background_color_dialog = 0x7f05002d;
    public static final int background_color_mv_playlist = 0x7f05002e;
    public static final int background_cute_line = 0x7f050030;
    public static final int bar_home_artist_color = 0x7f050035;
    public static final int bar_home_name_color = 0x7f050036;
    public static final int bar_logo_color = 0x7f050037;
    public static final int bg_button_add_disable = 0x7f050038;
    public static final int bg_button_add_enable = 0x7f050039;
    public static final int bg_button_delete_disable = 0x7f05003a;
    public static final int bg_button_delete_enable = 0x7f05003b;
    public static final int bg_dialog_add_list = 0x7f05003c;
    public static final int bg_dialog_nagetive = 0x7f05003d;
    public static final int bg_dialog_positive = 0x7f05003e;
    public static final int bg_now_playing = 0x7f05003f;
    /**
     * Like every field here, this holds an id into the resource table, not a color value. Passing
     * the int where an ARGB color is expected would draw with the id's own bits rather than the
     * intended color.
     */
    public static final int color_divider = 0x7f050061;
    public static final int color_divider1 = 0x7f050062;
    public static final int current_lyric = 0x7f050068;
    public static final int dialog_bg_deep = 0x7f0500a1;
    public static final int dialog_bg_shallow = 0x7f0500a2;
    public static final int dialog_btn_bg = 0x7f0500a3;
    public static final int dialog_btn_bg_sel = 0x7f0500a4;
    public static final int dialog_login_bg_deep = 0x7f0500a5;
    public static final int dialog_login_sec_bg_deep = 0x7f0500a6;
    public static final int dialog_login_sec_bg_shallow = 0x7f0500a7;
    public static final int disable_click_color = 0x7f0500ac;
    public static final int disable_click_color_light = 0x7f0500ad;
    public static final int disable_icon_color = 0x7f0500ae;
    public static final int disable_icon_color_light = 0x7f0500af;
    /**
     * Each name in a deep/shallow pair has its own id, 0x00b2 and 0x00b3 here. Switching between
     * them means picking a different constant, not adjusting one id.
     */
    public static final int favorite_deep = 0x7f0500b2;
    public static final int favorite_shallow = 0x7f0500b3;
    public static final int fm_player_bg = 0x7f0500b6;
    public static final int galaxy_sound_effect_name = 0x7f0500ba;
    public static final int galaxy_sound_effect_name_light = 0x7f0500bb;
    public static final int galaxy_sound_effect_switcher = 0x7f0500bc;
    public static final int hint_color = 0x7f0500bf;
    public static final int icon_color = 0x7f0500c0;
    public static final int icon_top_color = 0x7f0500c1;
    public static final int icon_top_color_deep = 0x7f0500c2;
    public static final int indicatorview_center = 0x7f0500c3;
    public static final int indicatorview_end = 0x7f0500c4;
    public static final int indicatorview_start = 0x7f0500c5;
    public static final int karaoke_guide_big_bg = 0x7f0500c7;
    /**
     * The numbered series black and black1 through black5 sits on consecutive indices 0x00cb to
     * 0x00d0, because a name that is a prefix of another sorts before it.
     */
    public static final int kw_color_black = 0x7f0500cb;
    public static final int kw_color_black1 = 0x7f0500cc;
    public static final int kw_color_black2 = 0x7f0500cd;
    public static final int kw_color_black3 = 0x7f0500ce;
    public static final int kw_color_black4 = 0x7f0500cf;
    public static final int kw_color_black5 = 0x7f0500d0;
    /**
     * Suffixes sort as text, not as numbers. So alpha10 (0x00d1), alpha50 (0x00d2) and alpha75
     * (0x00d3) come before alpha8 (0x00d4), because the character '8' is greater than '7'.
     */
    public static final int kw_color_black_alpha10 = 0x7f0500d1;
    public static final int kw_color_black_alpha50 = 0x7f0500d2;
    public static final int kw_color_black_alpha75 = 0x7f0500d3;
    public static final int kw_color_black_alpha8 = 0x7f0500d4;
    public static final int kw_color_white = 0x7f0500d5;
    public static final int kw_color_white1 = 0x7f0500d6;
    public static final int kw_color_white2 = 0x7f0500d7;
    public static final int kw_color_white3 = 0x7f0500d8;
    public static final int kw_color_white4 = 0x7f0500d9;
    public static final int kw_color_white5 = 0x7f0500da;
    public static final int kw_color_white6 = 0x7f0500db;
    public static final int kw_color_white_alpha80 = 0x7f0500dc;
    public static final int kw_color_white_alpha90 = 0x7f0500dd;
    public static final int kw_common_cl_black = 0x7f0500de;
    public static final int kw_common_cl_black_alpha_10 = 0x7f0500df;
    public static final int kw_common_cl_black_alpha_20 = 0x7f0500e0;
    public static final int kw_common_cl_black_alpha_30 = 0x7f0500e1;
    public static final int kw_common_cl_black_alpha_40 = 0x7f0500e2;
    public static final int kw_common_cl_black_alpha_50 = 0x7f0500e3;
    /**
     * The same text ordering places alpha_6 (0x00e4) between alpha_50 (0x00e3) and alpha_60
     * (0x00e5), and puts alpha_8 (0x00e7) right after alpha_70.
     */
    public static final int kw_common_cl_black_alpha_6 = 0x7f0500e4;
    public static final int kw_common_cl_black_alpha_60 = 0x7f0500e5;
    public static final int kw_common_cl_black_alpha_70 = 0x7f0500e6;
    public static final int kw_common_cl_black_alpha_8 = 0x7f0500e7;
    public static final int kw_common_cl_black_alpha_80 = 0x7f0500e8;
    public static final int kw_common_cl_black_alpha_90 = 0x7f0500e9;
    /**
     * Transparent starts with 't', so it sorts between the black ('b') and white ('w') alpha
     * groups and takes 0x00ea.
     */
    public static final int kw_common_cl_transparent = 0x7f0500ea;
    public static final int kw_common_cl_white_alpha_10 = 0x7f0500eb;
    public static final int kw_common_cl_white_alpha_15 = 0x7f0500ec;
    public static final int kw_common_cl_white_alpha_20 = 0x7f0500ed;
    public static final int kw_common_cl_white_alpha_25 = 0x7f0500ee;
    public static final int kw_common_cl_white_alpha_30 = 0x7f0500ef;
    public static final int kw_common_cl_white_alpha_35 = 0x7f0500f0;
    public static final int kw_common_cl_white_alpha_40 = 0x7f0500f1;
    public static final int kw_common_cl_white_alpha_45 = 0x7f0500f2;
    /**
     * Character-by-character comparison puts alpha_5 at 0x00f3, after alpha_45 (0x00f2) and before
     * alpha_50 (0x00f4).
     */
    public static final int kw_common_cl_white_alpha_5 = 0x7f0500f3;
    public static final int kw_common_cl_white_alpha_50 = 0x7f0500f4;
    public static final int kw_common_cl_white_alpha_55 = 0x7f0500f5;
    public static final int kw_common_cl_white_alpha_6 = 0x7f0500f6;
    public static final int kw_common_cl_white_alpha_60 = 0x7f0500f7;
    public static final int kw_common_cl_white_alpha_65 = 0x7f0500f8;
    public static final int kw_common_cl_white_alpha_70 = 0x7f0500f9;
    public static final int kw_common_cl_white_alpha_75 = 0x7f0500fa;
    public static final int kw_common_cl_white_alpha_8 = 0x7f0500fb;
    public static final int kw_common_cl_white_alpha_80 = 0x7f0500fc;
    public static final int kw_common_cl_white_alpha_85 = 0x7f0500fd;
    public static final int kw_common_cl_white_alpha_87 = 0x7f0500fe;
    public static final int kw_common_cl_white_alpha_90 = 0x7f0500ff;
    /**
     * The entry index is 16 bits wide, so after alpha_90 at 0x00ff the next entry carries to
     * 0x0100. The package byte 0x7f and type byte 05 stay unchanged.
     */
    public static final int kw_common_cl_white_alpha_95 = 0x7f050100;
    public static final int kw_dialog_text = 0x7f050101;
    public static final int kw_divider_color = 0x7f050102;
    public static final int kw_full_cover_tip_bg = 0x7f050103;
    public static final int kw_title_color_default = 0x7f050104;
    public static final int kw_web_bg_deep = 0x7f050105;
    public static final int kw_web_bg_shallow = 0x7f050106;
    public static final int limit_card_text = 0x7f050109;
    public static final int limit_daily_text = 0x7f05010a;
    public static final int limit_daily_to_vip = 0x7f05010b;
    public static final int limit_radio_musci_name_light = 0x7f05010c;
    public static final int limit_text_icon_bg_deep_daily = 0x7f05010d;
    public static final int limit_text_icon_bg_deep_guss = 0x7f05010e;
    public static final int limit_text_icon_bg_light_daily = 0x7f05010f;
    public static final int limit_text_icon_bg_light_guss = 0x7f050110;
    public static final int limit_text_icon_deep = 0x7f050111;
    public static final int limit_text_icon_light_daily = 0x7f050112;
    public static final int limit_text_icon_light_guss = 0x7f050113;
    public static final int lyric = 0x7f050114;
    public static final int lyric_artist_name = 0x7f050115;
    public static final int lyric_change1 = 0x7f050116;
    public static final int lyric_change2 = 0x7f050117;
    public static final int lyric_icon_color = 0x7f050118;
    public static final int lyric_item_artist = 0x7f050119;
    public static final int lyric_item_name = 0x7f05011a;
    public static final int lyric_play_time = 0x7f05011b;
    public static final int lyric_quality_effect = 0x7f05011c;
    public static final int lyric_song_name = 0x7f05011d;
    public static final int main_background_color = 0x7f05011e;
    public static final int mask_now_playing = 0x7f05011f;
    public static final int module_search_text = 0x7f050139;
    public static final int module_search_text_deep = 0x7f05013a;
    public static final int nowplaying_background_color = 0x7f050172;
    public static final int nowplaying_progress_color = 0x7f050173;
    public static final int nowplaying_secondary_progress_color = 0x7f050174;
    public static final int open_svip_deep = 0x7f050176;
    public static final int open_svip_end = 0x7f050177;
    public static final int open_svip_shallow = 0x7f050178;
    public static final int open_svip_start = 0x7f050179;
    public static final int play_control_bg = 0x7f05017a;
    public static final int play_control_bg_color = 0x7f05017b;
    public static final int play_control_car_effect = 0x7f05017c;
    public static final int play_control_color = 0x7f05017d;
    public static final int play_control_deep_bg = 0x7f05017e;
    public static final int play_ctrl_bg = 0x7f05017f;
    public static final int play_ctrl_bg_deep = 0x7f050180;
    public static final int play_success_toast_bg = 0x7f050181;
    public static final int playcontrol_vertical_color = 0x7f050182;
    public static final int player_buffer_amin_color = 0x7f050183;
    public static final int playlist_vertical_color = 0x7f050184;
    public static final int progressbar_color = 0x7f05018d;
    public static final int progressbar_progress = 0x7f05018e;
    public static final int progressbar_secondary_progress = 0x7f05018f;
    public static final int quality_dialog_title = 0x7f050193;
    public static final int quality_normal_list_bg_bright = 0x7f050194;
    public static final int quality_normal_list_bg_end = 0x7f050195;
    public static final int quality_zp_list_bg_end = 0x7f05019c;
    public static final int quality_zp_list_bg_start = 0x7f05019d;
    public static final int quality_zp_list_text = 0x7f05019e;
    public static final int relax_list_item_detail = 0x7f0501a1;
    public static final int relax_list_item_title = 0x7f0501a2;
    public static final int search_divider_color = 0x7f0501ad;
    public static final int search_item_bg_color = 0x7f0501ae;
    public static final int search_item_text_color = 0x7f0501af;
    public static final int search_top_input_background = 0x7f0501b1;
    public static final int search_top_input_right_background = 0x7f0501b2;
    public static final int search_top_input_stroke = 0x7f0501b3;
    public static final int search_top_text_color = 0x7f0501b4;
    public static final int seekbar_bg = 0x7f0501b9;
    public static final int seekbar_bg_deep = 0x7f0501ba;
    public static final int seekbar_end_color = 0x7f0501bb;
    /**
     * The mixed-case name seekbar_mini_Border_bg (0x01bc) comes before seekbar_mini_bg (0x01bd)
     * because 'B' is 66 and 'b' is 98 in ASCII.
     */
    public static final int seekbar_mini_Border_bg = 0x7f0501bc;
    public static final int seekbar_mini_bg = 0x7f0501bd;
    public static final int seekbar_progress = 0x7f0501be;
    public static final int seekbar_secondary_progress = 0x7f0501bf;
    public static final int seekbar_start_color = 0x7f0501c0;
    public static final int songlist_item_color = 0x7f0501da;
    public static final int sound_effect_tab = 0x7f0501db;
    public static final int sound_effect_tab_selected = 0x7f0501dc;
    public static final int sound_effect_tab_selector = 0x7f0501dd;
    public static final int sound_effect_tab_selector_light = 0x7f0501de;
    public static final int tab_item_text_color = 0x7f0501e6;
    public static final int tab_item_title_text_color = 0x7f0501e7;
    public static final int text_color = 0x7f0501ec;
    public static final int text_color_add_list = 0x7f0501ed;
    public static final int text_color_add_list_pressed = 0x7f0501ee;
    public static final int text_color_dialog_content = 0x7f0501ef;
    public static final int text_color_dialog_list = 0x7f0501f0;
    public static final int text_color_dialog_msg = 0x7f0501f1;
    public static final int text_color_dialog_title = 0x7f0501f2;
    public static final int text_color_down = 0x7f0501f3;
    public static final int text_color_highlight = 0x7f0501f4;
    public static final int text_color_highlight_down = 0x7f0501f5;
    public static final int text_color_kuwo_local_name = 0x7f0501f6;
    public static final int text_color_mobielogin = 0x7f0501f7;
    public static final int text_color_my = 0x7f0501f8;
    public static final int text_color_nocoperight = 0x7f0501f9;
    public static final int text_color_quality_list = 0x7f0501fa;
    public static final int text_color_skin_button = 0x7f0501fb;
    public static final int text_count_color = 0x7f0501fc;
    public static final int text_loading_color = 0x7f0501fd;
    public static final int text_title_color = 0x7f0501fe;
    public static final int top_back_icon_color = 0x7f050201;
    public static final int unfavorite = 0x7f05020a;
    public static final int unselect_color_deep = 0x7f05020b;
    public static final int unselect_color_shallow = 0x7f05020c;
    public static final int vinyl_like_color = 0x7f05020e;
    public static final int vinyl_list_artist_color = 0x7f05020f;
    public static final int vinyl_text_color1 = 0x7f050210;
    public static final int vinyl_tips_color = 0x7f050211;
    public static final int vip_download_color = 0x7f050212;
    /**
     * The entries white10 through white80 occupy consecutive indices 0x0214 to 0x021c.
     */
    public static final int white10 = 0x7f050214;
    public static final int white15 = 0x7f050215;
    public static final int white20 = 0x7f050216;
    public static final int white30 = 0x7f050217;
    public static final int white40 = 0x7f050218;
    public static final int white50 = 0x7f050219;
    public static final int white60 = 0x7f05021a;
    public static final int white70 = 0x7f05021b;
    public static final int white80 = 0x7f05021c;
    /**
     * This name adds a prefix to player_buffer_amin_color but has its own id, 0x0229 against
     * 0x0183, so the two resolve to separate entries.
     */
    public static final int youngmode_player_buffer_amin_color = 0x7f050229;

    /**
     * The private constructor stops any instance from being created; the static fields are read
     * through the class name.
     */
    private R$color() {
    }
}
