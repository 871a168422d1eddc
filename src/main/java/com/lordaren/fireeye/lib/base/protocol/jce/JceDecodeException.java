package com.lordaren.fireeye.lib.base.protocol.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
