package download;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;

/**
 * The file a quality stands for when the song lists no resource of its own: its bitrate in kbps
 * and the format name the play-url request asks for ("128kmp3"). Each bitrate lies in the range
 * MusicQuality.ofBitrate maps back to the same quality. Songs, play caches and prefetches share
 * the table.
 */
public final class QualityTable {
    /** No bitrate is known for the quality (AUTO). */
    public static final int UNKNOWN_BITRATE = 0;
    /** The bitrate a play-url token is asked for when no quality is chosen yet. */
    public static final int DEFAULT_TOKEN_BITRATE = 128;

    private QualityTable() {
    }

    public static int getBitrate(MusicQuality quality, DownloadProxy.DownType type) {
        if (quality == null) {
            return UNKNOWN_BITRATE;
        }
        switch (quality) {
            case FLUENT:
                return 48;
            case HIGHQUALITY:
                return 128;
            case PERFECT:
                return 320;
            case LOSSLESS:
                return 2000;
            case HIRES:
                return 4000;
            case AR501:
            case DB:
                return 11700;
            case ZPGA501:
                return 24000;
            case ZPLY:
                return 20900;
            case BCMS:
                return 22000;
            default:
                return UNKNOWN_BITRATE;
        }
    }

    /**
     * Null for AUTO, which names no file.
     */
    public static String getFormatName(MusicQuality quality, DownloadProxy.DownType type) {
        int bitrate = getBitrate(quality, type);
        if (bitrate == UNKNOWN_BITRATE) {
            return null;
        }
        String format;
        if (quality == MusicQuality.FLUENT) {
            format = "aac";
        } else if (bitrate <= 320) {
            format = "mp3";
        } else {
            format = "flac";
        }
        return bitrate + "k" + format;
    }
}
