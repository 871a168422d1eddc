/*
 * Adapts the lyric parser to LyricSearcher. search parses with word timing through
 * parseLyricsInfo, and searchOnline parses plain lines through parseLyrics. Each call uses a new
 * parser, so lines accumulated by one call do not reach the next, and null or empty input yields
 * null.
 */
package lyrics;

import app.lyric.LyricLine;
import app.lyric.LyricSearcher;

import java.util.List;

public class LyricsProvider implements LyricSearcher {
    private LyricsParser parser;

    @Override
    public List<LyricLine> search(String lyric, boolean isEncrypt) {
        parser = new LyricsParser();
        LyricsResult lyricsResult= parser.parseLyricsInfo(lyric, isEncrypt);
        if (null != lyricsResult) {
            return lyricsResult.getLines();
        }
        return null;
    }

    @Override
    public List<LyricLine> searchOnline(String lyric, boolean isEncrypt) {
        parser = new LyricsParser();
        LyricsResult lyricsResult= parser.parseLyrics(lyric, isEncrypt);
        if (null != lyricsResult) {
            return lyricsResult.getLines();
        }
        return null;
    }
}
