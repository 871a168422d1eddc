/*
 * Callback that receives the new speaker path, never null, whenever the speaker changes.
 */
package com.tencent.wecar.tts.larklite.interfaces;

import android.support.annotation.NonNull;

public interface ITtsSpeakerListener {
    void onSpeakerChanged(@NonNull String speakerPath);
}
