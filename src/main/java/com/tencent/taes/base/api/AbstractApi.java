package com.tencent.taes.base.api;

import android.os.Bundle;

/**
 * 不混淆
 */
public interface AbstractApi extends INoProguard {

    /**
     * 调用api接口的顶层统一入口
     *
     * @param params 参数列表
     */
    boolean callExtMethod(Bundle params);

    /**
     * 释放资源
     */
    void dispose();
}
