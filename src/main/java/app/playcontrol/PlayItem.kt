/*
 * Identifies a playable item by a numeric type code and an id. Factories build one from music, FM
 * content or a book and return null when given null. Codes used: 1 for music, 5 for FM, 4 for
 * book.
 */
package app.playcontrol

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.fm.FMContent
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.bean.BookBean

/**
 * playType is private, so outside code can only see it through toString.
 */
class PlayItem(private val playType: Int, val id: Long) {

    override fun toString(): String {
        return "playType:$playType id:$id"
    }

    companion object {
        @JvmStatic
        fun fromMusic(music: Music?): PlayItem? {
            if (music == null)
                return null

            // play type 1: music
            return PlayItem(1, music.rid)
        }

        @JvmStatic
        fun fromFmContent(content: FMContent?): PlayItem? {
            if (content == null)
                return null

            // play type 5: FM
            return PlayItem(5, StringUtils.parseLongOrZero(content.getChannelId()))
        }

        @JvmStatic
        fun fromBook(bean: BookBean?): PlayItem? {
            if (bean == null)
                return null

            // play type 4: book
            return PlayItem(4, bean.mBookId)
        }
    }


}
