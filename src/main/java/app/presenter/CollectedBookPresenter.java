/*
 * Shows the subscribed books held by SubscribeMgrImpl to a BookListResultCallback view. It reads
 * them synchronously instead of making a request, and an empty list becomes error code 3.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;

import app.phone.CancelableRequest;

import app.callback2.BookListResultCallback;

import app.subscribe.SubscribeMgrImpl;

import java.util.List;

public class CollectedBookPresenter extends RequestPresenter<BookListResultCallback> {
    private CancelableRequest pendingRequest;

    private void dispatchBooks(List<BookBean> books) {
        // The list must be non-null, since size() is called on it directly.
        if(books.size()==0){
            showErrorCode(3);
        }else {

            showBooks(books);
        }
    }

    private void showBooks(List<BookBean> books) {
        if (getView() != null) {
            getView().onSuccess(books);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadLocalBooks(int source, String extra, int pageIndex, int pageSize) {
        // All four parameters are ignored, and the full subscribed list is dispatched on each
        // call.
        dispatchBooks(SubscribeMgrImpl.getInstance().getSubscribedBooks());
    }
}
