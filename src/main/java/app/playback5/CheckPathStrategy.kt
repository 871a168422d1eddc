package app.playback5

import app.log.LogManager
import cn.zenrevik.base.bean.Music

/**
 * One way of choosing the local file a track plays from (a download or a play cache entry); the
 * choice is written into music.filePath.
 */
abstract class CheckPathStrategy {

    abstract fun getName(): String

    abstract fun checkLocalFile(music: Music?, hasFreeTime: Boolean)

    fun getLogTag(): String = "CheckPath-" + getName()

    fun tag(): String = getLogTag()

    fun logTag(): String = getLogTag()

    fun check(music: Music?, hasFreeTime: Boolean) {
        LogManager.info(getLogTag(), "check music:" + music?.name + " hasFreeTime:" + hasFreeTime)
        checkLocalFile(music, hasFreeTime)
    }
}
