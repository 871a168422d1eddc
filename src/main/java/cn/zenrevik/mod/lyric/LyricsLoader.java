/*
 * Finds lyrics for a Music item in three places and keeps the cache filled. loadCachedLyrics reads
 * LYRICS_CACHE entries named by getCacheFileName (the getCacheKey value plus .lrcx or .lrc), and
 * loadLocalLyrics reads a .lrc file derived from the audio path. fetchOnlineLyrics downloads
 * lyrics and stores them through cacheBytes or cacheText, so a later cache read can find them. The
 * methods are static and share no state, and the caller picks the order in which the sources are
 * tried.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsContent;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;

import app.cache.CacheType;
import app.cache.CacheManager;
import app.http3.HttpSessionWrapper;

public final class LyricsLoader {
    public static LyricsContent loadCachedLyrics(Music music) {
        String key = getCacheKey(music);
        if (key == null) {
            return null;
        }

        LyricsContent info = new LyricsContent();
        info.local = false;

        // The compressed .lrcx entry is tried first and decompressed with LyricsProtocol; the
        // plain .lrc string is read only when that yields no text.
        byte[] data = CacheManager.getInstance().getBytes("LYRICS_CACHE", key + ".lrcx");
        if (data != null) {
            LyricsProtocol protocol = new LyricsProtocol();
            info.text = protocol.unzipLyrics(data, LyricsType.LRCX);
            info.type = LyricsType.LRCX;

            if (CacheManager.getInstance().contains("LYRICS_CACHE", key + ".lrcx")) {
                info.local = true;
            }
        }

        if (info.text == null) {
            info.text = CacheManager.getInstance().getString("LYRICS_CACHE", key + ".lrc");
            info.type = LyricsType.LRC;
            if (CacheManager.getInstance().contains("LYRICS_CACHE", key + ".lrc")) {
                info.local = true;
            }
        }

        // Null or empty text from both entries gives null, never an empty result.
        if (TextUtils.isEmpty(info.text)) {
            return null;
        }

        return info;
    }

    public static LyricsContent loadLocalLyrics(Music music) {
        if (music == null) {
            return null;
        }
        String filePath = null;
        String content = null;
        LyricsType type = LyricsType.LRC;

        String base = FileUtils.removeExtension(music.filePath);
        if (!TextUtils.isEmpty(base)) {
            filePath = base + ".lrc";
            content = FileUtils.readTextFile(filePath);

            if (!TextUtils.isEmpty(content)) {
                // Text starting with the six-character marker utf8 CR LF keeps its first read
                // minus the marker; any other text is read again, using the charset from
                // getFileEncoding when one is found or plain readTextFile when none is.
                if (content.startsWith("utf8\r\n")) {
                    content = content.substring(6);
                } else {
                    String encoding = FileUtils.getFileEncoding(filePath);
                    if (TextUtils.isEmpty(encoding)) {
                        content = FileUtils.readTextFile(filePath);
                    } else {
                        content = FileUtils.readTextFileWithCharset(filePath, encoding);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Results from this path are always typed LRC, with local false and path set to the .lrc
        // file.
        LyricsContent info = new LyricsContent();
        info.local = false;
        info.path = filePath;
        info.text = content;
        info.type = type;
        return info;
    }

    public static LyricsContent fetchOnlineLyrics(Music music, boolean useFallback, Music fallbackMusic, int[] progressOut) {
        // progressOut[0] is reset to 0, becomes 1 when the HTTP response is missing or not ok and
        // 3 when the body is not a content protocol; it stays 0 on success and when parseResponse
        // fails.
        if (progressOut != null) {
            progressOut[0] = 0;
        }
        if (music == null) {
            return null;
        }
        if (useFallback && fallbackMusic == null) {
            return null;
        }

        String url;
        // With useFallback the URL comes from fallbackMusic, but the result is still cached under
        // the key of music.
        if (useFallback) {
            url = NativeRequestBuilder.getLyricsUrl(fallbackMusic);
        } else {
            url = NativeRequestBuilder.getLyricsUrl(music);
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpSessionWrapper http = new HttpSessionWrapper();
        http.setTimeout(15000L);

        // The time from startLog is closed by logResult on failure or by endLog on success.
        long begin = LyricsNotifier.startLog();
        HttpResult response = http.getSync(url);
        if (response == null || !response.isOk()) {
            LyricsNotifier.logResult(begin, response, null);
            if (progressOut != null) {
                progressOut[0] = 1;
            }
            return null;
        }

        LyricsNotifier.endLog(begin);

        LyricsProtocol protocol = new LyricsProtocol();
        if (!protocol.parseResponse(response.data)) {
            return null;
        }

        if (!protocol.isContentProtocol()) {
            if (progressOut != null) {
                progressOut[0] = 3;
            }
            return null;
        }

        LyricsContent info = protocol.buildResult();

        // LRCX results are cached as the raw response bytes, which loadCachedLyrics decompresses
        // later; other results are cached as the parsed text.
        if (protocol.isLrcx()) {
            cacheBytes(music, protocol.getRawBytes(), LyricsType.LRCX);
        } else {
            cacheText(music, info.text, LyricsType.LRC);
        }
        return info;
    }

    public static void saveTextToCache(Music music, String content, LyricsType type, int expireMinutes) {
        // Nothing is stored when content is null or music gives no cache key.
        if (content == null) {
            return;
        }

        String key = getCacheFileName(music, type);
        if (key == null) {
            return;
        }

        CacheManager.getInstance().putString("LYRICS_CACHE",
                CacheType.LYRICS.getUnitSeconds(), expireMinutes, key, content);
    }

    public static void saveBytesToCache(Music music, byte[] content, LyricsType type, int expireMinutes) {
        if (content == null) {
            return;
        }

        String key = getCacheFileName(music, type);
        if (key == null) {
            return;
        }

        CacheManager.getInstance().putBytes("LYRICS_CACHE",
                CacheType.LYRICS.getUnitSeconds(), expireMinutes, key, content);
    }

    /**
     * A local file is keyed by its title with the artist appended directly when present (name
     * Song, artist Band gives SongBand), or by the name from its path when the title is empty;
     * other items are keyed by rid as text.
     */
    public static String getCacheKey(Music music) {
        if (music == null) {
            return null;
        }

        String key;
        if (music.isLocalFile()) {
            if (TextUtils.isEmpty(music.name)) {
                return FileUtils.getNameFromPath(music.filePath);
            } else if (TextUtils.isEmpty(music.artist)) {
                key = music.name;
            } else {
                key = music.name + music.artist;
            }
        } else {
            key = String.valueOf(music.rid);
        }

        // An empty key becomes null, and every caller here treats null as no caching.
        if (key.length() == 0) {
            key = null;
        }
        return key;
    }

    public static String getCacheFileName(Music music, LyricsType type) {
        String key = getCacheKey(music);
        if (key == null) {
            return key;
        }
        // Only LRCX maps to .lrcx; every other type, TXT included, maps to .lrc.
        if (type == LyricsType.LRCX) {
            return key + ".lrcx";
        }
        return key + ".lrc";
    }

    public static void cacheText(Music music, String content, LyricsType type) {
        // Both cacheText and cacheBytes use the unit count of CacheType.LYRICS as the expiry
        // count.
        CacheType config = CacheType.LYRICS;
        saveTextToCache(music, content, type, config.getUnitCount());
    }

    public static void cacheBytes(Music music, byte[] content, LyricsType type) {
        CacheType config = CacheType.LYRICS;
        saveBytesToCache(music, content, type, config.getUnitCount());
    }
}
