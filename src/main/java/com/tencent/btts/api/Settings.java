package com.tencent.btts.api;

public class Settings {
    /************************************************  合成接口所需常量值 START **********************************************/
    /**
     * 中文: 0 <br/>
     * 英文: 1
     */
    public static final int LANG_CHINESE = 0, LANG_ENGLISH = 1;

    public static final String LARKLITE_SPEAKER_WY = "";
    public static final String LARKLITE_SPEAKER_MAPWY = "";
    public static final String LARKLITE_SPEAKER_WK = "";
    public static final String LARKLITE_SPEAKER_YEZI = "";
    public static final String LARKLITE_SPEAKER_DAJI = "";
    public static final String LARKLITE_SPEAKER_LIABI = "";

    /**
     * 合成速度级别：慢速2 <br/>
     * 合成速度级别：慢速1 <br/>
     * 合成速度级别：正常 <br/>
     * 合成速度级别：中速 <br/>
     * 合成速度级别：快速
     */
    public static final int LARKLITE_SPEED_LEVEL_SLOWEST = -2, LARKLITE_SPEED_LEVEL_SLOW = -1, LARKLITE_SPEED_LEVEL_NORMAL = 0,
            LARKLITE_SPEED_LEVEL_FAST = 1, LARKLITE_SPEED_LEVEL_FASTEST = 2;
    /************************************************  合成接口所需常量值 END **********************************************/

    /************************************************  工具接口所需常量值 START **********************************************/
    /**
     * 合成过程中保存返回的数据 <br/>
     * 关闭 <br/>
     * 开启
     */
    public static final int PARAMS_DUMP_LOG_KEY = 0, PARAMS_CLOSE_DUMP_LOG_VALUE = 0, PARAMS_OPEN_DUMP_LOG_VALUE = 1;

    /**
     * [android 端]设置 native 库 debug 模式开关 <br/>
     * 开启 <br/>
     * 关闭
     */
    public static final int PARAMS_SET_NATIVE_DEBUG_KEY = 1, PARAMS_OPEN_NATIVE_DEBUG_VALUE = 1, PARAMS_CLOSE_NATIVE_DEBUG_VALUE = 0;
    /************************************************  工具接口所需常量值 END **********************************************/
}
