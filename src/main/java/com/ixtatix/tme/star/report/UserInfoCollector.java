package com.ixtatix.tme.star.report;

import android.text.TextUtils;

import com.ixtatix.tme.star.beacon.BeaconResult;
import com.ixtatix.tme.star.configstore.ConfigManager2;
import com.ixtatix.tme.star.configstore.StringCache;
import com.ixtatix.tme.star.cache.CacheStore;
import com.ixtatix.tme.star.userid.UserIdHolder;
import com.ixtatix.tme.star.deviceid.IdCache;
import com.ixtatix.tme.star.deviceid.ModelSupplier;
import com.ixtatix.tme.star.deviceid.SharedIdStore;
import com.ixtatix.tme.star.shell.sdkinfo.UserInfoType;
import com.ixtatix.tme.star.state.AppConfig;
import com.ixtatix.tme.star.userinfo.IntKeys;
import com.ixtatix.tme.star.userinfo.SourceKeys;
import com.ixtatix.tme.star.userinfo.SourceMatcher;
import com.ixtatix.tme.star.userinfo.StringKeys;
import com.ixtatix.tme.star.core.AppInfo2;
import com.ixtatix.tme.star.core.CoreState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds the user info row for one appKey. instanceMap caches one instance per appKey.
 */
public final class UserInfoCollector {

    public final String appKey;
    public static final ConcurrentHashMap instanceMap = new ConcurrentHashMap<String, UserInfoCollector>();
    public final ConcurrentHashMap infoMap = new ConcurrentHashMap<String, String>();
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * synchronized so that two threads asking for the same new key cannot create two collectors.
     * Later calls return the same object.
     */
    public static synchronized UserInfoCollector getInstance(String appKey) {
        UserInfoCollector collector = (UserInfoCollector) instanceMap.get(appKey);
        if (collector == null) {
            collector = new UserInfoCollector(appKey);
            instanceMap.put(appKey, collector);
        }
        return collector;
    }

