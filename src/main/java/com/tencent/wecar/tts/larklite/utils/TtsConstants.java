/*
 * Shared constants: negative local error codes with their messages, request paths and speaker
 * identifiers.
 */
package com.tencent.wecar.tts.larklite.utils;

public class TtsConstants {

    /**
     * AudioTrackPlayer sends this code and message to the listener when it has no usable track.
     */
    public static final int TTS_LOCAL_ERROR_AUDIOTRACK_NOT_INITIALIZED_CODE = -10001;//AudioTrack未初始化的错误码
    public static final String TTS_LOCAL_ERROR_AUDIOTRACK_NOT_INITIALIZED_MSG = "AudioTrack initialize error.";

    public static final int TTS_LOCAL_ERROR_LARKLITE_SDK_NOT_INITIALIZED_CODE = -10002;//Larklite SDK未初始化的错误码
    public static final String TTS_LOCAL_ERROR_LARKLITE_SDK_NOT_INITIALIZED_MSG = "Larklite sdk initialize error.";

    public static final String GET_TTS_LIST = "/personaltts/getTTSList";
    public static final String GET_TTS_QRCODE = "/personaltts/qrcode";
    public static final String SPEAKER_YEZI = "yezi";
    public static final String SPEAKER_DAJI = "daji";
    public static final String SPEAKER_LIBAI = "libai";
    public static final String SPEAKER_WY = "wy";
    public static final String SPEAKERNAME_WY = "叮当";

}
