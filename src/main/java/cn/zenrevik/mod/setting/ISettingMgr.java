/*
 * Contract for reading and writing app settings: cache song counts and sizes, the
 * download-while-playing switch and quality, download and root paths, translator URLs, network
 * timeout and fixed SDK version data. SettingMgr implements it over multi-process preferences,
 * with an in-memory cache that deleteCache clears one key at a time.
 */
package cn.zenrevik.mod.setting;

public interface ISettingMgr {

    boolean clearCache();

    /**
     * Drops one key from the in-memory cache so that the next read goes back to storage;
     * MultiProcessObserver calls it on each content change.
     */
    void deleteCache(String key);

    int getCacheSongCount();

    long getDownCacheSize();

    String getDownloadPath();

    int getDownloadWhenPlayQuality();

    String getHttpsTranslatorUrl();

    String getKuwoRootPath();

    int getKwSdkCpuType();

    int getKwSdkVersionCode();

    String getKwSdkVersionName();

    int getNetWorkOutTime();

    long getPlayCacheSize();

    @Deprecated
    int getPlayCacheSongCount();

    int getSupportDownloadWhenPlayQuality();

    String getTranslatorUrl();

    boolean getUseurlTranslator();

    boolean isDownloadWhenPlay();

    @Deprecated
    boolean isSdkCatchException();

    void setCacheSongCount(int count);

    void setDownCacheSize(long downCacheSize);

    void setDownloadPath(String downloadPath);

    void setDownloadWhenPlay(boolean downloadWhenPlay);

    boolean setDownloadWhenPlayQuality(int quality);

    void setKuwoRootPath(String rootPath);

    void setPlayCacheSize(long playCacheSize);

    @Deprecated
    void setPlayCacheSongCount(int count);

    @Deprecated
    void setSdkCatchException(boolean catchException);

    void setSupportDownloadWhenPlayQuality(int quality);

    void setTranslatorUrl(String url, String httpsUrl);

    void setUseurlTranslator(boolean useurlTranslator);

    void updateFreeFlowStatus(boolean isFreeFlow);

}
