package crashreport;

import app.log.LogManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The features that crash reports are tagged with (e.g. the web kernel in use). The set lives for
 * the process; clearing the app's caches empties it.
 */
public final class CoreFeatureRegistry {
    private static final String TAG = "CoreFeatureRegistry";
    private static final Set<String> features = new LinkedHashSet<>();

    private CoreFeatureRegistry() {
    }

    public static synchronized void addFeatures(List<String> names) {
        if (names != null) {
            features.addAll(names);
        }
    }

    public static synchronized void clearCaches() {
        features.clear();
    }

    /**
     * Logs which crash is being checked against the filter rules, with the registered features.
     */
    public static synchronized void logFilterCheck(String stack, String message) {
        LogManager.info(TAG, "filter check msg: " + message + " features: " + features);
    }
}
