package com.tencent.taespushclient;

/**
 * Receives the push messages meant for this app.
 */
public interface MessageListener {

    void onMessageReceived(String msg);
}
