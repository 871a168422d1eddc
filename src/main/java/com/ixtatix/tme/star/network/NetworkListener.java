package com.ixtatix.tme.star.network;

/**
 * Each dispatch pass calls exactly one of these on every listener.
 */
public interface NetworkListener {
    void onNetworkConnected();

    void onNetworkDisconnected();
}
