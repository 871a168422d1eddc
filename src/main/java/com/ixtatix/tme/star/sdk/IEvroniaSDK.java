package com.ixtatix.tme.star.sdk;

import android.content.Context;

import com.ixtatix.tme.star.log.IObservableLog;
import com.ixtatix.tme.star.sdk.debug.IDebugger;
import com.ixtatix.tme.star.strategy.terminal.ITerminalStrategy;

/**
 * The device-identity SDK for one app key: set up, then asked for the token (device parameters and
 * cached ids) that the app's server turns into device ids.
 */
public interface IEvroniaSDK {
    String getSdkVersion();

    void init(Context ctx, String accountId, String state, IEvroniaInterface evroniaInterface);

    boolean init(Context ctx);

    IEvroniaSDK addUserId(String key, String value);

    String getToken();

    IEvroniaSDK setChannelID(String channelId);

    IEvroniaSDK setSdkName(String sdkName);

    IEvroniaSDK setAppVersion(String appVersion);

    IEvroniaSDK setLogAble(boolean logAble);

    Evronia getBeaconCache(Context context);

    IDebugger getDebugger();

    ITerminalStrategy getStrategy();

    boolean isEvroniaValid(String accountId, String state);

    IEvroniaSDK setLogObserver(IObservableLog log);
}
