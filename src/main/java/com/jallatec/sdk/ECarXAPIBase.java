package com.jallatec.sdk;

import android.content.Context;

import com.jallatec.sdk.openapi.JallaTecApiClient;

/**
 * JallaTec Car AppFramework API base
 */
public class ECarXAPIBase {

    public static final String VERSION = "3.3.2.0";
    public static final int VERSION_INT = 3320;
    /**
     * Shared failure value for subclasses.
     */
    protected static final int ERROR_CODE = -1;
    /**
     * Supported the lowest ECarXOS version for base car auth after this version
     */
    public static final int SUPPORT_AUTH_VERSION = 330;


    /**
     * Get car api version
     *
     * @return car api version string
     */
    public final String getVersion() {
        // Final, so every subclass reports this library's version, never its own.
        return VERSION;
    }

    /**
     * Get car api version int value
     *
     * @return car api version int
     */
    public final int getVersionInt() {
        return VERSION_INT;
    }


    /**
     * init common resources
     *
     * @param context      the context of caller
     * @param connListener optional,the listener of connection status changed
     */
    public void init(Context context, JallaTecApiClient.Callback connListener) {

    }

    /**
     * release common resources
     */
    public void release() {
    }
}
