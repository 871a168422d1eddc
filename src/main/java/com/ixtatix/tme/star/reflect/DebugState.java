package com.ixtatix.tme.star.reflect;

/**
 * Whether the SDK runs in debug mode (set through the debugger).
 */
public abstract class DebugState {
    public static volatile boolean debug = false;
}
