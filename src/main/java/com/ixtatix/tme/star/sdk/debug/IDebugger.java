package com.ixtatix.tme.star.sdk.debug;

/**
 * Debug switch of the SDK.
 */
public interface IDebugger {
    void setDebug(boolean isDebug);
}
