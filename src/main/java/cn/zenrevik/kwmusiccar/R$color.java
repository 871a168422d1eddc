/*
 * Declares a final holder of 557 public int constants whose values rise by exactly one down the
 * list, from 0x7f050000 to 0x7f05022c, so every name maps to a distinct number. All values share
 * the upper 16 bits 0x7f05, and the low 16 bits equal the constant's zero-based position in the
 * list. The class holds no mutable state, needs no calls and fixes no call order. Each member is a
 * static final compile-time constant, so classes that read one copy the number into themselves
 * when they are compiled and pick up a change here only once they are rebuilt.
 */
package cn.zenrevik.kwmusiccar;

/**
 * Marked final and given only a private constructor, so it can be neither extended nor
 * instantiated, and callers reach each constant through the class name, for example R$color.white.
 * Because every field is a constant variable it can serve as a case label in a switch, where two
 * names sharing one value would be rejected at compile time as duplicate labels.
 */
public final class R$color {
  /**
   * Base of the run, with its low 16 bits zero, so subtracting 0x7f050000 from any constant gives
   * its zero-based position: Brand1_dark at 0x7f050001 gives 1, and MD1 at 0x7f05000d gives 13.
   */
  public static final int Brand1 = 0x7f050000;

  /**
   * A name that another name extends sorts straight after it, which is why Brand1_dark takes
   * 0x7f050001 right behind Brand1; each other name ending in _dark in this opening group likewise
   * follows its shorter partner.
   */
  public static final int Brand1_dark = 0x7f050001;

  public static final int C1 = 0x7f050002;

  public static final int C1_dark = 0x7f050003;

  public static final int C2 = 0x7f050004;

  public static final int C2_dark = 0x7f050005;

  public static final int C3 = 0x7f050006;

  public static final int C3_dark = 0x7f050007;

  public static final int C4 = 0x7f050008;

  public static final int C4_dark = 0x7f050009;

  public static final int C5 = 0x7f05000a;

  public static final int C5_dark = 0x7f05000b;

  public static final int D8 = 0x7f05000c;

  /**
   * MD1 holds 0x7f05000d, position 13, and MD1_dark follows at 0x7f05000e, closing the
   * capital-initial names after fifteen entries, positions 0 through 14.
   */
  public static final int MD1 = 0x7f05000d;

  public static final int MD1_dark = 0x7f05000e;

  /**
   * First lowercase-initial name, at 0x7f05000f or position 15; it comes after all the
   * capital-initial names because capital letters have lower character codes than lowercase ones,
   * so a new capital-initial name added to the list would push this value and every later one up
   * by one.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f05000f;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f050010;

  public static final int abc_btn_colored_borderless_text_material = 0x7f050011;

  public static final int abc_btn_colored_text_material = 0x7f050012;

  public static final int abc_color_highlight_material = 0x7f050013;

  public static final int abc_hint_foreground_material_dark = 0x7f050014;

  public static final int abc_hint_foreground_material_light = 0x7f050015;

  public static final int abc_input_method_navigation_guard = 0x7f050016;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f050017;

  public static final int abc_primary_text_disable_only_material_light = 0x7f050018;

  public static final int abc_primary_text_material_dark = 0x7f050019;

  public static final int abc_primary_text_material_light = 0x7f05001a;

  public static final int abc_search_url_text = 0x7f05001b;

  public static final int abc_search_url_text_normal = 0x7f05001c;

  public static final int abc_search_url_text_pressed = 0x7f05001d;

  public static final int abc_search_url_text_selected = 0x7f05001e;

  public static final int abc_secondary_text_material_dark = 0x7f05001f;

  public static final int abc_secondary_text_material_light = 0x7f050020;

  public static final int abc_tint_btn_checkable = 0x7f050021;

  public static final int abc_tint_default = 0x7f050022;

  public static final int abc_tint_edittext = 0x7f050023;

  public static final int abc_tint_seek_thumb = 0x7f050024;

  public static final int abc_tint_spinner = 0x7f050025;

  public static final int abc_tint_switch_track = 0x7f050026;

  /**
   * In this _dark and _light pair the _dark entry comes first because 'd' precedes 'l', so
   * accent_material_dark takes 0x7f050027 (position 39) and its light partner takes 0x7f050028.
   */
  public static final int accent_material_dark = 0x7f050027;

  public static final int accent_material_light = 0x7f050028;

  /**
   * Holds 0x7f050029, position 41; the numbers here only record order in the list, and nothing in
   * this class ties a name to any actual color value.
   */
  public static final int ad_text = 0x7f050029;

  public static final int androidx_core_ripple_material_light = 0x7f05002a;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f05002b;

  public static final int background_color_detailpage = 0x7f05002c;

  public static final int background_color_dialog = 0x7f05002d;

