/*
 * Plays one track at a time. play() either opens an existing local file or takes an online path.
 * The online path asks a SylaLia task for a URL, or starts a PlayFileProxy download whose
 * DownloadDelegate callbacks pass a URL or temp path to playFilePath, which sizes the buffer and
 * calls play2. A TickTimer, started and stopped only on the play handler's thread, calls onTick to
 * watch start-up, buffering and progress. On stalls or player errors it tries a local retry, then
 * an online URL taken from the last error info, and only then reports the failure through
 * getDelegate(). The callbacks share fields such as currentMusic, savePath,
 * downloadedBytes/totalBytes, errorInfo and the retry flags; stop() and resetFields() clear them
 * at each new start, while bufferDesc collects a step trace that fillPlayLogInfo hands to the play
 * log.
 */
package cn.zenrevik.service;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.FileHeaderUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.kwplayer.PlayFileProxy;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType;

import sylalia.SylaLiaListener;
import sylalia.SylaLiaTask;
import sylalia.ProxyBcmsSylaLiaTask;
import sylalia.ProxyMusicSylaLiaTask;
import sylalia.ProxyTrySylaLiaTask;
import app.talrotia.SylaLiaResult;
import app.talrotia.SylaLiaResultAlt;
import app.log.LogManager;
import app.bus.MessageManager;
import app.player5.ServiceHub;
import app.download2.CacheCleaner;
import app.download2.CacheCleanerImpl;
import app.download2.DownloadWhenPlayMgr;
import app.download2.DownloadedItem;
import app.player7.PlayInfo;
import download.QualityTable;
import app.playback4.UrlNormalizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the TickTimer listener, so onTick runs for as long as startTimer has armed
 * the timer and stopTimer has not yet detached it.
 */
public class MusicPlayController extends EffectPlayCtrl implements MusicPlayer, TickTimer.OnTimerListener {
   /**
    * Shared by all instances because it is static. Maps a track rid to the download error name
    * when the network dropped after some data was already buffered. Cleared each time
    * fetchUrlAndPlay starts a proxy download.
    */
   private static Map<Long, String> errorCodesByRid = new HashMap<>();
   private boolean isRadio;
   private String savePath;
   private long downloadStartTime;
   private boolean localRetried;
   /**
    * Set only by retryPlayLocal when it decrypts a file to a temp copy. playStateNotify deletes
    * that copy on a progress report once localRetried is false again.
    */
   private String decryptedTempPath;
   private DownloadDelegate.DataSrc dataSrc;
   private long bufferStartTime;
   private ErrorExtraInfo errorInfo;
   /**
    * Last percent reported through onBuffering. getBufferPos uses it as a floor while
    * usingOnlineFallback is set.
    */
   private int maxBufferPercent;
   private long playerTime;
   private long sylaLiaTime;
   private long realDownloadTime;
   private String filePathInfo;
   private boolean isBuffering;
   /**
    * Numeric tag for the path that started the current playback (1 or 3 local, 2 local retry, 4 or
    * 5 online fallback, 6 or 7 SylaLia URL, 8 download start, 9 IO fallback). playFilePath copies
    * it into filePathInfo for the play log.
    */
   private int playFrom;
   /**
    * Allows one automatic replay per playMusic call, either for an invalid sid in onFinish or for
    * a decode or player error in onSourceChanged. Only playMusic clears it.
    */
   private boolean loginRetried;
   private Music currentMusic;
   private String format;
   private int bitrate;
   private int averageSpeed;
   private TickTimer progressTimer = null;
   private SylaLiaTask urlFetcher = null;
   /**
    * Progress counters in bytes. Paths that play a URL or a local file directly set both to 100,
    * which makes isDownloadComplete true. Because 100 is below the 30720-byte header, getBufferPos
    * returns 0 for a streamed URL.
    */
   private int downloadedBytes = 0;
   private int totalBytes = 0;
   /**
    * Zero means the timer is stopped. onTick measures its 25-second start timeout from this value,
    * and only while it is non-zero.
    */
   private long timerStartTime = 0L;
   private boolean isLocal = false;
   /**
    * Start position in milliseconds that playFilePath passes to play2. Retries and fallbacks
    * overwrite it with the current position when that position is positive.
    */
   private int continuePos = 0;
   private String tempPath = null;
   /**
    * Position in milliseconds, updated by onTick and seek. replayWithNewMusic restarts from this
    * value.
    */
   private float playPosition = 0.0F;
   private float durationFloat = 0.0F;
   /**
    * Set once the player has switched to a direct online URL. tryOnlinePlay then refuses a second
    * switch, and getBufferPos and seek treat buffering differently.
    */
   private boolean usingOnlineFallback = false;
   final int defaultTimeoutMs = 10000;
   private Music pendingMusic = null;
   private long playerStartTime = 0L;
   /**
    * Trace of playback steps with timestamps. Reset to "default" only in playMusic and appended to
    * throughout; fillPlayLogInfo reports it.
    */
   private String bufferDesc = "default";

   /**
    * Listener for ProxyTrySylaLiaTask, which fetchUrlAndPlay picks for try-listening tracks. On
    * success it stores the clip offsets on currentMusic and plays the returned URL directly.
    */
   SylaLiaListener<SylaLiaResultAlt> netUrlCallback = new SylaLiaListener<SylaLiaResultAlt>() {
      @Override
      public void onResult(SylaLiaTask task, boolean success, String message, SylaLiaResultAlt result, long costTime) {
         // Stored here because this path never reaches DownloadDelegate.onStart, the other place
         // that records the SylaLia cost.
         MusicPlayController.this.sylaLiaTime = costTime;
         MusicPlayController.this.errorInfo = MusicPlayController.this.buildErrorInfo(task);
         if(!success) {
            // A failed URL lookup is reported as a SYLALIA network error. The timer is stopped so
            // onTick does not also report a start timeout.
            MusicPlayController.this.getDelegate().onSourceChanged((new PlayInfo(MusicPlayController.this
                    .getPlayerType())).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_SYLALIA.ordinal())
                .setErrorType(ErrorType.SYLALIA).setExtraInfo(MusicPlayController.this.errorInfo).setMessage("get url error"));
            MusicPlayController.this.stopTimer();
         } else {
            try {
               if(MusicPlayController.this.currentMusic != null) {
                  MusicPlayController.this.currentMusic.startOffset = result.getStartOffset();
                  MusicPlayController.this.currentMusic.endOffset = result.getEndOffset();
                  MusicPlayController.this.currentMusic.headLength = result.getHeadLength();
                  MusicPlayController.this.currentMusic.tailLength = result.getTailLength();
                  // endOffset is in seconds, continuePos in milliseconds. With endOffset 30 (30000
                  // ms), a continuePos of 31000 resets to 0, and a continuePos of 28000 (only 2000
                  // ms left) becomes 26500. The start therefore lands at least 3.5 s before the
                  // end of the clip.
                  if(MusicPlayController.this.continuePos > MusicPlayController.this.currentMusic.endOffset * 1000) {
                     MusicPlayController.this.continuePos = 0;
                  } else if(MusicPlayController.this.currentMusic.endOffset * 1000 - MusicPlayController.this.continuePos < 3500) {
                     MusicPlayController.this.continuePos = MusicPlayController.this.currentMusic.endOffset * 1000 - 3500;
                  }
               }

               // The URL is streamed directly, so both counters are set equal. isDownloadComplete
               // becomes true, which means onTick requests no segments and seek does not wait for
               // buffer.
               MusicPlayController.this.downloadedBytes = MusicPlayController.this.totalBytes = 100;
               String url = UrlNormalizer.normalize(result.url);
               LogManager.info("MusicPlayCtrl", "\u6d4b\u8bd5\u64ad\u653e \u8a66\u807dijkPlayMusic url\uff1a" + url);
               MusicPlayController.this.playFrom = 6;
               MusicPlayController.this.playUrl(url);
               // Registers the URL as the playing path before deleteUnusedFiles, so the cleanup
               // pass treats it as in use.
               CacheCleaner cleaner = CacheCleanerImpl.INSTANCE;
               cleaner.setPlayingPath(url);
               cleaner.deleteUnusedFiles(url);
            } catch (Exception e) {
               LogManager.errorWithThrowable("MusicPlayCtrl", "m:onSylaLiaFinished", e);
            }
         }

      }

