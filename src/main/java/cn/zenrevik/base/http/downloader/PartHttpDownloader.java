/*
 * Downloads a URL into one temporary file as a sequence of byte-range parts paced by playback.
 * run() prepares the file by truncating it to the resume offset, then a probe request reads the
 * content length and initTasks splits it into HttpDownloader parts by size. downloadFile runs the
 * parts one at a time on the calling thread, starting the next only while playback plus a margin
 * has passed the finished part's end; otherwise it polls every 300 ms until downloadIfNeeded or
 * downloadNextPart advances currentPart. Events go to the DownloadListener, posted through the
 * handler if one is set, and stop after cancel2.
 */
package cn.zenrevik.base.http.downloader;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.KwSSLSocketFactory;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class PartHttpDownloader
        implements Runnable, HttpDownloader.Listener, IPartHttpDownloader {

    private static final String TAG = "PartHttpDownloader";
    private String tempPath;
    private PartDownloadTask task;
    private String url;
    /**
     * Fraction of playback reached (position / duration); the loop fetches the next part only
     * while a finished part's end fraction is below this plus getExtraRate().
     */
    private float playRate = 0f;
    private IPartHttpDownloader.DownloadListener listener;
    /**
     * Fraction of the total size given to the first part, and fraction of the remainder given to
     * each later part, both used only by splitTasks.
     */
    private float firstPartRatio = 0f;
    private float otherPartRatio = 0f;
    /**
     * Resume offset in the file; prepareFile resets it to 0 when the file is shorter, and parts
     * ending before it are not fetched again.
     */
    private int startPos = 0;
    private List<HttpDownloader> tasks;
    /**
     * Index into tasks of the part to run next; advanced by splitTasks for skipped parts and by
     * downloadNextPart.
     */
    private int currentPart = 0;
    private Handler handler;
    /**
     * True while a part is queued or running; downloadNextPart only advances when it is false, and
     * the loop clears it after each part.
     */
    private volatile Boolean downloading = false;
    private HttpDownloader currentTask;
    private int totalSize = 0;
    private boolean cancelled = false;
    private int totalPart = 0;
    /**
     * File offset reached: the running part's start, then its end once it returns; compared with
     * totalSize to decide whether parts remain.
     */
    private int downloadPos = 0;

    /**
     * Does no I/O; run() does all the work.
     */
    public PartHttpDownloader(PartDownloadTask task, int startPos, float firstPartRatio, float otherPartRatio) {
        this.task = task;
        this.url = task.url;
        this.tempPath = task.tempPath;
        this.firstPartRatio = firstPartRatio;
        this.otherPartRatio = otherPartRatio;
        this.startPos = startPos;
    }

    /**
     * Splits a large file into a first part of firstPartRatio of the size, count - 1 equal middle
     * parts and a last part up to totalSize. Example: 1,000,000 bytes with ratios 0.1 and 0.2
     * gives [0,100000], four parts of 180000 from 100001 to 820004, and [820005,1000000].
     */
    private void splitTasks() {
        int firstPartEnd = (int) (totalSize * getFirstPartRatio());
        HttpDownloader downloader = null;
        // This local startPos shadows the resume offset field, which is read as this.startPos
        // below.
        int startPos = 0;
        if (firstPartEnd > 0) {
            downloader = new HttpDownloader(task, startPos, firstPartEnd);
            tasks.add(downloader);
            startPos = firstPartEnd;
        }

        int left = totalSize - startPos;
        // A zero piece size (otherPartRatio 0 or a tiny remainder) gives count 0, so only the
        // first and last parts are built.
        int peace = (int) (left * getOtherPartRatio());

        int count = 0;
        if (peace != 0) {
            count = left / peace;
        }


        if (firstPartEnd > 0) {
            // Ranges are inclusive at both ends, so each part starts one byte after the previous
            // end.
            startPos = startPos + 1;
        }
        if (count > 0) {
            for (int i = 0; i < count - 1; i++) {
                downloader = new HttpDownloader(task, startPos, startPos + peace);
                KwLog.info(TAG, "start : " + downloader.getStartPos() + " stop: " + downloader.getEndPos() + " startPos: " + this.startPos);
                tasks.add(downloader);
                startPos = startPos + peace + 1;
                // Counts middle parts that end at or before the resume offset; part 0 is not
                // counted, so with a resume offset of 300000 in the example above currentPart
                // becomes 1 and the loop's already-downloaded branch handles part 1.
                if (this.startPos >= downloader.getEndPos()) {
                    KwLog.info(TAG, "startPos: " + this.startPos
                            + " 大于 downloader.getEndPos()： " + downloader.getEndPos());
                    currentPart++;
                }
            }
        }
        KwLog.info(TAG, "currentPart: " + currentPart);

        // The last part runs to totalSize, taking what the integer division left over.
        downloader = new HttpDownloader(task, startPos, totalSize);
        tasks.add(downloader);
    }

    /**
     * Example: 500000 bytes gives [0,250000] and [250001,500000].
     */
    private void splitIntoTwo() {
        KwLog.info(TAG, "file size: " + totalSize + " 文件中等分两段");
        int mid = totalSize / 2;
        HttpDownloader downloader = new HttpDownloader(task, 0, mid);
        KwLog.info(TAG, "start : " + downloader.getStartPos() + " stop: " + downloader.getEndPos() + " startPos: " + startPos);
        tasks.add(downloader);

        downloader = new HttpDownloader(task, mid + 1, totalSize);
        KwLog.info(TAG, "start : " + downloader.getStartPos() + " stop: " + downloader.getEndPos() + " startPos: " + startPos);
        tasks.add(downloader);
    }

    /**
     * An unknown length (-1) also lands here, giving endPos -1, which HttpDownloader sends as an
     * open range and finishes as -6.
     */
    private void singleTask() {
        KwLog.info(TAG, "file size: " + totalSize + " 文件太小不分段");
        HttpDownloader downloader = new HttpDownloader(task, 0, totalSize);
        KwLog.info(TAG, "start : " + downloader.getStartPos() + " stop: " + downloader.getEndPos() + " startPos: " + startPos);
        tasks.add(downloader);
    }

    private void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                KwLog.warn(TAG, "disconnect: " + e);
            }
        }
    }

    /**
     * Probe request without a Range: a 2xx response only supplies the content length before the
     * parts download. Failures report onDownloadFailed with 1 for an HTTP status, 2 for an I/O
     * error and 3 for any other exception.
     */
    private void connectAndDownload(String urlStr) {
        KwLog.info(TAG, "connectAndDownload:" + urlStr);

        String errMsg;
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlStr);
            connection.connect();

            int code = connection.getResponseCode();
            KwLog.info(TAG, "code:" + code);
            switch (code) {
                case 200:
                case 201:
                case 206://断点续传
                    downloadFile(connection);
                    break;
                case 404:
                case 410:
                case 403:
                    KwLog.info(TAG, "code " + code + ",open url invalid");
                    if (!canRetry()) {
                        KwLog.info(TAG, "http error code: " + code);
                        notifyFailed(1, "网络请求错误: " + code);
                    }
                    break;
                case 302:
                    String location = connection.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        KwLog.info(TAG, "code 302,open url: " + location);
                        connectAndDownload(location);
                        break;
                    }
                // Also reached from a 302 with an empty Location, since that case breaks only
                // inside the if.
                default:
                    KwLog.info(TAG, "http error code: " + code);
                    notifyFailed(1, "网络请求错误: " + code);
            }

        } catch (IOException e) {
            KwLog.exception(TAG, e);
            errMsg = e.getMessage();
            notifyFailed(2, errMsg);
        } catch (Exception e) {
            errMsg = e.getMessage();
            notifyFailed(3, errMsg);
        } finally {
            disconnectQuietly(connection);
        }

    }

    private boolean canRetry() {
        return false;
    }

    /**
     * Runs all parts on the calling thread and returns only on completion, a part failure or
     * cancel. lastPart remembers the last part started; while currentPart has not moved past it
     * the loop sleeps 300 ms, and it continues once downloadNextPart increments currentPart and
     * sets downloading.
     */
    private void downloadFile(HttpURLConnection connection) throws IOException {
        initTasks(connection);

        totalPart = tasks.size();
        notifyStart(totalSize, startPos);
        downloadPos = startPos;
        KwLog.info(TAG, "totalPart: " + totalPart);
        int lastPart = -1;

        if (downloadPos < 0) {
            downloadPos = 0;
        }

        // Set before the loop so the first part, at the currentPart left by splitTasks, runs
        // without waiting for downloadNextPart.
        downloading = true;
        while (!cancelled) {
            if (lastPart >= currentPart) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    KwLog.e(TAG, "downloadFile sleep ", e);
                }

            } else {
                if (!downloading) {
                    continue;
                }
                lastPart = currentPart;
                currentTask = tasks.get(currentPart);
                currentTask.setListener(this);
                int currentEnd = currentTask.getEndPos();
                int currentStart = currentTask.getStartPos();
                // The part lies wholly before the resume offset, so nothing is fetched and the
                // next part is requested only if playback needs it. Example: total 1,000,000,
                // margin 0.1, playRate 0.25: a part ending at 280001 has fraction 0.28 < 0.35, so
                // the loop moves on.
                if (startPos > currentEnd) {
                    //已经下载过了
                    downloading = false;
                    float extraRate = getExtraRate();
                    if (currentEnd * 1.0f / totalSize < playRate + extraRate) {
                        KwLog.info(TAG, "播放器需要:" + (playRate + extraRate) + " 继续下载");
                        downloadNextPart();
                    } else {
                        KwLog.info(TAG, "downloaded waiting nextPart");
                    }
                } else {
                    // Only the part containing the resume offset starts at it; later parts keep
                    // their own start.
                    if (startPos > currentStart && startPos < currentEnd) {
                        //设置断点续传
                        currentTask.setStartPos(startPos);
                    }
                    downloadPos = currentTask.getStartPos();
                    notifyPartStart(currentPart);
                    // Blocks until the part finishes or is cancelled; its outcome is read from
                    // getResult() because this class's onFailed ignores it.
                    currentTask.run();
                    downloading = false;

                    downloadPos = currentTask.getEndPos();
                    currentTask.setListener(null);
                    HttpDownloader.Result result = currentTask.getResult();
                    notifyPartFinish(currentPart, result.code, result.message);
                    if (!result.isSuccess()) {
                        // Any part failure, including the -2 left by cancel, ends the whole
                        // download; notifyFinish itself does nothing once cancelled.
                        notifyFinish(result.isSuccess(), result.message);
                        KwLog.info(TAG, "下载 currentPart: " + currentPart + " 失败 message " + result.message);
                        break;
                    } else {
                        // With parts left, the next one starts only if the finished part's end
                        // fraction is below playRate plus the margin; otherwise downloading stays
                        // false and the loop waits for downloadIfNeeded or downloadNextPart.
                        if (currentPart < tasks.size() - 1 && downloadPos < totalSize) {
                            float extraRate = getExtraRate();
                            if (currentEnd * 1.0f / totalSize < playRate + extraRate) {
                                KwLog.info(TAG, "播放器需要:" + (playRate + extraRate) + " 继续下载");
                                downloadNextPart();
                            }
                        } else {
                            // Reached after the last part, or once downloadPos has reached
                            // totalSize.
                            notifyFinish(true, "");
                            KwLog.info(TAG, "下载完成");
                            break;
                        }
                    }

                }

            }

        }
    }

    private void initTasks(HttpURLConnection connection) {
        // getContentLength() gives -1 when the length is unknown. The probe's body is never read;
        // each part opens its own connection.
        totalSize = connection.getContentLength();
        disconnectQuietly(connection);
        KwLog.info(TAG, "total size: " + totalSize);
        tasks = new ArrayList<>();
        // Size classes: up to 262144 bytes one part, up to 786432 bytes two halves, above that
        // splitTasks.
        if (totalSize <= 1024 * 256) {
            //256K以下
            singleTask();
        } else if (totalSize <= 1024 * 1024 * 3 / 4) {
            //256K-768K 两段
            splitIntoTwo();
        } else {
            //大于3/4M
            splitTasks();
        }
    }

    /**
     * Read-ahead margin as a fraction of the file: 0.1 above 512 KiB, 0.2 otherwise, so small
     * files keep a larger share ahead of playback.
     */
    private float getExtraRate() {
        if (totalSize > 512 * 1024) {
            return 0.1f;
        }
        return 0.2f;
    }


    private HttpURLConnection openConnection2(String reqUrl) throws IOException {
        URL url = new URL(reqUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory socketFactory = KwSSLSocketFactory.create();
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        return connection;
    }


    /**
     * Each notify method drops events after cancel2 and, when a handler is set, posts the callback
     * to the handler's thread; otherwise the listener runs on the download thread.
     */
    private void notifyFailed(final int code, final String msg) {
        KwLog.d(TAG, "notifyFailed: " + code + " msg: " + msg + " cancel: " + cancelled);
        if (cancelled) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadFailed(code, msg);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onDownloadFailed(code, msg);
            }
        }
    }

    private void notifyFinish(final boolean success, final String msg) {
        KwLog.d(TAG, "notifyFinish cancel: " + cancelled);
        if (cancelled) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish(success, msg);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFinish(success, msg);
            }
        }
    }

    private void notifyPartFinish(final int part, final int code, final String message) {
        KwLog.info(TAG, "notifyPartFinish: " + part + " size: " + downloadPos + " cancel: " + cancelled + " code: " + code + " message：" + message);
        if (cancelled) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPartFinish(part, code, message);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onPartFinish(part, code, message);
            }
        }
    }

    private void notifyPartStart(final int part) {
        KwLog.d(TAG, "notifyPartStart: " + part + " cancel: " + cancelled);
        if (cancelled) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPartStart(part);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onPartStart(part);
            }
        }
    }

    private void notifyProgress(final int total, final int current) {
        if (cancelled) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(total, current);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onProgress(total, current);
            }
        }
    }

    private void notifyStart(final int total, final int current) {
        KwLog.d(TAG, "notifyStart total" + total + " current: " + current);
        if (cancelled) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(total, current);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onStart(total, current);
            }
        }


    }

    /**
     * Returns false only for an empty path or a setLength failure; when createNewFile fails, no
     * truncation happens and it still returns true.
     */
    private boolean prepareFile() {
        KwLog.d(TAG, "filePath is" + tempPath);
        if (TextUtils.isEmpty(tempPath)) {
            KwLog.d(TAG, "filePath is null");
            notifyFailed(2, "filePath is empty");
            return false;
        }

        File file = null;
        boolean result = false;
        try {
            file = new File(tempPath);
            if (file.exists()) {
                KwLog.info(TAG, "文件已存在无需创建");
                result = true;
            } else {
                result = file.createNewFile();
                KwLog.info(TAG, "create new file result:" + result + " path: " + tempPath);
            }
        } catch (IOException e) {
            KwLog.warn(TAG, "create file fail" + e);
        }

        if (result) {

            long fileLength = file.length();
            KwLog.info(TAG, "startPos: " + startPos + " fileLength: " + fileLength);

            // A file shorter than the resume offset cannot hold the claimed bytes, so the download
            // restarts from 0.
            if (fileLength < startPos) {
                KwLog.info(TAG, "文件大小小于传入进度，从头开始下载");
                startPos = 0;
            }

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(tempPath, "rw");
                // Truncates everything past the resume offset so the parts rewrite it; with
                // startPos 0 the file is emptied.
                raf.setLength(startPos);
            } catch (IOException e) {
                KwLog.d(TAG, "setLength： " + e);
                return false;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        KwLog.d(TAG, "close： " + e);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Part outcomes are read from HttpDownloader.getResult() after run() returns, so this callback
     * does nothing.
     */
    @Override
    public void onFailed(final int code, final String msg) {

    }

    /**
     * size is the absolute file offset reached by the running part, passed on with the total size.
     */
    @Override
    public void onProgress(int size) {
        notifyProgress(totalSize, size);
    }

    @Override
    public void onStart() {

    }

    /**
     * Blocks the calling thread for the whole download, including the waits between parts.
     */
    @Override
    public void run() {
        if (prepareFile()) {
            connectAndDownload(this.url);
        } else {
            return;
        }
    }

    /**
     * Stops event delivery, stops the running part after its current chunk, ends the loop at its
     * next check, and optionally deletes the temp file.
     */
    public void cancel2(boolean delFileOnCancel) {
        this.cancelled = true;
        if (this.currentTask != null) {
            this.currentTask.cancel();
        }
        if (delFileOnCancel) {
            //删除临时文件
            KwLog.info(TAG, "cancel and delete file: " + tempPath);
            KwFileUtils.deleteFile(tempPath);
        }
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public float getFirstPartRatio() {
        return firstPartRatio;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public float getOtherPartRatio() {
        return otherPartRatio;
    }

    public int getTotalPart() {
        return totalPart;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayRate(float playRate) {
        this.playRate = playRate;
    }

    /**
     * playRate becomes position / duration, so both must use the same unit. Example: a part ending
     * at 300000 of 1,000,000 (0.3, margin 0.1) and position 25 of 100 (0.25): 0.2 <= 0.25, so the
     * next part is requested. Returns false while a part is downloading.
     */
    public boolean downloadIfNeeded(float position, float duration) {
        if (downloading) {
            KwLog.info(TAG, "downloadNextPart currentPart is " + currentPart + " downloading:" + downloading);
            return false;
        }
        if (currentPart >= 0 && currentPart < totalPart) {
            HttpDownloader currentTask = tasks.get(currentPart);
            float downloadedRate = currentTask.getEndPos() * 1.0f / totalSize;
            playRate = position / duration;
            float extraRate = getExtraRate();
            if ((downloadedRate - extraRate) <= playRate) {
                KwLog.info(TAG, "downloadNextPart downloadedRate is " + downloadedRate + " playRate:" + playRate + " extra: " + extraRate);
                return downloadNextPart();
            }
        }
        return false;
    }

    /**
     * Synchronized so that concurrent callers advance currentPart only once; returns true only
     * when idle and a part index remains, and the loop notices the new currentPart on its next 300
     * ms check.
     */
    public synchronized boolean downloadNextPart() {
        KwLog.info(TAG, "downloadNextPart: " + downloading);
        boolean result = false;
        if (!downloading) {
            if (currentPart < totalPart) {
                result = true;
                downloading = true;
                currentPart++;
            }
        }
        return result;
    }

}
