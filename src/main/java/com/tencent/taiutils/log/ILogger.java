package com.tencent.taiutils.log;

import android.support.annotation.Keep;

/**
 * 定义了logger类型 可以用于log组件的方便回调
 */
@Keep
public interface ILogger {

    /**
     * Levels are ordered from most to least detailed, so a threshold comparison works; LEVEL_NONE
     * is highest so it suppresses every level.
     */
    int LEVEL_VERBOSE = 0; /// 比debug级别更详尽的信息。
    int LEVEL_DEBUG = 1; /// debug级别的信息。
    int LEVEL_INFO = 2; /// info级别的信息。
    int LEVEL_WARNING = 3; /// warning级别的信息。
    int LEVEL_ERROR = 4; /// error级别的信息。
    int LEVEL_FATAL = 5; /// fatal级别的信息。
    int LEVEL_NONE = 6; /// 不输出任何信息。


    /**
     * 输出log
     * @param tag 日志tag
     * @param line 行号
     * @param filename 文件名
     * @param func_name 函数名
     * @param log 内容
     */
    void logV(String tag,int line,long filename,long func_name,String log);
    /**
     * filename and func_name are passed as long values, not strings, in every log method.
     */
    void logD(String tag,int line,long filename,long func_name,String log);
    void logI(String tag,int line,long filename,long func_name,String log);
    void logW(String tag,int line,long filename,long func_name,String log);
    void logE(String tag,int line,long filename,long func_name,String log);

    /**
     * 关闭 appender
     */
    void appenderClose();

    /**
     * 刷新 appender
     */
    void appenderFlush(final boolean sync);

}
