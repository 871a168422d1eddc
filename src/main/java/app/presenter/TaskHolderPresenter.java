/*
 * Presenter for a plain BaseCallback view that holds one request handle and cancels it on destroy,
 * after the base class cancels its tracked tasks.
 */
package app.presenter;

import app.callback2.BaseCallback;
import app.phone.CancelableRequest;

public class TaskHolderPresenter extends RequestPresenter<BaseCallback> {

    // 当前只维护一个task实例
    private CancelableRequest task;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
    }
}
