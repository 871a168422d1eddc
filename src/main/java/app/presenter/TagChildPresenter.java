/*
 * Loads one page of books under a child tag, ordered by the sortBy argument, and passes it to the
 * BookPageCallback view's onBookPageLoaded. A null page counts as failure, and its error code goes
 * to onLoadingProgress. An empty but non-null page is shown as it is.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;

import app.callback2.BookPageCallback;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

public class TagChildPresenter extends RequestPresenter<BookPageCallback> {
    private void showError(int code) {
        if (getView() != null) {
            getView().onLoadingProgress(code);
        }
    }

    private void showBooks(KwList<BookBean> bookList) {
        if (getView() != null) {
            getView().onBookPageLoaded(bookList);
        }
    }

    public void loadTagChildren(TSChildTagListInfo childTag, int sortBy, int pageIndex, int pageSize) {
        super.showEmpty();
        // childTag must be non-null, because its id is read before the request starts.
        BookApi.getBookPage(sortBy, childTag.getId(), pageIndex, pageSize, new Callback<KwList<BookBean>>() {
            @Override
            public void onResult(ErrorInfo error, KwList<BookBean> object) {
                if (object != null) {
                    showBooks(object);
                } else {
                    showError(error.code);
                }
            }
        });
    }
}
