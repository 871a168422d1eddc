package com.tencent.taes.framework.listener;

/**
 * Told when the framework or a component is ready, or why it is not.
 */
public interface TAESCommonListener {

    void onSuccess();

    void onFail(int errorCode, String msg);
}
