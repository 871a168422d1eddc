package cn.zenrevik.kwmusiccar.soundeffect;

/**
 * 扬声器角度类别
 */
public enum SpeakerAngleType {
    // 左前
    FRONT_LEFT,
    // 右前
    FRONT_RIGHT,
    // 左后
    BACK_LEFT,
    // 右后
    BACK_RIGHT,
    // 中前
    FRONT_MIDDLE,
    // 中后
    BACK_MIDDLE,
}
