/*
 * Loads a redirect-style patch in two stages: native library directories first, then a dex and its
 * config applied through PatchRedirectCenter. loadPatch runs the SO stage and then the dex stage,
 * stopping at the first one that returns false. Both stages record their outcome in the shared
 * RFixLoadResult, through patchLibDirectory and subResult. unloadPatchImmediate reverts the
 * redirect, and cleanPatch leaves the directory untouched and reports success.
 */
package com.tencent.rfix.loader.engine;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.rfix.loader.entity.RFixLoadResult;
import com.tencent.rfix.loader.log.RFixLog;
import com.tencent.rfix.loader.so.RFixLoadLibrary;
import com.tencent.rfix.loader.track.TimeTrackType;
import com.tencent.rfix.loader.track.TimeTracker;

import java.io.File;
import java.util.Arrays;

public class RedirectPatchLoader implements IPatchLoader {

    private static final String TAG = "RFix.RedirectPatchLoader";

    private static final int ERROR_CODE_UNKNOWN = -100;
    private static final int ERROR_CODE_SO_LOAD = 1000;

    private Application application;

    public RedirectPatchLoader(Application application) {
        this.application = application;
    }

    @Override
    public String getPatchType() {
        return "Redirect";
    }

    @Override
    public boolean cleanPatch(File patchDirectory) {
        return true;
    }

    @Override
    public boolean loadPatch(RFixLoadResult result) {
        // 加载SO补丁
        TimeTracker.beginTrack(TimeTrackType.PATCH_LOAD_LOADER_SO);
        // When the SO stage fails, the dex stage is never attempted and loadPatch returns false.
        if (!tryLoadSoPatch(application, result)) return false;
        TimeTracker.endTrack(TimeTrackType.PATCH_LOAD_LOADER_SO);

        // 加载DEX补丁
        TimeTracker.beginTrack(TimeTrackType.PATCH_LOAD_LOADER_DEX);
        if (!tryLoadDexPath(result)) return false;
        TimeTracker.endTrack(TimeTrackType.PATCH_LOAD_LOADER_DEX);

        return true;
    }

    @Override
    public boolean unloadPatchImmediate() {
        // Reverts whatever apply installed and reports true without checking any outcome.
        PatchRedirectCenter.unApply();
        return true;
    }

    /**
     * 加载SO补丁
     */
    private boolean tryLoadSoPatch(Application application, RFixLoadResult result) {
        try {
            // 全部ABI
            String[] supportedABIs = new String[]{
                    Build.CPU_ABI2,
                    Build.CPU_ABI
            };
            RFixLog.i(TAG, "loadPatchSo supportedABIs=" + Arrays.toString(supportedABIs));
            // 找到匹配ABI补丁
            File patchLibDirectory = null;
            // CPU_ABI2 is checked before CPU_ABI, and every existing directory is installed. For
            // example, if lib/lib/armeabi and lib/lib/armeabi-v7a both exist, both are added and
            // patchLibDirectory ends as the armeabi-v7a one.
            for (int i = 0; i < supportedABIs.length; i++) {
                String currentABI = supportedABIs[i];
                // Skips an empty or null ABI, as CPU_ABI2 can be on devices with one ABI.
                if (TextUtils.isEmpty(currentABI)) continue;
                // 加载查找SO路径
                File libPath = new File(result.patchVersionDirectory, "/lib/lib/" + currentABI);
                // A missing ABI directory is not an error; the patch may ship no native code for
                // it.
                if (!libPath.exists()) {
                    RFixLog.i(TAG, "loadPatchSo lib patch not exists. libPath=" + libPath);
                    continue;
                }
                // 加载SO补丁
                ClassLoader classLoader = application.getClassLoader();
                RFixLog.i(TAG, "loadPatchSo before hack classLoader=" + classLoader + " libPath=" + libPath);
                // Adds the directory to the native library search path of the application class
                // loader.
                RFixLoadLibrary.installNativeLibraryPath(classLoader, libPath);
                RFixLog.i(TAG, "loadPatchSo after hack classLoader=" + classLoader);
                patchLibDirectory = libPath;
            }
            // Stays null when no ABI directory matched, and the stage still succeeds.
            result.patchLibDirectory = patchLibDirectory;
        } catch (Throwable e) {
            RFixLog.e(TAG, "tryLoadSoPatch fail.", e);
            // Code 1000 marks an SO-stage failure, apart from the codes the dex stage writes.
            result.subResult = ERROR_CODE_SO_LOAD;
            return false;
        }
        return true;
    }

    /**
     * 加载DEX补丁
     */
    protected boolean tryLoadDexPath(RFixLoadResult result) {
        int applyReturn;
        try {
            // The dex stage expects dex/classes.dex and dex/config.txt under the patch version
            // directory.
            File dexFolder = new File(result.patchVersionDirectory, "dex");
            File dexFile = new File(dexFolder, "classes.dex");
            File config = new File(dexFolder, "config.txt");
            applyReturn = PatchRedirectCenter.apply(application, dexFile.getAbsolutePath(), config.getAbsolutePath());
        } catch (Throwable e) {
            RFixLog.e(TAG, "tryLoadDexPath fail.", e);
            // Any throwable from building paths or applying maps to -100.
            applyReturn = ERROR_CODE_UNKNOWN;
        }
        // Overwrites subResult on success and on failure alike.
        result.subResult = applyReturn;
        RFixLog.d(TAG, String.format("tryLoadDexPath applyReturn=%s", applyReturn));
        // Only an apply return of 0 counts as success.
        return applyReturn == 0;
    }

}
