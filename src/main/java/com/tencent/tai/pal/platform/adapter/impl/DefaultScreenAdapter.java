/*
 * Implements ScreenAdapter with each override throwing IllegalStateException. Mute state and
 * current or maximum brightness cannot be read, and adjustScreenBrightness throws for any oper and
 * step. The constructor ignores its Context.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.screen.ScreenAdapter;

public class DefaultScreenAdapter extends ScreenAdapter {
    public DefaultScreenAdapter(Context context) {
    }

    @Override
    public boolean isScreenMute() {
        throw new IllegalStateException();
    }

    @Override
    public int getScreenBrightness() {
        throw new IllegalStateException();
    }

    @Override
    public int adjustScreenBrightness(int oper, int step) {
        throw new IllegalStateException();
    }

    @Override
    public int getScreenMAXBrightness() {
        throw new IllegalStateException();
    }
}
