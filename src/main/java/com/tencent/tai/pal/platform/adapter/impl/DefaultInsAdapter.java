/*
 * Implements InsAdapter with its two listener methods, register and unregister, both throwing
 * IllegalStateException. The constructor ignores its Context, so the object carries no state.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.ins.InsAdapter;

public class DefaultInsAdapter extends InsAdapter {

    public DefaultInsAdapter(Context context) {

    }

    @Override
    public void registerOnInsInfoChangeListener(InsInfoChangeListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnInsInfoChangeListener(InsInfoChangeListener listener) {
        throw new IllegalStateException();
    }
}
