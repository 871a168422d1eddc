/*
 * Gathers integer codes for sound effect types, custom seat layout, audio effect types, membership
 * levels and template-name error results.
 */
package com.tencent.qqmusic.ralderix;

public interface SSDefine {
	//配置
	int ss_effect_type_recommend = 0x01;
	int ss_effect_type_headphone = 0x02;
	int ss_effect_type_soundbox = 0x04;
	int ss_effect_type_earprint = 0x08;
	int ss_effect_type_eq = 0x10;
	int ss_effect_type_car = 0x20;
	int ss_effect_type_singer = 0x40;
	int ss_effect_type_import = 0x80;
	int ss_effect_type_internal_speaker = 0x100;
	int ss_effect_type_custom = 0x400;
	int ss_effect_type_focus_map = 0x1000;
	int ss_effect_type_shake_light = 0x800;
	int ss_effect_type_custom_room = 0x2000;
	int ss_effect_type_ugc = 0x8000;
	int ss_effect_type_env = 0x10000;
	int ss_effect_type_dts = 0x20000;

	int ss_custom_seat_status_unmeasured = 0;
	int ss_custom_seat_status_measured = 1;
	int ss_custom_seat_status_select = 2;

	/**
	 * Seat orders go row by row with left even and right odd, so row index is order / 2 and side
	 * is order % 2; for example 5 gives row 2, right.
	 */
	int ss_custom_seat_order_first_left = 0;
	int ss_custom_seat_order_first_right = 1;
	int ss_custom_seat_order_secend_left = 2;
	int ss_custom_seat_order_secend_right = 3;
	int ss_custom_seat_order_three_left = 4;
	int ss_custom_seat_order_three_right = 5;

	int ss_ae_tinnitus_relax_type = 0x53;
	int ss_ae_limiter_type = 0x06;
	int ss_ae_loudness_compensation_type = 0x4F;

	//会员数字码，便于判断类型
	int ss_vip_type_normal = 0;
	int ss_vip_type_supergreen = 1;
	int ss_vip_type_supervip = 2;

	int ss_set_template_name_error_unknown = 1;
	int ss_set_template_name_error_remix_sample_read_failed = 2;
	int ss_set_template_name_error_ptr_is_null = 3;
}
