/*
 * Receives a data request's result code, response text and request URL.
 */
package com.tencent.wecar.tts.client.net;

public interface INetWorkCallBack {
    /**
     * 返回数据
     */
    public void onResult(int ret, String result, String url);
}
