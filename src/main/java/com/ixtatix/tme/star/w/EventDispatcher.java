package com.ixtatix.tme.star.w;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background events one after the other on its own thread.
 */
public final class EventDispatcher {
    private static volatile EventDispatcher instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "EvroniaEvents");
        thread.setDaemon(true);
        return thread;
    });

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(Runnable event) {
        executor.execute(event);
    }
}
