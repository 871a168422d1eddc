package com.tencent.taes.util.boot;

/**
 * 启动流程相关的回调
 */
public interface OnBootListener {

    /**
     * 启动成功的回调
     */
    void onSuccess();

    /**
     * 启动失败的回调
     *
     * @param errMsg 错误信息
     */
    void onError(String errMsg);
}
