/*
 * Declares the song-list manager: creating, renaming and deleting lists, inserting, finding and
 * removing songs in named lists, and reporting init state. Its default methods add no storage of
 * their own. Most are alternate names that forward straight to one abstract operation, and two,
 * putList and sortList, combine calls on it. Implementations therefore need only the abstract
 * methods, and overriding an abstract one also changes every alias routed to it.
 */
package cn.zenrevik.mod.list;

import androidx.annotation.Nullable;

import app.playback.Playback;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public interface ISeldaTia extends Playback {
    enum NameErrorType {
        OK,
        EMPTY,            //为空
        TOO_LONG,            //名字过长
        ILLEGAL_CHAR,        //名字包含非法字符
        EXISTS_NAME,    // 已有重名
        OTHER_ERROR_NAME,//名字包含非法字符串
    }

    boolean insertUserList(MusicListInner ltList);

    Collection<MusicList> getLists();

    int insertMusicsAt(String listName, List<Music> musicList, int position);

    int insertMusics(String listName, List<Music> musicList);

    int insertMusic(String listName, Music music);

    int insertMusicAt(String listName, Music music, int position);

    boolean insertList(MusicListInner list, boolean notify);

    boolean changeListName(String oldName, String newName);

    boolean deleteList(String listName, boolean notify);

    boolean deleteMusicAt(String listName, int index);

    boolean changeShowName(String listName, String showName);

    boolean removeList(String name);


    Collection<MusicList> findListsByType(ListType listType);


    MusicList findListById(long id);
    MusicList getList(String name);

    MusicList getUniqueList(ListType type);
    @Nullable
    MusicList createList(ListType type, String name);


    List<MusicList> getShowLists();

    boolean clearList(String name);

    boolean deleteListsByType(ListType type);

    boolean isInitComplete();

    int deleteSameMusic(String name, Music music);


    int deleteSameMusics(String name, List<Music> musicList);

    /// 从列表中移除指定音乐
    boolean deleteMusics(String listName, List<Music> musicList);

    boolean deleteMusic(String name, Music music);

    int getMusicIndex(String listName, Music music);

    boolean deleteMusicRange(String listName, int startIndex, int count);

    String getUniqueName(String name);

    void init();

    void replaceMusic(List<Music> musicList, MusicListInner list, boolean notify);

    // Other names callers use for the operations above.
    default MusicList insertList(ListType type, String name) {
        // Alias for createList, so it may return null like the @Nullable method it forwards to.
        return createList(type, name);
    }

    default boolean addList(MusicListInner list) {
        return insertUserList(list);
    }

    /**
     * Forwards to removeList, not to deleteList(name, notify), so the two deleteList overloads can
     * behave differently.
     */
    default boolean deleteList(String listName) {
        return removeList(listName);
    }

    /**
     * Overloads getList(String); a bare null argument would not compile because the call is
     * ambiguous, so callers pass a typed value.
     */
    default MusicList getList(ListType type) {
        return getUniqueList(type);
    }

    default MusicList getListByName(String name) {
        return getList(name);
    }

    default MusicList getMusicList(String name) {
        return getList(name);
    }

    default Collection<MusicList> getAllList() {
        return getLists();
    }

    default Collection<MusicList> getAllLists() {
        return getLists();
    }

    default Collection<MusicList> getListsOfType(ListType type) {
        return findListsByType(type);
    }

    default Collection<MusicList> getListsByType(ListType type) {
        return findListsByType(type);
    }

    default boolean deleteListsOfType(ListType type) {
        return deleteListsByType(type);
    }

    default List<MusicList> getShowList() {
        return getShowLists();
    }

    default boolean isReady() {
        return isInitComplete();
    }

    default boolean renameList(String oldName, String newName) {
        return changeListName(oldName, newName);
    }

    /**
     * getSuggestName and createUniqueName both return getUniqueName's result unchanged.
     */
    default String getSuggestName(String name) {
        return getUniqueName(name);
    }

    default String createUniqueName(String name) {
        return getUniqueName(name);
    }

    /**
     * The index overload goes to insertMusicAt while the two-argument Music form stays abstract;
     * which one runs depends on the argument types at compile time.
     */
    default int insertMusic(String listName, Music music, int index) {
        return insertMusicAt(listName, music, index);
    }

    default int insertMusic(String listName, List<Music> musics) {
        return insertMusics(listName, musics);
    }

    /**
     * Chosen over the abstract deleteMusic(String, Music) only when the second argument's static
     * type is a List.
     */
    default boolean deleteMusic(String listName, List<Music> musics) {
        return deleteMusics(listName, musics);
    }

    default boolean deleteMusic(String listName, int index) {
        return deleteMusicAt(listName, index);
    }

    default boolean deleteMusic(String listName, int startIndex, int count) {
        return deleteMusicRange(listName, startIndex, count);
    }

    default int indexOf(String listName, Music music) {
        return getMusicIndex(listName, music);
    }

    /**
     * Replaces the songs of the named list with the given ones; returns how many were inserted.
     */
    default int putList(String listName, List<Music> musics) {
        // clearList's result is ignored, so insertion runs even when clearing reports failure, and
        // the returned count comes only from insertMusics.
        clearList(listName);
        return insertMusics(listName, musics);
    }

    /**
     * Sorts the songs of the named list in place; false when the list does not exist.
     */
    default boolean sortList(String listName, Comparator<Music> comparator) {
        MusicList list = getList(listName);
        // Also false for a list not implemented as MusicListInner and for a null comparator; the
        // instanceof test covers the null-list case too.
        if (!(list instanceof MusicListInner) || comparator == null) {
            return false;
        }
        ((MusicListInner) list).sort(comparator);
        return true;
    }
}
