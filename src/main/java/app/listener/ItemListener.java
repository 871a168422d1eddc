package app.listener;

/**
 * Listener that ItemClickMonitor holds for item events; it declares no callbacks.
 */
public interface ItemListener {
}