  public static final int background_color_mv_playlist = 0x7f05002e;

  public static final int background_color_tab = 0x7f05002f;

  public static final int background_cute_line = 0x7f050030;

  public static final int background_floating_material_dark = 0x7f050031;

  public static final int background_floating_material_light = 0x7f050032;

  public static final int background_material_dark = 0x7f050033;

  public static final int background_material_light = 0x7f050034;

  /**
   * bar_home_artist_color (0x7f050035) sits before bar_home_name_color (0x7f050036) only because
   * the names first differ at 'a' versus 'n'.
   */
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

  public static final int bg_selcet = 0x7f050040;

  public static final int bg_unselcet = 0x7f050041;

  public static final int bind_succ_bg = 0x7f050042;

  public static final int bind_succ_sure_bg = 0x7f050043;

  /**
   * black is a prefix of each of the black names after it, so it comes first at 0x7f050044
   * (position 68), and its nine variants fill 0x7f050045 through 0x7f05004d.
   */
  public static final int black = 0x7f050044;

  /**
   * black80 (0x7f050045) sorts ahead of black_10 because at the sixth character the digit '8',
   * code 0x38, is below the underscore, code 0x5F.
   */
  public static final int black80 = 0x7f050045;

  public static final int black_10 = 0x7f050046;

  public static final int black_15 = 0x7f050047;

  public static final int black_30 = 0x7f050048;

  public static final int black_40 = 0x7f050049;

  /**
   * Digits compare as text, not as numbers: black_5 lands at 0x7f05004a between black_40 and
   * black_60, because '5' is above '4' and below '6' at the first digit, instead of sitting before
   * black_10.
   */
  public static final int black_5 = 0x7f05004a;

  public static final int black_60 = 0x7f05004b;

  public static final int black_80 = 0x7f05004c;

  public static final int black_default = 0x7f05004d;

  public static final int blue = 0x7f05004e;

  public static final int bright_foreground_disabled_material_dark = 0x7f05004f;

  public static final int bright_foreground_disabled_material_light = 0x7f050050;

  public static final int bright_foreground_inverse_material_dark = 0x7f050051;

  public static final int bright_foreground_inverse_material_light = 0x7f050052;

  public static final int bright_foreground_material_dark = 0x7f050053;

  public static final int bright_foreground_material_light = 0x7f050054;

  public static final int button_material_dark = 0x7f050055;

  public static final int button_material_light = 0x7f050056;

  public static final int call_notification_answer_color = 0x7f050057;

  public static final int call_notification_decline_color = 0x7f050058;

  public static final int cardview_dark_background = 0x7f050059;

  public static final int cardview_light_background = 0x7f05005a;

  public static final int cardview_shadow_end_color = 0x7f05005b;

  public static final int cardview_shadow_start_color = 0x7f05005c;

  public static final int checkbox_themeable_attribute_color = 0x7f05005d;

  /**
   * A capital letter inside a name sorts before lowercase letters and before the underscore, so
   * colorAccent, colorPrimary and colorPrimaryDark take 0x7f05005e to 0x7f050060, ahead of
   * color_divider.
   */
  public static final int colorAccent = 0x7f05005e;

  public static final int colorPrimary = 0x7f05005f;

  public static final int colorPrimaryDark = 0x7f050060;

  /**
   * color_divider (0x7f050061, position 97) and color_divider1 (0x7f050062) follow the prefix
   * rule; a name inserted between them would renumber color_divider1 and every constant after it.
   */
  public static final int color_divider = 0x7f050061;

  public static final int color_divider1 = 0x7f050062;

  public static final int cross_client_tip_bg = 0x7f050063;

  public static final int cross_client_tip_bt_bg = 0x7f050064;

  public static final int cross_client_tip_dark_bg = 0x7f050065;

  public static final int cross_client_tip_dark_bg_vertical = 0x7f050066;

  public static final int cross_client_tip_shallow_dark_bg = 0x7f050067;

  public static final int current_lyric = 0x7f050068;

  public static final int dark_high_default = 0x7f050069;

  public static final int dark_low_default = 0x7f05006a;

  public static final int deep_background = 0x7f05006b;

  public static final int deep_button_text = 0x7f05006c;

  public static final int deep_daily_text = 0x7f05006d;

  public static final int deep_dialog_button_background = 0x7f05006e;

  public static final int deep_dialog_button_text = 0x7f05006f;

  public static final int deep_free_mode_text = 0x7f050070;

  public static final int deep_highlight = 0x7f050071;

  public static final int deep_link = 0x7f050072;

  public static final int deep_mod = 0x7f050073;

  public static final int deep_text = 0x7f050074;

  public static final int deep_text_c1 = 0x7f050075;

  public static final int deep_text_c2 = 0x7f050076;

