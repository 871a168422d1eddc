/*
 * Pairs a SharedIdStore with a Callback so SetupTask can hand both to CoreCallback as one object.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.listener.Callback;

public final class CallbackHolder {
    public final SharedIdStore owner;
    public final Callback callback;

    public CallbackHolder(SharedIdStore owner2, Callback callback2) {
        owner = owner2;
        callback = callback2;
    }
}
