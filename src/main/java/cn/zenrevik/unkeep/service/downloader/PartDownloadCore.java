/*
 * Extends the download core to fetch long non-song audio in segments through a PartHttpDownloader,
 * and otherwise falls back to the parent's download. doDownload sets up the segment downloader
 * with a listener that feeds progress and sizes into the inherited state. The listener also moves
 * the parent's step machine on completion, part completion or failure. Further segments are
 * requested by retryNextPart, by handleTouch, and by onPeriodic after 40 seconds without segment
 * activity; reset cancels and drops the segment downloader.
 */
package cn.zenrevik.unkeep.service.downloader;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.log.LogUtil;
import app.download5.DownloadListener2;
import app.download5.PartHttpDownloader;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;

import download.DownloadCallback;

/**
 * 部分缓存的下载任务，按段下载
 */
public class PartDownloadCore extends DownloadCore {

    /**
     * Non-null only while a segmented download is set up; reset clears it.
     */
    private PartHttpDownloader partDownloader;

    /**
     * Time of the last segment activity in milliseconds; 0 turns off the timeout check in
     * onPeriodic.
     */
    private long lastActivityTime = 0;


    public PartDownloadCore(ThreadMessageHandler messageHandler, DownloadCore.TaskCallback callback, String domain) {
        // The domain gets the suffix "_Part", so a domain "X" becomes "X_Part".
        super(messageHandler, callback, domain + "_Part");
    }

    @Override
    protected void reset() {
        super.reset();
        if (partDownloader != null) {
            partDownloader.cancel(false);
            partDownloader = null;
        }
    }

