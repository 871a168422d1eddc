/*
 * Requests one page of books for a sub-category, using a fixed tsScore sorter and an empty filter
 * list. The books are shown to a BookPagedListCallback view wrapped in a KwList. The error code
 * alone decides the outcome: 200 shows the books and any other code goes to onLoadingProgress.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SorterValueBean;
import cn.zenrevik.bean.SubClassifyBean;

import app.callback2.BookPagedListCallback;

import app.book.params.ClassifyContentParam;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class SubClassifyPresenter extends RequestPresenter<BookPagedListCallback> {
    private void showError(int code) {
        if (getView() != null) {
            getView().onLoadingProgress(code);
        }
    }

    private void showBooks(List<BookBean> bookitems) {
        if (getView() != null) {
            // The plain list from BookApi is wrapped in a new KwList, because that is the type
            // onPageLoaded receives.
            getView().onPageLoaded(new KwList<BookBean>(bookitems));
        }
    }


    public void loadSubClassify(SubClassifyBean bean, int pageIndex, int pageSize) {
        super.showEmpty();
        ClassifyContentParam param = new ClassifyContentParam();
        param.setCategoryId(bean.categoryId);
        param.setSubCategoryId(bean.id);
        SorterValueBean sorterValueBean = new SorterValueBean();
        sorterValueBean.name = "综合排序";
        sorterValueBean.tag = "tsScore";

        //筛选
        param.addFilterValues(new ArrayList<>());
        //排序
        param.setSorter(sorterValueBean);
        //分页
        param.setPageIndex(pageIndex);
        param.setPageSize(pageSize);
        BookApi.getBookListByTag(param, new Callback<List<BookBean>>() {
            @Override
            public void onResult(ErrorInfo error, List<BookBean> object) {
                // error must be non-null even on success, since its code is read first. With code
                // 200 the list is shown even if it is null or empty.
                int code = error.code;
                if (code == 200) {
                    showBooks(object);
                } else {
                    showError(code);
                }
            }
        });
    }
}
