package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

/**
 * SUCCESS is the only non-error value; every other constant names a reason a setting was refused.
 */
public enum KaraokeSettingErrorCode {
    SUCCESS,// 没有错误
    PARAM_ERROR,// 参数错误
    INIT_ERROR,// 服务没有初始化
    MUSIC_NOT_SUPPORT_ONLY_VOCAL, // 只听引导时，无源伴音频不支持

    MUSIC_NOT_SUPPORT_ONLY_ACC; // 只听伴奏时，无源伴音频不支持
}
