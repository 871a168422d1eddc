/*
 * Search request adding getRawText to the shared MusicIntent fields.
 */
package com.jallatec.sdk.vr.music;

public abstract class MusicSearchIntent extends MusicIntent {
    public MusicSearchIntent() {
    }

    public abstract String getRawText();
}
