/*
 * Starts playback through the shared temporary play list. Each entry point checks that the play
 * control is initialized and that the list and position are valid, writes the songs into the list
 * named "list.temporary" through ServiceHub.getSeldaTia(), then asks the play control to play it
 * at the chosen index. playMusicList merges the songs after the current track and returns an int
 * result code. The replace methods discard the old temporary list and pass their success to
 * playOrStop, which starts or stops the pagination manager.
 */
package app.player5;

import app.log.LogManager;
import app.playcontrol.PlayControl;
import app.playcontrol2.PlayControlImpl;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放帮助类
 */
public class PlayMusicHelper {

    /**
     * Result codes returned by playSingle and playMusicList.
     */
    public static int RESULT_EMPTY_LIST = 2;
    public static int RESULT_SD_UNAVAILABLE = 3;
    public static int RESULT_PLAYED = 4;
    /**
     * Returned when the list was played but the requested song was not found in the merged
     * temporary list, so playback began at index 0.
     */
    public static int RESULT_PLAY_FALLBACK = 5;
    public static int RESULT_INVALID_POS = 8;
    public static int RESULT_NOT_READY = 9;

    /**
     * A failed replace stops pagination; a success with a null session or null loader also stops
     * rather than playing.
     */
    private static void playOrStop(PlaylistPaginationConfig session, boolean success) {
        if (!success) {
            // 处理失败情况
            ServiceHub.getPaginatorMgr().stop();
        } else if (session != null && session.getLoader() != null) {
            ServiceHub.getPaginatorMgr().start(session);
        } else {
            // 防止section意外为空，停止播放
            ServiceHub.getPaginatorMgr().stop();
        }
    }

    /**
     * Wraps one song in a one-item list and delegates to playMusicList at position 0; the
     * readiness check repeats the one inside playMusicList, so a player that is not ready returns
     * 9 before any list is built.
     */
    public static int playSingle(Music music) {
        PlayControl playControl = ServiceHub.getNetworkInfo();
        if (!playControl.isInitialized()) {
            LogManager.warn("PlayMusicHelper", "playlist not ready");
            return RESULT_NOT_READY;
        }
        ArrayList<Music> musicList = new ArrayList<>();
        musicList.add(music);
        return playMusicList(musicList, 0);
    }

    /**
     * 播放歌曲列表
     *
     * @param list 歌曲列表
     * @param pos  要播放的歌曲在列表中的位置
     * @return 结果码
     */
    public static int playMusicList(List<Music> list, int pos) {
        if (list != null && list.size() != 0) {
            // The SD card check applies only when AppConfig.isSplashEnabled() is true.
            if (AppConfig.isSplashEnabled() && !SDCardUtils.isSdCardAvailable()) {
                LogManager.warn("PlayMusicHelper", "play sdcard not available");
                return RESULT_SD_UNAVAILABLE;
            }
            PlayControl playControl = ServiceHub.getNetworkInfo();
            if (!playControl.isInitialized()) {
                LogManager.warn("PlayMusicHelper", "playlist not ready");
                return RESULT_NOT_READY;
            }
            // A negative position is clamped to 0 rather than rejected, while a position past the
            // end is refused: pos -3 with 5 songs plays index 0, and pos 5 with 5 songs returns 8.
            if (pos < 0) {
                pos = 0;
            }
            if (pos >= list.size()) {
                LogManager.warn("PlayMusicHelper", "playMusicList pos is invalid:" + pos + ",music size:" + list.size());
                return RESULT_INVALID_POS;
            }

            Music music;
            // A null element at pos is handled the same way as an out-of-range position.
            try {
                music = list.get(pos);
            } catch (Exception e) {
                LogManager.logThrowable("PlayMusicHelper", e);
                music = null;
            }
            if (music == null) {
                LogManager.warn("PlayMusicHelper", "play pos is invalid:" + pos);
                return RESULT_INVALID_POS;
            }
            LogManager.info("PlayMusicHelper", "playhelper == " + (music.subType == 1));

            MusicList list2 = ServiceHub.getSeldaTia().getList("list.temporary");
            // With no temporary list yet, the songs become the list; otherwise they go in just
            // after the playing index. Playing index 4 of a 5-song list gives pos2 5, which is not
            // greater than 5, so the songs are appended at index 5; playing index 5 of 5 gives
            // pos2 6, and the whole list is replaced instead.
            if (list2 == null || list2.size() == 0) {
                LogManager.info("PlayMusicHelper", "playmusichelper == run here");
                ServiceHub.getSeldaTia().putList("list.temporary", list);
                ServiceHub.getSeldaTia().getList("list.temporary");
            } else {
                LogManager.info("PlayMusicHelper", "playmusichelper == run here11");
                int pos2 = playControl.getPlayPos() + 1;
                if (pos2 > list2.size()) {
                    ServiceHub.getSeldaTia().putList("list.temporary", list);
                } else {
                    ServiceHub.getSeldaTia().insertMusicsAt("list.temporary", list, pos2);
                }
            }
            // The list is read again after the write and the song is found by indexOfMusic,
            // because insertion shifts indexes; if the song is absent, playback starts at 0 and
            // the method falls through to RESULT_PLAY_FALLBACK.
            MusicList clis = ServiceHub.getSeldaTia().getList("list.temporary");
            int pos3 = 0;
            boolean containsPlayMusic = true;
            int i = clis.indexOfMusic(music);
            if (i < 0) {
                containsPlayMusic = false;
            } else {
                pos3 = i;
            }
            LogManager.info("PlayMusicHelper", "music is2496 = " + (clis.getMusic(pos3).subType == 1) + ",music name = " + clis.getMusic(pos3).name + ",music ext = " + clis.getMusic(pos3).getExt());

            playControl.playListAt(clis, pos3);
            if (containsPlayMusic) {
                return RESULT_PLAYED;
            }
        } else {
            LogManager.warn("PlayMusicHelper", "play music list is null or empty");
            return RESULT_EMPTY_LIST;
        }
        return RESULT_PLAY_FALLBACK;
    }

