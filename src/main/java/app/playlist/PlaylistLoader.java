package app.playlist;

import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;

public interface PlaylistLoader {
    /**
     * Rebuilds the pagination of the session with the given id.
     */
    PlaylistPaginationConfig createPagination(String sessionId, int page, int pageSize, int totalCount);

    PlaylistPaginationConfig createSessionPagination(String sessionId, int page, int pageSize, int totalCount, String dataProcess);
}
