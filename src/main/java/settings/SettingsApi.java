package settings;

/**
 * Settings contract; setters that return boolean report whether the preference write succeeded.
 */
public interface SettingsApi {
    boolean setRemainingPoints(int remainingPoints);

    void deleteCache(String key);

    /**
     * Drops every cached value, so the next reads come from the preferences again.
     */
    void refresh();

    void clearTempPlayUidAndSid();

    boolean setTemporaryListenQuality(boolean temporaryListenQuality);

    boolean isDownloadWhenPlayEnabled();

    boolean isDumpPcmEnabled();

    boolean setQuality(int quality);

    int getQuality();

    void setRootPath(String path);

    String getDownloadPath();

    int getRemainingPoint();

    long getPlayDownSongSize();

    boolean setPlayCacheStrategy(int quality);

    int getRequestTimeout();

    void setDownloadWhenPlay(boolean downloadWhenPlay);

    boolean isFollowRedirects();

    void setTempPlayUidAndSid(String tempUid, String tempSid, int type);

    int getCacheSongCount();

    boolean setLowerVolume(float lowerVolume);

    String getKuwoRootPath();

    float getDuckVolume();

    long getPlayCacheSongSize();

    /**
     * Kept for callers; prefer getCacheSongCount outside the special mode.
     */
    @Deprecated
    int getPlayCacheSongCount();

    boolean isTemporaryListenQuality();

    int getPlayQualityDownloadFirst();

    boolean setTryQuality(String tryQuality);

    String getTryTypeKey();

    /**
     * True once the temporary (trial) listen quality is over.
     */
    boolean isTrialFinished();

    /**
     * Starts following preference changes made by other processes.
     */
    void init();
}
