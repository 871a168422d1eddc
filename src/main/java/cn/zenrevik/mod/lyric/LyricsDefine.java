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
        LRC, LRCX, TXT;

        /**
         * LRCX lyrics carry a time for every word.
         */
        public boolean isVerbatim() {
            return this == LRCX;
        }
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

    /**
     * Downloaded lyrics text and its format.
     */
    public static class LyricsData {
        public String lyricsData;
        public LyricsType type;
    }

    /**
     * Lyrics text found for a song: its format, whether it came from the local cache, and the
     * file it was read from.
     */
    public static class LyricsContent {
        public String text;
        public LyricsType type;
        public boolean local;
        public String path;
    }

    /**
     * Position in the lyrics: the current line and how much of it has been sung, in percent.
     */
    public static class LyricsProgress {
        public int lineIndex;
        public int percent;
    }

    /**
     * One word of a verbatim line: its character range in the line, its position among the
     * line's words, and its start and end time relative to the line start.
     */
    public static class WordTiming {
        public Integer startIndex;
        public Integer endIndex;
        public Integer ordinal;
        public Integer startTime;
        public Integer endTime;
    }

    /**
     * One candidate of a lyrics search: song name, artist and server path.
     */
    public static class LyricsListItem {
        public String songName;
        public String artist;
        public String path;

        public LyricsListItem(String songName, String artist, String path) {
            this.songName = songName;
            this.artist = artist;
            this.path = path;
        }
    }
}
