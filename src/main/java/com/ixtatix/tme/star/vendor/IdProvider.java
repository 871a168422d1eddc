package com.ixtatix.tme.star.vendor;

import android.content.Context;

/**
 * One vendor-specific ID source, given a Context and a callback in init.
 */
public interface IdProvider {

    boolean isSupported();

    void init(Context context, vendorid.IdCallback callback);

    void start();

    void stop();

    void release();
}
