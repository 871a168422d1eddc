/*
 * Holds a song list with its title and cover; each value can only be set, not read, from outside.
 */
package app.bean

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music

class SongListHolder {

    private var songs: KwList<Music>? = null
    private var title = ""
    private var cover = ""

    fun setCover(cover: String) {
        this.cover = cover
    }

    /**
     * Null is accepted and stored as it is.
     */
    fun setSongs(songs: KwList<Music>?) {
        this.songs = songs
    }


    fun setTitle(title: String) {
        this.title = title
    }

}
