/*
 * Extends Playback with operations that start a Music at a chosen MusicQuality, expose the current
 * MusicList, and add, look up, check and list DownloadTask items; only the contract is declared
 * here, with no behaviour.
 */
package app.playback2;

import cn.zenrevik.mod.download.bean.DownloadTask;
import app.playback.Playback;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;

import java.util.List;

public interface PlaybackController extends Playback {
    void playMusic(Music music, MusicQuality musicQuality, boolean autoPlay);

    MusicList getCurrentList();

    void addItem(DownloadTask item, boolean autoPlay);

    boolean containsItem(DownloadTask item);

    boolean canPlay(DownloadTask item);

    void playMusicWithState(Music music, MusicQuality musicQuality, boolean autoPlay, Boolean isShortPlayList);

    List<DownloadTask> getItems();
}
