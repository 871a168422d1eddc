/*
 * Singleton holder whose static isEnabled check always returns true.
 */
package app.env;

public class FeatureFlags {
    private static FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        boolean enable = true;
        return enable;
    }
}