  public static final int deep_text_c3 = 0x7f050077;

  public static final int deep_text_c4 = 0x7f050078;

  public static final int deep_text_vip = 0x7f050079;

  public static final int deep_text_vip_shallow = 0x7f05007a;

  public static final int design_bottom_navigation_shadow_color = 0x7f05007b;

  public static final int design_box_stroke_color = 0x7f05007c;

  /**
   * The thirteen design_dark_default_color_ entries run from 0x7f05007d to 0x7f050089 and come
   * before the design_default_color_ group because 'a' precedes 'e' at the ninth character.
   */
  public static final int design_dark_default_color_background = 0x7f05007d;

  public static final int design_dark_default_color_error = 0x7f05007e;

  public static final int design_dark_default_color_on_background = 0x7f05007f;

  public static final int design_dark_default_color_on_error = 0x7f050080;

  public static final int design_dark_default_color_on_primary = 0x7f050081;

  public static final int design_dark_default_color_on_secondary = 0x7f050082;

  public static final int design_dark_default_color_on_surface = 0x7f050083;

  public static final int design_dark_default_color_primary = 0x7f050084;

  public static final int design_dark_default_color_primary_dark = 0x7f050085;

  public static final int design_dark_default_color_primary_variant = 0x7f050086;

  public static final int design_dark_default_color_secondary = 0x7f050087;

  public static final int design_dark_default_color_secondary_variant = 0x7f050088;

  public static final int design_dark_default_color_surface = 0x7f050089;

  /**
   * Starts the matching group at 0x7f05008a (position 138), exactly 13 above
   * design_dark_default_color_background at 0x7f05007d. Both groups list the same thirteen
   * suffixes in the same order, so adding 13 to any dark entry gives its counterpart, for example
   * surface at 0x7f050089 plus 13 gives 0x7f050096.
   */
  public static final int design_default_color_background = 0x7f05008a;

  public static final int design_default_color_error = 0x7f05008b;

  public static final int design_default_color_on_background = 0x7f05008c;

  public static final int design_default_color_on_error = 0x7f05008d;

  public static final int design_default_color_on_primary = 0x7f05008e;

  public static final int design_default_color_on_secondary = 0x7f05008f;

  public static final int design_default_color_on_surface = 0x7f050090;

  public static final int design_default_color_primary = 0x7f050091;

  public static final int design_default_color_primary_dark = 0x7f050092;

  public static final int design_default_color_primary_variant = 0x7f050093;

  public static final int design_default_color_secondary = 0x7f050094;

  public static final int design_default_color_secondary_variant = 0x7f050095;

  public static final int design_default_color_surface = 0x7f050096;

  /**
   * design_error follows the whole default group at 0x7f050097 (position 151) because after the
   * shared design_ prefix 'e' is above 'd'.
   */
  public static final int design_error = 0x7f050097;

  public static final int design_fab_shadow_end_color = 0x7f050098;

  public static final int design_fab_shadow_mid_color = 0x7f050099;

  public static final int design_fab_shadow_start_color = 0x7f05009a;

  public static final int design_fab_stroke_end_inner_color = 0x7f05009b;

  public static final int design_fab_stroke_end_outer_color = 0x7f05009c;

  public static final int design_fab_stroke_top_inner_color = 0x7f05009d;

  public static final int design_fab_stroke_top_outer_color = 0x7f05009e;

  public static final int design_icon_tint = 0x7f05009f;

  public static final int design_snackbar_background_color = 0x7f0500a0;

  /**
   * dialog_bg_deep (0x7f0500a1) precedes dialog_bg_shallow because 'd' precedes 's'; the same
   * deep-before-shallow order shows in favorite_deep at 0x7f0500b2 and favorite_shallow at
   * 0x7f0500b3.
   */
  public static final int dialog_bg_deep = 0x7f0500a1;

  public static final int dialog_bg_shallow = 0x7f0500a2;

  public static final int dialog_btn_bg = 0x7f0500a3;

  public static final int dialog_btn_bg_sel = 0x7f0500a4;

  public static final int dialog_login_bg_deep = 0x7f0500a5;

  public static final int dialog_login_sec_bg_deep = 0x7f0500a6;

  public static final int dialog_login_sec_bg_shallow = 0x7f0500a7;

  public static final int dim_foreground_disabled_material_dark = 0x7f0500a8;

  public static final int dim_foreground_disabled_material_light = 0x7f0500a9;

  public static final int dim_foreground_material_dark = 0x7f0500aa;

  public static final int dim_foreground_material_light = 0x7f0500ab;

  public static final int disable_click_color = 0x7f0500ac;

  public static final int disable_click_color_light = 0x7f0500ad;

  public static final int disable_icon_color = 0x7f0500ae;

  public static final int disable_icon_color_light = 0x7f0500af;

