/*
 * MusicListener whose callbacks all do nothing, usable wherever a listener is required but no
 * reaction to list or playback events is wanted.
 */
package app.playback3;

import app.base.task.MusicListener;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;

public class NoOpPlayerListener implements MusicListener {
    public NoOpPlayerListener() {
    }

    @Override
    public void onAddedToList(DownloadTask downloadTask) {
    }

    @Override
    public void onMusicAction(Music music, int action, String mp3) {
    }

    @Override
    public void onListSizeChanged(int size) {
    }

    @Override
    public void onRemovedFromList(DownloadTask downloadTask) {
    }
}
