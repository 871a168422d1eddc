/*
 * Searches books by keyword through BookApi, passing itself as the callback, and turns the reply
 * into a page for the view or an error code.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;

import app.callback2.BookPagedCallback;
import app.book.params.SearchParam;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

public class BookSearchPresenter extends RequestPresenter<BookPagedCallback> implements Callback<SearchBookInfo> {

    private void showBooks(SearchBookInfo info) {
        if (getView() == null) {
            return;
        }
        KwList<BookBean> list = new KwList<>();
        if (null != info) {
            list.setList(info.getBooks());
            list.setTotal(info.getTotal());
        }
        getView().onPageLoaded(list);
    }

    public void searchBooks(String name, int page, int perPage) {
        super.showEmpty();
        SearchParam param = new SearchParam();
        param.setType("album");
        param.setPageIndex(page);
        param.setPageSize(perPage);
        param.setKeyword(name);
        BookApi.searchBook(param, this);
    }

    @Override
    public void onResult(ErrorInfo error, SearchBookInfo data) {
        // Only error code 200 counts as success, and any other code becomes 1. A success with null
        // data, null books, an empty book list or a total of 0 becomes 3.
        if (error.code == 200) {
            if (data == null || data.getBooks() == null || data.getBooks().isEmpty() || data.getTotal() == 0) {
                showErrorCode(3);
            } else {
                showBooks(data);
            }
        } else {
            showErrorCode(1);
        }
    }
}
