package com.tencent.rfix.lib;

import com.tencent.rfix.entry.DefaultRFixApplicationLike;
import com.tencent.rfix.lib.event.EventDispatcher;
import com.tencent.rfix.loader.entity.RFixLoadResult;

/**
 * The initialized RFix of the process: its params, its listeners and what loading found.
 */
public class RFix {

    private final DefaultRFixApplicationLike applicationLike;

    private final RFixParams params;

    private final EventDispatcher eventDispatcher = new EventDispatcher();

    RFix(DefaultRFixApplicationLike applicationLike, RFixParams params) {
        this.applicationLike = applicationLike;
        this.params = params;
    }

    public RFixLoadResult getLoadResult() {
        return applicationLike.getLoadResult();
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
