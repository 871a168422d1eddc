/*
 * Implements IDebugger by writing the setDebug argument to the process-wide DebugState.debug
 * static flag, so the switch affects every reader of that flag.
 */
package com.ixtatix.tme.star.a;

import com.ixtatix.tme.star.reflect.DebugState;
import com.ixtatix.tme.star.am.DebugConfig;
import com.ixtatix.tme.star.sdk.debug.IDebugger;

public final class DebuggerImpl implements IDebugger {

    public final DebugConfig debugConfig;

    public DebuggerImpl(DebugConfig config) {
        this.debugConfig = config;
    }

    @Override
    public void setDebug(boolean isDebug) {
        DebugState.debug = isDebug;
    }
}
