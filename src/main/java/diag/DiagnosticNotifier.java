package diag;

import app.cache.CacheConfig;

/**
 * Set once at start (AppDelegate) with the app's Cache folder (DirectoryUtils directory 3): the
 * folder of all response caches, which CacheStore reads from CacheConfig. DirUtils and
 * CacheDirObserverUtils set the same folder there when the root moves.
 */
public final class DiagnosticNotifier {

    private DiagnosticNotifier() {
    }

    public static void setLogDirectory(String directory) {
        CacheConfig.setCacheDir(directory);
    }
}