    /**
     * Stops pagination only when removeAfterDelete reports true for the given id and level.
     */
    public static void stopAfterDelete(long rid, String level) {
        if (ServiceHub.getOnlineMgr().removeAfterDelete(rid, level)) {
            ServiceHub.getPaginatorMgr().stop();
        }
    }

    /**
     * Stops pagination only when playRadioTimed returns true for the given radio request.
     */
    public static void stopAfterDeleteOnline(int type, String reqId, long radioId, String dotType) {
        if (ServiceHub.getNetworkMgr().playRadioTimed(type, reqId, radioId, dotType)) {
            ServiceHub.getPaginatorMgr().stop();
        }
    }

    /**
     * albumPos reaches PlayControlImpl.playList when it is non-negative; session decides whether
     * pagination starts after a successful replace.
     */
    public static void replaceAndPlayAt(List<Music> newMusicList, int mp, int albumPos, PlaylistPaginationConfig session) {
        playOrStop(session, replaceAndPlayInternal(newMusicList, mp, albumPos));
    }

    /**
     * Same as replaceAndPlayAt with albumPos -1, which selects playListAt instead of playList.
     */
    public static void replaceAndPlay(List<Music> newMusicList, int pos, PlaylistPaginationConfig session) {
        playOrStop(session, replaceAndPlayInternal(newMusicList, pos, -1));
    }

    /**
     * Returns true only when a play call was made. Unlike playMusicList, it rejects negative
     * positions and replaces the temporary list outright, so earlier songs are discarded rather
     * than merged.
     */
    private static boolean replaceAndPlayInternal(List<Music> newMusicList, int pos, int albumPos) {
        PlayControl playControl = ServiceHub.getNetworkInfo();
        if (!playControl.isInitialized()) {
            LogManager.warn("PlayMusicHelper", "playlist not ready");
            return false;
        }

        if (newMusicList == null || newMusicList.isEmpty()) {
            LogManager.warn("PlayMusicHelper", "replaceAndPlay failed, musics is null or is empty");
            return false;
        }

        if (pos < 0 || pos >= newMusicList.size()) {
            LogManager.warn("PlayMusicHelper", "replaceAndPlay pos invalid, pos:" + pos + ",music size:" + newMusicList.size());
            return false;
        }

        // The old list is removed under its own name before putList writes a fresh one under the
        // same key.
        MusicList tempList = ServiceHub.getSeldaTia().getList("list.temporary");
        if (tempList != null) {
            ServiceHub.getSeldaTia().removeList(tempList.getName());
        }
        Music music;
        try {
            music = newMusicList.get(pos);
        } catch (Exception e) {
            LogManager.logThrowable("PlayMusicHelper", e);
            music = null;
        }
        if (music == null) {
            LogManager.warn("PlayMusicHelper", "replaceAndPlay pos is invalid:" + pos);
            return false;
        }
        ServiceHub.getSeldaTia().putList("list.temporary", newMusicList);
        MusicList retrievedList = ServiceHub.getSeldaTia().getList("list.temporary");
        // The stored list may not keep the given order or length, so the song is looked up again
        // whenever pos no longer points at it: a song moved from index 2 to index 1 gives pos 1,
        // and a missing song gives -1 and a false result.
        if (retrievedList != null) {
            if (retrievedList.size() > pos) {
                if (!retrievedList.getMusic(pos).equals(music)) {
                    pos = retrievedList.indexOfMusic(music);
                }
            } else {
                pos = retrievedList.indexOfMusic(music);
            }
            if (pos < 0 || retrievedList.size() <= pos) {
                LogManager.warn("PlayMusicHelper", " m:replaceAndPlay pos:" + pos);
            } else {
                // The cast expects the locator to return a PlayControlImpl, since playList with an
                // album position is called on that type.
                PlayControlImpl playControlImpl = (PlayControlImpl) ServiceHub.getNetworkInfo();
                if (albumPos >= 0) {
                    playControlImpl.playList(retrievedList, pos, albumPos);
                } else {
                    playControlImpl.playListAt(retrievedList, pos);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a null session, so after a successful replace playOrStop takes its stop branch: the
     * song plays but pagination is stopped.
     */
    public static void playAtPosition(List<Music> musicList, int i) {
        replaceAndPlayAt(musicList, i, -1, null);
    }
}
