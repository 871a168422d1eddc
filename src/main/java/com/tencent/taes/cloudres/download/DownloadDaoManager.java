package com.tencent.taes.cloudres.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The records of the downloads that are running, by id, so that a task handed in again while its
 * download still runs is not started twice. The progress itself lives in each task's
 * ".downloading" file, from which a later download resumes.
 */
public class DownloadDaoManager {
    private static final DownloadDaoManager sInstance = new DownloadDaoManager();

    private final Map<String, DownloadInfo> mRunning = new ConcurrentHashMap<>();

    public static DownloadDaoManager getInstance() {
        return sInstance;
    }

    /**
     * Starts with no records.
     */
    public void init() {
        mRunning.clear();
    }

    /**
     * Records a task as running; false if a task with its id already runs.
     */
    boolean insert(DownloadInfo info) {
        return mRunning.putIfAbsent(info.getId(), info) == null;
    }

    void delete(DownloadInfo info) {
        mRunning.remove(info.getId());
    }
}
