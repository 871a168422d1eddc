/*
 * Abstract callback extending the framework's IStartResultCallback.Stub, so it can cross
 * processes. Subclasses receive either success or a failure with an integer code and a message.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

@Keep
public abstract class IStartResultCallback extends com.tencent.wecarspeech.vframework.IStartResultCallback.Stub {

    /**
     * 开始成功回调
     */
    public abstract void onStartSuccess();

    /**
     * 开始失败回调
     *
     * @param errorCode
     * @param message
     */
    public abstract void onStartFailed(int errorCode, String message);
}
