/*
 * Checked IOException subtype thrown by the message parsing contract, with or without a message.
 */
package com.tencent.taes.push.mqtt.bean;

import android.support.annotation.Keep;

import java.io.IOException;

@Keep
public class CloudException extends IOException {

    public CloudException() {
        super();
    }

    public CloudException(String message) {
        super(message);
    }
}
