/*
 * Defines storage for arrived MQTT messages keyed by client handle. Messages can be stored, each
 * call returning a String, iterated per handle, discarded one at a time by id with a success flag,
 * or cleared per handle, and the store can be closed.
 */
package com.tencent.taes.push.mqtt;

import android.support.annotation.Keep;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

@Keep
public interface MessageStore {

    @Keep
    public interface StoredMessage {

        public String getMessageId();

        public String getClientHandle();

        public String getTopic();

        public MqttMessage getMessage();

    }

    public String storeArrived(String clientHandle, String topic, MqttMessage message);

    public Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

    public void clearArrivedMessages(String clientHandle);

    public boolean discardArrived(String clientHandle, String id);

    public void close();

}
