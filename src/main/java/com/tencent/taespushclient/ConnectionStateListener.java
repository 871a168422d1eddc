package com.tencent.taespushclient;

/**
 * Told when the push connection's state changes.
 */
public interface ConnectionStateListener {

    void onPushConnectionStateChanged(int state);
}
