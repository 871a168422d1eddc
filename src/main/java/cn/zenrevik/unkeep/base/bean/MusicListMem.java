/*
 * An in-memory music list that edits the inherited musics collection directly with single and bulk
 * add and remove. Null or empty input is logged and answered with false. The id, name, description
 * and author setters assign only when the value differs, and the name setter rejects null.
 * handleMusic does nothing here, and clone casts the superclass copy back to this type.
 */
package cn.zenrevik.unkeep.base.bean;

import app.log.LogUtil;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.Collection;
import java.util.HashSet;

public class MusicListMem extends MusicList {
    private static String TAG = "MusicListMem";
    /** The artist a local artist list collects. */
    private long artistId;

    @Override // cn.zenrevik.base.bean.MusicList
    public void handleMusic(Music music) {
    }

    /**
     * A null song is refused before it reaches the collection, so callers can trust a true result.
     */
    public boolean addMusic(Music music) {
        if (music == null) {
            LogUtil.logError(TAG, "add:null");
            return false;
        }
        this.musics.add(music);
        return true;
    }

    /**
     * Appends the whole collection in one call; a null or empty collection is logged and ignored.
     */
    public boolean insertMusics(Collection<Music> collection) {
        if (collection == null || collection.isEmpty()) {
            LogUtil.logError(TAG, "insert:check error");
            return false;
        }
        this.musics.addAll(collection);
        return true;
    }

    /**
     * Returns whatever the collection's remove reports, so a song not in the list gives false
     * without any log.
     */
    public boolean removeMusic(Music music) {
        if (music == null) {
            LogUtil.logError(TAG, "remove:check error");
            return false;
        }
        return this.musics.remove(music);
    }

    public boolean removeMusics(Collection<Music> collection) {
        if (collection != null && !collection.isEmpty()) {
            // Mark matching entries as null, then move the remaining ones to the front and cut off the tail
            HashSet hashSet = new HashSet(collection);
            for (int i = 0; i < this.musics.size(); i++) {
                if (hashSet.contains(this.musics.get(i))) {
                    this.musics.set(i, null);
                }
            }
            // Removing b and d from [a,b,c,d] gives [a,null,c,null], then
            // [a,c,c,null], then cut at 2 to [a,c].
            int writeIndex = 0;
            // Any null already stored in the list is dropped here as well, since this pass treats
            // every null as a marked entry.
            for (int readIndex = 0; readIndex < this.musics.size(); readIndex++) {
                Music music = this.musics.get(readIndex);
                if (music != null) {
                    this.musics.set(writeIndex, music);
                    writeIndex++;
                }
            }
            MyArrayList myArrayList = this.musics;
            // When nothing matched, writeIndex ends equal to the size, so both bounds are the same
            // and the list keeps its length.
            myArrayList.removeBetween(writeIndex, myArrayList.size());
            // Reports true even when no entry matched, because only null or empty input counts as
            // failure.
            return true;
        }
        LogUtil.logError(TAG, "remove:check error");
        return false;
    }

    public void setListId(String listId) {
        String current = this.listId;
        // A null argument is compared as "", so when the current id is "" and null is passed,
        // nothing changes and "" stays. When the current id is null, the new value is always
        // stored, even null.
        if (current == null || !current.equals(listId == null ? "" : listId)) {
            this.listId = listId;
        }
    }

    public void setListName(String name) {
        if (name == null) {
            LogUtil.logError(TAG, "setName:null");
            return;
        }
        String current = this.name;
        if (current == null || !current.equals(name)) {
            this.name = name;
        }
    }

    public void setListDescription(String description) {
        String current = this.description;
        // Same rule as the id: null compares as "", and a null current value is always replaced.
        if (current == null || !current.equals(description == null ? "" : description)) {
            this.description = description;
        }
    }

    @Override // cn.zenrevik.base.bean.MusicList
    public void setListNumber(int listNumber) {
        this.listNumber = listNumber;
    }

    public void setListAuthor(String author) {
        String current = this.author;
        if (current == null || !current.equals(author == null ? "" : author)) {
            this.author = author;
        }
    }

    @Override // cn.zenrevik.base.bean.MusicList
    public MusicListMem clone() {
        return (MusicListMem) super.clone();
    }

    public long getArtistId() {
        return this.artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public MusicListMem(ListType listType) {
        super(listType);
    }
}