  public static final int error_color_material_dark = 0x7f0500b0;

  public static final int error_color_material_light = 0x7f0500b1;

  public static final int favorite_deep = 0x7f0500b2;

  public static final int favorite_shallow = 0x7f0500b3;

  public static final int fm_category_tab_selector = 0x7f0500b4;

  public static final int fm_category_tab_selector_deep = 0x7f0500b5;

  public static final int fm_player_bg = 0x7f0500b6;

  public static final int foreground_material_dark = 0x7f0500b7;

  public static final int foreground_material_light = 0x7f0500b8;

  public static final int free_mode_open_bg = 0x7f0500b9;

  public static final int galaxy_sound_effect_name = 0x7f0500ba;

  public static final int galaxy_sound_effect_name_light = 0x7f0500bb;

  public static final int galaxy_sound_effect_switcher = 0x7f0500bc;

  public static final int highlighted_text_material_dark = 0x7f0500bd;

  public static final int highlighted_text_material_light = 0x7f0500be;

  public static final int hint_color = 0x7f0500bf;

  public static final int icon_color = 0x7f0500c0;

  public static final int icon_top_color = 0x7f0500c1;

  public static final int icon_top_color_deep = 0x7f0500c2;

  /**
   * indicatorview_center, indicatorview_end and indicatorview_start take 0x7f0500c3 to 0x7f0500c5
   * purely in letter order: c, then e, then s.
   */
  public static final int indicatorview_center = 0x7f0500c3;

  public static final int indicatorview_end = 0x7f0500c4;

  public static final int indicatorview_start = 0x7f0500c5;

  public static final int karaoke_animation_time = 0x7f0500c6;

  public static final int karaoke_guide_big_bg = 0x7f0500c7;

  public static final int karaoke_guide_try = 0x7f0500c8;

  public static final int karaoke_minibar_guide = 0x7f0500c9;

  public static final int karaoke_try30_guide = 0x7f0500ca;

  /**
   * kw_color_black holds 0x7f0500cb, position 203; it is the shortest name of the kw_color_black
   * family, so the numbered and alpha variants follow it.
   */
  public static final int kw_color_black = 0x7f0500cb;

  public static final int kw_color_black1 = 0x7f0500cc;

  public static final int kw_color_black2 = 0x7f0500cd;

  public static final int kw_color_black3 = 0x7f0500ce;

  public static final int kw_color_black4 = 0x7f0500cf;

  public static final int kw_color_black5 = 0x7f0500d0;

  public static final int kw_color_black_alpha10 = 0x7f0500d1;

  public static final int kw_color_black_alpha50 = 0x7f0500d2;

  public static final int kw_color_black_alpha75 = 0x7f0500d3;

  /**
   * kw_color_black_alpha8 comes after kw_color_black_alpha75 at 0x7f0500d4 (position 212), since
   * '8' is above '7' at the first digit even though 8 is smaller than 75 as a number.
   */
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

  /**
   * The kw_common_cl_ names follow the kw_color_ names because at the sixth character 'm' in
   * common is above 'l' in color, so this group starts at 0x7f0500de, position 222.
   */
  public static final int kw_common_cl_black = 0x7f0500de;

  public static final int kw_common_cl_black_alpha_10 = 0x7f0500df;

  public static final int kw_common_cl_black_alpha_20 = 0x7f0500e0;

  public static final int kw_common_cl_black_alpha_30 = 0x7f0500e1;

  public static final int kw_common_cl_black_alpha_40 = 0x7f0500e2;

  public static final int kw_common_cl_black_alpha_50 = 0x7f0500e3;

  /**
   * kw_common_cl_black_alpha_6 takes 0x7f0500e4, between alpha_50 at 0x7f0500e3 and alpha_60 at
   * 0x7f0500e5, because the digits are compared as characters.
   */
  public static final int kw_common_cl_black_alpha_6 = 0x7f0500e4;

  public static final int kw_common_cl_black_alpha_60 = 0x7f0500e5;

  public static final int kw_common_cl_black_alpha_70 = 0x7f0500e6;

  public static final int kw_common_cl_black_alpha_8 = 0x7f0500e7;

  public static final int kw_common_cl_black_alpha_80 = 0x7f0500e8;

  public static final int kw_common_cl_black_alpha_90 = 0x7f0500e9;

  /**
   * kw_common_cl_transparent (0x7f0500ea) sits between the black and the white alpha names because
   * 't' lies between 'b' and 'w' at the first differing character.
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
   * kw_common_cl_white_alpha_5 takes 0x7f0500f3, after alpha_45 and before alpha_50, since "5" is
   * a prefix of "50" and '5' is above '4'.
   */
  public static final int kw_common_cl_white_alpha_5 = 0x7f0500f3;

