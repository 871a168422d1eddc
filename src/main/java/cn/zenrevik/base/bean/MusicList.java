package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A named list of songs of one ListType. MusicListInner (the stored lists) and MusicListMem (lists
 * made in memory) extend it. The songs are held in musicArray; the older name musics refers to the
 * same list. A list made by the older code keeps its name in name, a stored list in listName.
 */
public abstract class MusicList implements Iterable<Music>, Cloneable {

    /** ArrayList that lets the lists cut a range out of it. */
    public static class MyArrayList extends ArrayList<Music> {
        public MyArrayList() {
            super();
        }

        public MyArrayList(Collection<? extends Music> c) {
            super(c);
        }

        @Override
        public void removeRange(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }

        public void removeBetween(int fromIndex, int toIndex) {
            removeRange(fromIndex, toIndex);
        }
    }

    protected MyArrayList musicArray = new MyArrayList();
    protected MyArrayList musics = musicArray;
    protected ListType type;
    protected String listName;
    protected String name;
    protected String showName;
    protected String picture;
    protected String listPath;
    protected String description;
    protected String summary;
    protected String userName;
    protected String author;
    protected String listId;
    protected int radioId;
    protected int listOrder;
    protected int listNumber;

    protected MusicList(ListType type) {
        this.type = type;
    }

    protected MusicList(ListType type, String listName) {
        this.type = type;
        this.listName = listName;
    }

    public String getName() {
        return listName != null ? listName : name;
    }

