/*
 * Offers cloud-drive playback for tracks that can't be played directly. When a cloud resource
 * exists, it asks in a non-cancelable two-button dialog on the top activity. On confirmation it
 * sets the cloud path on the track and replaces the playlist to play from it.
 * playCurrentCloudMusic works on the current track and falls back to a toast and skip.
 * reportCloudPlayEvent logs a custom event and replays the current position with the cloud-source
 * flag set.
 */
package app.playback3

import analytics.StatEvents
import android.content.DialogInterface
import app.log2.LogReporter
import app.player5.ServiceHub
import app.playcontrol.PlayControl
import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils

object CloudDriverUtil {
    private const val TAG = "CloudDriverUtil"
    private const val cloudSourceText = "车载6_0->播放页->云盘资源"

    /**
     * currentIndex must be valid for musicList, or the lookup throws. Because the dialog can't be
     * cancelled, the user has to press a button, and both buttons route to onCloudPlayConfirm.
     */
    private fun showCloudPlayDialog(musicList: List<Music>, currentIndex: Int) {
        val music = musicList[currentIndex]
        val message = "此文件不可播放，是否使用云盘资源《${music.name}》进行播放"
        DialogUtils.showTwoButtonDialog(
            ActivityTracker.getInstance().getTopActivity(),
            "",
            message,
            "继续播放",
            "暂不播放",
            DialogInterface.OnClickListener { dialog, which ->
                onCloudPlayConfirm(music, musicList, currentIndex, dialog, which)
            }
        ).setCancelable(false)
    }

    private fun onCloudPlayConfirm(
        music: Music,
        musicList: List<Music>,
        currentIndex: Int,
        dialog: DialogInterface,
        which: Int
    ) {
        // Any button other than the positive one only dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val cloudPath = ServiceHub.getCloudDriverMgr().getCloudPath(music)
            // An empty cloud path plays nothing, but the dialog is still dismissed below.
            if (cloudPath.length > 0) {
                PlayController.getInstance().setCloudSource(true, "PlayNoCopyRightCloudMusic")
                musicList[currentIndex].setCloudUrl(cloudPath, "showPLayCloudDialog")
                PlayController.getInstance().replaceAndPlay(musicList, currentIndex)
            }
        }
        dialog.dismiss()
    }

    fun playCurrentCloudMusic() {
        val music: Music? = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (ServiceHub.getCloudDriverMgr().hasCloudResource(music)) {
            val playList = ServiceHub.getNetworkInfo().getCurPlayList().getMusics()
            // A null playlist or a track not found by equality gives -1, which leads to the
            // toast-and-skip path.
            val index: Int = playList?.indexOf(music) ?: -1
            if (index >= 0) {
                // Returning here means no skip to the next track happens while the dialog waits
                // for an answer.
                showCloudPlayDialog(playList!!, index)
                return
            }
        }
        ToastUtil.postDefaultShow(KwApp.getInstance().getResources().getString(R.string.str_free_music_tips))
        PlayController.getInstance().autoPlayNext(true)
    }

    /**
     * Returns true only when a dialog was shown, leaving playback to the dialog. An out-of-range
     * index throws.
     */
    fun playCloudIfAvailable(musicList: List<Music>, index: Int): Boolean {
        val music = musicList[index]
        if (music != null && ServiceHub.getCloudDriverMgr().hasCloudResource(music)) {
            showCloudPlayDialog(musicList, index)
            return true
        }
        return false
    }

    /**
     * Does nothing when there is no network info or current track.
     */
    fun reportCloudPlayEvent() {
        val networkInfo: PlayControl? = ServiceHub.getNetworkInfo()
        if (networkInfo != null) {
            val playingMusic = networkInfo.getCurrentMusic()
            if (playingMusic != null) {
                val params = HashMap<String, String>()
                params["EVENT_NAME"] = StatEvents.getCustomEventName()
                params["page_id"] = "MusicPlaying"
                // elem_id is sent only for positive ids.
                if (playingMusic.id > 0) {
                    params["elem_id"] = playingMusic.id.toString()
                }
                params["elem_name"] = playingMusic.name
                val pageId = cloudSourceText
                LogReporter.reportCustomEventWithParams(pageId, StatEvents.getCustomEventName(), params)
                PlayController.getInstance().setCloudSource(true, "playCloudMusic")
                networkInfo.playListAt(
                    networkInfo.getCurPlayList(),
                    networkInfo.getPlayPos()
                )
            }
        }
    }

    /**
     * True only for a non-null track whose cloud flag is exactly 1.
     */
    fun isCloudMusic(music: Music?): Boolean {
        return music != null && music.getCloudFlag() == 1
    }
}
