package com.tencent.taes.cloudres.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.tencent.taes.cloudres.download.api.DownloadApi;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads cloud files, at most maxTask at a time. Each file is written to its ".downloading"
 * path (resuming from what is there), checked against its SHA-256 and then renamed to its
 * ".waiting" path; the registered listeners hear each step.
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    private static final DownloadHelper sInstance = new DownloadHelper();

    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private int mMaxTask = DownloadConfig.MAX_DOWN_THREAD_COUNT;
    private ExecutorService mExecutor;

    public static DownloadHelper getInstance() {
        return sInstance;
    }

    public void registerListener(DownloadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Takes effect for the tasks started after the running ones have finished.
     */
    public synchronized void setMaxTask(int maxTask) {
        if (maxTask > 0 && maxTask != mMaxTask) {
            mMaxTask = maxTask;
            if (mExecutor != null) {
                mExecutor.shutdown();
                mExecutor = null;
            }
        }
    }

    public synchronized void start(List<DownloadInfo> tasks) {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(mMaxTask);
        }
        for (final DownloadInfo task : tasks) {
            if (!DownloadDaoManager.getInstance().insert(task)) {
                LogUtils.d(TAG, "already downloading, id = " + task.getId());
                continue;
            }
            for (DownloadListener listener : mListeners) {
                listener.wait(task);
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    download(task);
                    DownloadDaoManager.getInstance().delete(task);
                }
            });
        }
    }

    private void download(DownloadInfo task) {
        for (DownloadListener listener : mListeners) {
            listener.start(task);
        }
        File part = new File(task.getDownloadingPath());
        long done = part.exists() ? part.length() : 0;
        if (task.getContentLength() > 0 && !FileUtils.checkSdCardSpace(task.getContentLength() - done)) {
            error(task, "no space", DownloadListener.ERROR_NO_SPACE);
            return;
        }
        long begin = SystemClock.elapsedRealtime();
        try {
            DownloadApi api = CloudResRetrofitHelper.getTaaHttpRetrofit().create(DownloadApi.class);
            task.setService(api);
            Response<ResponseBody> response = api.download("bytes=" + done + "-", task.getUrl()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                error(task, "http " + response.code(), DownloadListener.ERROR_NETWORK_ERROR);
                return;
            }
            // A server that ignores the range sends the whole file, which is written from the start.
            task.setReadLength(response.code() == 206 ? done : 0);
            FileUtils.writeCache(body, part, task);
        } catch (Exception e) {
            error(task, String.valueOf(e.getMessage()), DownloadListener.ERROR_NETWORK_ERROR);
            return;
        }
        long length = part.length();
        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - begin);
        task.setReadLength(length);
        for (DownloadListener listener : mListeners) {
            listener.progress(task.getContentLength(), length, isWifi(), task, (length - done) * 1000 / elapsed);
        }
        if (!FileUtils.validateFile(task.getSha256(), part)) {
            part.delete();
            task.setShaErrorCount(task.getShaErrorCount() + 1);
            error(task, "sha256 mismatch", DownloadListener.ERROR_WRONG_CHECKSUM);
            return;
        }
        FileUtils.renameFile(part.getPath(), task.getWaitingPath());
        task.setIsComplete(true);
        for (DownloadListener listener : mListeners) {
            listener.complete(task);
        }
    }

    private void error(DownloadInfo task, String message, int errorCode) {
        LogUtils.d(TAG, "download error " + errorCode + ", " + message + ", id = " + task.getId());
        for (DownloadListener listener : mListeners) {
            listener.error(task, message, errorCode);
        }
    }

    private static boolean isWifi() {
        Context context = ApplicationHelper.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
