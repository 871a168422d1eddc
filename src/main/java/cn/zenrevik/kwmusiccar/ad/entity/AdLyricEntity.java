/*
 * Holds an ad's lyric payload: its lyrics type and the lyric text.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

import cn.zenrevik.mod.lyric.LyricsDefine;

public class AdLyricEntity {
    public LyricsDefine.LyricsType lyricType;
    public String lyricText;
}
