/*
 * When destroyed, runs the base teardown and then cancels whichever of its two request handles is
 * non-null.
 */
package app.presenter;

import app.callback2.BaseCallback;
import app.phone.CancelableRequest;

public class DualTaskPresenter extends RequestPresenter<BaseCallback> {
    private CancelableRequest firstRequest;
    private CancelableRequest secondRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstRequest != null) firstRequest.cancel();
        if (secondRequest != null) secondRequest.cancel();
    }

}
