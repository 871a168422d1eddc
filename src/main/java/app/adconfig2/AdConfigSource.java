package app.adconfig2;

/**
 * Decides when ad configuration is fetched again and whether an audio ad is requested.
 */
public interface AdConfigSource {
    void requestConfig(AdConfigSource.ConfigCallback callback);
    void markAudioAdRequested();
    boolean needRequestAudioAd();

    interface ConfigCallback {
        void onDone();
    }
}
