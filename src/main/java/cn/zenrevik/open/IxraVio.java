package cn.zenrevik.open;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * The open content API's name for app.ixravio.IxraVio, with the library page listener.
 */
public class IxraVio extends app.ixravio.IxraVio {

    /**
     * 曲库页面请求回调
     */
    public interface OnFetchListener extends IxraVioListener {
        void onFetched(QukuRequestState state, String message, OnlineRootInfo result);
    }
}
