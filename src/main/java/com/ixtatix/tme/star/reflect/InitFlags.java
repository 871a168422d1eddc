/*
 * Holds a single process-wide AtomicBoolean flag that starts false.
 */
package com.ixtatix.tme.star.reflect;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InitFlags {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
