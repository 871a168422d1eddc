/*
 * Base presenter that turns request error codes and QukuRequestState values into view loading
 * states, and cancels tracked requests on destroy. Subclasses call showEmpty before a load and
 * showErrorCode or showRequestError on failure. Every view call is skipped when getView() is null.
 */
package app.presenter;

import app.callback2.BaseCallback;
import app.phone.CancelableRequest;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestPresenter<R extends BaseCallback> extends WeakViewPresenter<R> {

    private final List<CancelableRequest> tasks = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each non-null task is cancelled and removed through the iterator, which avoids
        // ConcurrentModificationException; null entries stay in the list.
        for (Iterator<CancelableRequest> iterator = tasks.iterator(); iterator.hasNext(); ) {
            CancelableRequest task = iterator.next();
            if (task != null) {
                task.cancel();
                iterator.remove();
            }
        }
    }

    protected void showEmpty() {
        if (getView() != null) {
            getView().onDataChanged();
        }
    }

    protected void showErrorCode(int code) {
        if (getView() != null) {
            int state = mapErrorCode(code);
            // The mapped state goes to onLoadingProgress: code 1000 gives 2, 3102 gives 4, and an
            // unlisted 3 stays 3.
            getView().onLoadingProgress(state);
        }
    }

    public void showRequestError(QukuRequestState error) {
        if (getView() != null) {
            int state = mapRequestState(error);
            getView().onLoadingProgress(state);
        }
    }

    public static int mapErrorCode(int code) {
        switch (code) {
            case 1000: {
                return 2;
            }
            case 1002:
            case 3000: {
                return 3;
            }
            case 1001:
            case 2000:
            case 3001:
            case 3102: {
                return 4;
            }
        }
        // 其他值原样返回
        return code;
    }

    protected void addTask(CancelableRequest task) {
        tasks.add(task);
    }

    public int mapRequestState(QukuRequestState error) {
        int state = 4;
        // Every state not listed keeps the default 4. error must be non-null, because a switch on
        // a null enum throws NullPointerException.
        switch (error) {
            case NET_UNAVAILABLE:
            case READ_CACHE_ERROR:
                state = 2;
                break;
            case NOT_LOGIN:
                state = 6;
                break;
            case CPU_NOALLOW:
                state = 7;
                break;
        }
        return state;
    }
}
