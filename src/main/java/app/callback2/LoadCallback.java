package app.callback2;

/**
 * Common parent of the views and callbacks that presenters load data for.
 */
public interface LoadCallback {
}
