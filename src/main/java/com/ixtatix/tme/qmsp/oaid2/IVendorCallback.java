/*
 * Result callback taking a success flag and two identifier strings.
 */
package com.ixtatix.tme.qmsp.oaid2;

public interface IVendorCallback {
    void onResult(boolean success, String id, String oaid);
}
