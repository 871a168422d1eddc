/*
 * Callback reporting a finished request's state, the resulting root info and its parameter string.
 */
package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface OnRequestListener {
    void onRequestFinished(QukuRequestState state, OnlineRootInfo rootInfo, String paramsString);
}
