/*
 * Takes a comma-separated string of song ids, fetches those songs through IxraVio and starts
 * playing them, reporting progress to an optional SchemeCallback. handleArguments parses the ids,
 * loadMusicByIds turns request states into onLoading or onError, and handleLoadedMusic passes a
 * non-empty result to dispatchPlay. Several songs, or one song whose player state or current list
 * doesn't fit, replace the play queue from the first entry. Otherwise a lone song is moved inside
 * the temporary list to the current play position or the slot after it. detachCallback clears the
 * callback, and from then on loaded songs are no longer played.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying

import app.ixravio.IxraVio
import app.log.LogManager
import app.playback3.PlayController
import app.player5.ServiceHub
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import cn.zenrevik.mod.quku.QukuRequestState
import cn.zenrevik.unkeep.base.bean.PlayFrom

class NowPlayingSchemeHelper(
    private var callback: SchemeCallback?
) {
    interface SchemeCallback {
        fun onLoading()
        fun onSuccess()
        fun onError(message: String)
    }

    /**
     * Anything thrown inside this call is logged and swallowed, so the callback hears nothing of
     * it; an empty or fully invalid id string also returns without onError.
     */
    fun handleArguments(ids: String, autoPlay: Boolean) {
        try {
            LogManager.debug(TAG, "handlerArguments: ids = $ids, autoPlay=$autoPlay")
            val idList = parseIds(ids)
            
            if (idList.isEmpty()) {
                LogManager.info(TAG, "handlerArguments ids is invalid")
                return
            }
            
            loadMusicByIds(idList, autoPlay)
        } catch (e: Exception) {
            LogManager.error(TAG, "handlerArguments exception: ${e.message}")
        }
    }

    private fun parseIds(ids: String): List<Long> {
        return if (ids.isEmpty()) {
            emptyList()
        } else {
            // Each piece that parses to 0, including the 0L default given for unparsable text, is
            // dropped and duplicates are kept, e.g. "12,abc,0,34" gives [12, 34].
            ids.split(",").mapNotNull { StringUtils.parseLongOrDefault(it, 0L).takeIf { it != 0L } }
        }
    }

    private fun loadMusicByIds(ids: List<Long>, autoPlay: Boolean) {
        // Each state passed to the lambda is routed: LOADING to onLoading, SUCCESS to playback,
        // any other state to onError with the request's message.
        IxraVio.fetchMusics(ids) { state, errorMsg, musicList ->
            when (state) {
                QukuRequestState.LOADING -> callback?.onLoading()

                QukuRequestState.SUCCESS -> handleLoadedMusic(musicList, autoPlay)

                else -> callback?.onError(errorMsg)
            }
        }
    }

    private fun handleLoadedMusic(musicList: List<Music>, autoPlay: Boolean) {
        if (musicList.isEmpty()) {
            callback?.onError("没有找到歌曲")
            return
        }
        
        // onSuccess fires before playback starts, and with no callback attached the songs are not
        // played at all.
        callback?.let {
            it.onSuccess()
            dispatchPlay(musicList, autoPlay)
        }
    }

    private fun dispatchPlay(musicList: List<Music>, autoPlay: Boolean) {
        // Exactly one song takes the insertion path; two or more always replace the queue.
        if (musicList.size == 1) {
            playSingleMusic(musicList, autoPlay)
        } else {
            playMusicList(musicList)
        }
    }

    private fun playSingleMusic(musicList: List<Music>, autoPlay: Boolean) {
        val music = musicList.first()
        // Only a status whose ordinal is 1 lets a lone song be inserted; every other status
        // replaces the queue with this song.
        val state = PlayerStateManager.getInstance().getPlayerState().getStatus().ordinal

        if (state != 1) {
            playMusicList(musicList)
            return
        }

        val playControl = ServiceHub.getNetworkInfo()
        val currentList = playControl.getCurPlayList()

        // Insertion only targets the temporary list, so a missing list or any other list type
        // falls back to replacing the queue.
        if (currentList == null || currentList.getListType() != ListType.LIST_TEMPORARY) {
            playMusicList(musicList)
            return
        }

        val currentPlayingMusic = playControl.getCurrentMusic()
        // A current song with musicType 1 also falls back to replacing the queue.
        if (currentPlayingMusic?.musicType == 1) {
            playMusicList(musicList)
            return
        }

        val seldaTia = ServiceHub.getSeldaTia()
        val listType = ListType.LIST_TEMPORARY

        // An index of -1 means the song is absent; an existing copy is deleted first so the song
        // appears only once after the insert.
        val addResult = seldaTia.getMusicIndex(listType.typeName, music).toInt().takeIf { it != -1 }
        if (addResult != null) {
            seldaTia.deleteMusic(listType.typeName, music)
        }

        // With autoPlay the song goes at the current play position and plays from there; without
        // it, it lands right after, e.g. position 3 becomes 4.
        var index = ServiceHub.getNetworkInfo().getPlayPos()
        if (!autoPlay) {
            index++
        }

        val insertSuccess = seldaTia.insertMusicAt(listType.typeName, music, index)
        insertAndPlay(insertSuccess, index, autoPlay)
    }

    /**
     * -2 and -1 are reported as errors and any other result counts as success; on success without
     * autoPlay nothing more happens and no callback fires, while with autoPlay the whole temporary
     * list plays from index.
     */
    private fun insertAndPlay(result: Int, index: Int, autoPlay: Boolean) {
        when (result) {
            -2 -> callback?.onError("播放列表已满，插入列表失败")
            -1 -> callback?.onError("插入播放列表失败:$result")
            else -> {
                val musicList = ServiceHub.getSeldaTia().getList(ListType.LIST_TEMPORARY.typeName)
                if (musicList != null) {
                    if (autoPlay) {
                        PlayController.getInstance()
                            .playList(musicList.getMusics(), index, PlayFrom.H5.value)
                    }
                } else {
                    LogManager.error(TAG, "singlePlay: temp musicList is null")
                    callback?.onError("插入歌曲播放失败")
                }
            }
        }
    }

    /**
     * Replaces the queue with the given songs and starts at index 0, tagged with the H5 origin.
     */
    private fun playMusicList(musicList: List<Music>) {
        PlayController.getInstance()
            .replaceAndPlayPaged(musicList, 0, PlayFrom.H5.value)
    }

    fun detachCallback() {
        callback = null
    }

    companion object {
        private const val TAG = "NowPlayingSchemeHelper"
    }
}
