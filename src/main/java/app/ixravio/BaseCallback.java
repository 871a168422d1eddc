package app.ixravio;

/**
 * Common parent of the IxraVio result callbacks.
 */
public interface BaseCallback {
}
