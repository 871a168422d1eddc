/*
 * Receives an image request's result code and raw image bytes.
 */
package com.tencent.wecar.tts.client.net;

public interface INetWorkPicCallBack {
    /**
     * 返回图片
     */
    public void onResult(int ret, byte[] data);
}
