/*
 * Records a numeric result code when a Tinker patch step fails, then, once the patch result
 * arrives, forwards that code with five tracked timings to the result service. onPatchServiceStart
 * reads the result service class name from the start intent and stores it. Each failure callback
 * first runs the parent handler and then overwrites lastResultCode. onPatchResult reads the
 * timings and sends them with whatever class name and code are stored at that moment.
 */
package com.tencent.rfix.lib.engine;

import android.content.Context;
import android.content.Intent;

import com.tencent.rfix.loader.log.RFixLog;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.track.TimeTracker;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * Tinker补丁修复结果上报
 *
 */
public class TinkerPatchReporter extends DefaultPatchReporter {

    private static final String TAG = "RFix.TinkerPatchReporter";

    /**
     * Set only in onPatchServiceStart, so it stays null if onPatchResult runs before the service
     * has started.
     */
    protected String resultServiceClass;

    /**
     * Starts at 0, so a run with no failure callback reports 0. Each failure overwrites it, so
     * only the most recent failure reaches onPatchResult.
     */
    protected int lastResultCode = 0;

    public TinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        lastResultCode = -302;
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        lastResultCode = -304;
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        lastResultCode = -303;
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        // Shifts the package-check code down by 200; for example, an errorCode of -2 is reported
        // as -202.
        lastResultCode = errorCode - 200;
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        // 发送补丁修复结果
        long dexRecTime = TimeTracker.getTrackTimeMillis(0);
        long dexOptTime = TimeTracker.getTrackTimeMillis(1);
        long libRecTime = TimeTracker.getTrackTimeMillis(2);
        long resRecTime = TimeTracker.getTrackTimeMillis(3);
        long resultDexOptSyncTime = TimeTracker.getTrackTimeMillis(4);
        RFixLog.i(TAG, String.format("onPatchResult resultServiceClass=%s lastResultCode=%s dexRecTime=%s"
                + " dexOptTime=%s libRecTime=%s resRecTime=%s dexOptWaitTime=%s", resultServiceClass, lastResultCode,
                dexRecTime, dexOptTime, libRecTime, resRecTime, resultDexOptSyncTime));

        // Sends the stored code and the timings to the class name captured at service start; the
        // parent handler has already run.
        TinkerResultService.sendResultCode(context,
                resultServiceClass,
                lastResultCode,
                dexRecTime,
                dexOptTime,
                libRecTime,
                resRecTime,
                resultDexOptSyncTime);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        // Keeps the class name for onPatchResult, which runs later and has no access to the
        // intent.
        resultServiceClass = TinkerPatchService.getPatchResultExtra(intent);
        RFixLog.i(TAG, String.format("onPatchServiceStart resultServiceClass=%s", resultServiceClass));
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        lastResultCode = -301;
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        lastResultCode = -300;
    }
}
