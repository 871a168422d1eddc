/*
 * Holds untimed lyric lines given through setLines and always reports type TXT.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.mod.lyric.LyricsDefine.LyricsProgress;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;

import java.util.List;

public class PlainTextLyrics implements Lyrics {
    private List<String> lines;
    private String title;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Lyrics createSubLyrics(int maxLines) {
        // Untimed lines are never wrapped, so the same instance is returned.
        return this;
    }

    @Override
    public List<Integer> getLineTimes() {
        return null;
    }

    @Override
    public List<String> getLineTexts() {
        return lines;
    }

    @Override
    public boolean updateProgress(long time, LyricsProgress outProgress) {
        // With no timing there is no line to move to, so no progress is ever reported.
        return false;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    @Override
    public LyricsType getType() {
        return LyricsType.TXT;
    }
}
