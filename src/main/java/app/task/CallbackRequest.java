/*
 * HTTP request whose URL is built natively from its CGI parameters and whose GenericResult is
 * unpacked into a ResultCallback. A caller constructs it with params, sets the callback and
 * optionally sync and priority, then calls execute. The sync and priority flags are read in
 * execute and the callback at dispatch time, so they must be set before those points to take
 * effect.
 */
package app.task;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NativeRequestBuilder;

import app.bean.GenericResult;
import app.http2.BaseHttpRequest;

import selratec.CgiRequestParams;

public class CallbackRequest<T> extends BaseHttpRequest<T> {

    /**
     * When this is null at dispatch, the result is dropped without any error.
     */
    private ResultCallback<T> callback = null;
    private boolean sync = false;
    /** The pool's highest priority unless a caller asks for normal priority. */
    private boolean highPriority = true;

    public CallbackRequest(CgiRequestParams request) {
        super(request, null);
//      使用对象的内部方法回调结果
        setListener((rsp) -> {
            dispatchResult2(rsp);
        });
    }

    /**
     * Reads the callback when the response arrives, so a callback set after construction but
     * before the response still receives it.
     */
    private void dispatchResult2(GenericResult<T> rsp) {
        ResultCallback<T> callback = getCallback();
        if (callback != null) {
            callback.onResult(rsp.getCode(), rsp.getMessage(), rsp.getExtra(), rsp.getData());
        }
    }

    @Override
    protected byte[] buildPostData() {
        // Empty body, since everything the request needs travels in the URL that getUrl builds.
        return new byte[0];
    }

    @Override
    protected String getUrl() {
        return NativeRequestBuilder.build(getRequest2());
    }

    public ResultCallback<T> getCallback() {
        return callback;
    }

    public void setResultCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    /**
     * Runs on the caller's thread when sync, otherwise as a pool job; the callback fires from
     * there.
     */
    public void execute() {
        if (sync) {
            run();
            return;
        }
        KwThreadPool.runJob(highPriority ? KwThreadPool.JobType.IMMEDIATELY : KwThreadPool.JobType.NORMAL, this);
    }
}
