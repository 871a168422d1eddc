/*
 * Default SdkCustomizer behaviour, written as static helpers that take the implementation as
 * this_: no SdkResult, and a debug log when continue play is reported.
 */
package app.sdk;

import app.log.LogManager;

import sdkresult.SdkResult;

public final class SdkCustomizerDefaults {

    static {
        // Touches the interface constant so that SdkCustomizer is initialized.
        SdkCustomizer.DefaultCustomizer defaultCustomizer = SdkCustomizer.DEFAULT;
    }

    public static SdkResult resolveSdkResult(SdkCustomizer this_, int statusCode) {
        return null;
    }

    public static void onContinuePlay(SdkCustomizer this_, int code) {
        LogManager.debug("ISdkCustomizer", "ISdkCustomizer-onMainServiceContinuePlay");
    }
}
