/*
 * Layout listener for a KwGridLayoutManager that keeps a final reference to the manager it was
 * created for.
 */
package app.ui.listener;

import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

public final class GridLayoutListener implements KwGridLayoutManager.LayoutListener {
    public final KwGridLayoutManager layoutManager;

    public GridLayoutListener(KwGridLayoutManager kwGridLayoutManager) {
        this.layoutManager = kwGridLayoutManager;
    }

}
