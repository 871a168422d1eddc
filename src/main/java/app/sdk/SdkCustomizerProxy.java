/*
 * Discovers SdkCustomizer implementations with ServiceLoader on construction. It keeps the loaded
 * iterable together with the first implementation found, and falls back to a NullCustomizer when
 * none is registered. Both built-in customizers delegate to SdkCustomizerDefaults, so they return
 * a null SdkResult and only log on continue play.
 */
package app.sdk;

import kotlin.collections.CollectionsKt;

import app.log.LogManager;

import sdkresult.SdkResult;

import java.util.ArrayList;
import java.util.ServiceLoader;

public final class SdkCustomizerProxy {

    private final SdkCustomizer realImpl;
    private final Iterable<SdkCustomizer> customizers;

    public SdkCustomizerProxy() {
        Iterable<SdkCustomizer> loaded = ServiceLoader.load(SdkCustomizer.class);
        if (loaded == null) {
            loaded = new ArrayList<SdkCustomizer>(1);
            ((ArrayList<SdkCustomizer>) loaded).add(new FallbackCustomizer());
        }
        this.customizers = loaded;
        // firstOrNull instantiates only the first provider; an empty loader leads to
        // NullCustomizer.
        SdkCustomizer first = CollectionsKt.firstOrNull(customizers);
        this.realImpl = first != null ? first : new NullCustomizer();
        LogManager.info("SdkCustomizerProxy", "realImplList is empty:" + !customizers.iterator().hasNext()
                + " realImplFist:" + realImpl);
        // Iterating the loader instantiates every remaining provider now. ServiceLoader caches
        // them, so later iteration through getCustomizers reuses the same instances, and a broken
        // provider entry throws ServiceConfigurationError here.
        for (SdkCustomizer c : customizers) {
            LogManager.info("SdkCustomizerProxy", "ISdkCustomizer:" + c);
        }
    }

    /**
     * Returns the stored loader itself rather than a copy.
     */
    public final Iterable<SdkCustomizer> getCustomizers() {
        return customizers;
    }

    public static final class NullCustomizer implements SdkCustomizer {

        NullCustomizer() {
        }

        @Override
        public SdkResult getSdkResult(int code) {
            return SdkCustomizerDefaults.resolveSdkResult(this, code);
        }

        @Override
        public void onContinuePlay(int code) {
            SdkCustomizerDefaults.onContinuePlay(this, code);
        }
    }

    public static final class FallbackCustomizer implements SdkCustomizer {

        FallbackCustomizer() {
        }

        @Override
        public SdkResult getSdkResult(int code) {
            return SdkCustomizerDefaults.resolveSdkResult(this, code);
        }

        @Override
        public void onContinuePlay(int code) {
            SdkCustomizerDefaults.onContinuePlay(this, code);
        }
    }
}
