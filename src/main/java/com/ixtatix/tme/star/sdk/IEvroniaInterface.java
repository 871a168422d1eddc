package com.ixtatix.tme.star.sdk;

/**
 * The host's transport for the SDK's requests: sends the request JSON and gives back the
 * server's answer (empty when it failed).
 */
public interface IEvroniaInterface {
    String trigger(String requestJson);
}
