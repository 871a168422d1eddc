/*
 * Returns the given URL unchanged, null included.
 */
package app.playback4;

public class UrlNormalizer {
    public static String normalize(String url) {
        return url;
    }
}
