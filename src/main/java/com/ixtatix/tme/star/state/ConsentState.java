package com.ixtatix.tme.star.state;

import com.ixtatix.tme.star.r.ExportedApi;

public abstract class ConsentState {

    /**
     * volatile so that a change made on one thread is seen by uap() callers on other threads.
     */
    public static volatile boolean enabled = false;

    @ExportedApi
    public static boolean uap() {
        return enabled;
    }
}
