package app.playlist;

import cn.zenrevik.mod.pagination.playlist.PlaylistPage;

public interface PlaylistLoader {
    /**
     * Returns one page of the playlist with the given id.
     */
    PlaylistPage load(String playlistId, int page, int pageSize, int type);

    PlaylistPage load(String playlistId, int page, int pageSize, int type, String extra);
}
