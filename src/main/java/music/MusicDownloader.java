/*
 * Singleton that starts music downloads and reports their progress as broadcasts under a fixed
 * tag. download records the rid, then picks a quality and starts the download; the bus listener
 * drops actions for rids never recorded and maps each known action code to a broadcast result or
 * message. The recorded rids are the shared state, guarded by the instance lock.
 */
package music;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.KwApp;

import app.base.task.MusicListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.playback3.NoOpPlayerListener;
import app.playback3.QualitySelector;
import lanvato.LanvaToBroadcaster;
import lanvato.LanvaToResult;

import java.util.LinkedList;

public class MusicDownloader {
    private final String tag = "downloadCurrentMusic";

    /**
     * Codes are grouped only by the broadcast they produce; e.g. what 105 with msg sends
     * otherError(msg), while an unlisted code sends "unknown reason".
     */
    private final MusicListener listener = new NoOpPlayerListener() {
        @Override
        public void onMusicAction(Music music, int what, String msg) {
            // A rid not recorded by download is logged and ignored, so actions for other downloads
            // send no broadcast.
            if (!addIfNew(music.rid)) {
                LogManager.warn(tag, music.name + "-" + music.rid + " not register here");
                return;
            }
            switch (what) {
                case 0:
                    LanvaToBroadcaster.sendAction(tag);
                    return;
                case -7:
                case 105:
                    reportMessage(msg);
                    return;
                case 104:
                    reportMessage(KwApp.getInstance().getString(2131755158));
                    return;
                case -1:
                    reportResult(LanvaToResult.downloading());
                    return;
                case -2:
                    reportResult(LanvaToResult.downloaded());
                    return;
                case -5:
                    reportResult(LanvaToResult.vipRequired());
                    return;
                case -6:
                    reportMessage(KwApp.getInstance().getString(2131755553));
                    return;
                case -4:
                    reportMessage(msg);
                    return;
                default:
                    reportMessage("unknown reason");
            }
        }
    };

    public void download(Music music) {
        recordId(music.rid);
        new QualitySelector().loadDefaultQuality(music, quality -> downloadWithQuality(music, quality));
    }

    private static void downloadWithQuality(Music music, MusicQuality quality) {
        ServiceHub.getDownloadMgr().playMusic(music, quality, true);
    }

    private void reportResult(LanvaToResult result) {
        LanvaToBroadcaster.send(tag, result);
    }

    private void reportMessage(String msg) {
        LanvaToBroadcaster.send(tag, LanvaToResult.otherError(msg));
    }

    /**
     * Rids from download calls, one entry per call, so repeated downloads add duplicates; lookup
     * only asks whether any entry matches.
     */
    private final LinkedList<Long> pendingIds;

    private MusicDownloader() {
        // The list is created before the listener is registered, so a callback arriving at once
        // never finds it null.
        pendingIds = new LinkedList<>();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, listener);
    }

    /**
     * The holder creates the instance on the first getInstance call, and class initialization
     * makes that happen only once.
     */
    private static class InstanceHolder {
        private static final MusicDownloader INSTANCE = new MusicDownloader();
    }

    public static MusicDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Whether a download of this id was asked for here. */
    private synchronized boolean addIfNew(long id) {
        return pendingIds.contains(id);
    }

    private synchronized void recordId(long id) {
        pendingIds.add(id);
    }
}
