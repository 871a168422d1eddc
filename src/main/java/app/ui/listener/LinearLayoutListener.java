/*
 * Layout listener for a KwLinearLayoutManager that keeps a final reference to the manager it was
 * created for.
 */
package app.ui.listener;

import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

public final class LinearLayoutListener implements KwLinearLayoutManager.LayoutListener {
    public final KwLinearLayoutManager layoutManager;

    public LinearLayoutListener(KwLinearLayoutManager kwLinearLayoutManager) {
        this.layoutManager = kwLinearLayoutManager;
    }

}
