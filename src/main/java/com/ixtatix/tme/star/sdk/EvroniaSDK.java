package com.ixtatix.tme.star.sdk;

import com.ixtatix.tme.star.a.EvroniaSdkImpl;
import com.ixtatix.tme.star.al.SdkCore;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the device-identity SDK: one SDK instance per app key.
 */
public final class EvroniaSDK {
    private static final ConcurrentHashMap<String, IEvroniaSDK> INSTANCES = new ConcurrentHashMap<>();

    private EvroniaSDK() {
    }

    public static IEvroniaSDK getInstance(String appKey) {
        IEvroniaSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            synchronized (INSTANCES) {
                sdk = INSTANCES.get(appKey);
                if (sdk == null) {
                    sdk = new EvroniaSdkImpl(SdkCore.getInstance(appKey), appKey);
                    INSTANCES.put(appKey, sdk);
                }
            }
        }
        return sdk;
    }
}
