/*
 * Starts playback by loading songs into the shared "list.temporary" playlist through ModMgr's
 * ISeldaTia, then handing that list and a position to the play control. play(List,int) inserts the
 * songs after the currently playing position. playMusicList and replaceAndPlay first empty the
 * temporary list and then refill it. Results are the CODE_ constants. CODE_NO_COPYRIGHT is also
 * returned when the requested song is not in the final list; playback then starts at position 0.
 */
package cn.zenrevik.mod;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放音乐工具类
 */
public class PlayMusicHelper {

    /**
     * Result codes returned by play and playMusicList.
     */
    public static int CODE_NO_INTERNET = 1;//无网络
    public static int CODE_NO_MUSIC = 2;//无歌曲
    public static int CODE_SDCARD_ERROR = 3;//sdcard错误
    public static int CODE_SUCCESS = 4;//正常
    public static int CODE_NO_COPYRIGHT = 5;//版权原因
    public static int CODE_LIST_NOT_EXIST = 6;// 歌单不存在
    public static int CODE_LIST_NUM_LIMIT = 7;// 歌单歌曲限制

    /**
     * Keeps a song if vaild() is true or it is a local file, preserving order. A null list or null
     * element throws.
     */
    private static List<Music> filterPayMusicList(List<Music> src) {
        List<Music> dst = new ArrayList<>();
        Music music;
        for (int i = 0, size = src.size(); i < size; i++) {
            music = src.get(i);
            if (!music.vaild() && !music.isLocalFile()) {
                continue;
            }

            dst.add(music);
        }
        return dst;
    }

    /**
     * Wraps one song in a list and plays it from index 0, so it takes the same insert path as a
     * list.
     */
    public static int play(Music music) {
        List<Music> list = new ArrayList<Music>();
        list.add(music);
        return play(list, 0);
    }

    /**
     * An empty list returns CODE_NO_MUSIC. A failed SDCardUtils.i() check returns
     * CODE_SDCARD_ERROR before the playlist is touched. A negative index becomes 0, but an index
     * at or past size throws.
     */
    public static int play(List<Music> src, int index) {
        int size = src.size();
        if (size < 1)
            return CODE_NO_MUSIC;
        if (!SDCardUtils.i()) {
            return CODE_SDCARD_ERROR;
        }

        PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
        if (index < 0) {
            index = 0;
        }

        Music music = src.get(index);
        KwLog.info("kwtest", "playhelper == " + music.musicType);
        /*****临时播放列表实现****/
        MusicList tmpList = null;
        tmpList = ModMgr.getSeldaTia().getList("list.temporary");
        if (tmpList != null && tmpList.size() != 0) {
            KwLog.info("kwtest", "playmusichelper == run here11");

            // Inserts after the current song. With size 5 and now-playing index 3, the songs go in
            // at 4. If the next index is past the size, they are appended.
            int idx = ModMgr.getPlayControl().getNowPlayMusicIndex();
            idx += 1;
            if (idx > tmpList.size()) {
                ModMgr.getSeldaTia().insertMusic("list.temporary", src);
            } else {
                ModMgr.getSeldaTia().insertMusic("list.temporary", src, idx);
            }
        } else {
            KwLog.info("kwtest", "playmusichelper == run here");

            // A missing or empty temporary list gets the songs appended.
            ModMgr.getSeldaTia().insertMusic("list.temporary", src);
            tmpList = ModMgr.getSeldaTia().getList("list.temporary");
        }
        // Re-reads the list after insertion and locates the requested song with indexOfEx. If it
        // is absent, playback starts at 0 and the result is CODE_NO_COPYRIGHT.
        tmpList = ModMgr.getSeldaTia().getList("list.temporary");
        int ret = tmpList.indexOfEx(music);
        boolean isExist = true;
        if (ret < 0) {
            ret = 0;
            isExist = false;
        }
        KwLog.info("is2496", "music is2496 = " + tmpList.get(ret).musicType + ",music name = " + tmpList.get(ret).name
                + ",music ext = " + tmpList.get(ret).ext1);
        ModMgr.getPlayControl().play(tmpList, ret);
        if (isExist) {
            return CODE_SUCCESS;
        } else {
            return CODE_NO_COPYRIGHT;
        }
    }

