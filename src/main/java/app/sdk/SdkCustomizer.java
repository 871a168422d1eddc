package app.sdk;

import sdkresult.SdkResult;

/**
 * SDK customization hooks; implementations are loaded through {@link java.util.ServiceLoader}.
 */
public interface SdkCustomizer {

    /**
     * Shared marker instance; it does not implement SdkCustomizer.
     */
    DefaultCustomizer DEFAULT = DefaultCustomizer.INSTANCE;

    /**
     * May return null; the fallback implementations always do.
     */
    SdkResult getSdkResult(int statusCode);

    void onContinuePlay(int code);

    /**
     * Default singleton instance.
     */
    final class DefaultCustomizer {

        static final DefaultCustomizer INSTANCE = new DefaultCustomizer();

        private DefaultCustomizer() {
        }
    }
}
