/*
 * Gives read access to the timed lines produced by one lyric parse.
 */
package cn.zenrevik.unkeep.mod.lyric;

import app.lyric.LyricLine;

import java.util.List;

public interface ILyrics
{
	List<LyricLine> getLines();
}
