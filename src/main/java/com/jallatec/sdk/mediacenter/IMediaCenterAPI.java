package com.jallatec.sdk.mediacenter;

/**
 * The car's media center: an app registers its player, then keeps the media center told of its
 * list, playback state and progress. Calls are keyed by the token registration gave.
 */
public interface IMediaCenterAPI {
    Object registerMusic(String packageName, MusicClient client);

    boolean declareSupportCollectTypes(Object token, int[] collectTypes);

    boolean requestPlay(Object token);

    boolean updateCurrentSourceType(Object token, int sourceType);

    boolean updateCurrentProgress(Object token, long progress);

    boolean updateMediaList(Object token, AbstractMediaListInfo mediaListInfo);

    boolean updateMusicPlaybackState(Object token, AbstractMusicPlaybackInfo playbackInfo);
}
