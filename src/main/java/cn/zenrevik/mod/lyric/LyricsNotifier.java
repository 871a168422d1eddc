/*
 * Routes lyric task outcomes back to the lyric manager and to LyricDownloadListener subscribers,
 * and brackets each download with a service-level LYRIC log event. A download result is handed to
 * setDownloadResult and to onLyricDownloadResult. A status or text update goes through
 * StatusNotifyTask, which stores the text and forwards the status only for the song playing in
 * mode 1. startLog returns the id that endLog and logResult need.
 */
package cn.zenrevik.mod.lyric;

import app.base.task.LyricDownloadListener;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.log.LogFilter;
import app.log.ServiceLevelLog;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.playcontrol.PlayControl;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class LyricsNotifier {
    /**
     * Carries one status update; it takes effect only when the player is in mode 1 and music
     * equals the current network song.
     */
    static class StatusNotifyTask  extends MessageManager.Subscriber {
        final Music music;
        final LyricsDefine.DownloadStatus status;
        final String text;

        StatusNotifyTask(Music music, LyricsDefine.DownloadStatus status, String text) {
            this.music = music;
            this.status = status;
            this.text = text;
        }

        @Override
        public void call() {
            PlayControl networkInfo = ServiceHub.getNetworkInfo();
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            boolean isLocalMusic = playerState != null && playerState.getPlayMode() == 1;
            // A null music or a missing network info never matches, so status sent with no song is
            // dropped here.
            boolean isCurMusic = networkInfo != null && music != null && music.equals(networkInfo.getCurrentMusic());
            if (isLocalMusic && isCurMusic) {
                // The text is stored before listeners are told, so a listener reading getLyricText
                // sees the new value.
                ServiceLocator.getLyricMgr().setLyricText(status, text);
                MessageManager.getInstance().subscribeMessage(SlotHolder.slotI,
                        new StatusCallback(this));
            }
        }

        /**
         * Hands the enclosing update's status and text to onLyricDownloadStatus.
         */
        class StatusCallback extends MessageManager.TypedSubscriber<LyricDownloadListener> {
            final StatusNotifyTask outer;

            StatusCallback(StatusNotifyTask outer) {
                this.outer = outer;
            }

            @Override
            public void call() {
                ob.onLyricDownloadStatus(outer.status, outer.text);
            }
        }
    }

    /**
     * A null result sends a realtime log with no payload, otherwise the result with the song;
     * either way the event opened by startLog is removed.
     */
    public static void logResult(long beginCalculId, HttpResult result, Music curPlayMusic) {
        if(result == null){
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LYRIC.name(), null, 6);
        }else {
            LogFilter.sendMusicLogIfAllowed(LogDef.LogType.LYRIC.name(), result, curPlayMusic);
        }
        ServiceLevelLog.getInstance().removeEvent(LogDef.LogType.LYRIC.name(), beginCalculId);
    }

    /**
     * The event id is the calling thread's id, so two downloads started on one thread share an id.
     */
    public static long startLog(){
        long resultId = Thread.currentThread().getId();
        ServiceLevelLog.getInstance().startEvent(LogDef.LogType.LYRIC.name(), null, ServiceLevelLog.uploadTimeout, resultId);
        return resultId;
    }

    public static void notifyDownloadResult(final Music music, final LyricsDefine.DownloadStatus status, final Lyrics lyricResult, final Lyrics extras, final boolean loaded) {
        // The manager is updated through its setDownloadResult before the slotI listeners are
        // notified of the same values.
        MessageManager.getInstance().cancelSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                ServiceLocator.getLyricMgr().setDownloadResult(status, lyricResult, extras, loaded);
            }
        });
        MessageManager.getInstance().subscribeMessage(SlotHolder.slotI,
                new MessageManager.TypedSubscriber<LyricDownloadListener>() {
                    @Override
                    public void call() {
                        ob.onLyricDownloadResult(status, lyricResult, extras, loaded);
                    }
                });
    }

    public static void endLog(long beginCalculId) {
        ServiceLevelLog.getInstance().endEvent(LogDef.LogType.LYRIC.name(), beginCalculId);
    }

    public static void notifyStatus(Music music, LyricsDefine.DownloadStatus status) {
        notifyStatusText(music, status, null);
    }

    public static void notifyStatusText(Music music, LyricsDefine.DownloadStatus status, String text) {
        MessageManager.getInstance().cancelSubscriber(new StatusNotifyTask(music, status, text));
    }

    /**
     * Sends no lyrics, so with loaded false the manager's stored lyrics are cleared, while with
     * loaded true they are kept.
     */
    public static void notifyDownloadStatus(Music music, LyricsDefine.DownloadStatus status, boolean loaded) {
        notifyDownloadResult(music, status, null, null, loaded);
    }

}
