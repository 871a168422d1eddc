/*
 * Wraps an IObservableLog so it can be handed to Logger2 as its listener.
 */
package com.ixtatix.tme.star.a;

import com.ixtatix.tme.star.log.IObservableLog;

public final class LogObserverHolder {

    public final IObservableLog log;

    public LogObserverHolder(IObservableLog log) {
        this.log = log;
    }
}