    /**
     * Builds a Music with only name and file path; the result code of play is dropped.
     */
    public static void playLocalMusic(String name, String path) {
        Music m = new Music();
        m.name = name;
        m.filePath = path;
        play(m);
    }

    public static void playRadio(int rid, String name) {
        ModMgr.getRadioMgr().playRadio(rid, name, null);
    }

    /**
     * idx indexes the unfiltered list. With A,B,C where B is dropped, idx 2 maps to C at position
     * 1 in plist. An idx pointing at a dropped song falls back to 0 with a toast. -1 and -2 return
     * only after the temporary list has already been replaced.
     */
    public static int playMusicList(MusicList list, int idx) {
        if (list.size() <= 0)
            return CODE_NO_MUSIC;
        List<Music> listCache = list.toList();
        List<Music> plist = filterPayMusicList(listCache);
        if (plist.size() < 1) {
            return CODE_NO_COPYRIGHT;
        }

        //上次列表名称
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", list.getShowName(), true);

        MusicList tmpList = ModMgr.getSeldaTia().getList("list.temporary");
        // Removes the range from 0 covering the current size, so the filtered songs replace the
        // old entries rather than join them.
        ModMgr.getSeldaTia().deleteMusic("list.temporary", 0, tmpList.size());
        ModMgr.getSeldaTia().insertMusic("list.temporary", plist);
        if(idx == -1){
            return CODE_LIST_NOT_EXIST;
        } else if (idx == -2){
            return CODE_LIST_NUM_LIMIT;
        }

        idx = plist.indexOf(listCache.get(idx));
        boolean isExist = true;
        if (idx < 0) {
            isExist = false;
            idx = 0;
            ToastUtil.showDefault("此版权歌曲暂不支持播放");
        }
        tmpList = ModMgr.getSeldaTia().getList("list.temporary");
        if (plist.size() == 1) {
            LogMgr.e("播放", "单曲播放");
        } else {
            LogMgr.e("播放", "批量播放");
        }
        PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
        ModMgr.getPlayControl().play(tmpList, idx);
        if (isExist) {
            return CODE_SUCCESS;
        } else {
            return CODE_NO_COPYRIGHT;
        }
    }

    // 清空临时播放列表，换成 list 后从 idx 开始播放
    public static void replaceAndPlay(List<Music> list, int idx) {
        // Does nothing for a null or empty list. Otherwise it deletes the temporary list by name,
        // refills it, and fetches it again so play gets the refreshed MusicList. idx is passed on
        // unchecked.
        if (list != null && list.size() > 0) {
            MusicList destList = ModMgr.getSeldaTia().getList("list.temporary");
            if (destList != null) {
                ModMgr.getSeldaTia().deleteMusic(destList.getName());
            }
            ModMgr.getSeldaTia().insertMusic("list.temporary", list);
            destList = ModMgr.getSeldaTia().getList("list.temporary");

            PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
            playControl.play(destList, idx);
        }
    }

    // 清空临时播放列表，换成 list 后从 idx 开始播放
    public static void replaceAndPlay(List<Music> list, int idx, int playmode) {
        // Same sequence as the two-argument form, but forwards playmode to the play control.
        if (list != null && list.size() > 0) {
            MusicList destList = ModMgr.getSeldaTia().getList("list.temporary");
            if (destList != null) {
                ModMgr.getSeldaTia().deleteMusic(destList.getName());
            }
            ModMgr.getSeldaTia().insertMusic("list.temporary", list);
            destList = ModMgr.getSeldaTia().getList("list.temporary");

            PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
            playControl.play(destList, idx, playmode);
        }
    }
}
