/*
 * Runs after SetupTask's delay and takes the owner's lock. If the owner is still not pending, it
 * sets CoreState.state to 10 and reports 4. It then marks the owner pending, so a second run
 * reports nothing.
 */
package com.ixtatix.tme.star.deviceid;

import com.ixtatix.tme.star.core.CoreState;
import com.ixtatix.tme.star.listener.Callback;

public final class TimeoutTask implements Runnable {
    public final SharedIdStore owner;
    public final Callback callback;

    public TimeoutTask(SharedIdStore owner2, Callback callback2) {
        owner = owner2;
        callback = callback2;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (!owner.pending) {
                CoreState core = CoreState.getInstance();
                core.state = 10L;
                callback.onResult(4);
                owner.pending = true;
            }
        }
    }
}