    public UserInfoCollector(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns an array indexed by UserInfoType values, using infoMap keys parsed as decimal
     * strings. The beacon fields, pre-audit, oz, ext and reaid values are refreshed on every call.
     * The remaining fields are filled only on the first pass. Slots that were never set stay null.
     */
    public final String[] collectInfo() {
        // refresh dynamic fields each time
        BeaconResult beacon = CacheStore.getBeacon(appKey);
        if (beacon != null && !beacon.isInvalid()) {
            // An empty Q16 or Q36 leaves any earlier value in place; it is not cleared.
            if (!beacon.getQ16().isEmpty()) {
                infoMap.put(UserInfoType.TYPE_Q16.toString(), beacon.getQ16());
            }
            if (!beacon.getQ36().isEmpty()) {
                infoMap.put(UserInfoType.TYPE_Q36.toString(), beacon.getQ36());
            }
        }

        // pre-audit
        String preAudit = "0";
        ConfigManager2 configMmger = ConfigManager2.getInstance(appKey);
        AppConfig appConfig = configMmger.appConfig;
        // strict gives a pre-audit of "1", otherwise "0". It also gates the ext fields below.
        boolean strict = SourceMatcher.readBoolFlag(SourceKeys.boolKey25, appConfig.appKey).booleanValue();
        if (strict) {
            preAudit = "1";
        }

        infoMap.put(UserInfoType.TYPE_PRE_AUDIT_STATE.toString(), preAudit);
        ConfigManager2.getInstance(appKey);
        // oz
        String oz = SharedIdStore.getInstance(appKey).fetchValue8();
        infoMap.put(UserInfoType.TYPE_OZ.toString(), oz);

        // extflg + extdat
        if (strict) {
            configMmger = ConfigManager2.getInstance(appKey);
            appConfig = configMmger.appConfig;
            String extFlag = String.valueOf(SourceMatcher.readIntFlag(IntKeys.intKey29, appConfig.appKey).intValue());
            infoMap.put(UserInfoType.TYPE_EXT_FLAG.toString(), extFlag);

            configMmger = ConfigManager2.getInstance(appKey);
            appConfig = configMmger.appConfig;
            String extData = StringKeys.stringKey30.getString((String) StringCache.cache.get(appConfig.appKey));
            infoMap.put(UserInfoType.TYPE_EXT_DATA.toString(), extData);
        }

        // reaid: set only in debug mode with flag 31 on
        ConfigManager2 configManager = ConfigManager2.getInstance(appKey);
        AppConfig config = configManager.appConfig;
        boolean dbg = config.debugMode;
        String reAid = "0";
        // reAid is "1" only when debugMode and boolKey31 are both true.
        if (dbg && SourceMatcher.readBoolFlag(SourceKeys.boolKey31, config.appKey).booleanValue()) {
            reAid = "1";
        }
        infoMap.put(UserInfoType.TYPE_RE_AID.toString(), reAid);

        //more field: need initialisation check
        if (!initialized.get()) {
            CoreState coreState;
            synchronized (CoreState.class) {
                coreState = CoreState.instance;
            }

            UserIdHolder userIdHolder = new UserIdHolder(appKey);
            SharedIdStore sharedIdStore = SharedIdStore.getInstance(appKey);

            infoMap.put(UserInfoType.TYPE_SDK_VERSION.toString(), "5.1.3.171");

            infoMap.put(UserInfoType.TYPE_APP_KEY.toString(), appKey);

            String netType = coreState.networkType();
            infoMap.put(UserInfoType.TYPE_NET_WORK_TYPE.toString(), netType);

            // appVersion is loaded once and kept in a static field shared by all collectors.
            if (AppInfo2.appVersion == null) {
                AppInfo2.appVersion = AppInfo2.loadAppVersion();
            }
            infoMap.put(UserInfoType.TYPE_APP_VERSION.toString(), AppInfo2.appVersion);

            infoMap.put(UserInfoType.TYPE_CHANNEL_ID.toString(), userIdHolder.getChannelId());

            infoMap.put(UserInfoType.TYPE_USER_ID_PARAM.toString(), userIdHolder.getUserId());

            String osVersion = coreState.osVersion();
            infoMap.put(UserInfoType.TYPE_OS_VERSION.toString(), osVersion);

            // The model is read from the config for sharedIdStore.key, not this.appKey. If it is
            // empty, autoReport false gives "". Otherwise the value comes from IdCache with a
            // ModelSupplier.
            String model = ConfigManager2.getInstance(sharedIdStore.key).appConfig.model;
            boolean shouldFetchModel = TextUtils.isEmpty(model);
            if (shouldFetchModel) {
                boolean configReady = ConfigManager2.getInstance(sharedIdStore.key).appConfig.autoReport;
                if (!configReady) {
                    model = "";
                } else {
                    model = IdCache.getInstance().getValue(6, new ModelSupplier());
                }
            }
            infoMap.put(UserInfoType.TYPE_MODEL.toString(), model);

            initialized.set(true);
        }

        // compose result array
        int maxIdx = UserInfoType.MAX_TYPE_SIZE.getValue();
        // Entries with an index at or above maxIdx are dropped; e.g. with maxIdx 30, only slots 0
        // to 29 are filled. A non-numeric key throws NumberFormatException here.
        String[] fields = new String[maxIdx];
        for (Object entry : infoMap.entrySet()) {
            int pos = Integer.parseInt((String) ((java.util.Map.Entry) entry).getKey());
            if (pos < maxIdx) {
                fields[pos] = (String) ((java.util.Map.Entry) entry).getValue();
            }
        }
        return fields;
    }

    /**
     * Rereads the network type, since the one-time block in collectInfo sets it only once.
     */
    public final void refreshNetworkType() {
        CoreState coreState;
        synchronized (CoreState.class) {
            coreState = CoreState.instance;
        }
        String netType = coreState.networkType();
        infoMap.put(UserInfoType.TYPE_NET_WORK_TYPE.toString(), netType);
    }
}