  public static final int kw_common_cl_white_alpha_50 = 0x7f0500f4;

  public static final int kw_common_cl_white_alpha_55 = 0x7f0500f5;

  /**
   * kw_common_cl_white_alpha_6 at 0x7f0500f6 falls between alpha_55 and alpha_60 by the same
   * character comparison.
   */
  public static final int kw_common_cl_white_alpha_6 = 0x7f0500f6;

  public static final int kw_common_cl_white_alpha_60 = 0x7f0500f7;

  public static final int kw_common_cl_white_alpha_65 = 0x7f0500f8;

  public static final int kw_common_cl_white_alpha_70 = 0x7f0500f9;

  public static final int kw_common_cl_white_alpha_75 = 0x7f0500fa;

  /**
   * kw_common_cl_white_alpha_8 at 0x7f0500fb falls after alpha_75 and before alpha_80, again
   * because "8" is a prefix of "80".
   */
  public static final int kw_common_cl_white_alpha_8 = 0x7f0500fb;

  public static final int kw_common_cl_white_alpha_80 = 0x7f0500fc;

  public static final int kw_common_cl_white_alpha_85 = 0x7f0500fd;

  public static final int kw_common_cl_white_alpha_87 = 0x7f0500fe;

  /**
   * kw_common_cl_white_alpha_90 holds 0x7f0500ff, position 255, the last value whose low half fits
   * in one byte.
   */
  public static final int kw_common_cl_white_alpha_90 = 0x7f0500ff;

  /**
   * At 0x7f050100, position 256, the low half carries into a second byte while the upper 0x7f05
   * stays fixed; the list ends at 0x7f05022c, well under the 0x7f05ffff limit of that upper half.
   */
  public static final int kw_common_cl_white_alpha_95 = 0x7f050100;

  public static final int kw_dialog_text = 0x7f050101;

  public static final int kw_divider_color = 0x7f050102;

  public static final int kw_full_cover_tip_bg = 0x7f050103;

  public static final int kw_title_color_default = 0x7f050104;

  public static final int kw_web_bg_deep = 0x7f050105;

  public static final int kw_web_bg_shallow = 0x7f050106;

  public static final int light_high_default = 0x7f050107;

  public static final int light_low_default = 0x7f050108;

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

  /**
   * lyric holds 0x7f050114, position 276, and as a prefix of lyric_artist_name, lyric_change1 and
   * the other lyric_ names it sorts before all of them.
   */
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

  public static final int material_blue_grey_800 = 0x7f050120;

  public static final int material_blue_grey_900 = 0x7f050121;

  public static final int material_blue_grey_950 = 0x7f050122;

  public static final int material_deep_teal_200 = 0x7f050123;

  public static final int material_deep_teal_500 = 0x7f050124;

  public static final int material_grey_100 = 0x7f050125;

  public static final int material_grey_300 = 0x7f050126;

  /**
   * material_grey_50 sits at 0x7f050127 between material_grey_300 and material_grey_600, because
   * '5' lies between '3' and '6'.
   */
  public static final int material_grey_50 = 0x7f050127;

  public static final int material_grey_600 = 0x7f050128;

  public static final int material_grey_800 = 0x7f050129;

  public static final int material_grey_850 = 0x7f05012a;

  public static final int material_grey_900 = 0x7f05012b;

  public static final int material_on_background_disabled = 0x7f05012c;

  public static final int material_on_background_emphasis_high_type = 0x7f05012d;

  public static final int material_on_background_emphasis_medium = 0x7f05012e;

  public static final int material_on_primary_disabled = 0x7f05012f;

  public static final int material_on_primary_emphasis_high_type = 0x7f050130;

  public static final int material_on_primary_emphasis_medium = 0x7f050131;

  public static final int material_on_surface_disabled = 0x7f050132;

  public static final int material_on_surface_emphasis_high_type = 0x7f050133;

  public static final int material_on_surface_emphasis_medium = 0x7f050134;

  public static final int mine_header_msg = 0x7f050135;

  public static final int mine_header_name = 0x7f050136;

  public static final int mine_header_name_deep = 0x7f050137;

  public static final int module_bg_night = 0x7f050138;

  public static final int module_search_text = 0x7f050139;

  public static final int module_search_text_deep = 0x7f05013a;

