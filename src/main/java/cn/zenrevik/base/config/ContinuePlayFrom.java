package cn.zenrevik.base.config;

/**
 * Tags the screen, controller, car launcher or external SDK call that starts or resumes playback.
 * Several groups split the same action by content type: music, FM radio and live (TS).
 */
public enum ContinuePlayFrom {
    //页面直接播放  兜底
    MAIN_ACT_NO_POINT,
    //清单页面
    MINE_FRG_ALBUM_WEB,
    //直播调用
    TS_PRESENTER,
    //直播页面
    TS_PLAYING_FRG,
    //控制条点击播放
    PLAY_CONTROLLER_TS_CLICK,
    //控制条点击播放
    PLAY_CONTROLLER_MUSIC_CLICK,
    //自动播放 电台
    PLAY_STATE_MANAGER_AUTOPLAY_FM,
    //自动播放 歌曲
    PLAY_STATE_MANAGER_AUTOPLAY_MUSIC,
    //自动播放 直播
    PLAY_STATE_MANAGER_AUTOPLAY_TS,
    RELAX,
    //正在播放 页面
    NOW_PLAYING_FRG,
    //vip 逐首页面
    VIP_SONG_LIST_FRAGMENT,
    HIRES_ALBUM_FRAGMENT,
    HIRES_ZONE_FRAGMENT,
    FIVE_ONE_FRAGMENT,
    HOME_ZHNEXUAN_FRAGMENT_TAB_51,
    HOME_ZHNEXUAN_FRAGMENT_TAB_HIRES,
    HOME_ZHNEXUAN_FRAGMENT_TAB_VIP,
    HOME_RECOMMEND_FRG,
    RADIO_MUSIC_FRG,
    RADIO_AUDIO_FRG,
    HOME_RADIO_FRG,
    RECOMMEND_FRG,
    AUTO_SDK_AIDL,
    //车机launcher播
    KW_CAR_PLAY_MEDIA_PLAY,
    //车机launcher播播暂停
    KW_CAR_PLAY_MEDIA_PLAY_PAUSE,
    // 默认推荐
    HOME_RECOMMEND_PRESENTER,
    //中控其他操作
    KW_PLAY_CONTROLLER_GAIN,
    //中控播 电台
    KW_PLAY_CONTROLLER_PLAY_FM,
    //中控播 歌曲
    KW_PLAY_CONTROLLER_PLAY_MUSIC,
    //中控播 直播
    KW_PLAY_CONTROLLER_PLAY_TS,

    //中控播暂停 直播
    KW_PLAY_CONTROLLER_PLAY_PAUSE_TS,
    //中控播 暂停 歌曲
    KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC,
    //中控播 暂停 电台
    KW_PLAY_CONTROLLER_PLAY_PAUSE_FM,
    //个人中心首页
    PERSONAL_VIEW,
    //电源开机播放
    EI_POWER_MMI_ON,
    //三方sdk控制
    THRID_SDK_CONTROL;
}
