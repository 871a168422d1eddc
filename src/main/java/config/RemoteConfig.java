package config;

/**
 * A customizer's rewrite of request URLs (e.g. to a proxy host); the customizer hands null when it
 * rewrites nothing.
 */
public interface RemoteConfig {
    String resolve(String url);
}
