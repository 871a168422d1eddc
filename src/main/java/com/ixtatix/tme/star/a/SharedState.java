package com.ixtatix.tme.star.a;

public abstract class SharedState {

    /**
     * One process-wide EvroniaState shared by every EvroniaSdkImpl, so only the first successful init
     * stores its interface.
     */
    public static final EvroniaState evroniaState = new EvroniaState();
}
