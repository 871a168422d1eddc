/*
 * Uploads a file after zipping it on a worker thread, and tracks in-flight uploads in a concurrent
 * map keyed by path so the same target is not uploaded twice at once. upload asks the subclass's
 * buildResult for the source file and zip path, records the task, deletes any old zip, calls
 * ZipHelper.tryZipFile on the source, then hands the zip path to uploadFile. uploadFile checks the
 * file, the network and the subclass-supplied URL, then calls HttpUploader, moving to a pool
 * thread if called on the main thread. Later failures and completion remove the task by path,
 * which frees that path for another upload.
 */
package app.upload;

import android.os.Looper;
import android.text.TextUtils;

import app.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkUtils;
import core.BaseComponent;
import log.XlogHelper;
import transfer.HttpUploader;
import transfer.ZipHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件上传 内部记录进行中的任务
 * 
 */
public abstract class FileUploader extends BaseComponent {
    /**上传时使用的文件名，为空时按后缀和任务名生成*/
    private String fileName;
    /**上传url后缀*/
    protected String suffix ;

    /**进行中的任务，以zip路径为键*/
    private final ConcurrentHashMap<String, UploadTask> tasks = new ConcurrentHashMap<String, UploadTask>();


    /**
     * Returns without any callback when filePath is empty; otherwise all work runs on a
     * KwThreadPool thread and this method returns at once.
     */
    public void upload(final UploadTask task) {
        if (TextUtils.isEmpty(task.filePath)) {
            return;
        }

        final String filePath = task.filePath;
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadResult result = buildResult(task);

                    // A missing result, file or zip path ends the task silently: no entry is added
                    // and the callback is not called.
                    if (result == null || result.sourceFile == null || TextUtils.isEmpty(result.zipPath)) {
                        return;
                    }

                    String destZipPath = result.zipPath;
                    File destZipFile = result.sourceFile;

                    // add to tasks
                    if (addTaskIfAbsent(destZipPath, task)) {
                        // A true result means an upload of this zip path is already in flight, so
                        // this duplicate request stops without calling its callback.
                        return;
                    }


                    try {
                        // Any earlier zip at the destination is deleted before the source is
                        // zipped again.
                        File zipFileObj = new File(destZipPath);
                        if (zipFileObj.exists()) {
                            zipFileObj.delete();
                        }
                        ZipHelper.tryZipFile(destZipFile);


                        // uploadFile removes the task by the file's absolute path, so the zip path
                        // from buildResult must be absolute for that removal to match the key
                        // added above.
                        uploadFilePath(destZipPath, task.callback, task.params, task.name);
                    } catch (Exception e) {
                        // On an exception the entry is removed so the path can be tried again, and
                        // the callback is nulled so this task reports through it at most once.
                        removeTask(destZipPath);
                        if (task.callback != null) {
                            task.callback.onError(filePath);
                            task.callback = null;
                        }
                    }
                } catch (Error e) {
                    // Errors, not only exceptions, are reported to the callback, which is then
                    // nulled.
                    if (task.callback != null) {
                        task.callback.onError(filePath);
                        task.callback = null;
                    }
                }
            }
        });
    }

    protected abstract UploadResult buildResult(UploadTask task);

    abstract String getUploadUrl();

    /**
     * Returns true when the key was already present, leaving the existing task in place; returns
     * false after storing the new task.
     */
    protected boolean addTaskIfAbsent(String key, UploadTask task) {
        boolean containsKey = tasks.containsKey(key);

        if (!containsKey) {
            tasks.put(key, task);
        }

        return containsKey;
    }


    /**
     * 上传文件 直接使用文件路径
     */
    protected void uploadFilePath(String filePath, UploadCallback callback, HashMap<String, String> params, String name) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        uploadFile(new File(filePath), callback, params, name);
    }

    /**
     * 上传文件
     */
    protected void uploadFile(final File file, final UploadCallback callback, final HashMap<String, String> params,
                              final String name) {
        // A null file reports "null file" but removes nothing, since there is no path to look up.
        if (file == null) {
            if (callback != null) {
                callback.onError("null file");
            }
            return;
        }

        final String absolutePath = file.getAbsolutePath();

        // Each failed check from here removes the task under the file's absolute path before
        // reporting a reason string through onError.
        if (!file.exists() || !file.isFile()) {
            removeTask(absolutePath);
            if (callback != null) {
                callback.onError("file type error");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            removeTask(absolutePath);
            if (callback != null) {
                callback.onError("network is not available");
            }
            return;
        }

        final String uploadUrl = getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            removeTask(absolutePath);
            if (callback != null) {
                callback.onError("upload url is empty");
            }
            return;
        }

        // A name set through setFileName wins; otherwise one is built from suffix and the task
        // name.
        final String uploadFileName = TextUtils.isEmpty(fileName) ? XlogHelper.buildLogFileName(suffix, name) : fileName;
        if (params != null) {
            // The caller's params map is modified in place to carry the suffix.
            params.put("suffix", suffix);
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {
                HttpUploader.upload(uploadUrl, file, uploadFileName, params, new HttpUploader.UploadListener() {

                    @Override
                    public void onProgress(long done, long total) {
                        if (callback != null) {
                            callback.onProgress(done, total);
                        }
                    }

                    @Override
                    public void onComplete(int code, String respBody) {
                        LogManager.info("UploadCompose", "[uploadFile][onComplete] resultCode: " + code + ", result: "
                                + respBody);

                        if (callback != null) {
                            // shouldRetry is true for every code except 1000 to 1003, and those
                            // codes reach onComplete; for example 200 goes to onComplete while
                            // 1001 goes to onError.
                            if (shouldRetry(code)) {
                                callback.onComplete(absolutePath, code, respBody);
                            } else {
                                callback.onError(absolutePath);
                            }
                        }

                        // Removal after the callback frees the path for a new upload, and clearing
                        // the stored task's callback drops its reference.
                        UploadTask removed = removeTask(absolutePath);
                        if (removed != null) {
                            removed.callback = null;
                        }
                    }
                });
            }
        };

        // On the main thread the upload moves to a pool thread; on any other thread, such as
        // upload's worker, it runs synchronously on the caller.
        if (isMainThread()) {
            KwThreadPool.runThread(run);
        } else {
            run.run();
        }
    }

    /**
     * Returns false only for the four codes 1000, 1001, 1002 and 1003, whose meanings are given by
     * the local names.
     */
    final boolean shouldRetry(int code) {
        int signException = 1001;
        int droppedException = 1000;
        int fakeWeakNetwork = 1002;
        int sdcardException = 1003;
        return code != signException && code != droppedException && code != fakeWeakNetwork
                && code != sdcardException;
    }

    private boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    final UploadTask removeTask(String path) {
        UploadTask task = null;
        try {
            // ConcurrentHashMap.remove throws on a null key; the catch turns that into a null
            // result, which is also what an absent path returns.
            task = tasks.remove(path);
        } catch (Exception e) {
        }

        return task;
    }

    /**
     * Sets one name used by every later upload from this instance until changed; an empty value
     * brings back the generated name.
     */
    public void setFileName(String text) {
        fileName = text;
    }

    /**
     * Also read by uploadFile, which adds it to params and to the generated file name.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