      @Override
      public void onInvalidSid(InvalidSidType type, SylaLiaResult result, boolean flag) {
      }
   };

   /**
    * Listener for ProxyMusicSylaLiaTask and ProxyBcmsSylaLiaTask. On success it derives an eKey
    * from the result's rid, bitrate and format and plays the URL through buildIjkUrl.
    */
   private SylaLiaListener<SylaLiaResult> talroTiaCallback = new SylaLiaListener<SylaLiaResult>() {
      @Override
      public void onResult(SylaLiaTask task, boolean success, String message, SylaLiaResult result, long costTime) {
         // Unlike netUrlCallback, this listener does not record the cost time in sylaLiaTime.
         MusicPlayController.this.errorInfo = MusicPlayController.this.buildErrorInfo(task);
         if(!success) {
            MusicPlayController.this.getDelegate().onSourceChanged((new PlayInfo(MusicPlayController.this
                    .getPlayerType())).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_SYLALIA.ordinal())
                .setErrorType(ErrorType.SYLALIA).setExtraInfo(MusicPlayController.this.errorInfo).setMessage("get url error"));
            MusicPlayController.this.stopTimer();
         } else {
            try {
               String eKey = EKeyUtil.getEKey(result.rid, result.bitrate, result.format);
               MusicPlayController.this.downloadedBytes = MusicPlayController.this.totalBytes = 100;
               String url = UrlNormalizer.normalize(result.url);
               LogManager.info("MusicPlayCtrl", "\u6d4b\u8bd5\u64ad\u653e sylaLia ijkPlayMusic url\uff1a" + url);
               MusicPlayController.this.playFrom = 7;
               // Goes through playFilePath rather than playUrl so that the eKey reaches play2.
               MusicPlayController.this.playFilePath(MusicPlayController.this.buildIjkUrl(url, eKey), eKey);
            } catch (Exception e) {
               LogManager.logThrowable("MusicPlayCtrl", e);
            }
         }

      }

      @Override
      public void onInvalidSid(InvalidSidType type, SylaLiaResult result, boolean flag) {
         // Passes the enum ordinal together with the result code to the delegate.
         MusicPlayController.this.getDelegate().notifyInvalidSid(type.ordinal(), result.code);
      }
   };

   /**
    * Receives PlayFileProxy download events for the track started in fetchUrlAndPlay. lastProgress
    * and lastProgressTime detect a download whose size has stopped changing.
    */
   private final DownloadDelegate downloadDelegate = new DownloadDelegate() {
      int lastProgress = 0;
      long lastProgressTime = 0L;

      @Override
      public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo info) {
         MusicPlayController.this.errorInfo = info;
         LogManager.info("MusicPlayCtrl", " DownloadDelegate_NotifyResult errInfo set info:" + info);
      }

      @Override
      public void DownloadDelegate_Progress(int taskId, int state, int totalSize, int currentSize, float percent) {
         // Keeps the largest size seen, so a late callback with a smaller size cannot move
         // downloadedBytes back.
         if(MusicPlayController.this.downloadedBytes < currentSize) {
            MusicPlayController.this.downloadedBytes = currentSize;
         }

         // Stall check. If the size was last seen changing at t=0, callbacks with the same size at
         // 4 s and 9 s pass, and the one at 10.2 s reports NETWORK_ERROR_DOWNERR and skips the
         // rest of this callback.
         if(currentSize == this.lastProgress) {
            if(System.currentTimeMillis() - this.lastProgressTime >= 10000L) {
               LogManager.error("MusicPlayCtrl", "\u957f\u65f6\u95f4\u8fdb\u5ea6\u4e0d\u53d8\uff0c\u8d85\u65f6\u5904\u7406");
               MusicPlayController.this.getDelegate().onSourceChanged((new PlayInfo(MusicPlayController.this
                           .getPlayerType())).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR.ordinal())
                       .setErrorType(ErrorType.BUFFER).setMessage("DownloadDelegate_Progress : error!"));
               return;
            }
         } else {
            this.lastProgress = currentSize;
            this.lastProgressTime = System.currentTimeMillis();
         }

         if(!TextUtils.isEmpty(MusicPlayController.this.tempPath)) {
            FileUtils.getFileLength(MusicPlayController.this.tempPath);
         }

         // Before a player exists there is nothing to report progress to, so neither the progress
         // nor the speed is updated.
         if(!MusicPlayController.this.hasPlayer()) {
            return;
         }

         MusicPlayController.this.updateProgress((float)currentSize / totalSize);
         // cost is in milliseconds. Because of integer division, 500000 bytes over 2000 ms gives
         // 250 * 1000 = 250000 bytes per second, while 1500 bytes over 2000 ms gives 0. A cost of
         // 0 skips the division.
         int cost = (int)(System.currentTimeMillis() - MusicPlayController.this.downloadStartTime);
         if(cost > 0) {
            MusicPlayController.this.averageSpeed = currentSize / cost * 1000;
         }
      }

      @Override
      public void onFinish(int taskId, int state, DownloadDelegate.ErrorCode code, String path, int fileBitrate, ErrorExtraInfo info) {
         // The bitrate is recorded before the result is checked, so the play log carries it even
         // when the download fails.
         MusicPlayController.this.bitrate = fileBitrate;
         LogManager.info("MusicPlayCtrl", "playProcess DownloadDelegate_Finish: " + taskId + ", err : " + code + ", savePath : " + path + ",bitrate\uff1a" + fileBitrate);
         if(MusicPlayController.this.currentMusic != null) {
            LogManager.info("MusicPlayCtrl", "music name : " + MusicPlayController.this.currentMusic.name + ",music rid = " + MusicPlayController.this.currentMusic.rid);
         }

         if(info != null) {
            MusicPlayController.this.errorInfo = info;
         }

         // An IO error on the cache file that still comes with a usable URL switches to streaming
         // that URL. The early return skips both the error report and the cache cleanup at the
         // end.
         if(code == DownloadDelegate.ErrorCode.FILE_IO_ERROR && info != null && !TextUtils.isEmpty(info.getUrl())) {
            LogManager.info("MusicPlayCtrl", "\u6587\u4ef6io\u5f02\u5e38\uff0c\u5728\u7ebf\u64ad\u653e: " + info.getUrl());

            try {
               // Set before playUrl so that tryOnlinePlay will not try a second online switch for
               // this track.
               MusicPlayController.this.usingOnlineFallback = true;
               MusicPlayController.this.playFrom = 9;
               MusicPlayController.this.playUrl(info.getUrl());
            } catch (Exception e) {
               LogManager.errorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
            }
            return;
         }

         if(code == DownloadDelegate.ErrorCode.SUCCESS) {
            // Same integer speed formula as the progress callback, using totalBytes.
            int cost = (int)(System.currentTimeMillis() - MusicPlayController.this.downloadStartTime);
            if(cost > 0) {
               MusicPlayController.this.averageSpeed = MusicPlayController.this.totalBytes / cost * 1000;
            }

            // Equal counters make isDownloadComplete true, which stops segment requests and the
            // buffer check in seek.
            MusicPlayController.this.downloadedBytes = MusicPlayController.this.totalBytes;
            // savePath stays null from onStart until this point, so a non-empty savePath means the
            // cached file is complete.
            MusicPlayController.this.savePath = path;
            MusicPlayController.this.getDelegate().notifyDownloadFinish(MusicPlayController.this.getStatus(), path);
            MusicPlayController.this.updateProgress(1.0F);
            // If cache-while-play is allowed, the finished file is recorded as a DownloadedItem
            // with the track's metadata. Otherwise the cleaner is told the path is playing and is
            // queued for deletion.
            if(MusicPlayController.this.isCacheEnabled(MusicPlayController.this.currentMusic, MusicPlayController.this.bitrate)) {
               DownloadedItem item = new DownloadedItem();
               long now = System.currentTimeMillis();
               item.setFileName(path);
               item.setLastUse(now);
               item.setSize(FileUtils.getFileLength(path));
               item.setTime(now);
               item.setOrder(DownloadedItem.SOURCE_LOCAL);

               // An exception while copying metadata is only logged, and the item is still
               // inserted with whatever fields were set before it.
               try {
                  item.setRid(MusicPlayController.this.currentMusic.rid);
                  item.setSign(MusicPlayController.this.currentMusic.getSign());
                  item.setName(MusicPlayController.this.currentMusic.name);
                  item.setRefrainEnd(MusicPlayController.this.currentMusic.refrainEnd);
                  item.setPicUrl(MusicPlayController.this.currentMusic.getPicUrl());
                  item.setQualityFlag("" + MusicPlayController.this.currentMusic.getQualityFlag());
                  item.setQuality(MusicPlayController.this.bitrate);
                  item.setPlayMode(MusicPlayController.this.currentMusic.playMode);
                  item.setExtra(MusicPlayController.this.currentMusic.extra);
                  item.setArtistName(MusicPlayController.this.currentMusic.artist);
                  item.setAlbum(MusicPlayController.this.currentMusic.album);
                  item.setDuration(MusicPlayController.this.currentMusic.duration);
                  item.setStartOffset(MusicPlayController.this.currentMusic.startOffset);
                  item.setEndOffset(MusicPlayController.this.currentMusic.endOffset);
                  item.setHeadLength(MusicPlayController.this.currentMusic.headLength);
                  item.setTailLength(MusicPlayController.this.currentMusic.tailLength);
                  item.setExt3(MusicPlayController.this.currentMusic.ext3);
                  item.setPayVersion(MusicPlayController.this.currentMusic.tpay);
                  item.setCloudCache(MusicPlayController.this.currentMusic.getMusicPlayType() == 1, "downfinish");
               } catch (Exception e) {
                  LogManager.errorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
               }

               // Try-listening clips get a different use-count tag and have their clip offsets
               // written again after the try block.
               if(MusicPlayController.this.isTryListening(MusicPlayController.this.currentMusic)) {
                  item.setUseCount(DownloadedItem.SOURCE_DOWNLOAD);
                  item.setStartOffset(MusicPlayController.this.currentMusic.startOffset);
                  item.setEndOffset(MusicPlayController.this.currentMusic.endOffset);
               } else {
                  item.setUseCount(DownloadedItem.SOURCE_ONLINE);
               }

               DownloadWhenPlayMgr.getInstance().insert(item);
            } else {
               CacheCleaner cleaner = CacheCleanerImpl.INSTANCE;
               cleaner.setPlayingPath(path);
               cleaner.addNeedDelete(path);
            }
         } else {
            LogManager.info("MusicPlayCtrl", StringUtils.format("DownloadDelegate_Finish error:%s playpos:%s bufferPos:%s ", code, MusicPlayController.this.getCurrentPos(), MusicPlayController.this.getBufferPos()));
            ErrorType type;
            // These five codes count as URL or permission failures and are reported as
            // SYLALIA. Every other failure code counts as BUFFER.
            if(code != DownloadDelegate.ErrorCode.SYLALIA_FAILED && code != DownloadDelegate.ErrorCode.CHECK_INVALID_SID && code != DownloadDelegate.ErrorCode.CHECK_TOKEN_FAILED && code != DownloadDelegate.ErrorCode.TALROTIA_DISABLEPLAYED && code != DownloadDelegate.ErrorCode.OVERSEAS_NOCOPYRIGHT) {
               type = ErrorType.BUFFER;
            } else {
               type = ErrorType.SYLALIA;
            }

            // First invalid sid for a track with a real rid: loginRetried blocks a second attempt.
            // A subscriber is registered under id 3000, and its call replays the track. The return
            // skips the error report and the cache cleanup.
            if(code == DownloadDelegate.ErrorCode.CHECK_INVALID_SID && !MusicPlayController.this.loginRetried && MusicPlayController.this.currentMusic != null && MusicPlayController.this.currentMusic.rid > 0L) {
               MusicPlayController.this.loginRetried = true;
               LogManager.error("MusicPlayCtrl", "\u767b\u5f55\u6001\u5931\u6548\uff0c\u6b63\u5728\u5c1d\u8bd5\u81ea\u52a8\u66f4\u65b0\uff0c\u8bf7\u60a8\u7a0d\u540e rid:" + MusicPlayController.this.currentMusic.rid + MusicPlayController.this.currentMusic.name);
               MessageManager.getInstance().subscribeById(3000, new MessageManager.Subscriber() {
                  @Override
                  public void call() {
                     MusicPlayController.this.replayWithNewMusic();
                  }
               });
               return;
            }

            // A network loss after some audio is already buffered is only recorded per rid.
            // Playback is not stopped and the buffered part keeps playing. This branch reads
            // currentMusic.rid directly.
            if((code == DownloadDelegate.ErrorCode.NET_ERROR || code == DownloadDelegate.ErrorCode.NO_NET) && MusicPlayController.this.getBufferPos() > 0) {
               errorCodesByRid.put(MusicPlayController.this.currentMusic.rid, code.toString());
            } else if(MusicPlayController.this.errorInfo == null || MusicPlayController.this.errorInfo.getCode() != -9) {
               MusicPlayController.this.stop(false);
               MusicPlayController.this.getDelegate().onSourceChanged((new PlayInfo(MusicPlayController.this.getPlayerType())).setCode(MusicPlayController.this.convertErrorCode(code).ordinal()).setErrorType(type).setExtraInfo(MusicPlayController.this.errorInfo).setMessage("DownloadDelegate_Finish : error!"));
            }
         }

         // Runs after success and after any error path that did not return early, passing the
         // final savePath (null if the download never finished).
         CacheCleanerImpl.INSTANCE.deleteUnusedFiles(MusicPlayController.this.savePath);
      }

      @Override
      public void onStart(int taskId, int state, String url, String path, int totalSize, int currentSize, int fileBitrate, DownloadDelegate.DataSrc src, long sylaLiaCost, long downloadCost) {
         LogManager.info("MusicPlayCtrl", "playProcess ->  down start tempPath=" + path + " sylaLiaTime:" + sylaLiaCost + " realDownloadTime:" + downloadCost + " ,url:" + url + ",dataSrc:" + src);
         MusicPlayController.this.sylaLiaTime = sylaLiaCost;
         MusicPlayController.this.realDownloadTime = downloadCost;
         // An empty URL is accepted only when the whole file is already in the local cache
         // (LOCAL_FULL). In that case the temp path is played below.
         if(TextUtils.isEmpty(url) && src != DownloadDelegate.DataSrc.LOCAL_FULL) {
            MusicPlayController.this.getDelegate().onSourceChanged((new PlayInfo(MusicPlayController.this
                    .getPlayerType())).setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal()).setErrorType(ErrorType.SYLALIA).setExtraInfo
                    (MusicPlayController.this.errorInfo).setMessage("DownloadDelegate_Start URL is null!"));
            MusicPlayController.this.stopTimer();
            return;
         }

         // The format is taken from the URL's cache base name and defaults to "aac" when none can
         // be found.
         MusicPlayController.this.format = DownCacheMgr.getCacheFileBaseName(url);
         if(TextUtils.isEmpty(MusicPlayController.this.format)) {
            MusicPlayController.this.format = "aac";
         }

         MusicPlayController.this.currentMusic.fileFormat = MusicPlayController.this.format;
         MusicPlayController.this.bitrate = fileBitrate;
         MusicPlayController.this.downloadedBytes = currentSize;
         MusicPlayController.this.totalBytes = totalSize;
         // Cleared so that a half-written file is not treated as a finished cache until onFinish
         // succeeds.
         MusicPlayController.this.savePath = null;
         MusicPlayController.this.dataSrc = src;
         MusicPlayController.this.downloadStartTime = System.currentTimeMillis();
         MusicPlayController.this.tempPath = path;
         // Resets the stall detector for this download, together with lastProgressTime below.
         this.lastProgress = 0;
         if(MusicPlayController.this.currentMusic != null) {
            MusicPlayController.this.currentMusic.fileSize = totalSize;
         }

         this.lastProgressTime = System.currentTimeMillis();
         if(TextUtils.isEmpty(url)) {
            url = path;
         }

         // Catches a LOCAL_FULL start whose temp path is also empty.
         if(TextUtils.isEmpty(url)) {
            MusicPlayController.this.getDelegate().onSourceChanged((new PlayInfo(MusicPlayController.this
                    .getPlayerType())).setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal()).setErrorType(ErrorType.SYLALIA).setExtraInfo
                    (MusicPlayController.this.errorInfo).setMessage("DownloadDelegate_Start URL is null!"));
            MusicPlayController.this.stopTimer();
            return;
         }

         try {
            LogManager.info("MusicPlayCtrl", "\u6d4b\u8bd5\u64ad\u653e DownloadDelegate_Start ijkPlayMusic" + url);
            // Progress is pushed before playUrl so that formats needing it (see
            // needProgressUpdate) already know how much data is available.
            MusicPlayController.this.updateProgress((float)currentSize / totalSize);
            MusicPlayController.this.playFrom = 8;
            MusicPlayController.this.playUrl(url);
         } catch (Exception e) {
            LogManager.errorWithThrowable("MusicPlayCtrl", "m:DownloadDelegate_Start", e);
         }
      }

      @Override
      public void SylaLia_InvalidSid(int type, int code) {
         MusicPlayController.this.getDelegate().notifyInvalidSid(type, code);
      }
   };

   /**
    * Base notifier that getDelegate wraps. Its onProgress override also cleans up the decrypted
    * temp file and re-applies a pause.
    */
   private PlayStateNotify playStateNotify = new PlayStateNotify() {
      @Override
      public void onProgress(int what, long time) {
         // decryptedTempPath is only set by retryPlayLocal, which also sets localRetried, so the
         // delete happens after a later reset has cleared the flag.
         if(MusicPlayController.this.decryptedTempPath != null && !MusicPlayController.this.localRetried) {
            FileUtils.deleteFile(MusicPlayController.this.decryptedTempPath);
         }

         // A pause that came in while the player was still initialising is re-applied here, and
         // this progress event is not forwarded.
         if(MusicPlayController.this.pauseFailed) {
            LogManager.info("MusicPlayCtrl", "\u521d\u59cb\u5316\u72b6\u6001\u8c03\u7528\u4e86\u6682\u505c\uff0c\u6062\u590d\u6682\u505c\u64cd\u4f5c");
            MusicPlayController.this.pause(true);
         } else {
            super.onProgress(what, time);
         }

      }
   };

   /**
    * playerType goes to the base class. This class tests getPlayerType() against 1 and 2 to pick
    * timeouts and effect handling.
    */
   public MusicPlayController(int playerType) {
      super(playerType);
   }

   /**
    * Asks the proxy to fetch data up to the given position. This happens only when
    * AppConfig.isRoamingBlocked() is true and the network is up; in every other case it returns
    * false without asking.
    */
   private boolean downloadNextSegment(float position, float duration) {
      if(AppConfig.isRoamingBlocked()) {
         if(!NetworkUtils.isNetworkAvailable()) {
            LogManager.warn("MusicPlayCtrl", "\u6ca1\u6709\u7f51\u7edc\uff0c\u4e0d\u53bb\u4e0b\u8f7d\u4e0b\u4e00\u6bb5");
            return false;
         }
         return PlayFileProxy.getInstance().requestNextSegment(position, duration);
      }
      return false;
   }

   /**
    * Called from stop(). The action text is only logged. savePath is cleared here, not in
    * resetFields.
    */
   private void resetPlayState(String action) {
      LogManager.debug("MusicPlayCtrl", "action:" + action);
      this.usingOnlineFallback = false;
      this.localRetried = false;
      this.savePath = null;
   }

   /**
    * Returns null for a null task. Otherwise the info carries the HTTP result's code, response
    * code, description and exception when a result exists, and the request URL with an empty
    * server IP when a URL exists.
    */
   private ErrorExtraInfo buildErrorInfo(SylaLiaTask task) {
      ErrorExtraInfo info;
      if(task != null) {
         info = new ErrorExtraInfo();
         HttpResult result = task.getResult();
         if(result != null) {
            info.setCode(result.code);
            info.setResponse_code(result.responseCode);
         }

         if(result != null) {
            info.setErrorDescribe(result.errorDescribe);
            info.setException(result.exceptionName);
         }

         String url = task.getUrl();
         if(url != null) {
            info.setUrl(url);
            info.setServerIp("");
         }
      } else {
         info = null;
      }

      return info;
   }

   /**
    * With no eKey the URL is returned unchanged. With a key, a non-http path that
    * FileServerJNI.isTMEEncrypt flags gets the "ijkio:kwsrc:" prefix; every other URL, including
    * any http one, gets "ijkio:ffio:".
    */
   private String buildIjkUrl(String url, String eKey) {
      if(TextUtils.isEmpty(eKey)) {
         return url;
      } else {
         return !url.startsWith("http") && FileServerJNI.isTMEEncrypt(url)? "ijkio:kwsrc:" + url : "ijkio:ffio:" + url;
      }
   }

   /**
    * Called by onTick when buffering or start-up runs too long. An online fallback or local retry
    * is tried first. Only if that fails does the method stop the timer and report
    * NETWORK_ERROR_OOT_BUFFER.
    */
   private void onBufferTimeout(long cost) {
      if(this.tryOnlinePlay("onTimer START_BUFFER_TIME_OUT \u5c1d\u8bd5\u5728\u7ebf ijkPlayMusic")) {
         return;
      }

      LogManager.error("MusicPlayCtrl", "playProcess -> error str:playing buffer timeout cost:" + cost);
      this.stopTimer();
      PlayDelegate.ErrorCode code = PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER;
      // The description records the error code, player type, position and cost in milliseconds for
      // the error report.
      String describe = " OOT_BUFF:" + code.ordinal() + ",plyTyp:" + this.getPlayerType() + ",currPos:" + this.getCurrentPos() + ",cost:" + cost;
      ErrorExtraInfo info = this.errorInfo;
      // With no prior info, a new one carries the description. With prior info, the description is
      // appended to its HttpResult description; when that HttpResult is null, the description is
      // not added anywhere.
      if(info == null) {
         info = new ErrorExtraInfo();
         info.setErrorDescribe(describe);
      } else {
         HttpResult httpResult = info.getHttpResult();
         if(httpResult != null) {
            if(httpResult.errorDescribe == null) {
               httpResult.errorDescribe = describe;
            } else {
               httpResult.errorDescribe = httpResult.errorDescribe + describe;
            }
         }
      }

      this.getDelegate().onSourceChanged((new PlayInfo(this.getPlayerType())).setCode(code.ordinal()).setErrorType(ErrorType.BUFFER).setMessage("playing buffer timeout").setExtraInfo(info));
   }

   /**
    * Plays an existing non-empty file. It stops any previous playback, resets state and starts the
    * timer before the file is opened through the proxy, so the 25-second start timeout in onTick
    * also covers this path. Some unreadable cases return an error code; others fall through to
    * playNetMusic.
    */
   private PlayDelegate.ErrorCode playLocalMusic(Music music, boolean radio, int startPos) {
      this.bufferDesc = this.bufferDesc + "-> playLocal:" + music.filePath + ",time:" + System.currentTimeMillis();
      LogManager.info("MusicPlayCtrl", "playProcess -> playLocal -> m :" + music.toLogString());
      this.stop(false);
      LogManager.info("MusicPlayCtrl", "playProcess -> playLocal -> 3");
      this.bufferDesc = this.bufferDesc + "-> playLocal after stop time:" + System.currentTimeMillis();
      this.resetFields();
      this.startTimer();
      // Counters of 100/100 and savePath = filePath set after this make the file count as fully
      // downloaded and its own cache.
      this.continuePos = startPos;
      this.isLocal = true;
      this.isRadio = radio;
      this.bitrate = DownCacheMgr.getMusicBitrate(music);
      this.totalBytes = 100;
      this.downloadedBytes = 100;
      this.savePath = music.filePath;
      this.getDelegate().notifyStop();
      this.format = DownCacheMgr.getCacheFileBaseName(music.filePath);
      LogManager.info("MusicPlayCtrl",
          "playProcess -> playLocal -> m.musicType: " + music.musicType + " musicBitrate\uff1a" + this.bitrate);
      this.currentMusic.fileSize = FileUtils.getFileLength(music.filePath);
      // All proxy handling depends on feature 1. With it off, the file path goes straight to
      // playUrl.
      if(FeatureUtils.isFeatureEnabled(1)) {
         // For musicType 1 without feature 4, the method returns NO_DECODER after the timer has
         // already started.
         if(music.musicType == 1) {
            if(!FeatureUtils.isFeatureEnabled(4)) {
               return PlayDelegate.ErrorCode.NO_DECODER;
            }

            PlayFileProxy.getInstance().setHiResMessageHandler(super.getMessageHandler());
            music.filePath = PlayFileProxy.getInstance().getHiResProxyUrl(music.filePath, null);
         } else if(!FileHeaderUtils.isYeelionFile(music.filePath)) {
            PlayFileProxy.getInstance().cancelDownload();
         } else {
            this.bufferDesc = this.bufferDesc + "-> playLocal start jni:" + System.currentTimeMillis();
            String path = music.filePath;
            int pocoVersion = FileServerJNI.getKwPocoVersion(path);
            PlayFileProxy.getInstance().setMessageHandler(super.getMessageHandler());
            // Version 1 files go through the proxy with an empty key. Other versions need a rid
            // (read from the file when the music has none), a format and a cached eKey.
            if(pocoVersion == 1) {
               music.filePath = PlayFileProxy.getInstance().getProxyUrl(path, "", null);
            } else {
               if(music.rid <= 0L) {
                  music.rid = FileServerJNI.getRid(path);
               }

               if(music.rid <= 0L) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:RID_ILLEGAL ");
                  return PlayDelegate.ErrorCode.RID_ILLEGAL;
               }

               String fileFormat = FileServerJNI.getFormat(path);
               if(TextUtils.isEmpty(fileFormat)) {
                  fileFormat = DownCacheMgr.getCacheFileBaseName(path);
               }

               if(TextUtils.isEmpty(fileFormat)) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:FORMAT_NULL");
                  return PlayDelegate.ErrorCode.FORMAT_NULL;
               }

               String eKey = EKeyUtil.getEKey(music.rid, fileFormat);
               if(TextUtils.isEmpty(eKey)) {
                  // With no cached key the track goes online if the network is up, and otherwise
                  // fails with NO_CACHE_EKEY.
                  if(NetworkUtils.isNetworkAvailable()) {
                     LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_CACHE_EKEY to plaNet");
                     return this.playNetMusic(music, radio, startPos);
                  }

                  LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_CACHE_EKEY");
                  return PlayDelegate.ErrorCode.NO_CACHE_EKEY;
               }

               music.filePath = PlayFileProxy.getInstance().getProxyUrl(path, eKey, null);
               if(path == null) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_HTTP_URL");
                  return PlayDelegate.ErrorCode.NO_HTTP_URL;
               }
            }

            this.bufferDesc = this.bufferDesc + "-> playLocal end jni:" + System.currentTimeMillis();
            LogManager.info("MusicPlayCtrl",
                "playProcess -> playLocal -> filePath: " + music.filePath);
            // An empty proxy URL means the file could not be served. The file is deleted and the
            // track is played online when it has a rid.
            if(TextUtils.isEmpty(music.filePath)) {
               LogManager.warn("MusicPlayCtrl", "playProcess -> playLocal -> startLocal filePath empty");
               this.stopTimer();
               FileUtils.deleteFile(path);
               if(music.rid > 0L) {
                  LogManager.error("MusicPlayCtrl",
                      "playProcess -> playLocal -> \u5c1d\u8bd5\u5728\u7ebf\u64ad\u653e" + music);
                  return this.playNetMusic(music, radio, startPos);
               }

               LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> NO_HTTP_URL");
               return PlayDelegate.ErrorCode.NO_HTTP_URL;
            }
         }
      }

      // Exceptions from playUrl are only logged, and SUCCESS is still returned in that case.
      try {
         LogManager.info("MusicPlayCtrl", "playProcess -> playLocal -> playctrl play music " +
             music.filePath + " type: " + music.getSourceType());
         if(music.getSourceType() == 2) {
            this.playFrom = 3;
         } else {
            this.playFrom = 1;
         }

         this.playUrl(music.filePath);
      } catch (Exception e) {
         LogManager.error("MusicPlayCtrl", "playProcess -> playLocal -> e:" + e.getMessage());
      }
      return PlayDelegate.ErrorCode.SUCCESS;
   }

   /**
    * Stops and resets as playLocalMusic does, but leaves isLocal false and starts the timer only
    * after fetchUrlAndPlay returns SUCCESS.
    */
   private PlayDelegate.ErrorCode playNetMusic(Music music, boolean radio, int startPos) {
      this.bufferDesc = this.bufferDesc + "-> playNet time:" + System.currentTimeMillis();
      LogManager.info("MusicPlayCtrl", "playProcess -> playNet:" + music.toLogString());
      this.stop(false);
      this.resetFields();
      this.continuePos = startPos;
      this.isRadio = radio;
      this.isLocal = false;
      this.getDelegate().notifyStop();
      PlayDelegate.ErrorCode code = this.fetchUrlAndPlay(music, radio, startPos);
      if(code != PlayDelegate.ErrorCode.SUCCESS) {
         LogManager.error("MusicPlayCtrl", "playProcess -> playNet errorcode:" + code);
         return code;
      } else {
         this.startTimer();
         return PlayDelegate.ErrorCode.SUCCESS;
      }
   }

   /**
    * Replays the saved or original file directly instead of through the proxy. localRetried is set
    * first, so this happens at most once per start even when it returns false.
    */
   private boolean retryPlayLocal() {
      this.localRetried = true;
      if(this.currentMusic == null) {
         return false;
      } else {
         String path = this.savePath;
         if(TextUtils.isEmpty(path)) {
            path = this.currentMusic.filePath;
         }

         if(TextUtils.isEmpty(path)) {
            return false;
         } else {
            if(!DownCacheMgr.isDatFile(path)) {
               // Refuses files at bitrate 20201 or higher. For a non-dat file the bitrate comes
               // from the download record; for a dat file with a special name it comes from the
               // path.
               if(DownCacheMgr.getDownloadMusicBitrate(this.currentMusic.rid) >= 20201) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> retryPlayLocal download zp return");
                  return false;
               }
            } else if(FileUtils.isSpecialName(path) && DownCacheMgr.parseBitrateFromPath(path) >= 20201) {
               LogManager.error("MusicPlayCtrl", "playProcess -> retryPlayLocal cache zp return");
               return false;
            }

            // Header-wrapped files are decrypted to "temp.song" in directory 7, and that copy is
            // played.
            if(FileHeaderUtils.isYeelionFile(path)) {
               FileServerJNI.Decrypt(path, decryptedTempPath = DirectoryUtils.getDirectory(7) + "temp.song");
               path = decryptedTempPath;
            }

            // Resumes where the player currently is; 0 or less keeps the existing continuePos.
            int currentPos = this.getCurrentPos();
            if(currentPos > 0) {
               this.continuePos = currentPos;
            }

            PlayFileProxy.getInstance().setMessageHandler(super.getMessageHandler());
            // The local copy replaces the proxy stream, so any proxy download in progress is
            // cancelled.
            PlayFileProxy.getInstance().cancelDownload();
            LogManager.info("MusicPlayCtrl",
                "playProcess -> play -> \u8fdb\u884c\u672c\u5730\u64ad\u653e\u91cd\u8bd5 retryPlayLocal\uff1a" +
                    path + " rid:" + this.currentMusic.rid + " mCurMusic.filePath" + this.currentMusic.filePath +
                    " size:" + FileUtils.getFileLength(this.currentMusic.filePath) + " filePath:" + path +
                    " size:" + FileUtils.getFileLength(path) + " mSavePath:" + this.savePath + "  size:" +
                    FileUtils.getFileLength(this.savePath) + " mContinuePos:" + this.continuePos);

            try {
               this.playFrom = 2;
               this.bufferDesc = this.bufferDesc + "->retryPlayLocal time:" + System.currentTimeMillis();
               this.playUrl(path);
               return true;
            } catch (Exception e) {
               LogManager.errorWithThrowable("MusicPlayCtrl", " m:retryPlayLocal ", e);
               return false;
            }
         }
      }
   }

   /**
    * Matches thread names to decide whether the caller is already on the play handler's thread. If
    * so, the task runs inline; otherwise it is posted to that handler. The TickTimer is therefore
    * always created, started and stopped on one thread.
    */
   private void runOnPlayThread(final Runnable task) {
      String threadName = this.getMessageHandler().getName2();
      if(threadName != null && threadName.equals(Thread.currentThread().getName())) {
         LogManager.debug("MusicPlayCtrl", "runOnThreadMessageHandler_play thread");
         task.run();
      } else {
         MessageManager.getInstance().addSubscriberOnHandler(this.getMessageHandler().getHandler(), new MessageManager.Subscriber() {
            @Override
            public void call() {
               LogManager.debug("MusicPlayCtrl", "run on other thread");
               task.run();
            }
         });
      }

   }

   private void startTimer() {
      // Set at once on the caller's thread, so onTick's 25-second start timeout counts from the
      // call, not from when the posted task runs.
      this.timerStartTime = System.currentTimeMillis();
      LogManager.debug("MusicPlayCtrl", "startTimer");
      this.runOnPlayThread(new Runnable() {
         @Override
         public void run() {
            LogManager.debug("MusicPlayCtrl", "startTimer-real-threadName:" + Thread.currentThread().getName());
            // One TickTimer is kept and reused. A running timer is stopped and then restarted with
            // 1000.
            if(MusicPlayController.this.progressTimer == null) {
               MusicPlayController.this.progressTimer = new TickTimer(MusicPlayController.this);
            } else {
               MusicPlayController.this.progressTimer.stop();
            }

            MusicPlayController.this.progressTimer.setListener(MusicPlayController.this);
            MusicPlayController.this.progressTimer.start(1000);
         }
      });
   }

   private void stopTimer() {
      // Zeroing this disables the start-timeout branch in onTick straight away, even before the
      // posted stop runs.
      this.timerStartTime = 0L;
      LogManager.debug("MusicPlayCtrl", "stopTimer");
      this.runOnPlayThread(new Runnable() {
         @Override
         public void run() {
            LogManager.debug("MusicPlayCtrl", "stopTimer-real-threadName:" + Thread.currentThread().getName());
            if(MusicPlayController.this.progressTimer != null) {
               // The listener is detached before stop so that no later onTick reaches this
               // controller.
               MusicPlayController.this.progressTimer.setListener(null);
               MusicPlayController.this.progressTimer.stop();
            }

         }
      });
   }

   /**
    * Online fallback chain. It refuses for no music, bitrate 20201 or higher, or musicType 1. It
    * then tries a local retry when a finished .song cache exists for this rid. Last, it plays the
    * URL from the last error info if that HTTP result succeeded.
    */
   private boolean tryOnlinePlay(String reason) {
      if(this.currentMusic == null) {
         LogManager.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by mCurMusic null");
         return false;
      } else if(this.bitrate >= 20201) {
         LogManager.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by \u81f3\u81fb");
         return false;
      } else if(this.currentMusic.musicType == 1) {
         LogManager.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by \u9ed1\u80f6");
         return false;
      } else {
         // Example: rid 12345 and savePath ".../12345.aac.song" pass both the ".song" test and the
         // "12345." test.
         if(!this.localRetried && !TextUtils.isEmpty(this.savePath) && this.savePath.endsWith(".song") &&
             this.savePath.contains(this.currentMusic.rid + ".")) {
            LogManager.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> has mSavePath:" + reason);
            if(this.retryPlayLocal()) {
               return true;
            }
         }

         // Only one fallback per track, and only when a successful HTTP result with a URL was
         // recorded.
         if(this.usingOnlineFallback ||
             this.errorInfo == null ||
             this.errorInfo.getHttpResult() == null ||
             !this.errorInfo.getHttpResult().isSuccess() ||
             TextUtils.isEmpty(this.errorInfo.getUrl())) {
            return false;
         } else {
            this.usingOnlineFallback = true;
            int currentPos = this.getCurrentPos();
            if(currentPos > 0) {
               this.continuePos = currentPos;
            }

            PlayFileProxy.getInstance().cancelDownload();
            LogManager.error("MusicPlayCtrl",
                "playProcess -> useOnlinePlay ->  " + reason + "  url:" + this.errorInfo.getHttpResult().url +
                    " orig_url:" + this.errorInfo.getHttpResult().origUrl + " mContinuePos:" +
                    this.continuePos);

            try {
               // Prefers origUrl and uses url only when origUrl is empty. The timer is restarted
               // so the new stream gets fresh start and buffer timeouts.
               if(!TextUtils.isEmpty(this.errorInfo.getHttpResult().origUrl)) {
                  this.startTimer();
                  this.playFrom = 4;
                  this.bufferDesc = this.bufferDesc + "->useOnlinePlay orig_url time:" + System.currentTimeMillis();
                  this.playUrl(this.errorInfo.getHttpResult().origUrl);
                  return true;
               }

               if(TextUtils.isEmpty(this.errorInfo.getHttpResult().url)) {
                  return false;
               }

               this.startTimer();
               this.playFrom = 5;
               this.bufferDesc = this.bufferDesc + "->useOnlinePlay url time:" + System.currentTimeMillis();
               this.playUrl(this.errorInfo.getHttpResult().url);
               return true;
            } catch (Exception e) {
               LogManager.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> e:" + e.getMessage());
               return false;
            }
         }
      }
   }

   /**
    * Maps download errors to play errors. Any code not listed falls to OTHERDOWNERR, the same
    * result as OTHERS.
    */
   protected PlayDelegate.ErrorCode convertErrorCode(DownloadDelegate.ErrorCode code) {
      switch(code) {
      case SYLALIA_FAILED:
         return PlayDelegate.ErrorCode.NETWORK_ERROR_SYLALIA;
      case IO_ERROR:
         return PlayDelegate.ErrorCode.IO_ERROR;
      case NET_ERROR:
         return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
      case NO_NET:
         return PlayDelegate.ErrorCode.NO_NETWORK;
      case NO_SDCARD:
         return PlayDelegate.ErrorCode.NO_SDCARD;
      case OTHERS:
         return PlayDelegate.ErrorCode.OTHERDOWNERR;
      case NOSPACE:
         return PlayDelegate.ErrorCode.NO_SPACE;
      case SUCCESS:
         return PlayDelegate.ErrorCode.SUCCESS;
      case CHECK_TOKEN_FAILED:
         return PlayDelegate.ErrorCode.CHECK_TOKEN_FAILED;
      case ONLYWIFI:
         return PlayDelegate.ErrorCode.ONLYWIFI;
      case CHECK_INVALID_SID:
         return PlayDelegate.ErrorCode.CHECK_INVALID_SID;
      case TALROTIA_DISABLEPLAYED:
         return PlayDelegate.ErrorCode.TALROTIA_DISABLEPLAYED;
      case OVERSEAS_NOCOPYRIGHT:
         return PlayDelegate.ErrorCode.OVERSEAS_NOCOPYRIGHT;
      default:
         return PlayDelegate.ErrorCode.OTHERDOWNERR;
      }
   }

   /**
    * Chooses how to get the audio. A SylaLia task is used for resumed BCMS-type tracks, or for
    * tracks without feature 1 or at DB quality; otherwise a PlayFileProxy download is used.
    * Results arrive asynchronously through the listeners, so SUCCESS here only means the request
    * started.
    */
   protected PlayDelegate.ErrorCode fetchUrlAndPlay(Music music, boolean radio, int startPos) {
      LogManager.info("MusicPlayCtrl", "playProcess -> fetchUrl");
      // Only one URL request runs at a time; a running one is cancelled before the new one starts.
      if(this.urlFetcher != null && this.urlFetcher.isRunning()) {
         this.urlFetcher.cancel();
      }

      this.urlFetcher = null;
      MusicQuality quality = MusicQuality.FLUENT;
      // ext4 marks track quality data as usable. Without it, FLUENT is used.
      if(music.ext4) {
         quality = QualityUtils.getListenQuality();
         LogManager.info("MusicPlayCtrl", "playProcess -> \u4f7f\u7528\u8bbe\u7f6e\u97f3\u8d28\uff1a " + quality);
      } else {
         LogManager.info("MusicPlayCtrl", "playProcess -> \u97f3\u8d28\u4fe1\u606f\u6709\u8bef\uff0c\u4f7f\u7528\u9ed8\u8ba4\u97f3\u8d28\uff1a " + quality);
      }

      if(music.getLimitQuality() != MusicQuality.AUTO) {
         quality = QualityUtils.getLimitedQuality(quality, music);
         LogManager.info("MusicPlayCtrl", "playProcess -> \u4f7f\u7528\u9650\u5b9a\u97f3\u8d28\uff1a " + quality);
      }

      int downType;
      if(radio) {
         downType = DownloadProxy.DownType.RADIO.ordinal();
      } else {
         downType = DownloadProxy.DownType.PLAY.ordinal();
      }

      boolean tryListening = this.isTryListening(music);
      int playType = music.getMusicPlayType();
      LogManager.info("MusicPlayCtrl", "playProcess -> fetchUrl -> isTryListening:" + tryListening + "-ext3-" +
              music.ext3 + "-payVersion-" + music.tpay + "-ext6-" + music.ext6 + " musicQuality:" + quality +
              " m.ext4:" + music.ext4 + " type\uff1a" + downType + ",musicPlayType:" + playType + ",continuePos:" + startPos);
      music.setPlayQuality(quality, "fetchUrlAndPlay");
      // Play types 2 and 3 use the BCMS task only when resuming from a positive position; from
      // position 0 they go through the other branches.
      if((playType == 2 || playType == 3) && startPos > 0) {
         this.urlFetcher = new ProxyBcmsSylaLiaTask(this.talroTiaCallback,
             super.getMessageHandler().getHandler());
      } else if(!FeatureUtils.isFeatureEnabled(1) || quality == MusicQuality.DB) {
         LogManager.info("MusicPlayCtrl", "playProcess -> fetchUrl -> \u4e0d\u652f\u6301p2p");
         // A try-listening track uses the try task unless ext6 is set and its verify key matches
         // the key for its quality flag.
         if(tryListening && (!music.ext6 || !music.getVerifyExt6().equals(MusicUtils.getKeyForQuality(music.getQualityFlag())))) {
            this.urlFetcher = new ProxyTrySylaLiaTask(this.netUrlCallback,
                super.getMessageHandler().getHandler());
         } else {
            this.urlFetcher = new ProxyMusicSylaLiaTask(this.talroTiaCallback,
                super.getMessageHandler().getHandler());
         }
      }

      if(this.urlFetcher != null) {
         SylaLiaTask.RequestParam param = new SylaLiaTask.RequestParam();
         param.music = music;
         param.quality = quality.ordinal();
         param.type = downType;
         this.urlFetcher.start(param);
      } else {
         // startProgress is a fraction when the duration (in seconds) is known. Example: startPos
         // 60000 ms, duration 240 s gives 60000 / 240000 = 0.25. With duration 0, the raw
         // milliseconds are stored.
         int duration = music.duration;
         if(duration > 0) {
            music.startProgress = startPos / (duration * 1000.0F);
         } else {
            music.startProgress = startPos;
         }

         errorCodesByRid.clear();
         int musicType = music.musicType;
         // musicType 1 needs feature 4 and downloads as TYPE_2496 lossless on the hi-res handler.
         // Type 3 downloads as TYPE_51VOICE lossless. All other types download at the chosen
         // quality.
         if(musicType == 1) {
            if(!FeatureUtils.isFeatureEnabled(4)) {
               return PlayDelegate.ErrorCode.NO_DECODER;
            }

            LogManager.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 2496 music and start net");
            PlayFileProxy.getInstance().setHiResMessageHandler(super.getMessageHandler());
            PlayFileProxy.getInstance().startTypedDownload(music, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, this.downloadDelegate);
         } else if(musicType == 3) {
            LogManager.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 5.1 music and start net");
            PlayFileProxy.getInstance().setMessageHandler(super.getMessageHandler());
            PlayFileProxy.getInstance().startTypedDownload(music, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, this.downloadDelegate);
         } else {
            LogManager.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net nomarl music and start net");
            PlayFileProxy.getInstance().setMessageHandler(super.getMessageHandler());
            PlayFileProxy.getInstance().startDownload(music, radio, quality, this.downloadDelegate);
         }
      }

      return PlayDelegate.ErrorCode.SUCCESS;
   }

   /**
    * Clears per-start data before a new local or net start. It leaves savePath, tempPath,
    * continuePos, isLocal and loginRetried to the callers.
    */
   protected void resetFields() {
      this.format = null;
      this.downloadedBytes = 0;
      this.totalBytes = 0;
      this.averageSpeed = 0;
      this.bitrate = 0;
      this.usingOnlineFallback = false;
      this.localRetried = false;
      this.errorInfo = null;
      this.playerTime = 0L;
      this.sylaLiaTime = 0L;
      this.realDownloadTime = 0L;
      this.filePathInfo = "";
      this.dataSrc = null;
      this.playerStartTime = 0L;
   }

   /**
    * Download progress reaches the player only for the formats needProgressUpdate accepts.
    */
   void updateProgress(float progress) {
      if(this.needProgressUpdate()) {
         this.setDownloadProgress(progress);
      }
   }

   /**
    * Entry point for each start or restart. currentMusic is set before the path is chosen, because
    * every later callback reads it.
    */
   public PlayDelegate.ErrorCode play(Music music, boolean radio, int startPos) {
      this.bufferDesc = this.bufferDesc + "-> start play time:" + System.currentTimeMillis();
      this.isBuffering = false;
      this.bufferStartTime = 0L;
      this.playPosition = (float)startPos;
      this.currentMusic = music;

      LogManager.info("MusicPlayCtrl", "playProcess -> play -> m.rid:" + music.rid + ",m.filePath:" + music.filePath + ",m.musicType: " + music.musicType);
      // A hi-res (type 1) track with a rid whose file carries the Yeelion header has that file
      // deleted, so it is played online.
      if(music.musicType == 1 && music.rid > 0L && FileHeaderUtils.hasYeelionHeader(music.filePath)) {
         LogManager.info("MusicPlayCtrl", "playProcess -> play -> 2496\u91cd\u65b0\u8d70\u5728\u7ebf");
         FileUtils.deleteFile(music.filePath);
         music.filePath = null;
      }

      boolean exists = FileUtils.fileExists(music.filePath);
      long length = FileUtils.getFileLength(music.filePath);
      // A non-empty file plays locally. Without a file, a track with no rid and no online source
      // gives FILENOTEXIST. A zero-length file is deleted before going online.
      if(exists && length > 0L) {
         return this.playLocalMusic(music, radio, startPos);
      } else if(music.rid <= 0L && !music.hasOnlineSource()) {
         LogManager.error("MusicPlayCtrl", "playProcess -> play -> error file not exist");
         return PlayDelegate.ErrorCode.FILENOTEXIST;
      } else {
         if(exists && length == 0L) {
            FileUtils.deleteFile(music.filePath);
         }

         return this.playNetMusic(music, radio, startPos);
      }
   }

   /**
    * Common sink for every play path. It resolves the bitrate, sizes the player buffer, records
    * the start time that onProgress uses for playerTime, and starts play2 at continuePos.
    */
   public boolean playFilePath(String filepath, String eKey) throws IOException {
      LogManager.info("MusicPlayCtrl", "playProcess -> play -> filePath: " + filepath + " mContinuePos:" + this.continuePos + ",time:" + System.currentTimeMillis() + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
      this.bufferStartTime = 0L;
      if(!TextUtils.isEmpty(filepath)) {
         this.filePathInfo = filepath + ",playFrom:" + this.playFrom;
      } else {
         this.filePathInfo = "play path null from :" + this.playFrom;
      }

      int fileBitrate = DownCacheMgr.parseBitrateFromPath(filepath);
      // When the path has no bitrate and a non-dat saved file exists, the bitrate is taken from
      // the download record for the rid.
      if(fileBitrate == 0 && !TextUtils.isEmpty(this.savePath) && !DownCacheMgr.isDatFile(this.savePath)) {
         fileBitrate = DownCacheMgr.getDownloadMusicBitrate(this.currentMusic.rid);
      }

      Music music = this.currentMusic;
      // Buffer sizing is skipped entirely for ext3 tracks.
      if(!music.ext3) {
         long maxSize = Math.max(this.totalBytes, music.fileSize);
         int duration = this.currentMusic.duration;
         int bufferSize;
         if(duration > 0) {
            // About ten seconds of data: with maxSize 4,000,000 bytes and a duration of 240 s,
            // bufferSize is 166,666.
            bufferSize = (int)(maxSize * 10L / duration);
         } else {
            bufferSize = 0;
         }

         // The floor is max(bitrate, 2000) * 256. A 320 bitrate gives 512,000, which beats
         // 166,666. The size is applied only when this.bitrate is positive and the duration is
         // known; otherwise 0 is passed.
         int maxBufferSize = Math.max(bufferSize, Math.max(fileBitrate, 2000) * 1024 / 4);
         LogManager.info("MusicPlayCtrl",
             "playProcess -> play -> setMaxBufferSize maxBufferSize:" + maxBufferSize + " bufferSize:" + bufferSize + " bitrate:" + fileBitrate);
         if(this.bitrate > 0) {
            Music current = this.currentMusic;
            if(current != null && current.duration > 0) {
               this.setMaxBufferSize(maxBufferSize);
            } else {
               this.setMaxBufferSize(0);
            }
         } else {
            this.setMaxBufferSize(0);
         }
      }

      // Still no bitrate: a DB-quality track takes the table bitrate for DB playback.
      if(fileBitrate == 0) {
         Music current = this.currentMusic;
         if(current != null) {
            MusicQuality quality = current.getPlayQuality();
            LogManager.info("MusicPlayCtrl", "playProcess -> play -> playQuality:" + quality);
            MusicQuality dbQuality = MusicQuality.DB;
            if(quality == dbQuality) {
               fileBitrate = QualityTable.getBitrate(dbQuality, DownloadProxy.DownType.PLAY);
            }
         }
      }

      this.setPlayFlag(this.currentMusic.getPlayFlag());
      this.playerStartTime = System.currentTimeMillis();
      return this.play2(filepath, this.continuePos, fileBitrate, eKey, this.currentMusic);
   }

   /**
    * An AI effect gets the current artist before the base class applies it. Other effects pass
    * through unchanged.
    */
   @Override
   public void setEffect(IEffectBean effect) {
      LogManager.info("MusicPlayCtrl", "setEffect: " + effect);
      if (effect instanceof AIEffectBean) {
         Music music = this.currentMusic;
         if (music != null) {
            LogManager.info("MusicPlayCtrl", "handleAIEffect: " + music.artist);
            ((AIEffectBean)effect).setArtist(music.artist);
         }
      }

      super.setEffect(effect);
   }

   /**
    * A null music is only logged. The position is truncated to whole milliseconds.
    */
   protected void restartPlay(Music music, boolean radio, float position) {
      if(music == null) {
         LogManager.error("MusicPlayCtrl", "playProcess -> play -> reStart fail music is null");
      } else {
         LogManager.error("MusicPlayCtrl", "playProcess -> play -> reStart: " + music.toLogString());
         this.bufferDesc = this.bufferDesc + "->reStart time:" + System.currentTimeMillis();
         this.play(music, radio, (int)position);
      }
   }

   /**
    * The outside delegate goes to playStateNotify, which getDelegate wraps on each call.
    */
   @Override
   public void setDelegate(ContentPlayDelegate delegate) {
      LogManager.info("MusicPlayCtrl", "MusicPlayCtrl setDelegate:" + delegate);
      if(this.playStateNotify != null) {
         this.playStateNotify.setDelegate(delegate);
      } else {
         LogManager.error("MusicPlayCtrl", "mPlayStateNotify is null");
      }

   }

   /**
    * Returns the track's tailLength, or 0 with no track.
    */
   @Override
   public int getDuration2() {
      LogManager.warn("MusicPlayCtrl", "refrainend 2 " + (this.currentMusic != null ? this.currentMusic.tailLength : 0));
      return this.currentMusic != null ? this.currentMusic.tailLength : 0;
   }

   @Override
   public boolean fillPlayLogInfo(PlayLogInfo info) {
      // The play log reads what the current start recorded.
      info.format = this.format;
      info.bitrate = this.bitrate;
      // Counted as a download only for online play whose data did not come entirely from the local
      // cache. Local play reports a speed of 0.
      info.download = !this.isLocal && this.dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL;
      info.averageSpeed = !this.isLocal ? this.averageSpeed : 0;
      info.errorExtraInfo = this.errorInfo;
      info.playerTime = this.playerTime;
      info.filePath = this.filePathInfo;
      info.sylaLiaTime = this.sylaLiaTime;
      info.cdnTime = this.realDownloadTime;
      info.playerType = this.playerType;
      if(this.currentMusic != null) {
         info.fileSize = this.currentMusic.fileSize;
      }

      info.bufferDesc = this.bufferDesc;
      return true;
   }

   /**
    * Converts downloaded bytes to a buffered position in milliseconds.
    */
   @Override
   public int getBufferPos() {
      int duration = this.getDuration();
      // Auditions measure against the clip end (endOffset seconds * 1000) when it is set.
      if(this.currentMusic != null && this.currentMusic.isAudition()) {
         int endOffset = this.currentMusic.endOffset;
         if(endOffset > 0) {
            duration = endOffset * 1000;
         }
      }

      // Local files count as fully buffered.
      if(this.isLocal) {
         return duration;
      }

      int downloaded = this.downloadedBytes;
      // The first 30720 bytes are treated as header. Example: total 5,030,720, downloaded
      // 2,545,360, duration 200,000 ms gives 2,514,640 / 5,000,000 ≈ 0.503, so 100,585 ms. Below
      // 30720 bytes downloaded, the result is 0.
      if(downloaded != 0 && downloaded >= 30720 && duration != 0) {
         int total = this.totalBytes;
         if(total != 0) {
            float done;
            if(total < 30720) {
               done = downloaded;
            } else {
               done = downloaded - 30720;
               total -= 30720;
            }

            float ratio = done / total;
            int bufferPos = (int)(duration * ratio);
            // While streaming online, the player's own buffer percent is the floor.
            if(this.usingOnlineFallback) {
               int percent = this.maxBufferPercent;
               if(ratio * 100.0F < percent) {
                  bufferPos = duration * percent / 100;
               }
            }
            return bufferPos;
         }
      }

      return 0;
   }

   /**
    * The track's duration in seconds, times 1000, wins over the player's value when it is
    * positive.
    */
   @Override
   public int getDuration() {
      int duration = super.getDuration();
      if(this.currentMusic != null && this.currentMusic.duration > 0) {
         return this.currentMusic.duration * 1000;
      }

      return duration;
   }

   /**
    * Cache-while-play is refused when the ad manager disables it, when a paid track lacks
    * cacheWhenPlay, or for musicType 1 or 3. The log flag only controls messages.
    */
   protected boolean isDownloadAllowed(Music music, int fileBitrate, boolean showLog) {
      boolean enabled = ServiceHub.getAdMgr().isDownloadWhenPlayEnabled();
      if(!enabled) {
         if(showLog) {
            LogManager.info("MusicPlayCtrl", "openDownloadWhenPlay: " + enabled);
         }

         return false;
      } else if(music.needsPay() && !music.cacheWhenPlay) {
         if(showLog) {
            LogManager.info("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + " \u4e0d\u652f\u6301\u8fb9\u542c\u8fb9\u5b58");
         }

         return false;
      } else if(music.musicType == 1) {
         if(showLog) {
            LogManager.info("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + "\u9ed1\u80f6\u6b4c\u66f2 \u4e0d\u652f\u6301\u8fb9\u542c\u8fb9\u5b58");
         }

         return false;
      } else if(music.musicType == 3) {
         if(showLog) {
            LogManager.info("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + "5.1\u6b4c\u66f2 \u4e0d\u652f\u6301\u8fb9\u542c\u8fb9\u5b58");
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Order: flags, timer, URL request, base player, proxy download. Stopping the timer first keeps
    * onTick from acting on the player being torn down.
    */
   @Override
   public void stop(boolean notify) {
      this.resetPlayState("playProcess -> IjkPlayerPlayCtrl stop");
      this.stopTimer();
      if(this.urlFetcher != null && this.urlFetcher.isRunning()) {
         this.urlFetcher.cancel();
      }

      super.stop(notify);
      PlayFileProxy.getInstance().cancelDownload();
   }

   /**
    * Public start. It resets the trace and the one-shot replay flag, then plays in non-radio mode.
    */
   @Override
   public PlayDelegate.ErrorCode playMusic(Music music, int startPos) {
      this.bufferDesc = "default";
      this.loginRetried = false;
      return this.play(music, false, startPos);
   }

   @Override
   public void seek(int pos) {
      // Any refusal below sends status -1 to the delegate.
      boolean seeked = true;
      if(this.hasPlayer()) {
         // When setPlayerFlag(10001, false) returns true, passing the duration as both position
         // and length asks the proxy for the whole remaining file.
         if(this.setPlayerFlag(10001, false)) {
            LogManager.info("MusicPlayCtrl", "seek \u65f6\u4e0b\u8f7d\u5168\u90e8\u5185\u5bb9");
            this.downloadNextSegment((float)this.getDuration(), (float)this.getDuration());
         }

         if(this.getStatus() != PlayDelegate.Status.PLAYING.ordinal()
             && this.getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
            LogManager.info("MusicPlayCtrl", " can't seek play status not playing or pause");
            seeked = false;
         } else if(!this.isDownloadComplete() && this.getBufferPos() - 10000 <= pos) {
            if(this.usingOnlineFallback) {
               super.seek(pos);
            } else {
               LogManager.info("MusicPlayCtrl", " can't seek need buffer");
            }
            seeked = false;
         } else if(pos <= this.getDuration() - 500 || this.getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {
            this.playPosition = (float)pos;
            super.seek(pos);
         } else {
            LogManager.info("MusicPlayCtrl", " can't seek, send playstop when seek too near(500ms) end pos:" + pos + " getDuration()" + this.getDuration());
            this.stop(false);
            this.getDelegate().notifyNext(this.savePath, true);
            seeked = false;
         }
      } else {
         LogManager.info("MusicPlayCtrl", " can't seek, mIjkPlayer is null");
         seeked = false;
      }

      if(!seeked) {
         this.getDelegate().notifyStatus(-1);
      }

   }

   /**
    * Read by playStateNotify.onProgress, which re-applies the pause once the player reports
    * progress.
    */
   @Override
   public void setPauseFailed(boolean pauseFailed) {
      LogManager.info("MusicPlayCtrl", "setPauseFailed\uff1a" + pauseFailed);
      this.pauseFailed = pauseFailed;
   }

   /**
    * Periodic watchdog. Without a player it enforces the 25 s start timeout. With one it stores
    * the position, requests more data, and checks for long buffering, a stalled start, or a -9
    * read error.
    */
   @Override
   public void onTick(TickTimer timer) {
      long now = System.currentTimeMillis();
      long elapsed = System.currentTimeMillis() - this.timerStartTime;
      if(!this.hasPlayer()) {
         // The start timeout applies only while timerStartTime is non-zero. The online fallback is
         // tried before the proxy download is cancelled and OOT_START is reported.
         if(elapsed > 25000L && this.timerStartTime != 0L) {
            if(this.tryOnlinePlay("onTimer mIjkPlayer == null \u5c1d\u8bd5\u5728\u7ebf ijkPlayMusic")) {
               return;
            }

            LogManager.error("MusicPlayCtrl", "playProcess -> DownloadDelegate_Start timeout cost: " + timer.elapsedTime());
            this.stopTimer();
            PlayFileProxy.getInstance().cancelDownload();
            ErrorExtraInfo info = this.errorInfo;
            if(info == null) {
               info = new ErrorExtraInfo();
               info.setErrorDescribe("OOT_START:" + PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal());
            }

            this.getDelegate().onSourceChanged((new PlayInfo(this.getPlayerType())).setCode(PlayDelegate.ErrorCode
                .NETWORK_ERROR_OOT_START.ordinal()).setErrorType(ErrorType.BUFFER).setExtraInfo(info));
         }
         return;
      }

      int duration = this.getDuration();
      float position = (float)this.getCurrentPos();
      float durationValue = (float)duration;
      SafeMathUtils.safeDivideFloat(position, durationValue);
      this.playPosition = position;
      this.durationFloat = durationValue;
      // Until the download is complete, the proxy is asked for data up to the current position.
      if(!this.isDownloadComplete()) {
         this.downloadNextSegment(this.playPosition, durationValue);
      }

      if(PlayProxy.Status.BUFFERING.ordinal() == this.getStatus()) {
         long startTime = this.bufferStartTime;
         // bufferStartTime is set by the delegate's onStart, so buffering is timed only after the
         // player has reported it.
         if(startTime <= 0L) {
            return;
         }

         long cost = now - startTime;
         // After 1.5 s of buffering, local play tries a direct file retry once, as does a finished
         // .song cache. If neither starts, the -9 check and the 30 s timeout still run.
         if(cost > 1500L) {
            if(this.isLocal && !this.localRetried) {
               LogManager.error("MusicPlayCtrl", "playProcess -> \u672c\u5730\u52a0\u5bc6\u64ad\u653e\u4ee3\u7406\u7f13\u51b2\u5f02\u5e38,\u89e3\u7801\u672c\u5730\u64ad\u653e cost:" + cost + " :" + this.currentMusic.filePath + " size:" + FileUtils.getFileLength(this.currentMusic.filePath));
               if(this.retryPlayLocal()) {
                  return;
               }
            }

            if(!this.localRetried && !TextUtils.isEmpty(this.savePath) && this.savePath.endsWith(".song")) {
               LogManager.error("MusicPlayCtrl", "playProcess -> cache\u7f13\u5b58\u6587\u4ef6\u5df2\u7ecf\u5b8c\u6210\uff0c\u64ad\u653e\u4ee3\u7406\u8d85\u65f6\u5904\u7406 cost:" + cost);
               if(this.retryPlayLocal()) {
                  return;
               }
            }
         }

         ErrorExtraInfo info = this.errorInfo;
         if(info != null && info.getCode() == -9) {
            LogManager.error("MusicPlayCtrl", "playProcess -> error: READEND_LENGTH_ERROR");
            this.stopTimer();
            this.getDelegate().onSourceChanged((new PlayInfo(this.getPlayerType())).setCode(PlayDelegate.ErrorCode
                .NETWORK_ERROR_OOT_BUFFER.ordinal()).setErrorType(ErrorType.BUFFER).setMessage
                ("READEND_LENGTH_ERROR").setExtraInfo(this.errorInfo));
            return;
         }

         if(cost > 30000L) {
            this.onBufferTimeout(cost);
         }
      } else if(PlayProxy.Status.PLAYING.ordinal() == this.getStatus()) {
         this.getDelegate().notifyProgress(this.getDuration(), this.getCurrentPos(), 0);
         // Player type 2 may report PLAYING while still buffering, so a buffer start older than 12
         // s counts as a timeout.
         if(this.getPlayerType() == 2) {
            long startTime = this.bufferStartTime;
            if(startTime <= 0L) {
               return;
            }

            long cost = now - startTime;
            if(cost > 12000L) {
               this.onBufferTimeout(cost);
            }
         }
      } else if(PlayProxy.Status.INIT.ordinal() == this.getStatus()) {
         long cost = now - this.playerStartTime;
         // Player type 1 stuck in INIT for 30 s after playFilePath counts as a timeout.
         // playerStartTime is zeroed before the handler runs.
         if(this.getPlayerType() == 1 && cost > 30000L) {
            this.playerStartTime = 0L;
            this.onBufferTimeout(cost);
         }
      }
   }

   /**
    * True only for auditions flagged with ext3.
    */
   private boolean isTryListening(Music music) {
      if(music == null) {
         return false;
      } else if(music.isAudition() && music.ext3) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns a new PlayStateForwarder over playStateNotify on each call. The overrides keep their
    * state in this controller's fields.
    */
   @Override
   protected PlayStateForwarder getDelegate() {
      return new PlayStateForwarder(this.playStateNotify) {
         @Override
         public void onBuffering(int percent) {
            super.onBuffering(percent);
            MusicPlayController.this.maxBufferPercent = (int)percent;
         }

         @Override
         public void onStop() {
            // Moves on to the next track, passing the saved path.
            super.notifyNext(MusicPlayController.this.getSavePath(), true);
            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onStop time:" + System.currentTimeMillis();
         }

         @Override
         public void onCompletion() {
            // Clears the buffer start so onTick stops timing buffering.
            MusicPlayController.this.bufferStartTime = 0L;
            if(MusicPlayController.this.getPlayerType() == 2) {
               MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "-> onEndBuffering \u64ad\u653e\u5668\uff1a\u817e\u8baf";
            } else {
               MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onEndBuffering \u64ad\u653e\u5668\uff1aijk";
            }

            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onEndBuffering isLocal:" + MusicPlayController.this.isLocal + ",time:" + System.currentTimeMillis();
            // Local play never forwards this event, and player type 2 skips it in the first 3 s or
            // when resuming. isBuffering makes sure only events paired with a forwarded onStart go
            // through.
            if(MusicPlayController.this.isLocalPlay()) {
               return;
            }

            if(MusicPlayController.this.getPlayerType() == 2 &&
                (MusicPlayController.this.getCurrentPos() < 3000 || MusicPlayController.this.continuePos > 0)) {
               return;
            }

            if(!MusicPlayController.this.isBuffering) {
               return;
            }

            MusicPlayController.this.isBuffering = false;
            super.onCompletion();
         }

         @Override
         public void onStart() {
            // Timing starts for every event, even when it is not forwarded, so onTick's timeouts
            // still apply.
            MusicPlayController.this.bufferStartTime = System.currentTimeMillis();
            int playerType = MusicPlayController.this.getPlayerType();
            if(playerType == 2) {
               MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onStartBuffering \u64ad\u653e\u5668\uff1a\u817e\u8baf";
            } else {
               MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onStartBuffering \u64ad\u653e\u5668\uff1aijk";
            }

            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + ",CurrentPos\uff1a" + MusicPlayController.this.getCurrentPos();
            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + ",isLocal:" + MusicPlayController.this.isLocal;
            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + ",time:" + System.currentTimeMillis();
            LogManager.info("MusicPlayCtrl", "playProcess ->BuffStartTime:" + MusicPlayController.this.bufferStartTime + "->" + MusicPlayController.this.bufferDesc);
            if(MusicPlayController.this.isLocalPlay()) {
               return;
            }

            // Same filter as onCompletion. isBuffering is set only when the event is forwarded.
            if(playerType == 2 &&
                (MusicPlayController.this.getCurrentPos() < 3000 || MusicPlayController.this.continuePos > 0)) {
               return;
            }

            MusicPlayController.this.isBuffering = true;
            super.onStart();
         }

         @Override
         public void onPrepared() {
            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "-> onPrePared time:" + System.currentTimeMillis();
            // Effect setup is done only for player type 1. A missing bitrate is filled from the
            // download record or from the dat path.
            if(MusicPlayController.this.getPlayerType() == 1) {
               if(MusicPlayController.this.currentMusic != null) {
                  if(MusicPlayController.this.bitrate == 0) {
                     if(!DownCacheMgr.isDatFile(MusicPlayController.this.currentMusic.filePath)) {
                        MusicPlayController.this.bitrate = DownCacheMgr.getDownloadMusicBitrate(MusicPlayController.this.currentMusic.rid);
                     } else {
                        MusicPlayController.this.bitrate = DownCacheMgr.parseBitrateFromPath(MusicPlayController.this.currentMusic.filePath);
                     }
                  }

                  if(ServiceHub.getSearchMgr().isUltimateSoundOn()) {
                     LogManager.info("MusicPlayCtrl", "\u4f7f\u7528\u81f3\u81fb\u97f3\u6548");
                     int maxBitrate = QualityTable.getBitrate(MusicQuality.HIRES, DownloadProxy.DownType.PLAY);
                     // The first mode uses setPlaybackMode only for known, non-zero bitrates up to
                     // the HIRES table value. The second resets the player for bitrates up to
                     // PERFECT. Otherwise the effect is re-applied below HIRES, except at 2496.
                     if(MusicPlayController.this.bitrate <= maxBitrate && MusicPlayController.this.bitrate != QualityTable.UNKNOWN_BITRATE && MusicPlayController.this.bitrate != 0) {
                        if(MusicPlayController.this.player != null) {
                           MusicPlayController.this.player.setPlaybackMode(MusicPlayController.this.bitrate);
                        } else {
                           LogManager.error("MusicPlayCtrl", "[onPrePared] \u4f7f\u7528\u81f3\u81fb\u97f3\u6548 kwPlayer is null");
                        }
                     } else {
                        LogManager.info("MusicPlayCtrl", "\u4f7f\u7528\u81f3\u81fb\u97f3\u6548 \u7801\u7387\u4e0d\u652f\u6301 musicBitrate\uff1a" + MusicPlayController.this.bitrate);
                     }
                  } else if(ServiceHub.getSearchMgr().isSqSoundOn()) {
                     LogManager.info("MusicPlayCtrl", "\u4f7f\u7528\u8d85\u5206\u97f3\u6548");
                     int maxBitrate = QualityTable.getBitrate(MusicQuality.PERFECT, DownloadProxy.DownType.PLAY);
                     if(MusicPlayController.this.bitrate <= maxBitrate) {
                        if(MusicPlayController.this.player != null) {
                           MusicPlayController.this.player.reset();
                        } else {
                           LogManager.error("MusicPlayCtrl", "[onPrePared] \u4f7f\u7528\u8d85\u5206\u97f3\u6548 kwPlayer is null");
                        }
                     } else {
                        LogManager.info("MusicPlayCtrl", "\u4f7f\u7528\u8d85\u5206\u97f3\u6548 \u7801\u7387\u4e0d\u652f\u6301 musicBitrate\uff1a" + MusicPlayController.this.bitrate);
                     }
                  } else if(MusicPlayController.this.bitrate < QualityTable.getBitrate(MusicQuality.HIRES, DownloadProxy.DownType.PLAY) && MusicPlayController.this.bitrate != 2496) {
                     MusicPlayController.this.reapplyEffect();
                  } else {
                     LogManager.debug("MusicPlayCtrl", "\u4e0d\u4f7f\u7528\u97f3\u6548");
                  }
               } else {
                  LogManager.debug("MusicPlayCtrl", "onPrePared mCurMusic is null");
               }
            } else {
               LogManager.debug("MusicPlayCtrl", "playProcess -> onPrePared playerType:" + MusicPlayController.this.getPlayerType());
            }

            super.onPrepared();
         }

         @Override
         public void onProgress(int what, long time) {
            super.onProgress(what, time);
            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onStart time:" + System.currentTimeMillis();
            // Time from playFilePath until the player first reports progress, stored as playerTime
            // for the play log.
            MusicPlayController.this.playerTime = Math.abs(System.currentTimeMillis() - MusicPlayController.this.playerStartTime);
            LogManager.info("MusicPlayCtrl", "playProcess -> onStart playerTime:" + MusicPlayController.this.playerTime + "->playerStartTime:" + MusicPlayController.this.playerStartTime + ",time:" + System.currentTimeMillis() + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
         }

         @Override
         public void onSourceChanged(PlayInfo error) {
            MusicPlayController.this.bufferDesc = MusicPlayController.this.bufferDesc + "->onError code:" + error.code + ",what:" + error.what + ",extra" + error.extra + " ,time:" + System.currentTimeMillis();
            // Merges error data. A new extraInfo replaces errorInfo but inherits its HttpResult
            // with the native player error copied in. With no new info, the stored one is attached
            // to the event.
            if(MusicPlayController.this.errorInfo != null) {
               if(error.extraInfo != null) {
                  HttpResult httpResult;
                  if(MusicPlayController.this.errorInfo.getHttpResult() != null) {
                     httpResult = MusicPlayController.this.errorInfo.getHttpResult();
                  } else {
                     httpResult = new HttpResult();
                  }

                  httpResult.nativeMpError = error.extraInfo.getNativeMpError();
                  MusicPlayController.this.errorInfo = error.extraInfo;
                  LogManager.info("MusicPlayCtrl", "setHttpResult: " + httpResult);
                  MusicPlayController.this.errorInfo.setHttpResult(httpResult);
               } else {
                  error.setExtraInfo(MusicPlayController.this.errorInfo);
               }
            } else {
               MusicPlayController.this.errorInfo = error.extraInfo;
               if(MusicPlayController.this.errorInfo == null) {
                  LogManager.info("MusicPlayCtrl", "playProcess--onError--errInfo null");
               } else if(MusicPlayController.this.errorInfo.getErrorDescribe() != null) {
                  LogManager.info("MusicPlayCtrl", "playProcess--onError--errDesc:" + MusicPlayController.this.errorInfo.getErrorDescribe());
               } else {
                  LogManager.info("MusicPlayCtrl", "playProcess--onError--errDesc null");
               }
            }

            // This type, what and extra triple is treated as the normal end of the track when the
            // position is within 1 s of the duration, or, when the duration is unknown, for
            // low-quality normal tracks or aac files.
            if(error.type == 2 && error.what == 92 && error.extra == 67) {
               int duration = MusicPlayController.this.currentMusic.duration;
               int current = MusicPlayController.this.getPlayer().getCurrentPosition() / 1000;
               LogManager.error("MusicPlayCtrl", "playProcess -> play -> onError duration:" + duration + " current: " + current);
               if(duration > 0) {
                  if(Math.abs(duration - current) <= 1) {
                     LogManager.error("MusicPlayCtrl", "playProcess -> play -> onError \u64ad\u653e\u5b8c\u6210\u4e86");
                     this.onStop();
                     return;
                  }
               } else {
                  DownloadProxy.Quality quality = QualityUtils.getDownloadQuality();
                  if(MusicPlayController.this.currentMusic.musicType == 0 && quality == DownloadProxy.Quality.Q_LOW || !TextUtils.isEmpty(MusicPlayController.this.currentMusic.filePath) && (MusicPlayController.this.currentMusic.filePath.endsWith(".aac") || MusicPlayController.this.currentMusic.filePath.endsWith(".aac.song"))) {
                     LogManager.error("MusicPlayCtrl", "playProcess -> play -> onError quality: " + quality + " mCurMusic.filePath:" + MusicPlayController.this.currentMusic.filePath + " \u5b9e\u9645\u64ad\u653e\u5b8c\u6210\u4e86");
                     this.onStop();
                     return;
                  }
               }
            }

            // NO_LICENCE errors are forwarded without any retry.
            if(error.code != PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
               // Output not supported: the download is cancelled, the saved and temp cache files
               // are deleted without waiting, and the error is forwarded.
               if(error.code == PlayDelegate.ErrorCode.AUDIOTRACK_OUTPUT_UNSUPPORTED.ordinal()) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> AUDIOTRACK_OUTPUT_UNSUPPORTED, cancel download and delete cache");
                  PlayFileProxy.getInstance().cancelDownload();
                  if(!TextUtils.isEmpty(MusicPlayController.this.savePath)) {
                     DownCacheMgr.deleteCacheFileAsync(MusicPlayController.this.savePath);
                  }

                  if(!TextUtils.isEmpty(MusicPlayController.this.tempPath) && !MusicPlayController.this.tempPath.equals(MusicPlayController.this.savePath)) {
                     DownCacheMgr.deleteCacheFileAsync(MusicPlayController.this.tempPath);
                  }

                  super.onSourceChanged(error);
                  return;
               }

               // First decode or player error on a track with a rid: the file is deleted and the
               // track replayed once, guarded by loginRetried.
               if(!MusicPlayController.this.loginRetried && MusicPlayController.this.currentMusic != null && MusicPlayController.this.currentMusic.rid > 0L && (error.code == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal() || error.code == PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> play -> online music,DECODE_FAILE,delete file");
                  MusicPlayController.this.loginRetried = true;
                  FileUtils.deleteFile(MusicPlayController.this.currentMusic.filePath);
                  MusicPlayController.this.replayWithNewMusic();
                  return;
               }

               // Local play retries the file directly once. Other plays try the online fallback,
               // but only for BUFFER or PLAYER errors.
               if(MusicPlayController.this.isLocal && !MusicPlayController.this.localRetried) {
                  LogManager.error("MusicPlayCtrl", "playProcess -> retryPlayLocal");
                  if(MusicPlayController.this.retryPlayLocal()) {
                     return;
                  }
               } else {
                  ErrorType errorType = error.errorType;
                  if((errorType == ErrorType.BUFFER || errorType == ErrorType.PLAYER) && MusicPlayController.this.tryOnlinePlay("onEncounteredError frameworkErr:" + error.code + "  Err:" + error.errorMessage)) {
                     LogManager.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> return");
                     return;
                  }
               }
            }

            super.onSourceChanged(error);
         }
      };
   }

   protected String getSavePath() {
      return this.savePath;
   }

   /**
    * Requires a known total, so the 0/0 state after resetFields counts as incomplete.
    */
   protected boolean isDownloadComplete() {
      return this.totalBytes > 0 && this.downloadedBytes == this.totalBytes;
   }

   public boolean isLocalPlay() {
      return this.isLocal;
   }

   /**
    * Accepted formats are flac, as decided by MusicUtils with the temp path, and ogg.
    */
   boolean needProgressUpdate() {
      return MusicUtils.isFlacAvailable(this.currentMusic, this.tempPath) || MusicUtils.isOgg(this.currentMusic);
   }

   /**
    * An empty eKey makes buildIjkUrl skip the prefix, so plain URLs and paths reach play2
    * unchanged.
    */
   public boolean playUrl(String url) throws IOException {
      return this.playFilePath(url, "");
   }

   /**
    * Restarts the same track with the same radio mode from the last recorded position.
    */
   protected void replayWithNewMusic() {
      this.restartPlay(this.currentMusic, this.isRadio, (int)this.playPosition);
   }

   @Override
   public int getCurrentPosition2() {
      // Returns the track's endOffset, or 0 with no track.
      return this.currentMusic != null ? this.currentMusic.endOffset : 0;
   }

   @Override
   public int getBufferPercent() {
      // Returns the track's headLength, or 0 with no track.
      return this.currentMusic != null ? this.currentMusic.headLength : 0;
   }

   protected boolean isCacheEnabled(Music music, int fileBitrate) {
      // Same checks as isDownloadAllowed, with logging turned off.
      return this.isDownloadAllowed(music, fileBitrate, false);
   }

   @Override
   public int getPlayedSeconds() {
      // Returns the track's startOffset, or 0 with no track.
      return this.currentMusic != null ? this.currentMusic.startOffset : 0;
   }

   @Override
   protected void onSpectrum(double[] left, double[] right) {
      // Spectrum data goes through a fresh delegate wrapper like every other event.
      this.getDelegate().notifySpectrum(left, right);
   }
}
