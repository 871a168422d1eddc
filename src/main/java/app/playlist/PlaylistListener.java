package app.playlist;

public interface PlaylistListener {
    void onError(String playlistId, int error);

    /**
     * Reports one loaded page; append tells whether the new items extend the list already shown.
     */
    void onLoaded(String playlistId, int pageSize, boolean hasMore, int newCount, int totalCount, boolean append);
}
