package com.lordaren.fireeye.crash.crashmodule;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.CrashLog;
import com.lordaren.fireeye.crash.comm.FireEyeStrategy;
import com.lordaren.fireeye.crash.comm.db.DbManager;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles one crash for the Java, native and ANR handlers: asks the host's hooks, drops filtered
 * crashes, counts repeats, saves it and tells the listener; uploads what is stored.
 */
public class CrashHandlerHelper {
    private final int moduleId;
    private final Context context;
    private final UploadManager uploadManager;
    private final DbManager dbManager;
    private final StrategyManager strategyManager;
    private final FireEyeStrategy.CrashHandleCallback fireeyeListener;
    private final RqdCrashListener rqdListener;

    public CrashHandlerHelper(int moduleId, Context context, UploadManager uploadManager, DbManager dbManager,
                              StrategyManager strategyManager, FireEyeStrategy.CrashHandleCallback fireeyeListener,
                              RqdCrashListener rqdListener) {
        this.moduleId = moduleId;
        this.context = context;
        this.uploadManager = uploadManager;
        this.dbManager = dbManager;
        this.strategyManager = strategyManager;
        this.fireeyeListener = fireeyeListener;
        this.rqdListener = rqdListener;
    }

    /**
     * A new crash record of the given kind, filled with what the SDK knows now.
     */
    public static CrashDetailBean newCrash(int type, String threadName, String exceptionType, String msg, String stack) {
        ComInfoManager info = ComInfoManager.getInstance();
        CrashDetailBean crash = new CrashDetailBean();
        crash.uuid = UUID.randomUUID().toString();
        crash.type = type;
        crash.crashTime = System.currentTimeMillis();
        crash.processName = currentProcessName();
        crash.threadName = threadName;
        crash.exceptionType = exceptionType;
        crash.exceptionMsg = msg;
        crash.exceptionStack = stack;
        crash.appVersion = info.getProductVersion();
        crash.appChannel = info.getAppChannel();
        crash.rdmUuid = info.getRdmUuid();
        crash.deviceId = info.getDeviceId();
        crash.deviceModel = info.getDeviceModel();
        crash.userId = info.getUserId();
        crash.userData = info.getUserDataCopy();
        return crash;
    }

    private static String currentProcessName() {
        try (java.io.FileInputStream in = new java.io.FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The whole handling of one crash; whether it was saved.
     */
    public boolean handleCrash(CrashDetailBean crash) {
        boolean isNative = crash.isNative();
        if (fireeyeListener != null) {
            fireeyeListener.onCrashHandleStart(isNative);
        }
        try {
            if (fireeyeListener != null) {
                crash.extraData = fireeyeListener.getCrashExtraData(isNative, crash.typeName(), crash.exceptionMsg,
                        crash.exceptionStack, moduleId, crash.crashTime);
                crash.extraMessage = fireeyeListener.getCrashExtraMessage(isNative, crash.typeName(),
                        crash.exceptionMsg, crash.exceptionStack, moduleId, crash.crashTime);
            }
            if (handleCrashBean(crash, dbManager.countSame(crash))) {
                CrashLog.i("crash not saved: " + crash);
                return false;
            }
            saveCrash(crash);
            if (rqdListener != null) {
                rqdListener.onCrashSaved(crash);
            }
            return true;
        } catch (Throwable t) {
            CrashLog.e("handle crash failed", t);
            return false;
        } finally {
            if (fireeyeListener != null) {
                fireeyeListener.onCrashHandleEnd(isNative);
            }
        }
    }

    /**
     * Whether the crash is taken care of here and needs no saving: filtered by the host, refused
     * by its hook, or a repeat of a stored crash (merged is how many of its kind are stored), which
     * only raises the stored count.
     */
    protected boolean handleCrashBean(CrashDetailBean crash, int merged) {
        if (crash == null) {
            return true;
        }
        if (ComInfoManager.getInstance().isFiltered(crash.exceptionStack)) {
            return true;
        }
        if (fireeyeListener != null && !fireeyeListener.onCrashSaving(crash.isNative(), crash.typeName(),
                crash.exceptionMsg, crash.exceptionStack, moduleId, crash.crashTime, crash.processName,
                crash.threadName, crash.uuid, crash.sysLog)) {
            return true;
        }
        if (merged > 0) {
            dbManager.merge(crash, merged + 1);
            return true;
        }
        return false;
    }

    protected void saveCrash(CrashDetailBean crash) {
        if (crash == null) {
            return;
        }
        dbManager.insert(crash);
        dbManager.trim(strategyManager.getStrategy().getMaxStoredNum());
        CrashLog.i("crash saved: " + crash);
    }

    /**
     * Uploads the stored crashes, as many as the network allows (all when forced).
     */
    public void uploadStoredCrashes(boolean isForce) {
        doUploadCrash(dbManager.query(0), System.currentTimeMillis(), isForce, false, true);
    }

    /**
     * Uploads crashes under one upload id; those sent are removed from the store. On mobile data
     * fewer go at once unless forced; a failed upload is tried once more when not already a retry.
     * Native crashes are left for the native dump upload unless isDumpNative.
     */
    protected void doUploadCrash(List<CrashDetailBean> crashList, final long mergeId, final boolean isForce,
                                 final boolean isRetry, final boolean isDumpNative) {
        if (crashList == null || crashList.isEmpty()) {
            return;
        }
        int max = isForce ? crashList.size() : strategyManager.getMaxUploadNum(uploadManager.isWifi());
        final List<CrashDetailBean> toUpload = new ArrayList<>();
        for (CrashDetailBean crash : crashList) {
            if (toUpload.size() >= max) {
                break;
            }
            if (crash.isNative() && !isDumpNative) {
                continue;
            }
            toUpload.add(crash);
        }
        if (toUpload.isEmpty()) {
            return;
        }
        uploadManager.upload(toUpload, mergeId, success -> {
            if (success) {
                dbManager.delete(toUpload);
            } else if (!isRetry) {
                doUploadCrash(toUpload, mergeId, isForce, true, isDumpNative);
            }
        });
    }
}
