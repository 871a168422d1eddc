/*
 * Static helpers that pair lyric and picture fetches with service-level logging and pass results
 * to the lyric manager and its observers. Each Prepare method starts a timed event keyed by the
 * calling thread's id and returns that id. The caller later passes the id to SendLog to end the
 * event on success, or to ErrorLog to record the failure and remove the event. The sendSyncNotice
 * methods run a state update through MessageManager.syncRun and notify ILyricsObserver instances
 * under OBSERVER_LYRICS.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.ServiceLevelToLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILyricsObserver;
import app.player5.ServiceLocator;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;

import java.util.List;

public final class LyricsSendNotice {
    /**
     * With no HTTP result, a plain service-level entry with code 6 is logged; otherwise the result
     * and song are logged. Either way the event from SendLyrics_PrepareLog is removed rather than
     * ended.
     */
    public static void SendLyrics_ErrorLog(long eventId, HttpResult httpResult, Music music) {
        if (httpResult == null) {
            ServiceLevelLogger.logServiceLevel(LogDef.LogType.LYRIC.name(), null, 6);
        } else {
            ServiceLevelLogger.logServiceResult(LogDef.LogType.LYRIC.name(), httpResult, music);
        }
        ServiceLevelToLog.getInstance().removeEvent(LogDef.LogType.LYRIC.name(), eventId);
    }

    public static long SendLyrics_PrepareLog() {
        // The thread id doubles as the event id, so the prepare call and its matching end or error
        // call must pass the same value, and two open lyric events on one thread would share it.
        long id = Thread.currentThread().getId();
        ServiceLevelToLog.getInstance().startEvent(LogDef.LogType.LYRIC.name(), null, ServiceLevelToLog.normalThreshold, id);
        return id;
    }

    public static void SendLyrics_SendLog(long eventId) {
        ServiceLevelToLog.getInstance().endEvent(LogDef.LogType.LYRIC.name(), eventId);
    }

    /**
     * Head pictures log under SMALLPIC and background pictures under BIGPIC; any other image type
     * logs nothing and leaves its event untouched.
     */
    public static void SendPic_ErrorLog(LyricsDefine.ImageType imageType, long eventId, HttpResult httpResult, Music music) {
        if (imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
            if (httpResult == null) {
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.SMALLPIC.name(), null, 6);
            } else {
                ServiceLevelLogger.logServiceResult(LogDef.LogType.SMALLPIC.name(), httpResult, music);
            }
            ServiceLevelToLog.getInstance().removeEvent(LogDef.LogType.SMALLPIC.name(), eventId);
        } else if (imageType.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
            if (httpResult == null) {
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.BIGPIC.name(), null, 6);
            } else {
                ServiceLevelLogger.logServiceResult(LogDef.LogType.BIGPIC.name(), httpResult, music);
            }
            ServiceLevelToLog.getInstance().removeEvent(LogDef.LogType.BIGPIC.name(), eventId);
        }
    }

    /**
     * Head pictures use the very-slow threshold and backgrounds the slow one; the id is returned
     * even when the image type started no event.
     */
    public static long SendPic_PrepareLog(LyricsDefine.ImageType imageType) {
        long id = Thread.currentThread().getId();
        if (imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
            ServiceLevelToLog.getInstance().startEvent(LogDef.LogType.SMALLPIC.name(), null, ServiceLevelToLog.verySlowThreshold, id);
        } else if (imageType.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
            ServiceLevelToLog.getInstance().startEvent(LogDef.LogType.BIGPIC.name(), null, ServiceLevelToLog.slowThreshold, id);
        }
        return id;
    }

    /**
     * Must get the same image type that was passed to SendPic_PrepareLog, since the type chooses
     * which log the event is ended in.
     */
    public static void SendPic_SendLog(LyricsDefine.ImageType imageType, long eventId) {
        if (imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
            ServiceLevelToLog.getInstance().endEvent(LogDef.LogType.SMALLPIC.name(), eventId);
        } else if (imageType.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
            ServiceLevelToLog.getInstance().endEvent(LogDef.LogType.BIGPIC.name(), eventId);
        }
    }

    /**
     * Delegates with a null file path, which reaches both setLyricText and the observers.
     */
    public static void sendSyncNotice_HeadPicFinished(Music music, LyricsDefine.DownloadStatus downloadStatus) {
        sendSyncNotice_HeadPicFinished(music, downloadStatus, null);
    }

    /**
     * The manager's lyric text is updated inside the synchronous runner, and the observer
     * notification is queued only after setLyricText returns, from inside that same runner.
     */
    public static void sendSyncNotice_HeadPicFinished(Music music, final LyricsDefine.DownloadStatus downloadStatus, final String filePath) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() { // from class: cn.zenrevik.mod.lyric.LyricsSendNotice.1
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
            public void call() {
                ServiceLocator.getLyricMgr().setLyricText(downloadStatus, filePath);
                MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() { // from class: cn.zenrevik.mod.lyric.LyricsSendNotice.1.1
                    @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                    public void call() {
                        ((ILyricsObserver) this.ob).ILyricObserver_HeadPic(downloadStatus, filePath);
                    }
                });
            }
        });
    }

    /**
     * Unlike the head-picture variant, the observer notification is posted after syncRun returns
     * rather than from inside the runner; both the manager and the observers receive the same
     * status, lyrics, clipped lyrics and manual flag.
     */
    public static void sendSyncNotice_LyricFinished(Music music, final LyricsDefine.DownloadStatus downloadStatus, final ILyrics lyrics, final ILyrics extLyrics, final boolean isManually) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() { // from class: cn.zenrevik.mod.lyric.LyricsSendNotice.2
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
            public void call() {
                ServiceLocator.getLyricMgr().setDownloadResult(downloadStatus, lyrics, extLyrics, isManually);
            }
        });
        MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() { // from class: cn.zenrevik.mod.lyric.LyricsSendNotice.3
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ((ILyricsObserver) this.ob).ILyricObserver_Lyrics(downloadStatus, lyrics, extLyrics, isManually);
            }
        });
    }

    /**
     * Used for BEGIN, FAILED and NONE outcomes, so null lyrics and null clipped lyrics reach both
     * the manager and the observers.
     */
    public static void sendSyncNotice_LyricFinished(Music music, LyricsDefine.DownloadStatus downloadStatus, boolean isManually) {
        sendSyncNotice_LyricFinished(music, downloadStatus, null, null, isManually);
    }

    /**
     * Delegates with a null list, so observers get null rather than an empty list.
     */
    public static void sendSyncNotice_SearchListFinished(Music music, LyricsDefine.DownloadStatus downloadStatus) {
        sendSyncNotice_SearchListFinished(music, downloadStatus, null);
    }

    public static void sendSyncNotice_SearchListFinished(Music music, final LyricsDefine.DownloadStatus downloadStatus, final List<LyricsDefine.LyricsListItem> lyricsList) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() { // from class: cn.zenrevik.mod.lyric.LyricsSendNotice.4
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
            public void call() {
            }
        });
        // Search-list observers are notified through syncNotify, while the lyric notices use
        // asyncNotify.
        MessageManager.getInstance().syncNotify(KwMessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() { // from class: cn.zenrevik.mod.lyric.LyricsSendNotice.5
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ((ILyricsObserver) this.ob).ILyricObserver_SearchList(downloadStatus, lyricsList);
            }
        });
    }
}