  /**
   * The mtrl_ names follow mask_, material_, mine_ and module_ because at the second character 't'
   * is above 'a', 'i' and 'o'; this group starts at 0x7f05013b, position 315.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f05013b;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f05013c;

  public static final int mtrl_bottom_nav_item_tint = 0x7f05013d;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f05013e;

  public static final int mtrl_btn_bg_color_selector = 0x7f05013f;

  public static final int mtrl_btn_ripple_color = 0x7f050140;

  public static final int mtrl_btn_stroke_color_selector = 0x7f050141;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f050142;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f050143;

  public static final int mtrl_btn_text_color_disabled = 0x7f050144;

  public static final int mtrl_btn_text_color_selector = 0x7f050145;

  public static final int mtrl_btn_transparent_bg_color = 0x7f050146;

  public static final int mtrl_calendar_item_stroke_color = 0x7f050147;

  public static final int mtrl_calendar_selected_range = 0x7f050148;

  public static final int mtrl_card_view_foreground = 0x7f050149;

  public static final int mtrl_card_view_ripple = 0x7f05014a;

  public static final int mtrl_chip_background_color = 0x7f05014b;

  public static final int mtrl_chip_close_icon_tint = 0x7f05014c;

  public static final int mtrl_chip_ripple_color = 0x7f05014d;

  public static final int mtrl_chip_surface_color = 0x7f05014e;

  public static final int mtrl_chip_text_color = 0x7f05014f;

  public static final int mtrl_choice_chip_background_color = 0x7f050150;

  public static final int mtrl_choice_chip_ripple_color = 0x7f050151;

  public static final int mtrl_choice_chip_text_color = 0x7f050152;

  public static final int mtrl_error = 0x7f050153;

  public static final int mtrl_extended_fab_bg_color_selector = 0x7f050154;

  public static final int mtrl_extended_fab_ripple_color = 0x7f050155;

  public static final int mtrl_extended_fab_text_color_selector = 0x7f050156;

  public static final int mtrl_fab_ripple_color = 0x7f050157;

  public static final int mtrl_filled_background_color = 0x7f050158;

  public static final int mtrl_filled_icon_tint = 0x7f050159;

  public static final int mtrl_filled_stroke_color = 0x7f05015a;

  public static final int mtrl_indicator_text_color = 0x7f05015b;

  public static final int mtrl_navigation_item_background_color = 0x7f05015c;

  public static final int mtrl_navigation_item_icon_tint = 0x7f05015d;

  public static final int mtrl_navigation_item_text_color = 0x7f05015e;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f05015f;

  public static final int mtrl_outlined_icon_tint = 0x7f050160;

  public static final int mtrl_outlined_stroke_color = 0x7f050161;

  public static final int mtrl_popupmenu_overlay_color = 0x7f050162;

  public static final int mtrl_scrim_color = 0x7f050163;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f050164;

  public static final int mtrl_tabs_icon_color_selector = 0x7f050165;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f050166;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f050167;

  public static final int mtrl_tabs_ripple_color = 0x7f050168;

  public static final int mtrl_text_btn_text_color_selector = 0x7f050169;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f05016a;

  public static final int mtrl_textinput_disabled_color = 0x7f05016b;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f05016c;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f05016d;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f05016e;

  public static final int notification_action_color_filter = 0x7f05016f;

  public static final int notification_icon_bg_color = 0x7f050170;

  public static final int notification_material_background_media_default_color = 0x7f050171;

  public static final int nowplaying_background_color = 0x7f050172;

  public static final int nowplaying_progress_color = 0x7f050173;

  public static final int nowplaying_secondary_progress_color = 0x7f050174;

  public static final int num_album_btn = 0x7f050175;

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

  public static final int primary_dark_material_dark = 0x7f050185;

  public static final int primary_dark_material_light = 0x7f050186;

  public static final int primary_material_dark = 0x7f050187;

  public static final int primary_material_light = 0x7f050188;

  public static final int primary_text_default_material_dark = 0x7f050189;

  public static final int primary_text_default_material_light = 0x7f05018a;

  public static final int primary_text_disabled_material_dark = 0x7f05018b;

  public static final int primary_text_disabled_material_light = 0x7f05018c;

  public static final int progressbar_color = 0x7f05018d;

  public static final int progressbar_progress = 0x7f05018e;

  public static final int progressbar_secondary_progress = 0x7f05018f;

  /**
   * purple_200 holds 0x7f050190, exactly position 400 counted from the base.
   */
  public static final int purple_200 = 0x7f050190;

  public static final int purple_500 = 0x7f050191;

  public static final int purple_700 = 0x7f050192;

  public static final int quality_dialog_title = 0x7f050193;

  public static final int quality_normal_list_bg_bright = 0x7f050194;

  public static final int quality_normal_list_bg_end = 0x7f050195;

  public static final int quality_setting_bg_end = 0x7f050196;

  public static final int quality_setting_bg_end_night = 0x7f050197;

  public static final int quality_setting_bg_start = 0x7f050198;

  public static final int quality_setting_bg_start_night = 0x7f050199;

  public static final int quality_setting_super_text = 0x7f05019a;

  public static final int quality_setting_super_text_night = 0x7f05019b;

  public static final int quality_zp_list_bg_end = 0x7f05019c;

  public static final int quality_zp_list_bg_start = 0x7f05019d;

