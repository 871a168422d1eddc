/*
 * Receives each synthesized audio chunk, wrapped in a VoiceBuffer, from an engine.
 */
package com.tencent.btts.engine;

import com.tencent.btts.VoiceBuffer;

public interface VoiceOutputCallback {
    public void voiceOutputCallback(VoiceBuffer voiceBuffer);
}