    public String getShowName() {
        return TextUtils.isEmpty(showName) ? getName() : showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public ListType getType() {
        return type;
    }

    public ListType getListType() {
        return type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getListPath() {
        return listPath;
    }

    public void setListPath(String listPath) {
        this.listPath = listPath;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthor() {
        return author;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public int getListNumber() {
        return listNumber;
    }

    public void setListNumber(int listNumber) {
        this.listNumber = listNumber;
    }

    /** Called for each song the list takes over; the lists that must check a song override it. */
    public void handleMusic(Music music) {
    }

    /** Called once a list built in memory holds all its songs: each song goes through handleMusic. */
    public void finishBuild() {
        for (Music music : musicArray) {
            handleMusic(music);
        }
    }

    /** Called when a song of the list was changed in place; stored lists queue it for saving. */
    public void markModified(Music music) {
    }

    public int size() {
        return musicArray.size();
    }

    public boolean isEmpty() {
        return musicArray.isEmpty();
    }

    public Music get(int index) {
        return getMusic(index);
    }

    public Music getMusic(int index) {
        if (index < 0 || index >= musicArray.size()) {
            return null;
        }
        return musicArray.get(index);
    }

    /** The songs themselves, not a copy. */
    public List<Music> getMusics() {
        return musicArray;
    }

    /** A copy of the songs. */
    public List<Music> toList() {
        return new ArrayList<Music>(musicArray);
    }

    public int indexOf(Music music) {
        return indexOfMusic(music);
    }

    public int indexOfMusic(Music music) {
        return indexOfMusic(music, 0);
    }

    /** First index from start on whose song equals music, -1 if there is none. */
    public int indexOfMusic(Music music, int start) {
        if (music == null) {
            return -1;
        }
        for (int i = Math.max(start, 0); i < musicArray.size(); i++) {
            if (music.equals(musicArray.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Index of this very instance, -1 if the list does not hold it. */
    public int indexOfExact(Music music) {
        for (int i = 0; i < musicArray.size(); i++) {
            if (musicArray.get(i) == music) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfRid(long rid) {
        for (int i = 0; i < musicArray.size(); i++) {
            Music m = musicArray.get(i);
            if (m != null && m.rid == rid) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsMusic(Music music) {
        return indexOfMusic(music) != -1;
    }

    public boolean contains(Music music) {
        return containsMusic(music);
    }

    @Override
    public Iterator<Music> iterator() {
        return musicArray.iterator();
    }

    // ---- Other names the callers use ----

    /** The title shown for the list; same as getShowName(). */
    public String getTitle() {
        return getShowName();
    }

    public String getSubtitle() {
        return description;
    }

    public String getRadioName() {
        return getShowName();
    }

    /** The folder of a local folder list; same as getListPath(). */
    public String getPath() {
        return listPath;
    }

    public String getDirPath() {
        return listPath;
    }

    public void setDirPath(String path) {
        this.listPath = path;
    }

    public String getFolderPath() {
        return listPath;
    }

    /** The list's picture; same as getPicture(). */
    public String getImageUrl() {
        return picture;
    }

    public String getPicturePath() {
        return picture;
    }

    /** Type code of the list's source (the quku digest), kept as the summary. */
    public String getDigest() {
        return summary;
    }

    /** Id of the online list the songs came from; 0 for local lists and bad ids. */
    public long getPid() {
        if (TextUtils.isEmpty(listId)) {
            return 0;
        }
        try {
            return Long.parseLong(listId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Same as getPid. */
    public long getId() {
        return getPid();
    }

    /** The songs whose name, artist or album contains the key, ignoring case. */
    public List<Music> search(String key) {
        List<Music> result = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        String lowerKey = key.toLowerCase();
        for (Music music : musicArray) {
            if (containsIgnoreCase(music.name, lowerKey) || containsIgnoreCase(music.artist, lowerKey)
                    || containsIgnoreCase(music.album, lowerKey)) {
                result.add(music);
            }
        }
        return result;
    }

    /** The songs whose name is the key, ignoring case. */
    public List<Music> preciseSearch(String key) {
        List<Music> result = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        for (Music music : musicArray) {
            if (key.equalsIgnoreCase(music.name)) {
                result.add(music);
            }
        }
        return result;
    }

    private static boolean containsIgnoreCase(String text, String lowerKey) {
        return text != null && text.toLowerCase().contains(lowerKey);
    }

    /** Puts the song in place of the entry that is the same song (equals); no entry, no change. */
    public void updateMusic(Music music) {
        int index = indexOfMusic(music);
        if (index >= 0) {
            musicArray.set(index, music);
        }
    }

    /** First index whose song has this cloud sign, -1 if there is none. */
    public int indexOfSign(String sign) {
        if (TextUtils.isEmpty(sign)) {
            return -1;
        }
        for (int i = 0; i < musicArray.size(); i++) {
            Music m = musicArray.get(i);
            if (m != null && sign.equals(m.getSign())) {
                return i;
            }
        }
        return -1;
    }

    /** First index whose song has the same file path as music, -1 if there is none. */
    public int indexOfPath(Music music) {
        if (music == null || TextUtils.isEmpty(music.filePath)) {
            return -1;
        }
        for (int i = 0; i < musicArray.size(); i++) {
            Music m = musicArray.get(i);
            if (m != null && music.filePath.equals(m.filePath)) {
                return i;
            }
        }
        return -1;
    }

    /** A copy of the songs from fromIndex (inclusive) to toIndex (exclusive). */
    public List<Music> subList(int fromIndex, int toIndex) {
        return new ArrayList<>(musicArray.subList(fromIndex, toIndex));
    }

    /** The live song list (not a copy). */
    public MyArrayList getMusicArray() {
        return musicArray;
    }

    public List<Music> getMusicItems() {
        return getMusics();
    }

    /** Index of the music (same song), -1 if absent. */
    public int findIndex(Music music) {
        return indexOfMusic(music);
    }

    public int positionOf(Music music) {
        return indexOfMusic(music);
    }

    public int indexOfSimilar(Music music) {
        return indexOfMusic(music);
    }

    public int indexOfEx(Music music) {
        return indexOfMusic(music);
    }

    /** Index of the song with the same rid, -1 if absent or the music is null. */
    public int findIndexByRid(Music music) {
        return music == null ? -1 : indexOfRid(music.rid);
    }

    public int findRid(long rid) {
        return indexOfRid(rid);
    }

    public MusicList clone() {
        try {
            MusicList copy = (MusicList) super.clone();
            copy.musicArray = new MyArrayList(musicArray);
            copy.musics = copy.musicArray;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MusicList{" + getName() + ", " + type + ", " + size() + "}";
    }
}
