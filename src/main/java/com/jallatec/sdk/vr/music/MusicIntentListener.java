/*
 * Public handler with empty bodies: a subclass overrides the requests it supports, and any request
 * not overridden returns without ever calling the IResponse.
 */
package com.jallatec.sdk.vr.music;

import com.jallatec.sdk.vr.common.IResponse;
import com.jallatec.sdk.vr.common.MediaCtrlIntent;

public class MusicIntentListener extends MusicIntentHandling {
    public MusicIntentListener() {
    }

    public void handlePlayMusic(MusicPlayIntent intent, IResponse response) {

    }

    public void handleCtrlApp(MediaCtrlIntent intent, IResponse response) {

    }

    public void handleSearchMusic(MusicSearchIntent intent, IResponse response) {

    }
}
