/*
 * Mutable record of one download shared between download classes: url, save path, state flags,
 * sizes, progress and md5, with no behavior.
 */
package cn.zenrevik.base.download;

import android.os.Handler;

/**
 * 类描述：公共下载任务
 */
@SuppressWarnings("UnusedDeclaration")
public class BaseDownloadTask {
    public String savePath;
    public String url;
    public boolean cancelled;
    public boolean paused;
    public boolean finished;
    public Handler handler;
    public int totalSize;
    public int status;
    public int progress;
    public String fileName;
    public String md5;
}
