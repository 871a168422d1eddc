/*
 * Finds a cover or artist image for one song and reports progress through LyricsNotifier as BEGIN,
 * then either SUCCESS with a file path (null when no image applies) or FAILED. run checks the
 * on-disk cache first. On a miss it either downloads the song's own imageUrl or asks a service for
 * an image URL and downloads that. Downloads are stored through CacheManager and found again by
 * findCachedPath. CoverLinkCache remembers which URL each cached file came from, so a later cache
 * hit can restore music.imageUrl. cancel may be called from another thread, but the flag is read
 * only at fixed checkpoints.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import app.cache.CacheManager;
import app.cache.CacheType;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.playcontrol.PlayControl;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;

import java.io.File;

public class ArtistImageRunner implements Runnable {

    /**
     * Volatile so that a cancel() from another thread is seen by the worker. It is only checked
     * between steps, so a request already in flight still runs to completion.
     */
    private volatile boolean cancelled = false;
    protected final Music music;

    public ArtistImageRunner(Music music) {
        this.music = music;
    }

    @Override
    public void run() {

        // On a cache hit, imageUrl is restored from the saved link, BEGIN is sent immediately
        // followed by SUCCESS with the cached path, and the runner stops.
        if (!isCancelled()) {
            final String cachedPath = getCachedPath();
            if (!TextUtils.isEmpty(cachedPath)) {
                LogManager.info("ImageRunner","[run] " + describeMusic(music) + " found from cache");
                findImageUrl(cachedPath);
                LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.BEGIN, cachedPath);
                LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, cachedPath);
                return;
            }
            LyricsNotifier.notifyStatus(music,LyricsDefine.DownloadStatus.BEGIN);
        } else {
            LogManager.info("ImageRunner","cancelled 0");
        }

        if (!isCancelled()) {
            // getCachedPath returns null for a null music, so a null song reaches this point after
            // BEGIN and ends with FAILED.
            if (music == null) {
                LyricsNotifier.notifyStatus(music,LyricsDefine.DownloadStatus.FAILED);
                LogManager.info("ImageRunner"," music is null");

                return;
            }
        } else {
            // Once set, the flag stays set, so every later checkpoint also only logs and nothing
            // further runs.
            LogManager.info("ImageRunner","cancelled 1");
        }

        if (!isCancelled()) {
            // shouldFetchUrl is true only for musicType 1 or 3. Those songs are fetched from their
            // own imageUrl; all others go through the lookup service.
            if (shouldFetchUrl(music)) {
                fetchUrlImage(music);
            } else {
                fetchImage(music);
            }
        } else {
            LogManager.info("ImageRunner", "cancelled 2");
        }
    }

    /**
     * Looks in the ARTISTPIC_CACHE directory for a file named as the hash code of toFileName, an
     * underscore, four digits, anything, then .tmp, and takes the first match. A null file name
     * lists nothing and yields null.
     */
    private String findCachedPath(Music music) {
        String fileName = ArtistImageRunner.toFileName(music);

        File[] files = null;
        if (fileName != null) {
            files = FileUtils.listFilesByRegex(DirectoryUtils.getDirectory(3) + "ARTISTPIC_CACHE",
                    fileName.hashCode() + "_\\d{4}.+\\.tmp", null);
        }

        String cachedPath = files != null && files.length > 0 ? (files[0].getAbsolutePath()) : null;

        // When offline, a file that CacheManager no longer lists is still returned as the cached
        // image.
        if (FileUtils.fileExists(cachedPath) && !CacheManager.getInstance().contains("ARTISTPIC_CACHE", fileName)
                && NetworkUtils.isAvailable()) {
            // 缓存文件存在但已失效且网络可用时，清除缓存以重新获取
            CacheManager.getInstance().removeEntry("ARTISTPIC_CACHE", fileName);

            // CoverLinkCache is keyed by file path, so the link saved for this file is dropped
            // together with the cache entry.
            CoverLinkCache.INSTANCE.removeCoverLink(cachedPath);
            cachedPath = null;
        }
        return cachedPath;
    }

     /**
      * True when the song has a positive rid, or when album, artist and name are all non-empty;
      * these are the inputs that buildArtistPicUrl receives.
      */
     protected boolean isLyricAllowed(Music music) {
     return music != null && (music.rid > 0 || (!TextUtils.isEmpty(music.album) && !TextUtils.isEmpty(music.artist) && !TextUtils.isEmpty(music.name)));
     }
    private void fetchImage(Music music) {


        // A song with nothing to search by is reported as SUCCESS with a null path, meaning no
        // image rather than a failure.
        if (!isLyricAllowed(music)) {
            LogManager.info("ImageRunner","music is null or rid < 0");
            LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, null);
            return;
        }

        // The cache is checked again here; a hit skips the network request entirely.
        final String cachedPath = findCachedPath(music);

        final String url = NativeRequestBuilder.buildArtistPicUrl(music.rid, music.name, music.artist, music.album, 700);

        LogManager.info("ImageRunner","[fetchImage] " + describeMusic(music) + ", url:" + url);
        if (TextUtils.isEmpty(cachedPath)) {
            // The service's response body is itself the image URL, or NO_PIC (compared ignoring
            // case) when it has none.
            HttpResult res = new HttpSessionWrapper().getSync(url);
            if (res != null && res.isSuccess()) {
                String imgUrl = res.dataToString();
                if (!isCancelled()) {
                    if ("NO_PIC".equalsIgnoreCase(imgUrl)) {
                        LogManager.info("ImageRunner","NO_PIC");
                        LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, null);
                    } else {
                        final String filePath = download(imgUrl, music);
                        if (FileUtils.fileExists(filePath)) {
                            PlayControl provider = ServiceHub.getNetworkInfo();
                            // The URL is written to the object returned by getCurrentMusic, which
                            // equals this song but need not be the same instance.
                            if (provider != null && music.equals(provider.getCurrentMusic())) {
                                //set url to audio which is getting image
                                Music _music = provider.getCurrentMusic();
                                if (_music != null) {
                                    _music.imageUrl = imgUrl;
                                }
                            }
                            LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, filePath);
                            // On a later cache hit, findImageUrl reads this link back into
                            // music.imageUrl.
                            CoverLinkCache.INSTANCE.saveCoverLink(filePath, imgUrl);
                        } else {
                            LyricsNotifier.notifyStatus(music,LyricsDefine.DownloadStatus.FAILED);
                        }
                    }
                } else {
                    LogManager.info("ImageRunner","cancelled 3-1");
                }
            } else {
                // Both a null result and a non-success response end here as FAILED.
                LogManager.info("ImageRunner","fetch image url fail " + music.name);
                LyricsNotifier.notifyStatus(music,LyricsDefine.DownloadStatus.FAILED);
            }
        } else {
            LogManager.info("ImageRunner","find cache file  " + music.name + "  filepath: " + cachedPath);
            LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, cachedPath);
        }
    }

    /**
     * Only a URL starting with http is fetched, and the cache is checked before downloading. Any
     * other value, including null, ends as SUCCESS with a null path.
     */
    private void fetchUrlImage(Music music) {
        final String imageUrl = music.imageUrl;
        LogManager.info("ImageRunner","[fetchUrlImage] " + describeMusic(music) + ", url: " + imageUrl);
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {

            String filePath = findCachedPath(music);
            if (filePath == null) {
                // download returns null on failure, and that null is passed to the existence check
                // below.
                filePath = download(imageUrl, music);
            }

            if (FileUtils.fileExists(filePath)) {

                LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, filePath);

            } else {
                LyricsNotifier.notifyStatus(music,LyricsDefine.DownloadStatus.FAILED);
            }
        } else {
            LogManager.info("ImageRunner",StringUtils.format("type %s imageUrl is null", music.musicType));
            LyricsNotifier.notifyStatusText(music,LyricsDefine.DownloadStatus.SUCCESS, null);
        }
    }

    private String getCachedPath() {
        if (music == null) {
            return null;
        }
        return findCachedPath(music);
    }

    /**
     * Only fills in a missing imageUrl. An existing value is never replaced, and an empty stored
     * link is ignored.
     */
    private void findImageUrl(final String cachedPath) {
        if (cachedPath == null || music == null) {
            return;
        }
        if (music.imageUrl == null) {
            String imageUrl = CoverLinkCache.INSTANCE.getCoverLink(cachedPath);
            LogManager.info("ImageRunner","[findImageUrlIfNeed] imageUrl: " + imageUrl);
            if(!TextUtils.isEmpty(imageUrl)){
                music.imageUrl = imageUrl;
            }
        }
    }

    /**
     * 生成缓存文件名：歌手名_专辑名，两者未知时使用本地文件名或rid
     */
    public static String toFileName(Music song) {
        if (song == null) {
            return null;
        }

        // For musicType 1 and 3 the image URL itself is the cache key. A song of those types with
        // a null imageUrl gets a null name, so download stores nothing for it.
        switch (song.musicType) {
            case 1:
            case 3:
                return song.imageUrl;
        }

        StringBuilder builder = new StringBuilder();

        // The fallback applies when both fields are empty, when both equal the two fixed strings
        // compared here, or when one is empty and the other equals its fixed string. A single
        // known field still uses the artist_album form; for example, an empty artist with album X
        // gives _X.
        if ((TextUtils.isEmpty(song.artist) && TextUtils.isEmpty(song.album)) || ("\u672a\u77e5\u6b4c\u624b".equals(song.artist) && "\u672a\u77e5\u4e13\u8f91".equals(song.album)) || ("\u672a\u77e5\u6b4c\u624b".equals(song.artist) && TextUtils.isEmpty(song.album)) || (TextUtils.isEmpty(song.artist) && "\u672a\u77e5\u4e13\u8f91".equals(song.album))) {
            if (song.isPureLocal()) {
                builder.append(FileUtils.getFileName(song.filePath));
            } else {
                builder.append(song.rid);
            }
        } else {
            // Every song with the same artist and album maps to one name, so they share one cached
            // image.
            builder.append(song.artist);
            builder.append("_");
            builder.append(song.album);
        }

        String fileName = builder.toString();
        LogManager.debug("ImageRunner", "[toFileName] " + fileName);
        return fileName;
    }

    /**
     * 下载图片
     */
    protected String download(String url, Music song) {

        // Bytes go into CacheManager under the toFileName key with the ARTIST_PIC lifetime. The
        // returned path comes from looking the file up again with findCachedPath, so it is null if
        // that lookup finds nothing. Also returns null for a null url, a failed or empty response,
        // or a null name.
        String path = null;

        if (url == null) {
            LogManager.error("ImageRunner", "[download] url is null");
            return path;
        }

        HttpResult res = new HttpSessionWrapper().getSync(url);

        String fileName = toFileName(song);

        // 图片下载并保存成功
        if (res != null && res.isSuccess() && res.data != null && fileName != null) {
            CacheManager.getInstance().putBytes("ARTISTPIC_CACHE",
                    CacheType.ARTIST_PIC.getUnitSeconds(), CacheType.ARTIST_PIC.getUnitCount(), fileName, res.data);
            String filePath = findCachedPath(song);

            LogManager.info("ImageRunner","[download] success " + describeMusic(song) + ", filePath:" + filePath);

            path = filePath;
        } else {
            // 图片下载或保存失败
            LogManager.error("ImageRunner","[download] fail");

        }

        return path;
    }

    private String describeMusic(Music music) {
        if (music == null) {
            return null;
        }
        return "rid:" + music.rid + ", name:" + music.name;
    }

    /**
     * 是歌手或歌手艺术馆图片
     */
    public boolean isArtistImage() {
        if (music == null) {
            return false;
        }

        // These are the same two types that toFileName keys by image URL.
        switch (music.musicType) {
            case 1:
            case 3:
                return true;
        }

        return false;
    }


    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Fetch url
     */
    protected boolean shouldFetchUrl(Music music) {
        // The null check looks at the argument, but the decision comes from isArtistImage on the
        // runner's own music.
        if (music == null) {
            return false;
        }

        return isArtistImage();
    }
}
