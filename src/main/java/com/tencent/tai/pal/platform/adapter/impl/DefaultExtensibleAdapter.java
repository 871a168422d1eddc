/*
 * Implements ExtensibleAdapter with each override throwing IllegalStateException. Listeners cannot
 * be registered or removed, and callExtensibleApi throws instead of returning a Bundle, so callers
 * get no reply for any input bundle. The constructor ignores its Context.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tai.pal.extensible.ExtensibleAdapter;

public class DefaultExtensibleAdapter extends ExtensibleAdapter {

    public DefaultExtensibleAdapter(Context context) {

    }

    @Override
    public void registerExtensibleListener(final ExtensibleListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterExtensibleListener(final ExtensibleListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public Bundle callExtensibleApi(Bundle bundle) {
        throw new IllegalStateException();
    }
}
