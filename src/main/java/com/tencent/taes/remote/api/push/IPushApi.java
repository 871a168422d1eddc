package com.tencent.taes.remote.api.push;

/**
 * API of the platform's Push component.
 */
public interface IPushApi {

    /**
     * Sends a message upstream through the push connection.
     */
    void addMessage(String msg, int msgType, long nonce);

    /**
     * Asks the push service to connect now.
     */
    void pushInstant(int setType);
}
