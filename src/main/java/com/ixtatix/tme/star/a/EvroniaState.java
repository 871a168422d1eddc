/*
 * Holds the host interface and a one-shot initialization flag, shared between SDK init and
 * NetworkReporter.
 */
package com.ixtatix.tme.star.a;

import com.ixtatix.tme.star.sdk.IEvroniaInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EvroniaState {

    public IEvroniaInterface evroniaInterface;

    public final AtomicBoolean initialized = new AtomicBoolean(false);
}
