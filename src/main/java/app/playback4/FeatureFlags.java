/*
 * Reports every toggle as disabled and ignores its argument.
 */
package app.playback4;

public final class FeatureFlags {
    public static boolean isFeatureEnabled(FeatureToggle featureToggle) {
        return false;
    }
}
