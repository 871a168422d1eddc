package com.tencent.taespushclient;

/**
 * Receives the mock push messages of the push service's test mode.
 */
public interface MockMessageListener {

    void onMessageReceived(String msg);
}
