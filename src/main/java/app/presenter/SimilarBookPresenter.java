/*
 * Loads a page of books related to a given book for a BookListCallback view and offers a subscribe
 * action through SubscribeMgrImpl. A non-null page with a non-null list goes to onSuccess.
 * Anything else sends the error code to onLoadingProgress and logs both code and message.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;

import app.phone.CancelableRequest;

import app.callback2.BookListCallback;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

import app.log.LogManager;

import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;

import java.util.List;

public class SimilarBookPresenter extends RequestPresenter<BookListCallback> {
    private CancelableRequest pendingRequest;


    private void showError(int code) {
        if (getView() != null) {
            getView().onLoadingProgress(code);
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


    /**
     * bookBean must be non-null, because its mBookId is read directly. showEmpty runs before the
     * request is made.
     */
    public void loadSimilarBooks(BookBean bookBean, int pageIndex, int pageSize) {
        super.showEmpty();
        // The request is not stored, so onDestroy cannot cancel it.
        BookApi.getChapterPage(bookBean.mBookId,pageIndex,pageSize, new Callback<KwList<BookBean>>() {
            @Override
            public void onResult(ErrorInfo error, KwList<BookBean> object) {
                // A page whose list is null counts as failure even though the page object itself
                // arrived.
                if (object != null&&object.getList()!=null) {
                    showBooks(object.getList());
                } else {
                    showError(error.code);
                    LogManager.error("SimilarBookPresenter", "fetchTSSimilarAlbum e:" + error.code+ ",msg:" + error.msg);
                }
            }
        });
    }

    public void collectBook(BookBean bean) {
        SubscribeMgr mgr = SubscribeMgrImpl.getInstance();
        // No view update follows either outcome of the subscribe call.
        mgr.subscribe(bean, new SubscribeMgr.SubscribeCallback() {

            @Override
            public void onResult(boolean success) {

            }

            @Override
            public void onFailure() {

            }
        });

    }
}
