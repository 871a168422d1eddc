/*
 * Answers MV cache lookups and turns cache download events into observer notifications.
 * getCachePath checks DirUtils directory 20 for an existing file. The listener callbacks update
 * shared fields such as downloading, cacheActive and downloadProgress and post MessageManager
 * callbacks that read them; helper classes in this package also write these fields directly.
 * onCacheCreated, onProgress and onCacheSaved stay silent while downloading is false. A completed
 * cache goes through notifyCacheResult, which needs cacheFilter set first.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.mvcache.cache.CacheFilterNode;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheDownloadListener;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;
import cn.zenrevik.mod.mvcache.proxy.HttpGetProxy;

import java.io.File;
import java.util.Random;

public class MVCacheMgrImpl implements IMVCacheMgr, IHttpCacheDownloadListener {
    private static String[] SUFFIXES = new String[1];
    private static String DAT_SUFFIX = ".dat";
    private static String DELAY_SUFFIX = ".delay";
    private static volatile int cdnIndex = 1;
    public static volatile int woProxyPort = 0;
    public static volatile String woProxyHost = "";
    /**
     * Static proxy settings shared by all instances; MVCacheMgrImpl$18 reads woProxyEnabled when
     * it notifies.
     */
    public static volatile boolean woProxyEnabled = false;
    private static boolean cleaning = false;

    Uri uri;
    String bitrate;
    Music music;
    HttpGetProxy proxy;
    String mvUrl;
    IHttpCacheFilter cacheFilter;
    boolean cacheEnded = false;
    boolean retryable = false;
    boolean downloading = false;
    boolean cacheComplete = false;
    boolean cacheActive = false;
    boolean errorReported = false;
    long lastCacheTime = 0;
    /**
     * Chooses the outcome of onError; with the initial value 4, an error ends the cache as not
     * retryable.
     */
    int errorType = 4;
    private Random random = new Random(System.currentTimeMillis());
    boolean proxyInUse = false;
    int downloadProgress = -1;

    static {
        SUFFIXES = (new String[] {
                DAT_SUFFIX
        });
    }

    public MVCacheMgrImpl() {
    }

    /**
     * Does nothing for null music; otherwise it sends an asynchronous GET carrying music.rid as
     * ids and answers through httpN.
     */
    public static void requestMvPicture(Music music, IHttpNotify httpN) {
        if (music == null)
            return;
        StringBuilder url = new StringBuilder();
        LogMgr.i("MVURL", "http://datacenter.zenrevik.cn/d.c?");
        url.append("http://datacenter.zenrevik.cn/d.c?ft=music&ids=").append(music.rid).append("&cmkey=music_mvpic");
        HttpSession session = new HttpSession(10000);
        session.getAsync(url.toString(), httpN);
    }

    public static String buildCdnUrl(String alubmArtsUrl) {
        StringBuilder builder = new StringBuilder();
        try {
            // Post-increment means that from 3 the URL uses index 3, then the index reaches 4 and
            // resets to 1, so the indexes cycle 1, 2, 3.
            builder.append("http://img").append(cdnIndex++).append(".kwcdn.zenrevik.cn:81/wmvpic/").append(alubmArtsUrl);
            if (cdnIndex >= 4)
                cdnIndex = 1;
            alubmArtsUrl = builder.toString();
        } catch (Throwable e) {
            // Any failure while building yields null instead of a URL.
            return null;
        }
        return alubmArtsUrl;
    }

    @Override
    public String getCachePath(Music music, String bitrate) {
        String path = null;
        if (music != null && !TextUtils.isEmpty(bitrate)) {
            path = DirUtils.getDirectory(20) + music.rid + "_" + bitrate + ".mp4";
            if (new File(path).exists())
                return path;
        }
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onCacheCreated(CacheFilterNode cacheFilterNode) {
        // cacheActive is set even when no download is tracked, but observers hear of the start
        // only while downloading.
        cacheActive = true;
        if (!downloading)
            return;
        // Resets progress so the next onProgress report is always different and gets
        // sent.
        downloadProgress = 0;
        LogMgr.d("CacheDown", "---startCacheFile---" + cacheFilterNode.toString());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$14(this));
    }

    @Override
    public void onCacheSaved(CacheFilterNode cacheFilterNode) {
        cacheActive = false;
        if (cacheFilterNode == null)
            return;
        // Complete only when the written size equals the content size: 500 of 1000 bytes leaves
        // downloading set and notifies nothing.
        cacheComplete = cacheFilterNode.cacheFileSize == cacheFilterNode.urlContentSize;
        if (!cacheComplete)
            return;
        if (downloading) {
            LogMgr.d("CacheDown", "---endCacheFile---" + cacheFilterNode.toString());
            notifyCacheResult(cacheFilterNode.quality);
            // This clears the flag immediately, whether or not the copy in notifyCacheResult
            // succeeded.
            downloading = false;
        }
    }

    @Override
    public void onCacheResumed(CacheFilterNode cacheFilter, long dataLength) {
        cacheActive = true;
        // Unlike the other callbacks, this notifies even when downloading is false.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$15(this, dataLength));
    }

    @Override
    public void onProgress(CacheFilterNode cacheFilterNode, int downSize)
    {
	if (!downloading)
	    return;
	// Only changes are sent: reports of 10, 10 and 11 produce two notifications.
	if (downloadProgress != downSize) {
	    downloadProgress = downSize;
	    LogMgr.d("CacheDown", "---downloadCacheProcess-------" + downSize + "--------------------");
	    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$16(this));
	}
    }

    @Override
    public void onError(CacheFilterNode cachefilternode, Exception exception) {
	cacheActive = false;
	// errorReported lets only the first error during a download reach observers; this class never
	// clears it.
	if ((!errorReported) && (downloading)) {
	    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$17(this));
	}
	errorReported = true;
	downloading = false;
	// Codes 1 and 2 end the cache as retryable, and 3 and 4 as not retryable; any other value
	// leaves both flags unchanged.
	switch (errorType) {
	default:
	    break;

	case 1:
	case 2:
	    cacheEnded = true;
	    retryable = true;
	    break;

	case 3:
	case 4:
	    cacheEnded = true;
	    retryable = false;
	    break;
	}
    }

    protected void notifyCacheResult(String format) {
	// Called from onCacheSaved or through MVCacheMgrImpl$10 and MVCacheMgrImpl$12; cacheFilter
	// must be non-null here.
	String cacheFile = cacheFilter.copyFinishedFile();
	if (!TextUtils.isEmpty(cacheFile)) {
	    // The registration runner is queued before the success notification; an empty copy result
	    // reports failure code 4 instead.
	    MessageManager.getInstance().asyncRun(new MVCacheMgrImpl$5(this, format, cacheFile));
	    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$6(this, cacheFile));
	} else {
	    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$7(this));
	}
    }
}
