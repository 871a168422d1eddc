/*
 * Declares two lookups that each return a list of timed lyric lines.
 */
package app.lyric;

import java.util.List;

public interface LyricSearcher {
    List<LyricLine> search(String key, boolean isLocalSearch);

    List<LyricLine> searchOnline(String musicName, boolean isPlayingSearch);
}
