/*
 * Implements the SDK facade on top of one SdkCore and an app key; most setters write straight into
 * core fields or static holders and return this for chaining. The main init path first moves a
 * legacy account id and state into CacheStore as a small JSON string under the core's instance
 * key. Then, only on the first successful call in the process, it stores the host interface in the
 * shared EvroniaState, registers that state as NetworkReporter's outer transmitter, starts the
 * core and registers a ReadyListener. Logging switches are changed while holding the core's
 * monitor.
 */
package com.ixtatix.tme.star.a;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixtatix.tme.star.aa.NetworkReporter;
import com.ixtatix.tme.star.log.Logger2;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.al.BeaconLoader;
import com.ixtatix.tme.star.al.BeaconResult;
import com.ixtatix.tme.star.al.SdkCore;
import com.ixtatix.tme.star.al.TokenManager;
import com.ixtatix.tme.star.aq.CacheStore;
import com.ixtatix.tme.star.au.ConfigManager2;
import com.ixtatix.tme.star.log.IObservableLog;
import com.ixtatix.tme.star.sdk.IEvroniaInterface;
import com.ixtatix.tme.star.sdk.IEvroniaSDK;
import com.ixtatix.tme.star.sdk.Evronia;
import com.ixtatix.tme.star.sdk.debug.IDebugger;
import com.ixtatix.tme.star.strategy.terminal.ITerminalStrategy;
import com.ixtatix.tme.star.x.AppInfo2;

/**
 * IEvroniaSDK 实现类
 */
public final class EvroniaSdkImpl implements IEvroniaSDK {

    public final SdkCore core;

    public final String appKey;

    public EvroniaSdkImpl(SdkCore core, String appKey) {
        this.core = core;
        this.appKey = appKey;
    }

    @Override
    public String getSdkVersion() {
        return "5.1.3.171";
    }

    @Override
    public void init(Context ctx, String accountId, String state, IEvroniaInterface iQMStar) {

        // Without a host interface nothing is migrated or started; the call only logs and returns.
        if (iQMStar == null) {
            Log.e("qm_tag", "error:evronia interface implementation is null");
            return;
        }

        // 兼容老版本缓存的处理
        if (!TextUtils.isEmpty(accountId) || !TextUtils.isEmpty(state)) {
            if (accountId == null) {
                accountId = "";
            }
            // A state of any length other than 36 is blanked while the account id is kept, and a
            // null account id becomes empty.
            if (state == null || state.length() != 36) {
                state = "";
            }
            String instanceKey = core.instanceKey;
            // Example: accountId a1 with a blanked state gives {"1":"a1", "2":""} stored under the
            // instance key.
            String cacheKv = "{\"1\":\"" + accountId + "\", \"2\":\"" + state + "\"}";
            CacheStore.cache.put(instanceKey, cacheKv);
            Log.i("qm_tag", "old cache update success.");
        }

        EvroniaState evroniaState = SharedState.evroniaState;
        // Only the first init with a non-null interface passes this check; later calls from any
        // instance skip the core start and keep the first interface.
        if (!evroniaState.initialized.get()) {
            evroniaState.initialized.set(true);
            evroniaState.evroniaInterface = iQMStar;
            // Only the first EvroniaState becomes the transmitter; since only one shared state
            // exists, a second set means another path assigned it.
            if (NetworkReporter.outerTransmitter != null) {
                QmLog.error("OuterTransmitter", "invalid duplicate setting");
            } else {
                NetworkReporter.outerTransmitter = evroniaState;
            }
            // The transmitter is registered before core.init, so NetworkReporter routes through
            // the host interface for any request made from this point on.
            core.init(ctx);
            core.registerCallback(new ReadyListener(evroniaState));
        }
    }

    @Override
    public boolean init(Context ctx) {
        Log.w("qm_tag", "warn:[init] is a deprecated interface");
        return core.init(ctx);
    }

    @Override
    public IEvroniaSDK addUserId(String k, String v) {
        core.userIds.put(k, v);
        return this;
    }

    @Override
    public String getToken() {
        Log.w("qm_tag", "warn:[getToken] is a deprecated interface");
        if (!core.isInitialized()) {
            QmLog.error("SDK_INIT", "getToken fail, sdk not init!");
            // Marks the per-instance TokenManager with token state "1" before returning an empty
            // token while the core is not initialized.
            TokenManager.getInstance(core.instanceKey).tokenState = "1";
            return "";
        }
        return TokenManager.getInstance(core.instanceKey).getToken();
    }

    @Override
    public IEvroniaSDK setChannelID(String channelId) {
        core.channelId = channelId;
        return this;
    }

    @Override
    public IEvroniaSDK setSdkName(String sdkName) {
        // Once core init has started, the name is frozen and later calls change nothing.
        if (!core.initStarted) {
            core.sdkName = sdkName;
        }
        return this;
    }

    @Override
    public IEvroniaSDK setAppVersion(String appVersion) {
        // Null or empty versions leave the global AppInfo2.appVersion as it was.
        if (!TextUtils.isEmpty(appVersion)) {
            AppInfo2.appVersion = appVersion;
        }
        return this;
    }

    @Override
    public IEvroniaSDK setLogAble(boolean logAble) {
        // Both Logger2 switches change under the core monitor, which setLogObserver also takes, so
        // these updates do not interleave with a listener change.
        synchronized (core) {
            Logger2.setEnabled(logAble);
            Logger2.setIncludeCaller(logAble);
        }
        return this;
    }

    @Override
    public Evronia getBeaconCache(Context context) {
        BeaconResult result = BeaconLoader.load(context, appKey);
        // A missing beacon cache yields an empty Evronia rather than null.
        if (result == null) {
            return new Evronia();
        }
        return new Evronia(result.getShortId(), result.getLongId(), appKey);
    }

    @Override
    public IDebugger getDebugger() {
        // Each call builds a new wrapper, but the flag it sets is global, so every debugger
        // instance controls the same switch.
        return new DebuggerImpl(core.debugConfig);
    }

    @Override
    public ITerminalStrategy getStrategy() {
        // The strategy wraps the appConfig of the ConfigManager2 for this core's instance key, and
        // its setters mutate that object directly.
        return new TerminalStrategyImpl(ConfigManager2.getInstance(core.instanceKey).appConfig);
    }

    @Override
    public boolean isEvroniaValid(String accountId, String state) {
        Log.w("qm_tag", "warn:[isEvroniaValid] is a deprecated interface");
        // Returns false whatever the arguments are.
        return false;
    }

    @Override
    public IEvroniaSDK setLogObserver(IObservableLog log) {
        LogObserverHolder holder = new LogObserverHolder(log);
        synchronized (core) {
            Logger2.setListener(holder);
        }
        return this;
    }
}