  public static final int quality_zp_list_text = 0x7f05019e;

  /**
   * red holds 0x7f05019f, position 415, right after the quality_ names because 'r' follows 'q'.
   */
  public static final int red = 0x7f05019f;

  public static final int relax_bg = 0x7f0501a0;

  public static final int relax_list_item_detail = 0x7f0501a1;

  public static final int relax_list_item_title = 0x7f0501a2;

  public static final int relax_miniplayer_fire_bg = 0x7f0501a3;

  public static final int relax_miniplayer_fire_btn = 0x7f0501a4;

  public static final int relax_miniplayer_forest_bg = 0x7f0501a5;

  public static final int relax_miniplayer_forest_btn = 0x7f0501a6;

  public static final int relax_miniplayer_sea_bg = 0x7f0501a7;

  public static final int relax_miniplayer_sea_btn = 0x7f0501a8;

  public static final int relax_title = 0x7f0501a9;

  public static final int relax_title_dark = 0x7f0501aa;

  public static final int ripple_material_dark = 0x7f0501ab;

  public static final int ripple_material_light = 0x7f0501ac;

  public static final int search_divider_color = 0x7f0501ad;

  public static final int search_item_bg_color = 0x7f0501ae;

  public static final int search_item_text_color = 0x7f0501af;

  public static final int search_key = 0x7f0501b0;

  public static final int search_top_input_background = 0x7f0501b1;

  public static final int search_top_input_right_background = 0x7f0501b2;

  public static final int search_top_input_stroke = 0x7f0501b3;

  public static final int search_top_text_color = 0x7f0501b4;

  public static final int secondary_text_default_material_dark = 0x7f0501b5;

  public static final int secondary_text_default_material_light = 0x7f0501b6;

  public static final int secondary_text_disabled_material_dark = 0x7f0501b7;

  public static final int secondary_text_disabled_material_light = 0x7f0501b8;

  public static final int seekbar_bg = 0x7f0501b9;

  public static final int seekbar_bg_deep = 0x7f0501ba;

  public static final int seekbar_end_color = 0x7f0501bb;

  /**
   * seekbar_mini_Border_bg (0x7f0501bc) sorts before seekbar_mini_bg (0x7f0501bd) because the
   * capital 'B', code 0x42, is below the lowercase 'b', code 0x62.
   */
  public static final int seekbar_mini_Border_bg = 0x7f0501bc;

  public static final int seekbar_mini_bg = 0x7f0501bd;

  public static final int seekbar_progress = 0x7f0501be;

  public static final int seekbar_secondary_progress = 0x7f0501bf;

  public static final int seekbar_start_color = 0x7f0501c0;

  public static final int shallow_background = 0x7f0501c1;

  public static final int shallow_background_color_detailpage = 0x7f0501c2;

  public static final int shallow_button_text = 0x7f0501c3;

  public static final int shallow_daily_tab_text = 0x7f0501c4;

  public static final int shallow_daily_tab_text_alpha60 = 0x7f0501c5;

  public static final int shallow_daily_text = 0x7f0501c6;

  public static final int shallow_dialog_button_background = 0x7f0501c7;

  public static final int shallow_dialog_button_text = 0x7f0501c8;

  public static final int shallow_end = 0x7f0501c9;

  public static final int shallow_free_mode_text = 0x7f0501ca;

  public static final int shallow_highlight = 0x7f0501cb;

  public static final int shallow_highlight_sec = 0x7f0501cc;

  public static final int shallow_item_music_bg = 0x7f0501cd;

  public static final int shallow_line = 0x7f0501ce;

  public static final int shallow_link = 0x7f0501cf;

  public static final int shallow_mod = 0x7f0501d0;

  public static final int shallow_start = 0x7f0501d1;

  public static final int shallow_text = 0x7f0501d2;

  /**
   * shallow_text05 takes 0x7f0501d3, ahead of shallow_text_c1, because the digit '0' is below the
   * underscore at the first differing character.
   */
  public static final int shallow_text05 = 0x7f0501d3;

  public static final int shallow_text_c1 = 0x7f0501d4;

  public static final int shallow_text_c2 = 0x7f0501d5;

  public static final int shallow_text_c3 = 0x7f0501d6;

  /**
   * shallow_text_c3_1 sits at 0x7f0501d7 between shallow_text_c3 and shallow_text_c4: it extends
   * c3, so it follows c3 directly, and '3' is below '4'.
   */
  public static final int shallow_text_c3_1 = 0x7f0501d7;

  public static final int shallow_text_c4 = 0x7f0501d8;

  public static final int shallow_text_c4_alpha10 = 0x7f0501d9;

  public static final int songlist_item_color = 0x7f0501da;

  public static final int sound_effect_tab = 0x7f0501db;

