package com.ixtatix.tme.star.storage;

public abstract class StorageHolder {
    /**
     * Single store created at class load and shared by all callers.
     */
    public static final SharedStore2 store = new SharedStore2();
}
