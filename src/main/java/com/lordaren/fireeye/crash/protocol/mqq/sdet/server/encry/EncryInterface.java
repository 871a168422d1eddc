package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

/**
 * A symmetric cipher for the crash upload body; the key is set before use.
 */
public interface EncryInterface {
    byte[] decode(byte[] source) throws Exception;

    byte[] encode(byte[] source) throws Exception;

    void setEncryKey(String key);

    String getEncryKey();
}
