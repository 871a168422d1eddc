/*
 * Package-private contract pairing each music request kind (play, app control, search) with an
 * IResponse through which the handler reports its outcome.
 */
package com.jallatec.sdk.vr.music;

import com.jallatec.sdk.vr.common.IResponse;
import com.jallatec.sdk.vr.common.MediaCtrlIntent;

abstract class MusicIntentHandling {
    MusicIntentHandling() {
    }

    public abstract void handlePlayMusic(MusicPlayIntent intent, IResponse response);

    public abstract void handleCtrlApp(MediaCtrlIntent intent, IResponse response);

    public abstract void handleSearchMusic(MusicSearchIntent intent, IResponse response);
}
