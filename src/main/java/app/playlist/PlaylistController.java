package app.playlist;

import app.playback.Playback;

import cn.zenrevik.mod.pagination.playlist.PlaylistPage;

/**
 * Playback controller that also pages a playlist through a loader and reports to a listener.
 */
public interface PlaylistController extends Playback {
    int getCurrentPage();

    boolean hasMore();

    boolean isLoading();

    boolean isReady();

    void loadMore();

    void setCallback(PlaylistPage page);

    void setListener(PlaylistListener playlistListener);

    void setLoader(PlaylistLoader playlistLoader);

    void stop();
}
