/*
 * Returns a fixed key string naming the URL-with-sign conversion feature.
 */
package app.playback4;

public class SignFeature {
    public static String getFeatureKey() {
        return "convert_url_with_sign";
    }
}
