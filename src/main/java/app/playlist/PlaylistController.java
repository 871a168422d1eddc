package app.playlist;

import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;

/**
 * Pages the playing list through a pagination config and reports to listeners.
 */
public interface PlaylistController {
    int getPageSize();

    boolean hasMore();

    boolean isLoading();

    boolean loadNextPage();

    void restore();

    void reset();

    void start(PlaylistPaginationConfig config);

    void addListener(PlaylistListener playlistListener);

    void setRestoreFactory(PlaylistLoader playlistLoader);

    void stop();

    void release();
}
