/*
 * Declares one operation that builds a Lyrics value from a string argument.
 */
package app.lyric;

import cn.zenrevik.mod.lyric.Lyrics;

public interface LyricParser {

    Lyrics parse(String file);
}
