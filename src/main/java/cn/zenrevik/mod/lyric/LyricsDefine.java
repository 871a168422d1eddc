package cn.zenrevik.mod.lyric;

/**
 * Types shared by the lyrics loader, parsers and views.
 */
public final class LyricsDefine {

    /**
     * Width the lyrics layout assumes before a view has measured itself.
     */
    public static int DEFAULT_LYRICS_VIEW_WIDTH = 400;

    /**
     * Horizontal padding of a lyrics line, read from the resources when lyrics are parsed.
     */
    public static int lyricPadding;

    private LyricsDefine() {
    }

    public enum DownloadStatus {
        NONE, BEGIN, SUCCESS, FAILED
    }

    public enum LyricsType {
        LRC, LRCX, TXT
    }

    public enum ImageType {
        HEADPIC, BACKGROUNDPIC
    }

    public enum LyricsSearchStatus {
        INITIALIZATION, SEARCHING, SUCCESS, FAIL, CANCEL
    }

    public enum ProtocolType {
        NONE, LIST, CONTENT
    }
}
