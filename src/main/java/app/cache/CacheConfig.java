package app.cache;

/**
 * How a request's response is cached: the cache it goes in, and how long an entry lives, as a
 * number of units of the given seconds. The folder of all caches is set once at start.
 */
public interface CacheConfig {

    /**
     * How many units of getCacheTime an entry lives.
     */
    int getCacheStrategy();

    int getCacheTime();

    String getCachePath();

    static void setCacheDir(String dir) {
        Folder.path = dir;
    }

    static String getCacheDir() {
        return Folder.path;
    }

    /**
     * Holds the folder set at start; null until then.
     */
    final class Folder {
        private static volatile String path;

        private Folder() {
        }
    }
}
