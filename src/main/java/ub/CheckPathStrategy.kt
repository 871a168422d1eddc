package ub

import cn.zenrevik.base.bean.Music

/**
 * One way of finding the local file to play for a track. The name tells the strategies apart in
 * the play-process log.
 */
abstract class CheckPathStrategy {

    abstract fun getName(): String

    abstract fun checkLocalFile(music: Music?, hasFreeTime: Boolean)

    protected fun logTag(): String = "CheckPath-" + getName()
}
