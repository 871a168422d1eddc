/*
 * Keeps a song list in memory and writes its changes to the SQLite tables kwhd_list and
 * kwhd_music. Each mutator takes one reentrant lock and records pending work: dirty covers list
 * attributes, while musicDirty, deletedIds and modifiedMusics cover song rows, and songs with id 0
 * are still to be inserted. A key set mirrors musicArray, so duplicate checks and lookups can fail
 * fast without scanning. saveAsync queues a task that first has saveListInfo2 find or write the
 * list row. Only once the list has a row id does the task delete, update and insert song rows in
 * one transaction, and then clear every change record.
 */
package cn.zenrevik.unkeep.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import app.log2.LogReporter;

import app.db2.DatabaseHelper;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicListInner extends MusicList {

    /**
     * Shared by all instances. incrementAndGet starts from 1, so the first list created gets 2 and
     * the next gets 3, which gives each instance in the process its own id.
     */
    private static AtomicLong uniqueIdCounter = new AtomicLong(1);
    private long uniqueId;
    private int category;
    public String listSource; // 要保存到数据库
    public KwDate createTime;
    /**
     * 0 means the list has no stored row yet. setListId stores any value of 0 or below as 0.
     */
    private long listId; // kwhd_list 表中的 id
    private long cloudId;
    /**
     * Written to the sequence column. setSequence marks the list dirty only when the value
     * changes.
     */
    private int sequence;
    public int orderType;
    /** Cloud registrations sent for a list the server has not given an id yet. */
    public int registerTryCount;
    /** The server's signature of the list's content, as its last answer gave it. */
    private String signature;
    /**
     * updateVersion ignores negative and unchanged values, and a real change marks the list dirty
     * and needing a refresh. setVersion assigns the value without either effect.
     */
    private int version = 0;
    /** Songs the server's list holds, as the last list fetch gave it; the detail fetch pages by it. */
    private int musicCount;
    /**
     * Written to the syncflag column. setSyncFlag stores a negative value as 0.
     */
    private int syncFlag;
    private long updateTime;
    /**
     * Set only through setLocalVersion, which compares it against version.
     */
    private int sortOrder = 0;
    private boolean pending = false;
    private boolean needsRefresh = false;
    private boolean dirty; // 歌单属性是否修改过
    private boolean musicDirty; // 歌曲是否修改过
    /**
     * Set to true just before the save task is queued and reset in the task's finally block. While
     * it is true, saveAsync refuses to queue another save.
     */
    private boolean saving; // 正在异步保存
    /**
     * Holds music.getKey() of each song in musicArray. Adds consult it to reject duplicates, and
     * lookups use it to return -1 without scanning. Bulk removals rebuild it from what remains.
     */
    private Collection<Integer> hashCodeSet = new HashSet<Integer>();
    /**
     * Row ids in kwhd_music that the next save deletes. Only resetChangeFlags clears the whole
     * set.
     */
    private Collection<Long> deletedIds = new HashSet<Long>();
    /**
     * Stored songs whose rows the next save rewrites with their current values.
     */
    private Collection<Music> modifiedMusics = new HashSet<Music>();
    /**
     * Reentrant, so collectDeletedIds can run while insertMusicCollection or sort already hold the
     * lock, and the save task can call saveListInfo2 while holding it.
     */
    private final Lock lock = new ReentrantLock();

    public MusicListInner(ListType type, String name) {
        super(type, name);
        listSource = "new"; // 本地没有云端没有, 自己新建
        createTime = new KwDate();
        // A new list also has listId 0, so its first saveAsync call goes ahead even though dirty
        // is still false.
        uniqueId = uniqueIdCounter.incrementAndGet();
    }

    /**
     * Deletes each queued row on its own inside the caller's transaction. An affected count other
     * than 1 is only logged, and the method always returns true.
     */
    private boolean deleteRemovedMusic(SQLiteDatabase db) {
        if (deletedIds.size() == 0) {
            return true;
        }
        // 删除歌曲
        int ret;
        for (long musicId : deletedIds) {
            String whereClause = "id = ?";
            String[] whereArgs = { Long.toString(musicId) };
            ret = db.delete("kwhd_music", whereClause, whereArgs);
            if (ret != 1) {
                LogUtil.logInfo("MusicListInner", "deleteMusic(error):ret = " + ret);
            }
        }
        return true;
    }

    /**
     * saveAsync calls this before marking the transaction successful. If any song step throws
     * first, nothing here runs, so every pending change stays queued for the next save.
     */
    private void resetChangeFlags() {
        dirty = false;
        this.musicDirty = false;
        this.deletedIds.clear();
        this.modifiedMusics.clear();
    }

    /**
     * Builds the column values for both the update and the insert of the list row. username and
     * uid go in only when username is non-empty and the type is outside ListType.A. Otherwise
     * username is written as "" and uid is left out, so an update keeps the stored uid.
     */
    private ContentValues buildListValues(long uid, String username) {
        ContentValues cv = new ContentValues();
        cv.put("cloudid", getCloudId());
        cv.put("name", StringUtils.nullToEmpty(getName()));
        cv.put("showname", StringUtils.nullToEmpty(getShowName()));
        if (!TextUtils.isEmpty(username) && !ListType.A.contains(getListType())) {
            cv.put("username", username);
            cv.put("uid", uid);
        } else {
            cv.put("username", "");
        }
        cv.put("type", getListType().toString());
        cv.put("picture", StringUtils.nullToEmpty(getPicture()));
        cv.put("listpath", StringUtils.nullToEmpty(getListPath()));
        cv.put("version", getVersion());
        cv.put("syncflag", getSyncFlag());
        cv.put("radioid", getRadioId());
        cv.put("listsource", StringUtils.nullToEmpty(listSource));
        cv.put("createtime", StringUtils.nullToEmpty(createTime.toDateTimeString()));
        cv.put("sequence", getSequence());
        return cv;
    }

    /**
     * Rewrites each queued song's row by its id. toContentValues(getListId()) ties the row to this
     * list. Songs with id 0 have no row to update, so they are logged and skipped. Any count other
     * than 1 is only logged.
     */
    private boolean updateModifiedMusic(SQLiteDatabase db) {
        if (modifiedMusics.size() == 0) {
            return true;
        }
        // 更新已修改的歌曲
        long ret = 0;
        String whereClause = "id = ?";
        for (Music music : modifiedMusics) {
            if (music.getId() == 0) {
                LogUtil.logError("MusicListInner", "modifyMusic(error):no id");
                continue;
            }
            String[] whereArgs = { Long.toString(music.getId()) };
            ret = db.update("kwhd_music", music.toContentValues(getListId()), whereClause, whereArgs);
            if (ret != 1) {
                LogUtil.logWarn("MusicListInner", "modifyMusic(error):" + ret);
            }
        }
        return true;
    }

    private void removeHashCode(Music music) {
        try {
            this.hashCodeSet.remove(music.getKey());
        } catch (Exception e) {
            LogManager.errorWithThrowable("MusicListInner", "[removeHashCodeEx] error", e);
        }
    }

    /**
     * Inserts only the songs whose id is still 0. On success the new row id goes back into the
     * song via setLocalId, so later saves update or delete that row instead of inserting again. A
     * failed insert (-1) is logged and the song keeps id 0.
     */
    private boolean insertNewMusic(SQLiteDatabase db) {
        long sult;
        if (musicArray.size() == 0) {
            LogManager.info("MusicListInner", "saveMusic musicArray.size() == 0");
            return true;
        }
        // 新增的歌曲
        for (Music music : musicArray) {
            // Songs with an id already have a row, which the delete and update steps handled.
            if (music.getId() != 0) {
                continue;
            }
            sult = db.insert("kwhd_music", null, music.toContentValues(getListId()));
            if (sult == -1L) {
                LogManager.error("MusicListInner", "saveMusic(error): insert " + this.listName);
            } else if (sult > -1L) {
                music.setLocalId(sult);
            }
        }
        return true;
    }

    /**
     * After this call, every stored song's old row is queued for deletion and the song itself has
     * id 0. The next save therefore inserts the whole list again in current array order.
     * modifiedMusics is cleared because those rows are about to be deleted and re-inserted with
     * current values anyway.
     */
    private void collectDeletedIds() { // 标记已存歌曲待删除, 保存时重新插入
        lock.lock();
        try {
            musicDirty = true;
            this.modifiedMusics.clear();
            // 不能清空 deletedIds, 其中有尚未保存的删除
            for (Music music : musicArray) {
                if (music.getId() > 0) {
                    deletedIds.add(music.getId());
                    music.setLocalId(0);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks run before the lock is taken. With version 5, updateVersion(5) and updateVersion(-1)
     * do nothing, while updateVersion(6) stores 6, marks the list dirty and sets needsRefresh.
     */
    public void updateVersion(int version) {
        if (version < 0) {
            return;
        }
        if (this.version == version) {
            return;
        }
        lock.lock();
        try {
            setNeedsRefresh(true);
            this.version = version;
            dirty = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Appends one song if its key is not already present. Returns false for null or a duplicate,
     * and reports the operation only after a real add.
     */
    public boolean addMusic(Music music, boolean reportLog) {
        if (music == null) {
            return false;
        }
        // Resets the id to 0 so the next save inserts a fresh row for this list instead of
        // updating the row that id names.
        if (music.getId() != 0) {
            music.setLocalId(0); // 清除存储id, 保存时作为新歌曲插入
        }
        lock.lock();
        try {
            if (this.hashCodeSet.contains(music.getKey())) {
                LogManager.info("MusicListInner", music.rid + " " + music.name + " 已经存在");
                return false;
            }
            this.hashCodeSet.add(music.getKey());
            musicArray.add(music);
            musicDirty = true;
            if (reportLog) {
                LogReporter.reportMusicOperation(MusicOperationLog.OperationType.AddTo, music, this, -1);
            }
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * index may run from 0 to size() inclusive. With 3 songs, index 3 appends and index 4 is
     * rejected. Keys are added to the set as each song is accepted, so a song repeated within the
     * input is kept only once. Returns true even when every song was skipped.
     */
    public boolean insertMusicCollection(int index, Collection<Music> musics, boolean reportLog) {
        if (musics == null || musics.isEmpty()) {
            return false;
        }
        if (index < 0 || index > size()) {
            return false;
        }

        List<Music> tmpList = new ArrayList<Music>();
        for (Music music : musics) {
            if (music.getId() != 0) {
                music.setLocalId(0); // 清除存储id, 保存时作为新歌曲插入
            }
            if (this.hashCodeSet.contains(music.getKey())) {
                LogManager.info("MusicListInner", music.rid + " " + music.name + " 已经存在");
                continue;
            }
            tmpList.add(music);
            this.hashCodeSet.add(music.getKey());
        }

        lock.lock();
        try {
            musicArray.addAll(index, tmpList);
            // Inserting at a position shifts the songs after it, so every stored song is queued to
            // be rewritten in its new place.
            collectDeletedIds();
        } finally {
            lock.unlock();
        }
        if (reportLog) {
            // Reports the whole input collection, including songs skipped as duplicates.
            LogReporter.reportMusicOperations(MusicOperationLog.OperationType.AddTo, musics, this, -1);
        }
        return true;
    }

    /**
     * Appends at the end, so the positions of stored songs do not move. Only musicDirty is set and
     * no rows are queued for rewriting. Duplicate rules match insertMusicCollection.
     */
    public boolean addMusicList(List<Music> musics, boolean reportLog) {
        if (musics == null || musics.isEmpty()) {
            return false;
        }
        lock.lock();
        try {
            List<Music> tmpList = new ArrayList<Music>();
            for (Music music : musics) {
                if (music.getId() != 0) {
                    music.setLocalId(0); // 清除存储id, 保存时作为新歌曲插入
                }
                if (this.hashCodeSet.contains(music.getKey())) {
                    LogManager.info("MusicListInner", music.rid + " " + music.name + " 已经存在2");
                    continue;
                }
                tmpList.add(music);
                this.hashCodeSet.add(music.getKey());
            }
            musicArray.addAll(tmpList);
            musicDirty = true;
        } finally {
            lock.unlock();
        }

        if (reportLog) {
            LogReporter.reportMusicOperations(MusicOperationLog.OperationType.AddTo, musics, this, -1);
        }
        return true;
    }

    /**
     * Requires a stored id above 0. Sets no change flag, so loading songs never causes a save. The
     * key is added without a duplicate check.
     */
    public boolean addLoadedMusic(Music music) {
        // 仅用于加载已存储的歌曲
        if (music == null || music.getId() <= 0) {
            return false;
        }
        lock.lock();
        try {
            musicArray.add(music);
            this.hashCodeSet.add(music.getKey());
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Order-sensitive 32-bit checksum of positive rids. Each rid is XORed in, then the low 32 bits
     * rotate right by one: bit 0 moves to bit 31 and bits 1 to 31 move down, while higher bits are
     * dropped. Trace for rids 3 then 1: 0^3=3 becomes 0x80000001; XOR 1 gives 0x80000000, which
     * becomes 0x40000000.
     */
    public long computeChecksum() {
        long result = 0;
        lock.lock();
        try {
            for (Music music : this) {
                long rid = music.rid;
                if (rid > 0) {
                    result = result ^ rid;
                    result = ((result & 1) << 31) | ((result >> 1) & ((1 << 31) - 1)); // cyclic shift one bit
                }
            }
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Returns the removed song, or null if i is out of range or removal throws. A stored song's
     * row is queued for deletion and dropped from modifiedMusics, so no update is written to a row
     * about to be deleted.
     */
    public Music removeMusicAt(int i) {
        if (i < 0 || i >= size()) {
            return null;
        }
        Music music = null;
        lock.lock();
        try {
            music = musicArray.get(i);
            if (music.getId() > 0) {
                musicDirty = true;
                deletedIds.add(music.getId());
                modifiedMusics.remove(music);
            }
            musicArray.remove(i);
            removeHashCode(music);
        } catch (Exception e) {
            music = null;
        } finally {
            lock.unlock();
        }
        return music;
    }

    /**
     * indexOfMusic finds the first song with the same key, and the list's own instance at that
     * index is the one queued. Only stored songs (id above 0) are queued, each at most once. The
     * instance is checked again with indexOfExact under the lock, and a miss is logged.
     */
    @Override
    public void markModified(Music music) {
        int index = indexOfMusic(music);
        if (index < 0) {
            return;
        }
        Music remoteMusic = getMusic(index);
        if (remoteMusic.getId() <= 0) {
            return;
        }
        lock.lock();
        try {
            if (indexOfExact(remoteMusic) != -1) {
                if (!modifiedMusics.contains(remoteMusic)) {
                    musicDirty = true;
                    modifiedMusics.add(remoteMusic);
                }
            } else {
                LogUtil.logError("MusicListInner", "MusicInfoBeModify: no music");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The whole range must fit. fromIndex 2 with count 3 removes positions 2 to 4 of a 5-song
     * list, but the same call is rejected on a 4-song list. Rows of stored songs are queued for
     * deletion.
     */
    public boolean removeMusicRange(int fromIndex, int count) {
        if (fromIndex < 0 || count <= 0 || (fromIndex + count) > musicArray.size()) {
            return false;
        }
        lock.lock();
        try {
            for (int i = fromIndex, end = fromIndex + count; i < end && i < musicArray.size(); i++) {
                Music music = musicArray.get(i);
                if (music.getId() > 0) {
                    musicDirty = true;
                    deletedIds.add(music.getId());
                    modifiedMusics.remove(music);
                }
            }
            musicArray.removeRange(fromIndex, fromIndex + count);
            // Removing by key one song at a time would be repeated per song, so the key set is
            // rebuilt once from the songs left.
            rebuildHashCodes();
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Finds the first song with an equal key and removes it through removeMusicAt. Returns false
     * if no song matches.
     */
    public boolean removeMusic(Music music) {
        if (music == null) {
            return false;
        }
        int index = indexOfMusic(music);
        if (-1 != index && null != removeMusicAt(index)) {
            return true;
        }
        return false;
    }

    /**
     * Removes every song equal to one in musics, keeping the rest in order. Always returns true,
     * including when nothing matched or an exception was logged.
     */
    public boolean removeMusics(Collection<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return false;
        }
        lock.lock();
        try {
            // First pass: queue the row ids of matched stored songs and null out their slots.
            for (int i = 0; i < this.musicArray.size(); ++i) {
                if (musics.contains(this.musicArray.get(i))) {
                    Music music = this.musicArray.get(i);
                    if (music.getId() > 0) {
                        musicDirty = true;
                        deletedIds.add(music.getId());
                    }
                    this.musicArray.set(i, null);
                }
            }
            // Second pass: compact the remaining songs forward, then trim the tail. Example:
            // [a,b,c,d] minus b and d becomes [a,null,c,null], then [a,c,null,null], then
            // removeRange(2,4) gives [a,c].
            int index = 0;
            for (int i = 0; i < this.musicArray.size(); ++i) {
                final Music music = this.musicArray.get(i);
                if (music == null) {
                    continue;
                }
                if (index < i) {
                    this.musicArray.set(index, music);
                    this.musicArray.set(i, null);
                }
                index++;
            }
            if (index < this.musicArray.size()) {
                this.musicArray.removeRange(index, this.musicArray.size());
            }
            rebuildHashCodes();
        } catch (Exception e) {
            LogManager.errorWithThrowable("MusicListInner", "[remove] error", e);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * The key-set check rejects most misses cheaply, and musicArray.contains confirms a hit.
     */
    @Override
    public boolean containsMusic(Music music) {
        if (!this.hashCodeSet.contains(music.getKey())) {
            return false;
        }
        return musicArray.contains(music);
    }

    // 内部使用，应该加锁.
    public void rebuildHashCodes() {
        hashCodeSet.clear();
        for (Music music : musicArray) {
            hashCodeSet.add(music.getKey());
        }
    }

    /**
     * Returns false only while an earlier save is still running. Returns true when a stored list
     * has nothing to write or when a save was queued. The task holds the list lock for the whole
     * save, so edits wait until it finishes.
     */
    public boolean saveAsync(final long uid, final String username) {
        if (saving) {
            // 正在保存中，直接返回false
            return false;
        }
        if (getListId() != 0 && !dirty && !musicDirty) {
            // 没有改变，返回true
            return true;
        }
        // 执行数据库操作
        Runnable dbtask = new Runnable() {
            @Override
            public void run() {
                LogUtil.logVerbose("MusicListInner", "saving: " + getName() + " size: " + size());
                lock.lock();
                try {
                    // Runs first so that a new list gets its row id before any song rows refer to
                    // it.
                    saveListInfo2(uid, username);
                    // Songs are written only under a stored list row; they stay queued otherwise.
                    if (getListId() == 0) {
                        return;
                    }
                    // Only list attributes changed, and saveListInfo2 has already written them.
                    if (!musicDirty) {
                        LogUtil.logVerbose("MusicListInner", "false == musicSaveFlag");
                        return;
                    }

                    SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
                    // If the database is closed, nothing is written and every change record stays
                    // set.
                    if (db.isOpen()) {
                        DatabaseHelper.getInstance().lock("MusicInnerList.save");
                        try {
                            // Deletes run before inserts, so after a reorder or positional insert
                            // the old rows are gone before fresh rows are added in the new order.
                            // All three steps commit or roll back together.
                            db.beginTransaction();
                            // 删除歌曲
                            deleteRemovedMusic(db);
                            // 更新已修改的歌曲
                            updateModifiedMusic(db);
                            // 新增的歌曲
                            insertNewMusic(db);

                            // Runs inside the transaction, after all three steps have returned.
                            resetChangeFlags();

                            db.setTransactionSuccessful();
                            LogUtil.logVerbose("MusicListInner", "saved1: " + getName() + " size: " + size());
                        } catch (Exception e) {
                            LogManager.error("MusicListInner", " m:save2 error message:" + e.getMessage());
                        } finally {
                            try {
                                db.endTransaction();
                            } catch (Exception ee) {
                                LogManager.error("MusicListInner", " m:save3 " + ee.getMessage());
                            }
                            DatabaseHelper.getInstance().unlock();
                        }
                    } else {
                        LogUtil.logError("MusicListInner", "db is not open");
                        return;
                    }
                    LogUtil.logVerbose("MusicListInner", "saved2: " + getName() + " size: " + size());
                } catch (Exception e) {
                    LogUtil.logError("MusicListInner", "save2(error):" + e.getMessage());
                } finally {
                    // Runs on every path, including the early returns, so a later saveAsync call
                    // can queue again.
                    saving = false;
                    lock.unlock();
                }
            }
        };
        saving = true;
        KwThreadPool.executeNamed(KwThreadPool.JobType.QUEUE, dbtask, "musiclistinner save " + getName());
        return true;
    }

    /**
     * Writes the list row synchronously. Returns true when nothing needed writing or the write
     * committed. Returns false when the database is closed, another row with the same uid and name
     * exists, or an exception occurs; dirty stays set in those cases.
     */
    public boolean saveListInfo2(long uid, String username) {
        if (username == null) {
            username = "";
        }
        lock.lock();
        try {
            if (!dirty && getListId() != 0) {
                return true;
            }
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            if (!db.isOpen()) {
                LogUtil.logError("MusicListInner", "save(error):db no open");
                return false;
            }
            DatabaseHelper.getInstance().lock("MusicInnerList.saveListInfo");
            Cursor c = null;
            db.beginTransaction();
            try {
                // 新建就判断下数据库是不是有源版本
                if (getListId() == 0 && ListType.E.contains(getListType())) {
                    if (ListType.A.contains(getListType())) {
                        c = db.query("kwhd_list", null, "type = ?", new String[]{getListType().toString()}, null, null, null);
                    } else {
                        c = db.query("kwhd_list", null, "uid = ? and type = ?", new String[]{String.valueOf(uid), getListType().toString()}, null, null, null);
                    }
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToNext();
                            setListId(c.getInt(c.getColumnIndex("id")));
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                }
                if (getListId() != 0 && dirty) {
                    long ret_value = 0;
                    // 更新歌单到 kwhd_list
                    String whereClause = "id = ?";
                    String[] whereArgs = { Long.toString(getListId()) };
                    ret_value = db.update("kwhd_list", buildListValues(uid, username), whereClause, whereArgs);
                    if (ret_value != 1) {
                        LogUtil.logError("MusicListInner", "saveListInfo(update error):" + this.listName);
                    }
                } else {
                    // A new list whose uid and name already name a row is refused. listId stays 0,
                    // so saveAsync does not write its songs.
                    if (getListId() == 0) {
                        c = db.query("kwhd_list", null, "uid = ? and name = ?", new String[]{String.valueOf(uid), this.listName}, null, null, null);
                        if (c != null && c.getCount() > 0) {
                            c.close();
                            // This return still passes through the finally block, which ends the
                            // transaction without success and releases the database lock.
                            return false;
                        }
                        if (c != null) {
                            c.close();
                        }
                        // A failed insert (-1) leaves listId at 0, so the next save tries again.
                        long l = db.insert("kwhd_list", null, buildListValues(uid, username));
                        if (l != -1) {
                            setListId(l);
                        } else {
                            LogUtil.logError("MusicListInner", "saveListInfo(insert error):" + this.listName);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogManager.error("MusicListInner", " m:saveListInfo error message:" + e.getMessage());
                return false;
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    LogManager.error("MusicListInner", " m:saveListInfo endTransaction error message:" + e.getMessage());
                }
                DatabaseHelper.getInstance().unlock();
            }
            // Cleared only after the transaction has ended following setTransactionSuccessful.
            dirty = false;
            return true;
        } catch (Exception e) {
            try {
                DatabaseHelper.getInstance().unlock();
            } catch (Exception ee) {
                LogManager.error("MusicListInner", " m:saveListInfo unLock error message:" + ee.getMessage());
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    @Override
    public MusicListInner clone() {
        return (MusicListInner) super.clone();
    }

    /**
     * Replaces the song at i and returns the previous one. Returns the same instance if it is
     * already there, and null for a null song or an out-of-range index. The new key is added
     * without a duplicate check.
     */
    public Music setMusicAt(int i, Music music) {
        if (music == null) {
            return null;
        }
        if (i < 0 || i >= musicArray.size()) {
            return null;
        }
        if (null == music) {
            return null;
        }
        Music m = musicArray.get(i);
        if (m == music) {
            return m;
        }

        lock.lock();
        try {
            if (music.getId() != 0) {
                LogUtil.logError("MusicListInner", "Set: storageid != 0");
                music.setLocalId(0); // 防止代码错误
            }
            musicDirty = true;
            // The new song takes over the old row id and the old song's place in modifiedMusics,
            // so the save updates the existing row in place. If the old song had no row, the new
            // one keeps id 0 and is inserted.
            if (m.getId() > 0) {
                music.setLocalId(m.getId());
                modifiedMusics.remove(m);
                modifiedMusics.add(music);
            }
            removeHashCode(m);
            this.hashCodeSet.add(music.getKey());
            return musicArray.set(i, music);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Negative ids are ignored, and an unchanged id does not mark the list dirty.
     */
    public void setCloudId(long cloudId) {
        if (cloudId<0) {
            return;
        }
        lock.lock();
        try
        {
            if (this.cloudId==cloudId)
                return;
            this.cloudId = cloudId;
            dirty = true;
        }
        finally {
            lock.unlock();
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getCloudId() {
        return this.cloudId;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Example: with version 4, setLocalVersion(3) sets needsRefresh, while setLocalVersion(4)
     * leaves the flag as it was rather than clearing it.
     */
    public void setLocalVersion(int sortOrder) {
        this.sortOrder = sortOrder;

        if (this.version != sortOrder)
            setNeedsRefresh(true);
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    /**
     * A null argument compares as "". With description "" a null argument changes nothing. With
     * description null any call assigns the value and marks the list dirty.
     */
    public void setDescription(String desc) {
        if (this.description != null && this.description.equals(desc == null ? "" : desc)) {
            return;
        }
        lock.lock();
        try {
            this.description = desc;
            dirty = true;
        } finally {
            lock.unlock();
        }
    }

    public void setDirty(boolean dirty) {
        lock.lock();
        try {
            this.dirty = dirty;
        } finally {
            lock.unlock();
        }
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * Null names and unchanged names are ignored.
     */
    public void setListName(String name) {
        if (name == null || (this.listName != null && this.listName.equals(name))) {
            return;
        }
        lock.lock();
        try {
            this.listName = name;
            dirty = true;
        } finally {
            lock.unlock();
        }

    }

    /**
     * Same comparison rule as setDescription, but the check is made under the lock.
     */
    public void setSummary(String summary) {
        lock.lock();
        try {
            if (this.summary == null || !this.summary.equals(summary == null ? "" : summary)) {
                this.summary = summary;
                dirty = true;
            }
        } finally {
            lock.unlock();
        }
    }

    public long getListId() {
        return this.listId;
    }

    /**
     * Returns -1 without a scan when the key is absent. Otherwise the parent class searches from
     * position 0.
     */
    @Override
    public int indexOfMusic(Music music) {
        if (music == null || !this.hashCodeSet.contains(music.getKey())) {
            return -1;
        }
        return super.indexOfMusic(music, 0);
    }

    public void setSequence(int sequence) {
        lock.lock();
        try {
            if (this.sequence != sequence) {
                dirty = true;
                this.sequence = sequence;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same comparison rule as setDescription: a null argument matches "".
     */
    public void setUserName(String name) {
        if (this.userName != null && this.userName.equals(name == null ? "" : name)) {
            return;
        }
        lock.lock();
        try {
            this.userName = name;
            dirty = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int indexOfMusic(Music music, int i) {
        if (music == null) {
            return -1;
        }
        if (!this.hashCodeSet.contains(music.getKey())) {
            return -1;
        }
        return super.indexOfMusic(music, i);
    }

    /**
     * Values of 0 or below mean no stored row, so saves treat the list as new again.
     */
    public void setListId(long listId) {
        lock.lock();
        try {
            if (0L >= listId) {
                this.listId = 0L;
                return;
            }
            this.listId = listId;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Goes by the code: the flag is applied only when AppConfig.isStatsEnabled() returns false,
     * and the call does nothing otherwise.
     */
    public void setSyncFlagIfEnabled(int syncFlag) {
        if (!AppConfig.isStatsEnabled()) {
            setSyncFlag(syncFlag);
        }
    }

    /**
     * With flag 0, setSyncFlag(0) does nothing, while setSyncFlag(-2) leaves the flag at 0 but
     * still marks the list dirty.
     */
    public void setSyncFlag(int syncFlag) {
        lock.lock();
        try {
            if (syncFlag < 0) {
                this.syncFlag = 0;
            } else {
                if (this.syncFlag == syncFlag) {
                    return;
                }
                this.syncFlag = syncFlag;
            }
            dirty = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setListOrder(int listOrder) {
        lock.lock();
        try {
            if (this.listOrder != listOrder) {
                this.listOrder = listOrder;
                dirty = true;
            }
        } finally {
            lock.unlock();
        }
    }

    public int getSyncFlag() {
        return this.syncFlag;
    }

    /** When the cloud list was last changed, as the server reports it. */
    public void setUpdateTime(long updateTime) {
        // Kept only in memory; it is not among the values written to kwhd_list.
        this.updateTime = updateTime;
    }

    /**
     * The sync flag counts the local changes not yet sent to the cloud: a list that matches the
     * cloud has none, one that does not has at least one.
     */
    public void setCloudSynced(boolean synced) {
        // With flag 3, unsynced keeps 3. With flag 0, unsynced sets 1. Synced always sets 0.
        setSyncFlag(synced ? 0 : Math.max(1, this.syncFlag));
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        // Assigned directly; it does not mark the list dirty and is not written to kwhd_list.
        this.signature = signature;
    }

    public int getVersion() {
        return version;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        // Assigned directly; it does not mark the list dirty and is not written to kwhd_list.
        this.musicCount = musicCount;
    }

    /**
     * Unlike updateVersion, this neither marks the list dirty nor sets needsRefresh.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public boolean addAll(int index, Collection<Music> musics) {
        // The same as insertMusicCollection with the operation always reported.
        return insertMusicCollection(index, musics, true);
    }

    /**
     * Sorting moves every song, so all stored songs are rewritten on the next save, as after an
     * insert at an index.
     */
    public void sort(Comparator<Music> cmp) {
        lock.lock();
        try {
            // The same songs remain, so the key set needs no change.
            Collections.sort(musicArray, cmp);
            collectDeletedIds();
        } finally {
            lock.unlock();
        }
    }

    /** Removes the songs at the given positions; positions out of range are skipped. */
    public void removeMusicsAt(Collection<Integer> positions) {
        // Copies the positions so the caller's collection is not reordered. With 5 songs,
        // positions {1,3,9} run as 9 (skipped, since removeMusicAt returns null), then 3, then 1.
        // A position listed twice is removed twice, so the song that moved into it is removed as
        // well.
        List<Integer> sorted = new ArrayList<Integer>(positions);
        // From the highest position down, so each removal leaves the lower positions in place.
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (Integer position : sorted) {
            if (position != null) {
                removeMusicAt(position);
            }
        }
    }
}
