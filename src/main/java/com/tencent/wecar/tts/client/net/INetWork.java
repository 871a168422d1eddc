package com.tencent.wecar.tts.client.net;

import java.util.Map;

/**
 * Transport used by TtsNetWork; callers pass the full URL and form parameters.
 */
public interface INetWork {
    /**
     * 数据请求接口
     * @param url   请求地址
     * @param data  请求parameters
     * @param callback  回调
     */
    public void request(String url , Map<String, String> data, INetWorkCallBack callback);
    /**
     * 请求图片
     * @param url   地址
     * @param callback  回调
     */
    public void requestPicture(String url, INetWorkPicCallBack callback);
}
