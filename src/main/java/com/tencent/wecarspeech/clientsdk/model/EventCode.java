/*
 * Defines the integer event codes 1 through 20 and a source-only annotation that lets lint check
 * that an int parameter holds one of them. Each code's prefix (launch, record, loading, TTS, exit,
 * error) mirrors a stage name in EventType.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields in an interface are implicitly public static final, so each code is a compile-time
 * constant that callers inline. Changing a value means recompiling those callers.
 */
@Keep
public interface EventCode {

    /**
     * 初始化成功
     */
    int EVENT_CODE_LAUNCH_INIT_SUCCESS = 1;

    /**
     * 初始化失败
     */
    int EVENT_CODE_LAUNCH_INIT_FAIL = 2;

    /**
     * 数据不合法(语义理解)
     */
    int EVENT_CODE_LAUNCH_DATA_ABNORMAL = 3;

    /**
     * 存储空间不足(语义理解)
     */
    int EVENT_CODE_LAUNCH_STORAGE_NOSPEECH = 4;

    /**
     * 准备数据
     */
    int EVENT_CODE_LAUNCH_PREPARE_DATA = 5;

    /**
     * 初始化引擎
     */
    int EVENT_CODE_LAUNCH_INIT_ENGINE = 6;

    /**
     * 开始录音(语音识别)
     */
    int EVENT_CODE_RECORD_START = 7;

    /**
     * 没有录音
     */
    int EVENT_CODE_RECORD_NOINPUT = 8;

    /**
     * 收到录音数据
     */
    int EVENT_CODE_RECORD_RECEIVE_VOICE_DATA = 9;

    /**
     * 开始加载
     */
    int EVENT_CODE_LOADING_START = 10;

    /**
     * 语音模块正在弹出结果
     */
    int EVENT_CODE_TTS_PLAY_RESULT = 11;

    /**
     * 询问用户的下一步行为
     */
    int EVENT_CODE_TTS_ASK_NEXT_INPUT = 12;

    /**
     * 这句播完后没有输入
     */
    int EVENT_CODE_TTS_NOINPUT = 13;

    /**
     * 无匹配结果
     */
    int EVENT_CODE_TTS_NORESULT = 14;

    /**
     *网络不可用，当前无网
     */
    int EVENT_CODE_TTS_NET_UNAVAIABLE = 15;

    /**
     *网络质量差
     */
    int EVENT_CODE_TTS_NET_WEAK = 16;

    /**
     * 该技能不支持
     */
    int EVENT_CODE_TTS_NOTSUPPORT = 17;

    /**
     * 播放完毕
     */
    int EVENT_CODE_TTS_DONE = 18;

    /**
     * 用户主动退出
     */
    int EVENT_CODE_EXIT = 19;

    /**
     * 获取audiofocus时失败
     */
    int EVENT_CODE_ERROR_AUDIOFOCUS_FAILED = 20;


    /**
     * TTS_TYPE lists all twenty codes, not just the TTS ones. It has SOURCE retention and a
     * PARAMETER target, so it only guides lint at compile time and does no check at run time. A
     * code added to the interface must also be added here, or lint will flag callers that pass it.
     */
    @Keep
    @IntDef({EVENT_CODE_LAUNCH_INIT_SUCCESS, EVENT_CODE_LAUNCH_INIT_FAIL,
            EVENT_CODE_LAUNCH_DATA_ABNORMAL, EVENT_CODE_LAUNCH_STORAGE_NOSPEECH,
            EVENT_CODE_LAUNCH_PREPARE_DATA, EVENT_CODE_LAUNCH_INIT_ENGINE,
            EVENT_CODE_RECORD_START, EVENT_CODE_RECORD_NOINPUT, EVENT_CODE_RECORD_RECEIVE_VOICE_DATA,
            EVENT_CODE_LOADING_START, EVENT_CODE_TTS_PLAY_RESULT,
            EVENT_CODE_TTS_ASK_NEXT_INPUT, EVENT_CODE_TTS_NOINPUT, EVENT_CODE_TTS_NORESULT, EVENT_CODE_TTS_NET_UNAVAIABLE,
            EVENT_CODE_TTS_NET_WEAK, EVENT_CODE_TTS_NOTSUPPORT, EVENT_CODE_TTS_DONE, EVENT_CODE_EXIT, EVENT_CODE_ERROR_AUDIOFOCUS_FAILED})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    @interface TTS_TYPE {

    }
}
