package com.tencent.rfix.loader.track;

/**
 * The steps of patch loading whose time is tracked.
 */
public class TimeTrackType {

    public static final int PATCH_LOAD_LOADER_SO = 0;

    public static final int PATCH_LOAD_LOADER_DEX = 1;
}
