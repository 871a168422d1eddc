/*
 * Holds fixed integer ids for editable sound effects as interface constants, including several
 * added for the large model.
 */
package com.tencent.qqmusic.ralderix;

public interface SSEditableEffectIdDefine {
    int ss_editable_effect_3D_effect_id = 16;

    int ss_editable_effect_large_model_id = 666;
    //大模型补充
    int ss_editable_effect_wide_soundfield_id = 62;
    int ss_editable_effect_strong_bass_id = 501;
    int ss_editable_effect_panoramic_51_id = 807;
    int ss_editable_effect_sleep_id = 808;
    int ss_editable_effect_dj_id = 809;
}
