package cn.zenrevik.mod.list;

import androidx.annotation.Nullable;

import app.playback.Playback;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.Collection;
import java.util.List;

public interface ISeldaTia extends Playback {
    /**
     * Outcome of checking a list name; OK is the only success value.
     */
    enum NameErrorType {
        OK,
        EMPTY,            //为空
        TOO_LONG,            //名字过长
        ILLEGAL_CHAR,        //名字包含非法字符
        EXISTS_NAME,    // 已有重名
        OTHER_ERROR_NAME,//名字包含非法字符串
    }

    boolean addMusicList(MusicListInner ltList);

    Collection<MusicList> getAllMusicLists();

    int addMusicsAt(String listName, List<Music> musicList, int position);

    int addMusics(String listName, List<Music> musicList);

    int addMusic(String listName, Music music);

    int addMusicAt(String listName, Music music, int position);

    boolean saveMusicList(MusicListInner list, boolean isCreateNewId);

    boolean renameMusicList(String oldName, String newName);

    // 通过名字设置音乐列表可见性 true可见 false 隐藏
    boolean setMusicListVisible(String name, boolean isVisible);

    boolean setMusicListType(String name, int type);

    boolean copyMusicList(String from, String dest);

    boolean deleteMusicList(String name);


    Collection<MusicList> getMusicListsByType(ListType listType);


    MusicList getMusicListById(long id);
    MusicList getMusicList(String name);

    MusicList getDefaultMusicList(ListType type);
    /**
     * May return null when no list of that type and name exists, so callers must check.
     */
    @Nullable
    MusicList findMusicList(ListType type, String name);


    List<MusicList> getMusicLists();

    boolean hasMusicList(String name);

    boolean hasMusicListOfType(ListType type);

    boolean isLoaded();

    int removeMusic(String name, Music music);


    int deleteMusics(String name, List<Music> musicList);

    /// 从列表中移除指定音乐
    boolean removeMusics(String listName, List<Music> musicList);

    /// 判断歌曲是否在列表中
    boolean containsMusic(String name, Music music);

    int removeMusicFromList(String listName, Music music);

    /**
     * src and dest are positions within the named list.
     */
    boolean moveMusic(String listName, int src, int dest);

    String getMusicListName(String name);

    void updateMusics(List<Music> musicList, MusicListInner listId, boolean isAll);

}
