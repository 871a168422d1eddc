package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

/**
 * Records what triggered a karaoke setting change, one constant per trigger.
 */
public enum KaraokeSettingSrc {
    USER,//单纯用户触发
    OPENKARA,//打开ktv
    REAL_PLAY,
    REAL_PLAY_RESET,
    CLOSEKARAOKE,//关闭ktv
    VOCAL_NOT_SUPPORT,//引导类型不支持时
    ACC_NOW_SUPPORT,//伴奏类型不支持时
    RESTORE_VOCAL,//恢复时引导
    RESTORE_ACC,//恢复时伴奏
    LANVATO;//sdk接口触发
}
