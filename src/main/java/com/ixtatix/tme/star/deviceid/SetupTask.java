/*
 * Runs the async-id setup for one SharedIdStore and reports integer status codes through the given
 * Callback. It first checks the app config, the async-id switch, the stored "is_first" flag and
 * U.isDisabled(), then the authorization checks in AppInfo2. When setup is allowed, it clears the
 * owner's pending flag and arms a TimeoutTask for ten seconds. It starts an IdCallback request
 * only if CoreState has no asyncId yet.
 */
package com.ixtatix.tme.star.deviceid;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtatix.tme.star.config.ConfigManager2;
import com.ixtatix.tme.star.core.AppInfo2;
import com.ixtatix.tme.star.core.CoreCallback;
import com.ixtatix.tme.star.core.CoreState;
import com.ixtatix.tme.star.dispatch.EventDispatcher;
import com.ixtatix.tme.star.listener.Callback;
import com.ixtatix.tme.star.model.AppConfig;
import com.ixtatix.tme.star.source.SourceKeys;
import com.ixtatix.tme.star.source.SourceMatcher;
import com.ixtatix.tme.star.storage.SharedStore;
import com.ixtatix.tme.star.uin.U;

import provider.IdCallback;

public final class SetupTask implements Runnable {
    public final SharedIdStore owner;
    public final Callback callback;

    public SetupTask(SharedIdStore owner2, Callback callback2) {
        owner = owner2;
        callback = callback2;
    }

    @Override
    public final void run() {
        SharedStore shared = SharedStore.getInstance(owner.key);
        String first = shared.getString("is_first");
        ConfigManager2 config = ConfigManager2.getInstance(owner.key);
        AppConfig appConfig = config.appConfig;
        // A failed gate reports 2 and returns before pending is touched or a timeout is posted. A
        // null or empty "is_first" value counts as a failure.
        if (!appConfig.enabled || !SourceMatcher.isEnabled(SourceKeys.asyncIdKey, appConfig.switches)
                || TextUtils.isEmpty(first) || U.isDisabled()) {
            callback.onResult(2);
            return;
        }
        // The per-key check runs only when the global check fails; failing both reports 5.
        boolean authorized = AppInfo2.isGloballyAllowed();
        if (!authorized) {
            authorized = AppInfo2.isAllowedFor(owner.key);
        }

        if (authorized) {
            SharedIdStore owner2 = owner;
            // pending is reset before the timeout is posted, so the TimeoutTask reports 4 after
            // 10000 ms unless pending has become true by then.
            owner2.pending = false;
            TimeoutTask timeoutTask = new TimeoutTask(owner2, callback);
            EventDispatcher.getInstance().postDelayed(10000L, timeoutTask);

            CoreState core;
            synchronized (CoreState.class) {
                core = CoreState.instance;
            }
            CallbackHolder coreCallback = new CallbackHolder(owner2, callback);
            // If an asyncId is already present, no request is sent, but the timeout stays armed.
            if (core.asyncId == null) {
                // elapsedRealtime is used, so the recorded start time is unaffected by wall-clock
                // changes.
                core.requestStartTime = SystemClock.elapsedRealtime();
                IdCallback idCallback = new IdCallback();
                Context context = core.context;
                CoreCallback coreCallback2 = new CoreCallback(core, coreCallback);
                idCallback.request(context, coreCallback2);
            }
        } else {
            callback.onResult(5);
        }
    }
}
