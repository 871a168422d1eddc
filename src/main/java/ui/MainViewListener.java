/*
 * Message listener for a main view: showing, hiding, reset, retry, refresh state, and network and
 * load-result updates.
 */
package ui;

import cn.zenrevik.base.messagemgr.MessageListener;

public interface MainViewListener extends MessageListener {

    public void onHide();

    public void onShow();

    public void onReset();

    public void onRetry();

    public void setRefreshing(boolean autoShowLoadingView);

    public void updateState(boolean hasNetwork, boolean isSucess);

}
