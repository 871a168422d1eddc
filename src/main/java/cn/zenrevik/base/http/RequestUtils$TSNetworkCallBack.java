/*
 * Base callback that logs failures and ignores onLoading, leaving only onSuccess for subclasses to
 * write.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.LogMgr;

public abstract class RequestUtils$TSNetworkCallBack implements RequestUtils$ITSNetworkCallBack {
    @Override
    public void onFail(String msg) {
        LogMgr.e("TSNetworkUtils", msg);
    }

    @Override
    public void onLoading() {
    }
}
