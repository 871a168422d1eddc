package com.tencent.wecar.tts.log;

/**
 * Log output the host can hand to the TTS library (TtsManager.injectLog).
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
