package com.tencent.taes.framework.listener;

import com.tencent.taes.TaesLog2;

/**
 * TAESLoadListener whose failure is only logged.
 */
public abstract class TAESLoadListenerAdapter<T> implements TAESLoadListener<T> {

    @Override
    public void onFail(int code, String msg) {
        TaesLog2.warn("TAESLoadListener", "load api fail " + code + ": " + msg);
    }
}
