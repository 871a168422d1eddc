/*
 * Presenter that fetches the classify list through BookApi and forwards the outcome to the view. A
 * 200 code with a non-empty list becomes onPageLoaded; any other result is logged and passed to
 * onLoadingProgress as an error code.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.ClassifyBean;

import java.util.List;

import app.callback2.ClassifyListCallback;
import app.log.LogManager;
import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

/**
 * @description 加载分类
 */

public class ClassifyPresenter extends RequestPresenter<ClassifyListCallback> {
    private static final String TAG = "x0";


    public void loadClassify(){
        // The empty state is shown before the request is issued; only the callback changes the
        // view afterwards.
        super.showEmpty();
        BookApi.getClassifyList(new Callback<List<ClassifyBean>>() {
            @Override
            public void onResult(ErrorInfo error, List<ClassifyBean> list) {
                if (error.code == 200) {
                    onLoadSuccess(list);
                } else {
                    onLoadError(error.code, error.msg);
                }
            }
        });
    }


    protected void onLoadError(int error, String errorMsg) {
        LogManager.error(TAG, "error:" + error + ",msg:" + errorMsg);
        if (getView() != null) {
            getView().onLoadingProgress(error);
        }
    }

    protected void onLoadSuccess(List<ClassifyBean> result) {

        if (getView() != null) {
            if(!result.isEmpty()){
                getView().onPageLoaded(new KwList<>(result));
            }else{
                // An empty list is treated as an error with code 3, so the view gets
                // onLoadingProgress(3) instead of an empty page.
                onLoadError(3, "数据为空");
            }


        }


    }


}
