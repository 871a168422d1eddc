/*
 * Declares the module contract for MV downloads: starting one for a Music with a file string, an
 * int and a path, queueing, cancelling and retrying DownloadTask objects, and querying whether an
 * MV exists or is downloading, its Uri, the downloading list and the task list.
 */
package cn.zenrevik.mod.mvdown;

import android.net.Uri;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public interface IMVDownloadMgr extends IModuleBase {
    int downloadMv(Music music, String file, int i, String path);

    void addTask(DownloadTask downloadTask);

    boolean cancelTask(DownloadTask downloadTask);

    Uri getMvUri(Music music, String file);

    boolean hasMv(Music music, String file);

    boolean retryTask(DownloadTask downloadTask);

    boolean isDownloading(Music music, String file);

    MusicList getDownloadingList();

    List getTaskList();
}
