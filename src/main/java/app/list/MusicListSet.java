/*
 * Holds the in-memory set of music lists as an ArrayList in insertion order, mirrored by a HashSet
 * of their names that containsListName answers from. loadLists fills the set from the kwhd_list
 * table and calls loadMusicIntoList to read each list's songs from kwhd_music. initDefaultLists
 * adds built-in lists whose type is missing. Lookups and filters walk a copy of the list, and
 * user-created lists are sorted by ListManagerImpl.listOrder when fetched by type. The two
 * collections must change together: addList and both remove methods update both, while renameList
 * updates only the name set.
 */
package app.list;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloudlist.ListManagerImpl;
import app.db2.DatabaseHelper;
import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MusicListSet implements Iterable<MusicListInner> {
    private static String TAG = "ListSet";
    private ArrayList<MusicListInner> musicLists = new ArrayList<>();
    /**
     * Names of the lists in musicLists; addList refuses any name already in this set.
     */
    private HashSet<String> listNames = new HashSet<>();

    /**
     * Adds the list only when it is non-null, has a non-empty name, and that name is not already
     * present. On success both collections are updated; otherwise an error is logged and false is
     * returned.
     */
    public boolean addList(MusicListInner musicList) {
        if (musicList != null && !TextUtils.isEmpty(musicList.getName())) {
            if (!containsListName(musicList.getName())) {
                this.musicLists.add(musicList);
                this.listNames.add(musicList.getName());
                return true;
            }
            LogUtil.logError(TAG, "add: 重名");
            return false;
        }
        LogUtil.logError(TAG, "add:check error");
        return false;
    }

    /**
     * Walks ListType.C on reset and ListType.D otherwise. For each type with no list yet, it
     * creates one with the type's list name and display name. addList still rejects a name that is
     * already taken.
     */
    public void initDefaultLists(boolean isReset) {
        for (ListType listType : isReset ? ListType.C : ListType.D) {
            if (getListByType(listType) == null) {
                MusicListInner musicList = new MusicListInner(listType, listType.getListName());
                musicList.setShowName(listType.getTypeShowName());
                addList(musicList);
            }
        }
    }

    /**
     * Does not rename any MusicListInner. It returns whether oldName was in the name set, and adds
     * newName either way.
     */
    public boolean renameList(String oldName, String newName) {
        boolean createRes = this.listNames.remove(oldName);
        this.listNames.add(newName);
        return createRes;
    }

    /**
     * Returns the first list of the type in insertion order, or null. The walk is over a copy, so
     * changes to musicLists during the walk don't affect it.
     */
    public MusicListInner getListByType(ListType listType) {
        Iterator<MusicListInner> it = new ArrayList<>(this.musicLists).iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getType() == listType) {
                return musicList;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the name. A null name is logged and returns null.
     */
    public MusicListInner getListByName(String name) {
        if (name == null) {
            LogUtil.logError(TAG, "getList:name null");
            return null;
        }
        Iterator<MusicListInner> it = new ArrayList<>(this.musicLists).iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getName().equals(name)) {
                return musicList;
            }
        }
        return null;
    }

    /**
     * An id of zero or less returns null without searching; otherwise the first list with that id
     * is returned.
     */
    public MusicListInner getListById(long listId) {
        if (listId <= 0) {
            return null;
        }
        Iterator<MusicListInner> it = new ArrayList<>(this.musicLists).iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getListId() == listId) {
                return musicList;
            }
        }
        return null;
    }

    /**
     * Never null, and empty when nothing matches. Lists keep insertion order, except user-created
     * ones, which are sorted by listOrder; only a copy is sorted, so the stored order is
     * unchanged.
     */
    @NonNull
    public Collection<MusicList> getListsByType(ListType listType) {
        Collection<MusicList> lists = new ArrayList<>();
        ArrayList<MusicListInner> musicLists = new ArrayList<>(this.musicLists);
        if (ListType.LIST_USER_CREATE == listType) {
            Collections.sort(musicLists, ListManagerImpl.listOrder);
        }
        Iterator<MusicListInner> it = musicLists.iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getType() == listType) {
                lists.add(musicList);
            }
        }
        return lists;
    }

    /**
     * Same filter and ordering as getListsByType, returned as MusicListInner.
     */
    public Collection<MusicListInner> getInnerListsByType(ListType listType) {
        Collection<MusicListInner> lists = new ArrayList<>();
        ArrayList<MusicListInner> musicLists = new ArrayList<>(this.musicLists);
        if (ListType.LIST_USER_CREATE == listType) {
            Collections.sort(musicLists, ListManagerImpl.listOrder);
        }
        Iterator<MusicListInner> it = musicLists.iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getType() == listType) {
                lists.add(musicList);
            }
        }
        return lists;
    }

    /**
     * Names of every list of every type, sorted by listOrder. loadLists uses it to detect a
     * clashing user-created name.
     */
    public Collection<String> getListNames() {
        Collection<String> listNames = new ArrayList<>();
        ArrayList<MusicListInner> musicLists = new ArrayList<>(this.musicLists);
        Collections.sort(musicLists, ListManagerImpl.listOrder);
        Iterator<MusicListInner> it = musicLists.iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            listNames.add(musicList.getName());
        }
        return listNames;
    }

    /**
     * Loads kwhd_list rows ordered by id into this set. It returns false only when the database
     * can't be opened or queried, and true even if rows were skipped. A row is taken when
     * loadSpecialList is set and its type is in ListType.A, or when its uid equals uid and its
     * type is in ListType.B.
     */
    public boolean loadLists(long uid, boolean loadSpecialList) {
        Cursor c;
        SQLiteDatabase db;
        try {
            db = DatabaseHelper.getInstance().getDatabase();
        } catch (Throwable e) {
            LogManager.errorWithThrowable(TAG, " m:load ", e);
            db = null;
        }
        if (db == null || !db.isOpen()) {
            LogUtil.logError(TAG, "m:load db open error");
            return false;
        }
        try {
            c = db.query("kwhd_list", null, null, null, null, null, "id");
        } catch (Exception e2) {
            LogManager.errorWithThrowable(TAG, " m:load ", e2);
            return false;
        }
        // Each row runs in its own try, so a failing row is logged and the loop moves on.
        while (c != null && c.moveToNext()) {
            // set when a user-created list had to be renamed because of a duplicate name
            boolean is_sort_modify = true;
            try {
                String listName = c.getString(c.getColumnIndex("name"));
                ListType listType;
                try {
                    // A type string that names no ListType constant makes valueOf throw, and the
                    // row is skipped.
                    listType = ListType.valueOf(c.getString(c.getColumnIndex("type")));
                } catch (Exception e3) {
                    e3.printStackTrace();
                    continue;
                }
                long userId = c.getLong(c.getColumnIndex("uid"));
                boolean should_add = (loadSpecialList && ListType.A.contains(listType)) || (uid == userId && ListType.B.contains(listType));
                if (should_add) {
                    // A type in ListType.E can be loaded only once; later rows of that type are
                    // dropped.
                    if (ListType.E.contains(listType) && getListByType(listType) != null) {
                        LogUtil.logError(TAG, "m:load 该列表类型已经有加载了的。不能加载多个。 " + listType.getListName());
                        continue;
                    }
                    MusicListInner musicList = new MusicListInner(listType, listName);
                    if (listType == ListType.LIST_USER_CREATE) {
                        // A clashing user-created name gets "_load" plus a random digit from 0 to
                        // 9, repeated until unique. For example, "Road" becomes "Road_load7", and
                        // if that is also taken, "Road_load7_load3".
                        Collection<String> names = getListNames();
                        String finalName = listName;
                        while (names.contains(finalName)) {
                            finalName = finalName + "_load" + ((int) (Math.random() * 10.0d));
                        }
                        if (!finalName.equals(listName)) {
                            musicList.setListName(finalName);
                            musicList.setShowName(finalName);
                            LogUtil.logError(TAG, "m:load name error.");
                        } else {
                            is_sort_modify = false;
                        }
                    } else {
                        is_sort_modify = false;
                    }
                    musicList.setListId(c.getInt(c.getColumnIndex("id")));
                    // The showname column then replaces the show name set during the rename above.
                    musicList.setShowName(StringUtils.nullToEmpty(c.getString(c.getColumnIndex("showname"))));
                    musicList.setPicture(StringUtils.nullToEmpty(c.getString(c.getColumnIndex("picture"))));
                    musicList.setListPath(StringUtils.nullToEmpty(c.getString(c.getColumnIndex("listpath"))));
                    musicList.setCloudId(c.getLong(c.getColumnIndex("cloudid")));
                    musicList.setVersion(c.getInt(c.getColumnIndex("version")));
                    musicList.setSyncFlag(c.getInt(c.getColumnIndex("syncflag")));
                    musicList.setRadioId(c.getInt(c.getColumnIndex("radioid")));
                    musicList.setSequence(c.getInt(c.getColumnIndex("sequence")));
                    musicList.listSource = StringUtils.nullToEmpty(c.getString(c.getColumnIndex("listsource")));
                    musicList.createTime = new KwDate(StringUtils.nullToEmpty(c.getString(c.getColumnIndex("createtime"))));
                    // Songs are read before addList, so a list that addList refuses for a clashing
                    // name has still had its songs loaded.
                    loadMusicIntoList(db, musicList);
                    // Only a user-created list renamed during loading is marked dirty.
                    musicList.setDirty(is_sort_modify);
                    addList(musicList);
                }
            } catch (Exception e4) {
                LogManager.errorWithThrowable(TAG, " m:load ", e4);
            }
        }
        // The cursor is closed only after the loop has finished.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return true;
    }

    /**
     * Reads the songs of one list from kwhd_music by its list id. An id of zero is refused. A query
     * error is logged but still returns true. The cursor is closed on every path.
     */
    boolean loadMusicIntoList(SQLiteDatabase db, MusicListInner musicList) {
        if (musicList == null || musicList.getListId() == 0) {
            LogUtil.logError(TAG, "loadMusic: check error");
            return false;
        }
        Cursor c = null;
        try {
            try {
                c = db.query("kwhd_music", null, "listid = ?", new String[]{Long.toString(musicList.getListId())}, null, null, null);
                while (c != null && c.moveToNext()) {
                    Music music = new Music();
                    // Only rows that Music.readFromCursor accepts are added.
                    if (music.readFromCursor(c)) {
                        musicList.addLoadedMusic(music);
                    }
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (Throwable e) {
                LogManager.errorWithThrowable(TAG, " m:loadMusic ", e);
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            return true;
        } catch (Throwable th) {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            throw th;
        }
    }

    /**
     * Removes every list of the type from both collections. Matches are gathered during a walk
     * over a copy and removed afterwards with a single removeAll.
     */
    public void removeListsByType(ListType listType) {
        List<MusicListInner> removeList = new ArrayList<>();
        Iterator<MusicListInner> it = new ArrayList<>(this.musicLists).iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getType() == listType) {
                removeList.add(musicList);
                this.listNames.remove(musicList.getName());
            }
        }
        this.musicLists.removeAll(removeList);
    }

    /**
     * Removes every list whose name matches exactly, from both collections. A null name is logged
     * and nothing happens.
     */
    public void removeListByName(String name) {
        if (name == null) {
            LogUtil.logError(TAG, "remove:name null");
            return;
        }
        List<MusicListInner> removeList = new ArrayList<>();
        Iterator<MusicListInner> it = new ArrayList<>(this.musicLists).iterator();
        while (it.hasNext()) {
            MusicListInner musicList = it.next();
            if (musicList.getName().equals(name)) {
                removeList.add(musicList);
                this.listNames.remove(musicList.getName());
            }
        }
        this.musicLists.removeAll(removeList);
    }

    /**
     * Unlike the lookups, this iterates the live list. Changing the set while iterating makes the
     * ArrayList iterator throw ConcurrentModificationException.
     */
    @Override
    public Iterator<MusicListInner> iterator() {
        return this.musicLists.iterator();
    }

    public boolean containsListName(String name) {
        return this.listNames.contains(name);
    }

    /**
     * Returns a copy, so adding or removing from the result leaves this set unchanged.
     */
    public List<MusicListInner> getAllLists() {
        return new ArrayList<>(this.musicLists);
    }

    public int size() {
        return this.musicLists.size();
    }

    /**
     * min is inclusive and max exclusive, as in List.subList; out-of-range bounds throw
     * IndexOutOfBoundsException. The returned list is a copy.
     */
    public List<MusicListInner> subList(int min, int max) {
        return new ArrayList<>(this.musicLists.subList(min, max));
    }
}
