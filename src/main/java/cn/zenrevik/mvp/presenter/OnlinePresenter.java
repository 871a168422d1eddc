package cn.zenrevik.mvp.presenter;

import app.presenter.WeakViewPresenter;
import cn.zenrevik.mvp.iview.IOnlineView;

/**
 * Base of the presenters that load from the network: keeps the request state and passes errors
 * to the view as codes (3 for an empty result).
 */
public class OnlinePresenter<V extends IOnlineView> extends WeakViewPresenter<V> {
    protected RequestState requestState = RequestState.NONE;

    protected void showLoading() {
        requestState = RequestState.LOADING;
    }

    protected void showError(int code) {
        requestState = RequestState.Companion.fromErrorCode(code);
        V view = getView();
        if (view != null) {
            view.onRequestError(code);
        }
    }

    /** Drops the view; subclasses also cancel their requests. */
    public void release() {
        clearView();
    }
}
