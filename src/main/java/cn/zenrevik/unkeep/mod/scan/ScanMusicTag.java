/*
 * Builds a Music record for an audio file path, preferring tags read through the native
 * MediaFormat reader and falling back to details taken from the file name. scanMusicTag opens the
 * file and copies album, artist, title, bitrate and length. When any of the three text tags is
 * present, each is repaired with fixEncoding, trimmed, and replaced by a placeholder album or
 * artist string or by the file base name when it comes out empty or unreadable. When the file
 * cannot be opened, has no text tags, or reading throws, createMusicFromFile builds the record
 * from the path alone. isMostlyPunctuation and removePunctuation help fixEncoding pick between
 * UTF-8 and GBK decodings.
 */
package cn.zenrevik.unkeep.mod.scan;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringCodec;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ScanMusicTag {
    /**
     * Repairs tag text that was decoded byte-per-byte. When TextCheckUtils reports the string as
     * ISO-8859-1 encodable, its raw bytes are decoded again as UTF-8. If that result looks messy
     * or mostly punctuation, the bytes are decoded as GBK instead. If GBK also fails, the method
     * returns an empty string. Input that is not encodable this way is returned unchanged, and so
     * is empty or null input.
     */
    public static String fixEncoding(String in) {
        if (TextUtils.isEmpty(in)) {
            return in;
        }
        String out = in;
        try {
            if (cn.zenrevik.base.util.TextCheckUtils.canEncode(in, "ISO-8859-1")) {
                // Plain ASCII survives this round trip unchanged: "abc" gives the bytes 61 62 63,
                // which decode as UTF-8 back to "abc".
                String tmp = new String(in.getBytes("ISO-8859-1"), "UTF-8");
                if (cn.zenrevik.base.util.TextUtils.isMessyCode(tmp) || isMostlyPunctuation(tmp)) {
                    tmp = new String(in.getBytes("ISO-8859-1"), "GBK");
                    // An empty string, not the original input, is the result when both decodings
                    // are rejected, so callers must treat empty as "no usable value".
                    if (TextUtils.isEmpty(tmp) || isMostlyPunctuation(tmp)) {
                        tmp = "";
                    }
                }
                out = tmp;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If a charset is unsupported, the exception leaves out holding the original input.
        return out;
    }

    /**
     * Builds a Music from the path alone and returns null when the path has no extension. The lint
     * suppression covers the toLowerCase() calls made without a Locale. Only paths under the
     * directory from DirUtils.getDirectory(2), compared case-insensitively, are split into name
     * and artist. Every other path uses the base name as the title and the placeholder artist. The
     * album is always the placeholder.
     */
    @SuppressLint({"DefaultLocale"})
    private static Music createMusicFromFile(String path) {
        String ext = KwFileUtils.getFileExtension(path);
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        Music music = new Music();
        music.fileFormat = ext.toLowerCase();
        if (path.toLowerCase().startsWith(DirUtils.getDirectory(2).toLowerCase())) {
            String basename = KwFileUtils.getFileBaseName(path);
            String name = "";
            String artist = "";
            try {
                // The base name is split at the first dash. For example, "Song - Singer" gives
                // name "Song " and artist " Singer", which the trimming below turns into "Song"
                // and "Singer".
                int pos = basename.indexOf("-");
                if (pos == -1) {
                    name = "";
                    artist = "";
                } else {
                    name = basename.substring(0, pos);
                    artist = basename.substring(pos + 1, basename.length());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // With no dash, or nothing after it (as in "Song-"), the whole base name becomes the
            // title and the artist is the placeholder.
            if (!artist.equals("")) {
                music.name = name;
                music.artist = artist;
            } else {
                music.name = KwFileUtils.getFileBaseName(path);
                music.artist = "未知歌手";
            }
        } else {
            music.name = KwFileUtils.getFileBaseName(path);
            music.artist = "未知歌手";
        }
        // An artist that is empty after trimming falls back to the placeholder. The name is
        // replaced by its trimmed form only when that form is non-empty.
        String tmp = trimToNull(music.artist);
        if (TextUtils.isEmpty(tmp)) {
            music.artist = "未知歌手";
        } else {
            music.artist = tmp;
        }
        tmp = trimToNull(music.name);
        if (!TextUtils.isEmpty(tmp)) {
            music.name = tmp;
        }
        music.album = "未知专辑";
        music.filePath = path;
        File file = new File(path);
        if (file.exists()) {
            music.fileSize = (int) file.length();
        }
        // Removes every occurrence of "cache_", not just a leading one.
        music.name = music.name.replace("cache_", "");
        return music;
    }

    /**
     * 判断字符是否属于CJK文字、标点或全角字符
     *
     * @param c 字符
     * @return 是否属于这些字符块
     */
    private static boolean isCjkChar(char c) {
        Character.UnicodeBlock  blockOfChar = Character.UnicodeBlock.of(c);
        return blockOfChar == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                blockOfChar == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                blockOfChar == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                blockOfChar == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                blockOfChar == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                blockOfChar == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Strips whitespace and punctuation with removePunctuation, then looks only at the characters
     * that are neither letters nor digits. Among those, the ones outside the CJK and full-width
     * blocks tested by isCjkChar count as punctuation. The result is true when that share exceeds
     * 0.4. It is false for empty input, when removal throws or leaves nothing, and when only
     * letters and digits remain.
     */
    public static boolean isMostlyPunctuation(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        String newName = null;
        try {
            newName = removePunctuation(name);
        } catch (Exception e) {
            // ignore
        }

        if (TextUtils.isEmpty(newName)) {
            return false;
        }

        newName = newName.trim();
        char[] chars = newName.toCharArray();
        int nSize = 0;
        int nPunctuationCount = 0;
        // CJK ideographs count as letters, so they never enter nSize. For example, "ab♪" keeps ♪
        // (a symbol, not \p{P}), giving nSize 1, count 1, ratio 1.0, so the result is true.
        for (int i = 0; i < chars.length; ++i) {
            if (!Character.isLetterOrDigit(chars[i])) {
                if (!isCjkChar(chars[i])) {
                    ++nPunctuationCount;
                }
                ++nSize;
            }
        }
        if (nSize == 0) {
            return false;
        }
        float n = (float) nPunctuationCount / nSize;
        return n > 0.4;
    }

    public static Music scanMusicTag(String path) {
        return scanMusicTag(path, null);
    }

    /**
     * Returns null only for an empty path or a path without an extension. When tags are read, the
     * supplied music, or a new one if it is null, is filled and returned. On every fallback path a
     * fresh object from createMusicFromFile is returned and the supplied one is left untouched.
     */
    public static Music scanMusicTag(String path, Music music) {
        if (TextUtils.isEmpty(path)) {
            LogMgr.error("ScanMusicTag", "[scanMusicTag] path is empty");
            return null;
        }

        String ext = KwFileUtils.getFileExtension(path);
        if (TextUtils.isEmpty(ext)) {
            LogMgr.error("ScanMusicTag", "[scanMusicTag] get extension failed: " + path);
            return null;
        }

        try {
            MediaFormat mf = new MediaFormat();
            if (!mf.open(path)) {
                return createMusicFromFile(path);
            }

            String albume = mf.album();
            String artist = mf.artist();
            String title = mf.title();
            int bitrate = mf.bitrate();
            final int duration = mf.length();
            // All values are copied out before close, so the rest of the method does not touch the
            // reader.
            mf.close();

            // With no album, artist or title, the record comes from the file name, but quality and
            // duration still use the values that were read.
            if (TextUtils.isEmpty(albume) && TextUtils.isEmpty(artist)
                    && TextUtils.isEmpty(title)) {
                final Music res = createMusicFromFile(path);
                if ("flac".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
                    res.downQuality = MusicQuality.LOSSLESS;
                } else {
                    res.downQuality = MusicQuality.getQualityFromBitrate(bitrate);
                }
                res.duration = duration;
                return res;
            }

            String tmp;
            if (music == null) {
                music = new Music();
            }

            // FLAC and APE files, matched by extension regardless of case, are always rated
            // lossless. Other formats are rated from the reported bitrate.
            if ("flac".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
                music.downQuality = MusicQuality.LOSSLESS;
            } else {
                music.downQuality = MusicQuality.getQualityFromBitrate(bitrate);
            }

            music.filePath = path;
            music.fileFormat = ext.toLowerCase();

            File file = new File(path);
            if (file.exists()) {
                music.fileSize = (int) file.length();
            }

            music.album = "未知专辑";
            // A tag is kept only if it is non-empty after fixEncoding and trimming and StringCodec
            // does not flag it as garbled. Otherwise the placeholder set just above stays.
            if (!TextUtils.isEmpty(albume)) {
                tmp = trimToNull(fixEncoding(albume));
                if (!(TextUtils.isEmpty(tmp) || StringCodec.isGarbled(tmp))) {
                    music.album = tmp;
                }
            }

            music.artist = "未知歌手";
            if (!TextUtils.isEmpty(artist)) {
                tmp = trimToNull(fixEncoding(artist));
                if (!(TextUtils.isEmpty(tmp) || StringCodec.isGarbled(tmp))) {
                    music.artist = tmp;
                }
            }

            // The file base name, with "cache_" removed when it starts with that prefix, is the
            // fallback title.
            tmp = KwFileUtils.getFileBaseName(path);
            if (tmp != null && tmp.startsWith("cache_")) {
                tmp = tmp.replace("cache_", "");
            }
            if (!TextUtils.isEmpty(title)) {
                title = trimToNull(fixEncoding(title));
                music.name = title;
                // The tag title is replaced by the base name when it equals the fixed literal
                // "kuwo" (ignoring case), when it became empty after repair, or when StringCodec
                // rejects it as invalid text and a base name exists.
                if ("kuwo".equalsIgnoreCase(title) || TextUtils.isEmpty(title)
                        || (!StringCodec.isValidText(music.name) && !TextUtils.isEmpty(tmp))) {
                    music.name = tmp;
                }
            } else {
                music.name = tmp;
            }

            music.duration = duration;
            return music;
        } catch (Throwable e) {
            LogMgr.error("ScanMusicTag", "[scanMusicTag] read audio file failed: " + path);
            return createMusicFromFile(path);
        }
    }

    /**
     * Builds a record without touching the file: only path, base-name title and the placeholder
     * album and artist are set. Format, size, quality and duration are not assigned.
     */
    public static Music createDefaultMusic(String path) {
        Music music = new Music();
        music.filePath = path;
        music.name = KwFileUtils.getFileBaseName(path);
        music.album = "未知专辑";
        music.artist = "未知歌手";
        return music;
    }

    /**
     * Applies three passes. The first regex removes every whitespace character; its alternatives
     * can match empty text, which replaceAll removes as nothing. The second pass removes Unicode
     * punctuation (\p{P}). The third pass removes the listed ASCII and full-width symbols.
     */
    public static String removePunctuation(String name) throws PatternSyntaxException {
        String regEx = "\\s*|\t*|\r*|\n*";
        Pattern pCRLF = Pattern.compile(regEx);
        Matcher mCRLF = pCRLF.matcher(name);
        String newName = mCRLF.replaceAll("");
        newName = newName.replaceAll("\\p{P}", "");
        // This class covers symbols such as $ ^ + = | ~ < > and ￥. These are Unicode symbol
        // categories, not \p{P}, so the second pass leaves them in place.
        regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(newName);
        return m.replaceAll("");
    }

    /**
     * Returns null or empty input as given and otherwise trims. An all-space string therefore
     * becomes empty, not null, so callers test with TextUtils.isEmpty.
     */
    public static String trimToNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.trim();
    }
}
