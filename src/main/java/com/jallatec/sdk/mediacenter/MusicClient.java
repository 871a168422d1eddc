package com.jallatec.sdk.mediacenter;

/**
 * A music app's side of the media center: the commands the media center sends, and the playback
 * state it asks for.
 */
public abstract class MusicClient {
    public abstract boolean onPlay();

    public abstract boolean onPause();

    public abstract boolean onNext();

    public abstract boolean onPrevious();

    public abstract boolean onCollect(int collectType, boolean isCollected);

    public abstract boolean onMediaSelected(int mediaListType, String mediaId);

    public abstract boolean onLoopModeChange(int playMode);

    public abstract AbstractMusicPlaybackInfo getMusicPlaybackInfo();
}
