/*
 * Forwards playback and lyrics events to one KwNotificationManager created in the constructor,
 * which owns every actual notification. init attaches the anonymous play-control observer and this
 * object as a lyrics observer to MessageManager, and release detaches the same two. The calls must
 * be paired, or events keep arriving after release. The INotificationMgr methods are thin
 * delegations, so callers can also drive the notification directly.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;
import android.graphics.Bitmap;

import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;

import java.util.List;

public class NotificationMgrImpl implements ILyricsObserver, INotificationMgr {
    private KwNotificationManager manager = null;
    /**
     * Each playback callback rebuilds the whole notification, so its status-dependent button image
     * follows the player status that buildNotification reads at that moment.
     */
    private PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isDownload) {
            // The ticker is a fixed message only when isDownload is true; otherwise it stays null
            // and no ticker text is shown.
            String ticker = null;
            if (isDownload) {
                ticker = "正在缓冲";
            }
            NotificationMgrImpl.this.showPlaying(music, ticker);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            NotificationMgrImpl.this.showPlaying(music, null);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            // The passed music is ignored and the now-playing track is read back; a null track
            // skips the update. The ticker is artist, a hyphen, then name, e.g. artist A and name
            // B give A-B.
            Music musicNow = ModMgr.getPlayControl().getNowPlayingMusic();
            if (musicNow != null) {
                NotificationMgrImpl.this.showPlaying(musicNow, musicNow.artist + "-" + musicNow.name);
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            // The now-playing music may be null here; showNotification then falls back to the app
            // name as title.
            NotificationMgrImpl.this.showPlaying(ModMgr.getPlayControl().getNowPlayingMusic(), null);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            NotificationMgrImpl.this.showPlaying(ModMgr.getPlayControl().getNowPlayingMusic(), null);
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
        }
    };

    public NotificationMgrImpl() {
        this.manager = new KwNotificationManager();
    }

    @Override
    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playObserver);
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_LYRICS, this);
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playObserver);
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_LYRICS, this);
    }

    @Override
    public void ILyricObserver_Lyrics(DownloadStatus status, ILyrics lyric, ILyrics lyric1, boolean isCallSource) {
    }

    @Override
    public void ILyricObserver_HeadPic(DownloadStatus status, Bitmap headpic) {
        // Only a loaded picture triggers a refresh. The bitmap is not passed on, since
        // KwNotificationManager fetches the head picture from the lyrics module itself unless
        // status is BEGIN.
        if (headpic == null) {
            return;
        }
        showPlayingWithStatus(ModMgr.getPlayControl().getNowPlayingMusic(), null, status);
    }

    public void ILyricObserver_BackgroundPic(DownloadStatus status, Bitmap backpic, boolean isFromCache) {
    }

    public void ILyricObserver_BackgroundPic_Changed(Bitmap bitmap, boolean cache, boolean random) {
    }

    @Override
    public void ILyricObserver_SearchList(DownloadStatus status, List list) {
    }

    @Override
    public void startForeground(Service service) {
        this.manager.startForeground(service);
    }

    @Override
    public void showTask(DownloadTask task) {
        this.manager.onTaskChanged(task);
    }

    @Override
    public void showPlaying(Music music, String ticker) {
        this.manager.showNotification(music, ticker);
    }

    public void showPlayingWithStatus(Music music, String ticker, DownloadStatus status) {
        this.manager.showNotificationWithStatus(music, ticker, status);
    }

    /**
     * Updating a task cancels the TEXT_ID notification that failure tickers use.
     */
    @Override
    public void updateTask(DownloadTask task) {
        this.manager.clearDownloadNotice(task);
    }

    @Override
    public void cancelAll() {
        this.manager.cancelAll();
    }

    @Override
    public void showFailed(DownloadTask task) {
        this.manager.showDownloadFailed(task);
    }
}
