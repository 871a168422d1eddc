package app.playlist;

public interface PlaylistListener {
    void onPageLoadStart(String sessionId, int page);

    /**
     * Reports one loaded page; isLastPage tells whether the list has no further page.
     */
    void onPageLoadFinished(String sessionId, int page, boolean success, int loadedCount, int total, boolean isLastPage);
}
