package lyrics;

import app.lyric.LyricLine;

import java.util.List;

/**
 * Common view of a parse result: the timed lines it produced.
 */
public interface LyricsResult {
	public List<LyricLine> getLines();
}
