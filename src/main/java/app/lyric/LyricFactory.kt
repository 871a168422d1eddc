/*
 * Builds an ArtistImageRunner or a LyricsTask for a Music, or returns null when its sourceType is
 * 2.
 */
package app.lyric

import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.lyric.ArtistImageRunner
import cn.zenrevik.mod.lyric.LyricsTask

object LyricFactory {

    fun createLyric(music: Music): ArtistImageRunner?  = if(music.sourceType == 2) null else ArtistImageRunner(music)

    fun createLyricSession(music: Music, flag: Boolean, nextMusic: Music?): LyricsTask? = if(music.sourceType == 2) null else LyricsTask(music, flag, nextMusic)

}
