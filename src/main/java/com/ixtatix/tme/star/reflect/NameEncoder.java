package com.ixtatix.tme.star.reflect;

import java.io.Closeable;

/**
 * IO helpers of the SDK.
 */
public abstract class NameEncoder {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}
