/*
 * Play request adding getRawText to the shared MusicIntent fields.
 */
package com.jallatec.sdk.vr.music;

public abstract class MusicPlayIntent extends MusicIntent {
    public MusicPlayIntent() {
    }

    public abstract String getRawText();
}
