package com.ixtatix.tme.star.storage;

import com.ixtatix.tme.star.reflect.PathHelper;
import com.ixtatix.tme.star.task.DeferredAction;

public final class FileWriteTask implements DeferredAction {
    public final CachedConfig owner;
    public final String content;

    public FileWriteTask(CachedConfig owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    /**
     * The directory and file name are read from the owner when this runs, not when it was created.
     */
    @Override
    public final void execute() {
        CachedConfig cachedConfig = this.owner;
        PathHelper.writeFile(cachedConfig.cacheDir, this.content, cachedConfig.cacheFileName);
    }
}
