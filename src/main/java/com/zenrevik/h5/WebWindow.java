package com.zenrevik.h5;

/**
 * A window (dialog or page) that hosts a web view and its script bridge.
 */
public interface WebWindow {
    KwWebView getWebView();

    /**
     * The activity class that opens further pages of this window.
     */
    Class getRouteClass();

    void onNavigate(String sourceUrl, String targetUrl, boolean isRedirect);

    void onRouteChanged(boolean routeChanged);

    void onSmsSent(String number);

    /** The page script sent an event the window may react to. */
    default void onWebEvent() {
    }

    /** The page asks to be reloaded when the window comes back. */
    default void reloadOnResume(boolean reload) {
    }

    /** The page found it was served an error page. */
    default void showError() {
    }

    /** A command the page script sends to the window. */
    default void runCommand(String command) {
    }
}
