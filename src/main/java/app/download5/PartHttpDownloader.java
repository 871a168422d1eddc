/*
 * Downloads one HTTP resource into a local file as a series of byte-range parts, gated by how far
 * a media player has played. run() first sizes the target file to the resume offset, then sends a
 * HEAD request to learn the length and whether ranges are supported, and cuts the file into one,
 * two or many PartDownloader ranges. The parts then run one after another on the calling thread.
 * After each part the loop either starts the next one or sleeps until the player thread calls
 * downloadNextPart or downloadNextPartIfReady. The two threads share currentPart, downloading,
 * playRate and cancelled. Listener callbacks are posted to the Handler when one is set, and all of
 * them stop once cancel is called.
 */
package app.download5;

import android.os.Handler;
import android.text.TextUtils;

import app.http3.SslFactories;
import app.log.LogManager;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.SafeMathUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class PartHttpDownloader implements Runnable,PartDownloader.PartCallback {

    /**
     * Equals 786432 bytes (3 × 262144). In prepareParts, a ranged file longer than this is split
     * into many parts, and one of 262145 up to this size into two.
     */
    public static final int FILE_TWO_PART_SIZE_LIMIT = 262144 * 3 ;
    /**
     * A file of 262144 bytes or less always gets a single part.
     */
    public static final int FILE_MANY_PART_SIZE_LIMIT_MIN = 262144;

    public static final String LOG_TAG = "PartHttpDownloader";

    /**
     * Error codes passed to listener.onError by notifyFailed.
     */
    public static final int ERROR_HTTP_REQUEST = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_NORMAL = 3;
    public static final int ERROR_INVALID_FILE_SIZE = 4;

    private String url;

    /**
     * 要保存出来的文件路径
     */
    private String filePath;

    private  DownloadListener2 listener;

    /**
     * The part the loop is running now; cancel() uses it to stop that transfer.
     */
    private PartDownloader currentDownloader;
    /**
     * Fractions of the file's size that splitIntoManyParts uses for the first part and for each
     * middle part.
     */
    private float firstPartRatio = 0.0f;
    private float otherPartRatio = 0.0f;
    /**
     * Byte offset to resume from. preDownload resets it to 0 when the existing file is shorter
     * than this.
     */
    private int startPos = 0;
    /**
     * Index into parts of the part to handle next. downloadNextPart advances it, and
     * splitIntoManyParts may move it past shards that lie wholly before startPos.
     */
    private int currentPart = 0;
    /**
     * True while a part is running or has just been requested. It is volatile because
     * downloadNextPart and downloadNextPartIfReady read and write it from another thread.
     */
    private volatile boolean downloading = false;

    /**
     * Content-Length from the HEAD response, held as an int.
     */
    private int totalSize = 0;
    private boolean cancelled = false;
    private int totalPart = 0;
    private int downloadedSize = 0;

    /**
     * openConnection2 writes a Range entry here on every call, so this map is never empty when it
     * is read.
     */
    private Map<String,String> requestHeaders = new HashMap<String, String>();

    private Handler handler;

    /**
     * Playback progress from 0 to 1. It is written by setPlayRate or downloadNextPartIfReady and
     * read by the loop to decide on prefetching.
     */
    private float playRate = 0.0f;

    /**
     * Created in prepareParts only when the length is positive.
     */
    private List<PartDownloader> parts;
    private DownloadTask task;

    /**
     * Only stores settings; nothing runs until run() is called.
     */
    public PartHttpDownloader(DownloadTask task,int startPos ,float firstPartRatio,float otherPartRatio) {
        this.task = task;
        url = task.url;
        filePath = task.filePath;
        this.firstPartRatio = firstPartRatio;
        this.otherPartRatio = otherPartRatio;
        this.startPos = startPos;
    }

    /**
     * The header is taken from the HEAD response to the "Range: bytes=0-" request. Its presence is
     * what allows ranged parts.
     */
    private boolean hasContentRange(HttpURLConnection c) {
        return c.getHeaderFields().containsKey("Content-Range");
    }

    /**
     * Example: totalSize 1000000, ratios 0.1 and 0.2. First part [0,100000]; len 900000,
     * otherPartSize 180000, shardNum 5; pos becomes 100001. Four shards follow ([100001,280001] …
     * [640004,820004]), and the final part is [820005,1000000].
     */
    private void splitIntoManyParts() {
        int pos = 0;
        int firstPartSize = (int) (totalSize * getFirstPartRatio());
        if(firstPartSize > 0) {
            PartDownloader firstDownloader = new PartDownloader(task, 0 , firstPartSize);
            parts.add(firstDownloader);
            pos = firstPartSize;
        }
        
        int len = totalSize  - pos;
        int otherPartSize = (int) (len * getOtherPartRatio());
        int shardNum = 0;
        // When the ratio yields 0, shardNum stays 0 and the final part alone covers the rest.
        if(otherPartSize != 0){
        	shardNum = SafeMathUtils.safeDivideInt(len, otherPartSize);
        }
        // Moves past the first part's end byte, so the next shard does not refetch it.
        if (firstPartSize > 0) {
            pos++;
        }

        if (shardNum > 0) {
            // Stops one shard early because the final part takes the remainder, including what the
            // integer division dropped.
            for (int i = 0; i < shardNum - 1; i++) {
                PartDownloader downloader = new PartDownloader(task, pos, pos + otherPartSize);
                LogManager.info(LOG_TAG, "start : " + downloader.getStartPos() + " stop: " + downloader.getEndPos()  + " startPos: " + startPos);
                parts.add(downloader);
                pos += otherPartSize+1;
                // Only middle shards are counted here. A first part that lies before startPos is
                // skipped at run time by the startPos > stop check in downloadParts.
                if (startPos >= downloader.getEndPos()) {
                    //如果断点大于该分片则跳过
                    LogManager.info(LOG_TAG, "startPos: " + startPos + " 大于 downloader.getEndPos()： " + downloader.getEndPos());
                    currentPart++;
                }
            }
        }
		LogManager.info(LOG_TAG, "currentPart: " + currentPart);

        PartDownloader finalDownloader = new PartDownloader(task, pos, totalSize);
        parts.add(finalDownloader);
    }

    //文件中等 2分片
    private void splitIntoTwoParts() {
        LogManager.info(LOG_TAG,"file size: " + totalSize + " " + "文件中等分两段");
        // Example: 500000 bytes gives [0,250000] and [250001,500000].
        int middle = totalSize / 2;
        PartDownloader firstDownloader = new PartDownloader(task, 0 , middle );
        LogManager.info(LOG_TAG, "start : " + firstDownloader.getStartPos() + " stop: " + firstDownloader.getEndPos() + " startPos: " + startPos);
        parts.add(firstDownloader);

        PartDownloader finalDownloader = new PartDownloader(task, middle + 1, totalSize);
        LogManager.info(LOG_TAG, "start : " + finalDownloader.getStartPos() + " stop: " + finalDownloader.getEndPos() + " startPos: " + startPos);
        parts.add(finalDownloader);
    }

    //文件太小 不用分片
    private void useSinglePart() {
        LogManager.info(LOG_TAG,"file size: " + totalSize + " " + "文件太小不分段");
        PartDownloader firstDownloader = new PartDownloader(task, 0, totalSize);
        LogManager.info(LOG_TAG, "start : " + firstDownloader.getStartPos() + " stop: " + firstDownloader.getEndPos() + " startPos: " + startPos);
        parts.add(firstDownloader);
    }

    /**
     * Works on null and swallows errors, so prepareParts and connectAndDownload's finally can both
     * call it on the same connection.
     */
    private  void disconnectQuietly(HttpURLConnection c) {
        try {
            if(c != null) {
                c.disconnect();
            }
        }catch (Exception ex) {
            LogManager.warn(LOG_TAG, "disconnect: " + ex);
        }
    }

    /**
     * The HEAD request learns only the size and range support; the bytes themselves are fetched by
     * the PartDownloaders. A 302 recurses with the Location URL. Any other 3xx status, 301
     * included, is reported as ERROR_HTTP_REQUEST.
     */
    private void connectAndDownload(String urlStr) {
        LogManager.info(LOG_TAG,"connectAndDownload:" + urlStr);
        HttpURLConnection c = null;
        try {
            c = openConnection2(urlStr);
            c.setRequestMethod("HEAD");
            c.connect();

            int code = c.getResponseCode();
            LogManager.info(LOG_TAG,"code:" + code);

            if(code == HttpURLConnection.HTTP_OK
                    || code == HttpURLConnection.HTTP_CREATED
                    || code == HttpURLConnection.HTTP_PARTIAL){
                downloadParts(c);
            }else if(code == HttpURLConnection.HTTP_NOT_FOUND
                    || code == HttpURLConnection.HTTP_GONE
                    || code == HttpURLConnection.HTTP_FORBIDDEN ) {
                LogManager.info(LOG_TAG,"code " + code  + ",open url invalid");
                // shouldReportError always returns false, so 404, 410 and 403 always reach
                // notifyFailed.
                if(!shouldReportError()) {
                    LogManager.info(LOG_TAG, "http error code: " + code);
                    notifyFailed(ERROR_HTTP_REQUEST, "网络请求错误: " + code);
                }
            }else if(code == HttpURLConnection.HTTP_MOVED_TEMP){
                String urlStrTemp = c.getHeaderField("Location");
                if (!TextUtils.isEmpty(urlStrTemp)) {
                    LogManager.info(LOG_TAG,"code 302,open url: " + urlStrTemp);
                    connectAndDownload(urlStrTemp);
                    // The finally block still runs and disconnects this connection after the
                    // recursive call returns.
                    return;
                }

                LogManager.info(LOG_TAG,"http error code: " + code);
                notifyFailed(ERROR_HTTP_REQUEST, "网络请求错误: " + code);
            }else{
                LogManager.info(LOG_TAG,"http error code: " + code);
                notifyFailed(ERROR_HTTP_REQUEST, "网络请求错误: " + code);
            }
        } catch (IOException ex) {
            LogManager.errorWithThrowable(LOG_TAG, " m:connectAndDownload1", ex);
            notifyFailed(ERROR_IO, ex.getMessage());
        } catch (Exception ex) {
            LogManager.errorWithThrowable(LOG_TAG, " m:connectAndDownload2", ex);
            notifyFailed(ERROR_NORMAL, ex.getMessage());
        }finally {
            disconnectQuietly(c);
        }
    }


    /**
     * Blocks until all parts finish, one fails, or cancel is called.
     */
    private void downloadParts(HttpURLConnection c) throws IOException {
        prepareParts(c);
        // prepareParts has already reported the bad length through notifyFailed.
        if (totalSize <= 0) {
            return;
        }
        totalPart = parts.size();

        // onBlockProgress receives the resume offset as the current position.
        notifyStart(totalSize,startPos);

        //已下载大小从断点开始计算
        downloadedSize = startPos;


        LogManager.info(LOG_TAG,"totalPart: " + totalPart);

        if(downloadedSize < 0)
            downloadedSize = 0;

        downloading = true;
        // The last part index the loop handled. While it is at or above currentPart, the loop
        // polls every 300 ms until the player advances currentPart or cancel ends the loop.
        int lastIndex = -1;
        while (!cancelled) {
            //当前分片已处理，等待请求下一分片
            if(lastIndex >= currentPart) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    LogManager.errorWithThrowable(LOG_TAG, "downloadFile sleep ", ex);
                }
                continue;
            }

            // A new part starts only while downloading is true; downloadNextPart sets it in the
            // same step that advances currentPart.
            if(! downloading)
                continue;

            lastIndex = currentPart;

            currentDownloader = parts.get(lastIndex);
            currentDownloader.setListener(this);

            int start = currentDownloader.getStartPos();
            int stop = currentDownloader.getEndPos();
            //当前断点在当前分片之后，进入下一分片
            if (startPos > stop) {
                downloading = false;
                float planRate = getPrefetchRate();
                if (SafeMathUtils.safeDivideFloat(1.0f*stop, totalSize) < playRate + planRate) {
                    LogManager.info(LOG_TAG, "播放器需要:" + (playRate + planRate) + " 继续下载");
                    downloadNextPart();
                } else {
                    LogManager.info(LOG_TAG, "downloaded waiting nextPart");
                }
                continue;
            }

            //当前分片包含断点
            if (startPos > start && startPos < stop) {
                currentDownloader.setStartPos(startPos);
            }
            downloadedSize = currentDownloader.getStartPos();

            notifyPartStart(currentPart);

            // A synchronous call; progress arrives through onProgress while it runs.
            currentDownloader.run();
            // Cleared so that downloadNextPart may advance to the next part.
            downloading = false;

            // Set to the part's end even when the part failed; a failure leaves the loop just
            // below.
            downloadedSize = currentDownloader.getEndPos();
            currentDownloader.setListener(null);

            PartDownloader.PartResult result = currentDownloader.getResult();
            notifyPartFinish(currentPart, result.code, result.message);
            if (!result.isSuccess()) {
                notifyFinish(result.isSuccess(), result.message);
                LogManager.info(LOG_TAG, "下载 currentPart: " + currentPart + " 失败 message " + result.message);
                break;
            }

            // Ends once the last part is done or the byte count reaches the total.
            if(currentPart  >= parts.size() - 1 || downloadedSize >= totalSize) {
                notifyFinish(true,"");
                LogManager.info(LOG_TAG, "下载完成");
                break;
            }

            // Prefetch check. Example: stop 280001 of 1000000 gives 0.28. With playRate 0.25 and a
            // margin of 0.1, 0.28 < 0.35, so the next part starts at once. Otherwise the loop
            // sleeps until the player asks.
            float planRate = getPrefetchRate();
            if ((SafeMathUtils.safeDivideFloat(1.0f*stop, totalSize) < playRate + planRate)) {
                LogManager.info(LOG_TAG, "播放器需要:" + (playRate + planRate) + " 继续下载");
                downloadNextPart();
            }
        }
    }

    /**
     * A length of 0 or less fails the task, and downloadParts then returns with parts left unset.
     * Any other value goes on to choosing the split.
     */
    private void prepareParts(HttpURLConnection c) {
        // HttpURLConnection returns -1 when the length is unknown or does not fit in an int.
        totalSize = c.getContentLength();
        if (totalSize <= 0) {
            notifyFailed(ERROR_INVALID_FILE_SIZE, "totalsize 为 0");
            return;
        } else {
            // connectAndDownload's finally disconnects this connection again, which
            // disconnectQuietly tolerates.
            disconnectQuietly(c);
        }
        LogManager.info(LOG_TAG, "total size: " + totalSize);
        parts = new ArrayList<PartDownloader>();

        // Without Content-Range the server is not taken to honour ranges, so the whole file is one
        // part.
        boolean hasContentRange = hasContentRange(c);
        if(!hasContentRange){
            useSinglePart();
            return;
        }

        if (totalSize <= FILE_MANY_PART_SIZE_LIMIT_MIN) {
            useSinglePart();
            return;
        }

        if(totalSize <= FILE_TWO_PART_SIZE_LIMIT){
            splitIntoTwoParts();
        }else{
            splitIntoManyParts();
        }
    }

    /**
     * HTTPS connections get their socket factory from SslFactories. Every connection, including
     * ones opened for redirects, asks for the whole file as a range, so a server that supports
     * ranges answers with Content-Range.
     */
    private HttpURLConnection openConnection2(String urlStr) throws IOException {
        URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		if (conn instanceof HttpsURLConnection) {
			SSLSocketFactory sslSocketFactory = SslFactories.getSocketFactory();
			((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
		}

        //添加请求头信息
        requestHeaders.put("Range", "bytes=0-");
        if(requestHeaders != null && requestHeaders.size() > 0){
            for(String key : requestHeaders.keySet()) {
                conn.addRequestProperty(key, requestHeaders.get(key));
            }
        }
		return conn;
	}


    /**
     * Does nothing after cancel. With a Handler, the listener is read and called on the Handler's
     * thread; without one, it is called on the download thread. The notify methods below follow
     * the same pattern.
     */
    private void notifyFailed(final int code, final String message) {
        LogManager.error(LOG_TAG,"notifyFailed: " + code  + " msg: " + message +  " cancel: " + cancelled);

        if(cancelled)
            return;

        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(code,message);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onError(code,message);
            }
        }
    }

    /**
     * 下载完成
     * @param successful 是否成功
     * @param message 错误消息
     */
    private void notifyFinish(final  boolean successful,final  String message) {
        LogManager.error(LOG_TAG,"notifyFinish cancel: " + cancelled);
        if(cancelled)
            return;

        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(successful, message);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onComplete(successful, message);
            }
        }
    }

    private void notifyPartFinish(final int part,final int code , final String message) {
        LogManager.info(LOG_TAG,"notifyPartFinish: " + part  + " size: " + downloadedSize + " cancel: " + cancelled + " code: " + code + " message：" + message);
        if(cancelled)//取消的情况下就不要通知了
            return;

        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(part, code, message);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResponse(part, code, message);
            }
        }
    }

    private void notifyPartStart(final int part) {
        LogManager.error(LOG_TAG,"notifyPartStart: " + part   + " cancel: " + cancelled);
        if(cancelled)
            return;

        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStateChanged(part);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onStateChanged(part);
            }
        }
    }

    /**
     * Called for every PartDownloader progress report; unlike the other notify methods it writes
     * no log line.
     */
    private void notifyProgress(final int total , final int current) {
        if(cancelled)
            return;
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSizeChanged(total, current);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onSizeChanged(total, current);
            }
        }
    }

    private void notifyStart(final int total , final int current){
        LogManager.error(LOG_TAG,"notifyStart total" + total + " current: " + current);

        if(cancelled)
            return;

        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBlockProgress(total, current);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onBlockProgress(total, current);
            }
        }
    }

    /**
     * Returns false for an empty path, after reporting ERROR_IO, and when resizing the file
     * throws; that second case makes no listener call.
     */
    private boolean preDownload() {
        LogManager.error(LOG_TAG,"filePath is" + this.filePath);
        if(TextUtils.isEmpty(this.filePath)) {
            LogManager.error(LOG_TAG,"filePath is null");
            notifyFailed(ERROR_IO,"filePath is empty");
            return false;
        }

        //创建目标文件
        boolean createFileSuccess = false;
        File targetFile = null;
        try{
            targetFile= new File(this.filePath);
            if(targetFile.exists()){
                LogManager.info(LOG_TAG, "文件已存在无需创建");
                createFileSuccess = true;
            }else {
                createFileSuccess = targetFile.createNewFile();
                LogManager.info(LOG_TAG, "create new file result:" + createFileSuccess + " path: " + this.filePath);
            }
        }catch(Exception ex){
            LogManager.warn(LOG_TAG, " m:preDownload create file fail " + ex.getMessage());
        }finally{
            if(createFileSuccess){
                long fileLength = targetFile.length();
                LogManager.info(LOG_TAG, "startPos: " + startPos + " fileLength: " + fileLength);
                // Example: startPos 300000 with a 200000-byte file makes startPos 0, and the
                // download starts over.
                if(fileLength < startPos){
                    LogManager.info(LOG_TAG, "文件大小小于传入进度，从头开始下载");
                    startPos = 0;
                }
                //预定义大小
                try (RandomAccessFile raf = new RandomAccessFile(this.filePath,"rw")) {
                    // Truncates the file to the resume offset, dropping any bytes written past it.
                    raf.setLength(startPos);
                }catch (Exception ex){
                    LogManager.error(LOG_TAG, " m:preDownload " + ex.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Setting cancelled ends the download loop at its next check and silences every later
     * notification.
     */
    public void cancel(boolean isDeleteFile) {
        cancelled = true;
        if(currentDownloader != null)
            currentDownloader.cancel();

        if(isDeleteFile){
            LogManager.info(LOG_TAG,"cancel and delete file: " + filePath);
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * 播放器通知继续下载
     */
    public synchronized boolean downloadNextPart() {
        LogManager.info(LOG_TAG,"downloadNextPart: " + downloading);
        if(!downloading){
            if(currentPart >= totalPart)
                return false;
            downloading = true;
            currentPart++;
        } else{
            return false;
        }
        return true;
    }

    /**
     * Also stores the computed playRate, which the download loop uses for prefetching. Example:
     * current part ends at 500000 of 1000000, giving 0.5; margin 0.1; 42 s played of 100 s gives
     * 0.42. Since 0.4 <= 0.42, the next part is requested.
     */
    public boolean downloadNextPartIfReady(float currentPosForMp3,float totalDuration) {
        if(downloading) {
            LogManager.info(LOG_TAG,"downloadNextPart currentPart is " + currentPart + " downloading:" + downloading);
            return false;
        }

        if(currentPart < 0 || currentPart >= totalPart) {
            return false;
        }

        int currentPartTemp = currentPart;
        //整个文件下载的进度 0～1
        float downloadRate = SafeMathUtils.safeDivideFloat(1.0f * parts.get(currentPartTemp).getEndPos(), totalSize);

        //当前已经播放进度 0～1
        playRate = SafeMathUtils.safeDivideFloat(currentPosForMp3, totalDuration);

        float planRate = getPrefetchRate();
        if (downloadRate - planRate <= playRate) {
            LogManager.info(LOG_TAG,"downloadNextPart downloadedRate is "  + downloadRate
                    + " playRate:" + playRate + " extra: " + planRate);
            return downloadNextPart();
        }  else {
            return false;
        }

    }

    @Override
    public void run() {
        if(!preDownload())
            return;

        connectAndDownload(url);
    }

    private boolean  shouldReportError(){
        return false;
    }

    /**
     * 提前下载下一分段的进度余量：大于512K时为0.1，否则为0.2
     * @return  float
     */
    private float getPrefetchRate(){
        float rate = 0.2f;
        // 128 * 4 * 1024 is 524288 bytes.
        if(totalSize > (128 * 4 * 1024)) {//大于512K
            rate = 0.1f;
        }else{
            rate = 0.2f;
        }

        return rate;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 播放器的通知播放的百分比过来 (0~1)
     * @param rate
     */
    public void setPlayRate(float rate) {
        this.playRate = rate;
    }

    /**
     * Part start and finish are reported by the download loop itself through notifyPartStart and
     * notifyPartFinish, so these callbacks do nothing.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onFinish(int code,String message) {

    }

    public int getCurrentPart() {
        return this.currentPart;
    }

    @Override
    public void onProgress(int current) {
        notifyProgress(totalSize,current);
    }

    public float getFirstPartRatio() {
        return firstPartRatio;
    }

    public float getOtherPartRatio() {
        return otherPartRatio;
    }

    /**
     * Stays 0 until downloadParts has built the parts list.
     */
    public int getTotalPart() {
        return totalPart;
    }
}
