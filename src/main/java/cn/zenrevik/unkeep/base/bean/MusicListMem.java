package cn.zenrevik.unkeep.base.bean;

import app.log.LogUtil;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.Collection;
import java.util.HashSet;

/**
 * In-memory music list; handleMusic deliberately does nothing here.
 */
public class MusicListMem extends MusicList {
    private static String TAG = "MusicListMem";
    /** The artist a local artist list collects. */
    private long artistId;

    @Override // cn.zenrevik.base.bean.MusicList
    public void handleMusic(Music music) {
    }

    /**
     * Null is refused and logged, so the list never gets a null from this method.
     */
    public boolean addMusic(Music music) {
        if (music == null) {
            LogUtil.logError(TAG, "add:null");
            return false;
        }
        this.musics.add(music);
        return true;
    }

    public boolean insertMusics(Collection<Music> collection) {
        if (collection == null || collection.isEmpty()) {
            LogUtil.logError(TAG, "insert:check error");
            return false;
        }
        this.musics.addAll(collection);
        return true;
    }

    public boolean removeMusic(Music music) {
        if (music == null) {
            LogUtil.logError(TAG, "remove:check error");
            return false;
        }
        return this.musics.remove(music);
    }

    /**
     * Removes every entry equal to one in the collection while keeping order. Null or empty input
     * logs and returns false; otherwise returns true even if nothing matched.
     */
    public boolean removeMusics(Collection<Music> collection) {
        if (collection != null && !collection.isEmpty()) {
            // Mark matching entries as null, then move the remaining ones to the front and cut off the tail
            HashSet hashSet = new HashSet(collection);
            // Null marks a removed slot, so any null already in the list is dropped as well.
            for (int i = 0; i < this.musics.size(); i++) {
                if (hashSet.contains(this.musics.get(i))) {
                    this.musics.set(i, null);
                }
            }
            // i2 is the write index. Removing b and d from [a,b,c,d] gives [a,null,c,null], then
            // [a,c,c,null], then cut at 2 to [a,c].
            int i2 = 0;
            for (int i3 = 0; i3 < this.musics.size(); i3++) {
                Music music = this.musics.get(i3);
                if (music != null) {
                    this.musics.set(i2, music);
                    i2++;
                }
            }
            MyArrayList myArrayList = this.musics;
            myArrayList.removeBetween(i2, myArrayList.size());
            return true;
        }
        LogUtil.logError(TAG, "remove:check error");
        return false;
    }

    public void setListId(String str) {
        String str2 = this.listId;
        // A null argument is compared as "", so null never replaces a stored "".
        if (str2 == null || !str2.equals(str == null ? "" : str)) {
            this.listId = str;
        }
    }

    public void setListName(String str) {
        // Unlike id, description and author, a null name is rejected and logged.
        if (str == null) {
            LogUtil.logError(TAG, "setName:null");
            return;
        }
        String str2 = this.name;
        if (str2 == null || !str2.equals(str)) {
            this.name = str;
        }
    }

    public void setListDescription(String str) {
        String str2 = this.description;
        // Same null-as-"" rule as the list id.
        if (str2 == null || !str2.equals(str == null ? "" : str)) {
            this.description = str;
        }
    }

    @Override // cn.zenrevik.base.bean.MusicList
    public void setListNumber(int i) {
        this.listNumber = i;
    }

    public void setListAuthor(String str) {
        String str2 = this.author;
        // Same null-as-"" rule as the list id.
        if (str2 == null || !str2.equals(str == null ? "" : str)) {
            this.author = str;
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
