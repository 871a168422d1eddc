package cn.zenrevik.cloud

import cn.zenrevik.base.bean.Music

/**
 * The cloud drive of the logged-in user: its song list, the sign links of its songs, downloads
 * and playback from it (CloudDriverMgrImpl, reached through ServiceHub.getCloudDriverMgr()).
 */
interface CloudOperations {
    /** Starts following logins, which load the list. */
    fun start()

    /** The sign link of a cloud song; "" when the song is not on the drive. */
    fun getCloudPath(music: Music?): String

    fun getCloudUrl(music: Music?): String = getCloudPath(music)

    /** Downloads each song from the drive. */
    fun download(items: List<Music>?)

    fun isDownloaded(music: Music?): Boolean

    /** Downloads one song from the drive. */
    fun addMusic(music: Music?)

    /** Whether the song is on the drive (carries a sign or is in the loaded list). */
    fun hasCloudResource(music: Music?): Boolean

    fun contains(music: Music?): Boolean = hasCloudResource(music)

    /** Deletes the stored list of the user who logs out. */
    fun logout(reason: String): Boolean

    fun reload(callBack: CloudDriverMgrImpl.Callback?, forceRefresh: Boolean, useCacheFirst: Boolean)

    fun getMusics(): List<Music>?

    /** Plays the drive's list from the song. */
    fun playMusic(music: Music?)
}
