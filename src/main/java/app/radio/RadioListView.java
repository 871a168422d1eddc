/*
 * View callback that RadioPresenter calls with a non-empty radio list.
 */
package app.radio;

import cn.zenrevik.base.bean.quku.RadioInfo;

import app.callback2.BaseCallback;

import java.util.List;

public interface RadioListView extends BaseCallback {
    void onSuccess(List<RadioInfo> list);
}
