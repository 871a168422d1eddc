package com.tencent.taes.local.api.ar;

/**
 * 进入退出AR监听
 */
public interface IAREnterExitListener {
    /**
     * 进入AR回调
     */
    void onEnter();

    /**
     * 退出AR回调
     * @param isNeedBack    判断该退出操作是否是需要返回
     */
    void onExit(Boolean isNeedBack);
}