    @Override
    protected Step doDownload(final int retryCount) {
        final DownloadCallback task = getTask();
        if (task == null) {
            LogManager.info(logTag, "_realDownload task == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // 长音频下载部分缓存,如果已付费音频不执行分段下载
        if (task.music != null && task.music.volume <= 0.0f &&
                task.music.duration > 60.0f && task.downType != DownloadProxy.DownType.SONG) {
            "aac".equals(task.format);
            // Segmenting applies only when volume is at most 0, duration exceeds 60, the type is
            // not SONG and the music has no pay flag. For example, a 300-second PREFETCH with
            // volume 0 and no pay flag is segmented, while one with the pay flag falls through to
            // super.doDownload.
            if (!task.music.hasPayFlag) {
                lastActivityTime = System.currentTimeMillis();
                partDownloader = new PartHttpDownloader(task, retryCount, 0.4f, 0.5f);
                partDownloader.setHandler(messageHandler.getHandler());
                partDownloader.setPlayRate(task.music.volume);
                LogUtil.logInfoMessage(logTag, "realDownload 009");
                partDownloader.setListener(new DownloadListener2() {
                    @Override
                    public void onBlockProgress(int blocks, int totalSize) {
                        // For totalSize 20000, currentSize is 10000 when progress is reported,
                        // then becomes 20000 after a 500 ms sleep. Totals of 10000 or less are
                        // reported directly.
                        if (totalSize > 10000) {
                            currentSize = totalSize / 2;
                            updateProgress(null, blocks, null);
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {}
                            if (totalSize > currentSize) {
                                currentSize = totalSize;
                            }
                        } else {
                            currentSize = totalSize;
                            updateProgress(null, blocks, null);
                        }
                    }

                    @Override
                    public void onStateChanged(int state) {
                    }

                    @Override
                    public void onSizeChanged(int filesize, int downsize) {
                        if (task != null) {
                            // Each size change is written to tempFile's info file before
                            // currentSize is updated.
                            DownCacheMgr.writeInfoFileWithBitrate(tempFile, task.downType, downsize);
                            currentSize = downsize;
                        }
                    }

                    @Override
                    public void onComplete(boolean pause, String message) {
                        // Clearing lastActivityTime stops the timeout retry once the downloader
                        // reports completion.
                        lastActivityTime = 0;
                        // A failed data check deletes the file and returns without changing
                        // currentStep or calling processSteps.
                        if (!checkData()) {
                            FileUtils.deleteFile(task.filePath);
                            LogUtil.logError(logTag, "IHttpNotifyFinish checkData fail");
                        } else {
                            // pause true leads to DOWNFINISH; pause false leads to FAILED with
                            // NET_ERROR.
                            if (pause) {
                                currentStep = Step.DOWNFINISH;
                            } else {
                                currentStep = Step.FAILED;
                                reportError(DownloadDelegate.ErrorCode.NET_ERROR);
                                LogManager.info(logTag, "onFinish message: " + message);
                            }
                            processSteps();
                        }
                    }

                    @Override
                    public void onError(int error, String message) {
                        // Only error code 4 is acted on, by starting the parent's download with
                        // the same retry count; other codes are ignored here.
                        if (error == 4) {
                            PartDownloadCore.super.doDownload(retryCount);
                        }
                    }

                    @Override
                    public void onResponse(int filesize, int errorcode, String errorinfo) {
                        // The field is read once into a local, so a reset that clears it meanwhile
                        // cannot null it between the check and the calls below.
                        PartHttpDownloader currentDownloader = partDownloader;
                        if (currentDownloader == null) {
                            return;
                        }
                        if (errorcode == 0) {
                            // A successful part of a PREFETCH ends in DOWNPARTFINISH. Other types
                            // refresh the activity time and report progress only while parts
                            // remain.
                            if (task.downType == DownloadProxy.DownType.PREFETCH) {
                                currentStep = Step.DOWNPARTFINISH;
                                processSteps();
                            } else {
                                lastActivityTime = System.currentTimeMillis();
                                if (currentDownloader.getCurrentPart() < currentDownloader.getTotalPart()) {
                                    notifyProgress(null, totalSize, currentSize, null, 0);
                                }
                            }
                        } else {
                            currentStep = Step.FAILED;
                            reportError(DownloadDelegate.ErrorCode.NET_ERROR);
                            LogManager.info(logTag, "onPartFinish: " + filesize + " message: " + errorinfo);
                            processSteps();
                        }

                    }

                });
                // The downloader runs on the thread pool, and WAITING is returned so the step
                // machine waits for the listener to set the next step.
                KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, partDownloader);
                startProgressTimer();
                return Step.WAITING;
            }
        }

        return super.doDownload(retryCount);

    }



    /**
     * Returns false without a network, for a SONG task or when no segment downloader exists;
     * otherwise it returns the downloader's own result.
     */
    public boolean retryNextPart() {
        if (!NetworkUtils.isNetworkConnected()) {
            LogManager.info(logTag, "没有网络不执行下载下一段");
            return false;
        }
        DownloadCallback task = getTask();
        if (task != null && task.downType != DownloadProxy.DownType.SONG && partDownloader != null) {
            return partDownloader.downloadNextPart();
        }
        return false;
    }

    public boolean handleTouch(float x, float y) {
        if (!NetworkUtils.isNetworkConnected()) {
            LogManager.info(logTag, "没有网络不执行下载下一段");
            return false;
        }
        DownloadCallback task = getTask();
        if (task != null && task.downType != DownloadProxy.DownType.SONG && partDownloader != null) {
            return partDownloader.downloadNextPartIfReady(x, y);
        }
        return false;
    }

    @Override
    protected boolean isSpeedZero() {
        return false;
    }

    @Override
    public void onPeriodic(TickTimer tickTimer) {
        super.onPeriodic(tickTimer);
        if (lastActivityTime == 0) {
            return;
        }
        // For example, with the last activity at time 0, the first tick at 40000 ms or later
        // requests the next part once and resets the timestamp to 0, so no further retry runs
        // until new activity.
        if ((System.currentTimeMillis() - lastActivityTime) >= 40000) {
            LogManager.info(logTag, "超时未下载，为了确保播放器不报错，直接下载下一部分");
            retryNextPart();
            lastActivityTime = 0;
        }
    }

}
