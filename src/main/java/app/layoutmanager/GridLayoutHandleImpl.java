package app.layoutmanager;

import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

/**
 * The handle a grid layout manager gives its listener with a scroll request: it carries the
 * manager the request came from.
 */
public class GridLayoutHandleImpl implements KwGridLayoutManager.GridLayoutHandle {
    private final KwGridLayoutManager layoutManager;

    public GridLayoutHandleImpl(KwGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
