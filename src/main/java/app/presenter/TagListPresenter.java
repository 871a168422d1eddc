/*
 * Fetches the tag list through BookApi and shows it to a TagCallback view. A null list sends the
 * error code and message to showError, which logs both and forwards the code to onLoadingProgress.
 * showTags turns an empty list into error 3.
 */
package app.presenter;

import cn.zenrevik.bean.TSTagInfo;

import app.callback2.TagCallback;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

import app.log.LogManager;

import java.util.List;

public class TagListPresenter extends RequestPresenter<TagCallback> {
    private static final String TAG = "v0";

    public void loadTags() {
        super.showEmpty();
        BookApi.getTagList(new Callback<List<TSTagInfo>>() {
            @Override
            public void onResult(final ErrorInfo error, final List<TSTagInfo> tags) {
                if (tags != null) {
                    showTags(tags);
                } else {
                    showError(error.code, error.msg);
                }
            }
        });
    }

    protected void showError(int error, String msg) {
        LogManager.error(TAG, "error:" + error + ",msg:" + msg);
        if (getView() != null) {
            getView().onLoadingProgress(error);
        }
    }

    protected void showTags(List<TSTagInfo> tags) {
        if (getView() != null) {
            // The empty check happens only while a view is attached. With no view, neither
            // onSuccess nor the error log runs.
            if (!tags.isEmpty()) {
                getView().onSuccess(tags);
            } else {
                showError(3, "数据为空");
            }
        }
    }

}
