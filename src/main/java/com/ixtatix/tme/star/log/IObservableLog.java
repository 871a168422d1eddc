package com.ixtatix.tme.star.log;

/**
 * Receives every line the SDK logs.
 */
public interface IObservableLog {
    void onLog(String log);
}