  public static final int sound_effect_tab_selected = 0x7f0501dc;

  public static final int sound_effect_tab_selector = 0x7f0501dd;

  public static final int sound_effect_tab_selector_light = 0x7f0501de;

  /**
   * statusBarScrim holds 0x7f0501df, position 479; its inner capitals would only affect order
   * against another name starting with status, and no such name appears here.
   */
  public static final int statusBarScrim = 0x7f0501df;

  public static final int switch_thumb_disabled_material_dark = 0x7f0501e0;

  public static final int switch_thumb_disabled_material_light = 0x7f0501e1;

  public static final int switch_thumb_material_dark = 0x7f0501e2;

  public static final int switch_thumb_material_light = 0x7f0501e3;

  public static final int switch_thumb_normal_material_dark = 0x7f0501e4;

  public static final int switch_thumb_normal_material_light = 0x7f0501e5;

  public static final int tab_item_text_color = 0x7f0501e6;

  public static final int tab_item_title_text_color = 0x7f0501e7;

  public static final int teal_200 = 0x7f0501e8;

  public static final int teal_700 = 0x7f0501e9;

  /**
   * test_mtrl_calendar_day holds 0x7f0501ea, position 490, and test_mtrl_calendar_day_selected
   * follows at 0x7f0501eb by the prefix rule.
   */
  public static final int test_mtrl_calendar_day = 0x7f0501ea;

  public static final int test_mtrl_calendar_day_selected = 0x7f0501eb;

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

  public static final int tooltip_background_dark = 0x7f0501ff;

  public static final int tooltip_background_light = 0x7f050200;

  public static final int top_back_icon_color = 0x7f050201;

  public static final int try_bg = 0x7f050202;

  public static final int try_color = 0x7f050203;

  public static final int try_listen_bg = 0x7f050204;

  public static final int try_listen_bg_deep = 0x7f050205;

  public static final int try_listen_text = 0x7f050206;

  public static final int try_listen_text_deep = 0x7f050207;

  public static final int try_pay_bg = 0x7f050208;

  public static final int try_pay_color = 0x7f050209;

  /**
   * unfavorite holds 0x7f05020a, position 522, after the try_ names because 'u' follows 't'.
   */
  public static final int unfavorite = 0x7f05020a;

  public static final int unselect_color_deep = 0x7f05020b;

  public static final int unselect_color_shallow = 0x7f05020c;

  public static final int version_text_color = 0x7f05020d;

  public static final int vinyl_like_color = 0x7f05020e;

  public static final int vinyl_list_artist_color = 0x7f05020f;

  public static final int vinyl_text_color1 = 0x7f050210;

  public static final int vinyl_tips_color = 0x7f050211;

  public static final int vip_download_color = 0x7f050212;

  /**
   * white holds 0x7f050213, position 531, and, as a prefix of every later white name, it comes
   * before all of them.
   */
  public static final int white = 0x7f050213;

  /**
   * white10 at 0x7f050214 opens the nine names white10 through white80, which all sort before
   * white_10 because each digit is below the underscore.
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
   * white_10 lands at 0x7f05021d, exactly nine above white10 at 0x7f050214, one step for each of
   * the nine names from white10 through white80.
   */
  public static final int white_10 = 0x7f05021d;

  public static final int white_15 = 0x7f05021e;

  public static final int white_40 = 0x7f05021f;

  /**
   * white_5 holds 0x7f050220, between white_40 and white_60, because digits are compared character
   * by character.
   */
  public static final int white_5 = 0x7f050220;

  public static final int white_60 = 0x7f050221;

  public static final int white_80 = 0x7f050222;

  /**
   * white_default at 0x7f050223 follows white_80 because the letter 'd' is above the digit '8'.
   */
  public static final int white_default = 0x7f050223;

  /**
   * The youngmode_ names close the list from 0x7f050224 because 'y' is the highest first letter of
   * any name here.
   */
  public static final int youngmode_chapter_bg = 0x7f050224;

  public static final int youngmode_chapter_color = 0x7f050225;

  public static final int youngmode_chapter_progress = 0x7f050226;

  public static final int youngmode_chapter_select_color = 0x7f050227;

  public static final int youngmode_main_bg = 0x7f050228;

  public static final int youngmode_player_buffer_amin_color = 0x7f050229;

  public static final int youngmode_recent_button_bg = 0x7f05022a;

  public static final int youngmode_select_color = 0x7f05022b;

  /**
   * Last and highest value, 0x7f05022c or position 556, so the class holds 557 constants numbered
   * 0 through 556 with no gaps.
   */
  public static final int youngmode_text_color = 0x7f05022c;

  /**
   * Private and empty, so no other class can create an instance; since the class declares no other
   * constructor, no instance is ever made.
   */
  private R$color() {
  }
}
