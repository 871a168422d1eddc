/*
 * Main bound speech service: binding starts a single-thread scheduled task that checks
 * external-storage read and write permissions every 10 seconds. Once both are granted it makes
 * sure the model files unpacked from assets are present and pass their checksum checks, copying
 * them if not, then initialises the player through TtsPlayerProxy and stops the task. Failed
 * copies are retried on a background thread with growing waits, and each retry initialises the
 * player if it is still not set up. Clients get the TtsBinder built with this service as its
 * context.
 */
package com.tencent.wecar.tts.server;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.wecar.tts.larklite.TtsPlayerProxy;
import com.tencent.wecar.tts.larklite.utils.TtsUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TtsService extends Service {
    private static final String TAG = "TtsService";
    /**
     * Names the executor's threads "PermissionThread - 1", "PermissionThread - 2" and so on; the
     * task logs the name on each run.
     */
    private static final ThreadFactory permissionThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PermissionThread - " + mCount.getAndIncrement());
        }
    };

    /**
     * Seconds to wait before each copy retry; its size, three, is also the retry limit. Trace: the
     * first copy fails with the counter at 0, so the retry thread sleeps 2 s and sets it to 1;
     * further failures wait 5 s and then 10 s, and once the counter is 3 it is no longer below the
     * size, so copying stops.
     */
    private final static List<Integer> RETRY_WAIT_INTERVALS = Collections.unmodifiableList(Arrays.asList(
            2, 5, 10
    ));

    private final TtsBinder mTtsBinder = new TtsBinder(this);
    /**
     * Index into RETRY_WAIT_INTERVALS; it is raised only after the sleep, inside the retry thread.
     */
    private int mTtsModelCopyRetryTime = 0;

    private ScheduledExecutorService mScheduledExecutorService;
    private boolean mUseSystemTts;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Read from the binding intent before the task is scheduled, so the first run already
        // knows which player type to start.
        mUseSystemTts = intent.getBooleanExtra("useSystemTts", false);
        TtsLog.d(TAG, "useSystemTts: " + mUseSystemTts);
        // The first run is immediate; the executor already exists because Android calls onCreate
        // before onBind.
        mScheduledExecutorService.scheduleAtFixedRate(runnable, 0, 10, TimeUnit.SECONDS);
        return mTtsBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScheduledExecutorService = Executors.newScheduledThreadPool(1, permissionThreadFactory);
    }

    Runnable runnable = new Runnable() {
        // Run counter starting at 1 and raised on each run without permissions; reaching 30 ends
        // the task, which is the 29th failed run, about 280 seconds after binding at one run every
        // 10 seconds.
        int count = 1;
        @Override
        public void run() {
            TtsLog.i(TAG, "run: thread name = " + Thread.currentThread().getName());
            boolean allPermissionsGranted = checkPermissions();
            TtsLog.i(TAG, "allPermissionsGranted = " + allPermissionsGranted);
            if (allPermissionsGranted) {
                if (isNeedCopyData()) {
                    copyTtsData();
                }
                if (mUseSystemTts) {
                    // Player type 3 is requested when the intent asked for system TTS and 1
                    // otherwise; the copy retry thread repeats the same choice.
                    TtsPlayerProxy.getInstance().initTts(TtsService.this, 3);
                } else {
                    TtsPlayerProxy.getInstance().initTts(TtsService.this, 1);
                }
                // shutdownNow cancels the periodic schedule, so the successful setup runs only
                // once.
                mScheduledExecutorService.shutdownNow();
            } else {
                count++;
                TtsLog.i(TAG, "count = " + count);
                if (count < 30) {
                    return;
                }
                TtsLog.e(TAG, "Tts:run: not permisson");
                mScheduledExecutorService.shutdownNow();
            }
        }
    };

    private boolean checkPermissions() {
        boolean allPermissionsGranted = true;
        if (ContextCompat.checkSelfPermission(TtsService.this
                , Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            TtsLog.i(TAG, "have not READ_EXTERNAL_STORAGE permission");
            allPermissionsGranted = false;
        }
        if (ContextCompat.checkSelfPermission(TtsService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            TtsLog.i(TAG, "have not WRITE_EXTERNAL_STORAGE permission");
            allPermissionsGranted = false;
        }
        return allPermissionsGranted;
    }

    private void copyTtsData() {
        TtsLog.i(TAG, "copyTtsData.");
        // The target directory is deleted first so no files from an earlier copy remain before the
        // assets folder larklite is copied in.
        String ttsVerDir = TtsUtils.getTtsDirWithPackage(this);
        TtsUtils.deleteFile(ttsVerDir);
        String assetsTtsModelPath = "larklite";
        TtsUtils.copyFilesFromAssets(this, assetsTtsModelPath, ttsVerDir);
        // Re-runs the checks to verify the copy; a retry starts only while the counter is below
        // the number of wait intervals.
        if (isNeedCopyData() && mTtsModelCopyRetryTime < RETRY_WAIT_INTERVALS.size()) {
            Log.e(TAG, String.format("========== copyTtsData %s time ERROR! ==========", mTtsModelCopyRetryTime));

            new Thread(() -> {
                try {
                    TimeUnit.SECONDS.sleep(RETRY_WAIT_INTERVALS.get(mTtsModelCopyRetryTime));
                    mTtsModelCopyRetryTime++;
                    if (isNeedCopyData()) {
                        copyTtsData();
                    }
                    // Initialises only when the player is not yet set up, because the periodic
                    // task may already have called initTts after the first copy attempt.
                    if (!TtsPlayerProxy.getInstance().isInited()) {
                        if (mUseSystemTts) {
                            TtsPlayerProxy.getInstance().initTts(TtsService.this, 3);
                        } else {
                            TtsPlayerProxy.getInstance().initTts(TtsService.this, 1);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    TtsLog.e(TAG, e);
                }
            }).start();
        }
    }

    private boolean isNeedCopyData() {
        String ttsVerDir = TtsUtils.getTtsVerDir(this);
        TtsUtils.getTtsDirWithPackage(this);
        String tutMd5File = TtsUtils.getTtsMd5File(this);
        boolean ttsVerDirExist = TtsUtils.isFileExists(ttsVerDir);
        boolean checkMd5File = TtsUtils.checkSdCardAndAssetsMd5File(this);
        boolean checkDataDirMd5 = TtsUtils.checkDataDirMd5(ttsVerDir, tutMd5File);
        TtsLog.i(TAG, "ttsVerDirExist = " + ttsVerDirExist + ", checkDataDirMd5 = " + checkDataDirMd5 + ", checkMd5File = " + checkMd5File);

        // No copy is needed only when all three checks pass: the version directory exists,
        // checkSdCardAndAssetsMd5File succeeds and the directory matches its checksum file.
        boolean isNeedCopyTtsData = !(ttsVerDirExist && checkMd5File && checkDataDirMd5);
        TtsLog.i(TAG, "isNeedCopyData = " + isNeedCopyTtsData);

        return isNeedCopyTtsData;
    }
}
