/*
 * Presenter that reloads cloud drives through the manager from ServiceHub and sends the view one
 * outcome. onAction receives the queue when reload succeeds with a non-null queue; otherwise
 * onDismiss is called.
 */
package app.presenter;

import androidx.annotation.Nullable;

import app.callback2.ActionCallback;
import app.model2.PlayQueue;
import app.player5.ServiceHub;
import cn.zenrevik.cloud.CloudDriverMgrImpl;

public class CloudDriverPresenter extends RequestPresenter<ActionCallback> {

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * cache is forwarded to reload unchanged, with the last argument fixed at false.
     */
    public void loadCloudDrivers(boolean cache) {
        ServiceHub.getCloudDriverMgr().reload(new CloudDriverMgrImpl.Callback() {
            @Override
            public void onResult(boolean success, @Nullable PlayQueue queue) {
                if (success && queue != null) {
                    if (getView() != null) {
                        getView().onAction(queue);
                    }
                } else {
                    if (getView() != null) {
                        getView().onDismiss();
                    }
                }
            }
        }, cache, false);
    }


}
