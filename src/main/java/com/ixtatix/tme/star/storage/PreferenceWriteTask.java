package com.ixtatix.tme.star.storage;

import com.ixtatix.tme.star.task.DeferredAction;

public final class PreferenceWriteTask implements DeferredAction {
    public final SharedStore owner;
    public final String key;
    public final String value;

    public PreferenceWriteTask(SharedStore store, String key, String value) {
        this.owner = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void execute() {
        // apply updates memory at once and writes to disk in the background, unlike the
        // synchronous commit in MetaStore.
        this.owner.prefs.edit().putString(this.key, this.value).apply();
    }
}
