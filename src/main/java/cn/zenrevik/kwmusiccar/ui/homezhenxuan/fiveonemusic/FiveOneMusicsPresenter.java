package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import app.phone.CancelableRequest;
import app.presenter.RequestPresenter;

class FiveOneMusicsPresenter extends RequestPresenter<Object> {
    private CancelableRequest request;

    /**
     * Cancels the base request first, then this presenter's own pending request.
     */
    @Override
    public void cancelRequest() {
        super.cancelRequest();
        if (request != null) {
            request.cancel();
        }
    }
}
