package app.adconfig2;

/**
 * Decides when ad configuration is fetched again and whether an audio ad is requested, and gives
 * the configured failure-report URL.
 */
public interface AdConfigSource {
    void requestConfig(AdConfigSource.ConfigCallback callback);
    void markAudioAdRequested();
    boolean needRequestAudioAd();
    String getFailTrackingUrl();

    interface ConfigCallback {
        void onDone();
    }
}
