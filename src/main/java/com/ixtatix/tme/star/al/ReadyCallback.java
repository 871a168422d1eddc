package com.ixtatix.tme.star.al;

/**
 * Told once the SDK core finished starting.
 */
public interface ReadyCallback {
    void onReady();
}
