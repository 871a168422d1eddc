package settings;

/**
 * Settings contract; setters that return boolean report whether the preference write succeeded.
 */
public interface SettingsApi {
    boolean setRemainingPoints(int remainingPoints);

    void deleteCache(String key);

    void clearTempPlayUidAndSid();

    boolean setTemporaryListenQuality(boolean temporaryListenQuality);

    boolean isDownloadWhenPlay();

    boolean isDumpPcm();

    boolean setDownloadWhenPlayQuality(int quality);

    int getDownloadWhenPlayQuality();

    void setKuwoRootPath(String path);

    String getDownloadPath();

    int getRemainingPoints();

    long getPlayDownSongSize();

    boolean setPlayQualityDownloadFirst(int quality);

    int getNetworkOutTime();

    void setDownloadWhenPlay(boolean downloadWhenPlay);

    boolean isFollowRedirects();

    void setTempPlayUidAndSid(String tempUid, String tempSid, int type);

    int getCacheSongCount();

    boolean setLowerVolume(float lowerVolume);

    String getKuwoRootPath();

    float getLowerVolume();

    long getPlayCacheSongSize();

    /**
     * Kept for callers; prefer getCacheSongCount outside the special mode.
     */
    @Deprecated
    int getPlayCacheSongCount();

    boolean isTemporaryListenQuality();

    int getPlayQualityDownloadFirst();

    boolean setTryQuality(String tryQuality);

    String getTryQuality();
}
