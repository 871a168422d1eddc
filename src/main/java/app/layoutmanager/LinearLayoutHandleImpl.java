package app.layoutmanager;

import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

/**
 * The handle a linear layout manager gives its listener with a scroll request: it carries the
 * manager the request came from.
 */
public class LinearLayoutHandleImpl implements KwLinearLayoutManager.LinearLayoutHandle {
    private final KwLinearLayoutManager layoutManager;

    public LinearLayoutHandleImpl(KwLinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
