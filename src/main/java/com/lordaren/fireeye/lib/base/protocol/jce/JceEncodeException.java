package com.lordaren.fireeye.lib.base.protocol.jce;

public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}
