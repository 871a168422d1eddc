package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

/**
 * Source of a RestPlay call; the lone trailing semicolon lets constants be appended without
 * touching it.
 */
public enum RestPlaySrc {

    USER,  //用户触发
    AUTO_SDK, //sdk接口触发
    LOGOUT, //登出触发
    CONTINUE_CLOSE_KARA, //继续时，发现中间关闭了KTV
    TRY_END,
    TRY_GUID,

    ;
}
