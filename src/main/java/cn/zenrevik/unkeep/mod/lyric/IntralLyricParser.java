/*
 * Adapts LyricsParserImpl to the ILyricParser interface. It returns the line list from a plain or
 * word-timed parse, or null when the parser returns nothing or holds no line list.
 */
package cn.zenrevik.unkeep.mod.lyric;

import cn.zenrevik.mod.lyric.ILyricParser;
import cn.zenrevik.mod.lyric.LyricLine;

import java.util.List;

public class IntralLyricParser implements ILyricParser {

    private LyricsParserImpl mParser;
    @Override
    public List<LyricLine> parse(String lyric, boolean saveSame) {
        // A fresh parser is needed on each call because LyricsParserImpl appends to its own line
        // list on every parse and never clears it.
        mParser = new LyricsParserImpl();
        ILyrics lyricsImpl = mParser.parseLyrics(lyric, saveSame);
        if (lyricsImpl != null) {
            List<LyricLine> lines = lyricsImpl.getLines();
            if (lines != null) {
                return lines;
            }
        }

        return null;
    }

    @Override
    public List<LyricLine> parseVerbatim(String lyric, boolean saveSame) {
        mParser = new LyricsParserImpl();
        ILyrics lyricsImpl = mParser.parseVerbatimLyrics(lyric, saveSame);
        if (lyricsImpl != null) {
            List<LyricLine> lines = lyricsImpl.getLines();
            if (lines != null) {
                return lines;
            }
        }

        return null;
    }
}
