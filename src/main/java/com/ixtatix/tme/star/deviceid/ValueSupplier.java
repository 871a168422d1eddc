/*
 * Single-method source of a string value, which IdCache calls to fill a missing key.
 */
package com.ixtatix.tme.star.deviceid;

public interface ValueSupplier {
    String get();
}
