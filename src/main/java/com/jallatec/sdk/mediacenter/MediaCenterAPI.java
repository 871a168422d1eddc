package com.jallatec.sdk.mediacenter;

import android.content.Context;

import com.jallatec.sdk.ECarXAPIBase;

/**
 * Media center API for car app that provides music, news, radio and video services.
 * <p>
 * At some point, call {@link #release()} to release all resources.
 * </p>
 */
public abstract class MediaCenterAPI extends ECarXAPIBase implements IMediaCenterAPI {

    /**
     * This body always returns null, so callers must check the result before use.
     */
    public static MediaCenterAPI createMediaCenterAPI(Context context) {
        return null;
    }

    /**
     * Always returns null here too; treat the result as possibly absent.
     */
    public static MediaCenterAPI get(Context context) {
        return null;
    }
}
