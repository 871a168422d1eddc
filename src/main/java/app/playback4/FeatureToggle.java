/*
 * A single feature switch that reports whether it is on.
 */
package app.playback4;

public interface FeatureToggle {
    boolean isEnabled();
}
