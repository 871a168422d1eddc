/*
 * Holds eager singletons, so the proxy and its ServiceLoader lookup are created exactly once, when
 * this class initializes.
 */
package app.sdk;

public final class SdkCustomizerHolder {

    public static final SdkCustomizerHolder INSTANCE = new SdkCustomizerHolder();
    public static final SdkCustomizerProxy PROXY = new SdkCustomizerProxy();

    private SdkCustomizerHolder() {
    }
}
