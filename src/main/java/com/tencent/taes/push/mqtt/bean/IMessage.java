package com.tencent.taes.push.mqtt.bean;

import android.support.annotation.Keep;

/**
 * 通用消息
 */
@Keep
public interface IMessage {
    /**
     * parse
     *
     * @param data   data
     * @param offset offset
     * @param length length
     */
    void parse(byte[] data, int offset, int length) throws CloudException;

    /**
     * 转化为字节数组
     *
     * @return byte[]
     */
    byte[] toBytes();
}
