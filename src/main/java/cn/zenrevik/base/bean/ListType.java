package cn.zenrevik.base.bean;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Kind of a stored music list. The enum name is what the list table keeps in its "type" column;
 * the list name is the name a list of this kind gets when it is created by default (the unique
 * kinds are looked up by it); the show name is what the screens print.
 * The sets below come under the names the modules of each version use: A/localType/SHARED_TYPES
 * (lists of the device, kept for any user), B/userType/USER_TYPES/LOGIN_LIST_TYPES (lists of one
 * user), E/uniqueListType/UNIQUE_TYPES/SINGLE_INSTANCE_TYPES/uniqueTypes (one list at most),
 * C/loginListType and D/noLoginListType (the lists made when missing, logged in or not).
 */
public enum ListType {
    LIST_DEFAULT("默认列表", "默认列表"),
    LIST_MY_FAVORITE("我喜欢听", "我喜欢听"),
    LIST_PC_DEFAULT("pc.default", "电脑默认列表"),
    LIST_RADIO("电台", "电台"),
    LIST_USER_CREATE("user.create", "自建歌单"),
    LIST_RECENTLY_PLAY("最近播放", "最近播放"),
    LIST_RECENTLY_PLAY_VINYL("黑胶最近播放", "黑胶最近播放"),
    LIST_RECENTLY_PLAY_51("51最近播放", "51最近播放"),
    LIST_TEMPORARY("list.temporary", "临时列表"),
    LIST_LOCAL_ALL("local.all", "本地歌曲"),
    LIST_LOCAL_ARTIST("local.artist", "歌手"),
    LIST_LOCAL_PATH("local.path", "文件夹"),
    LIST_LOCAL_DISK("local.disk", "存储设备"),
    LIST_DOWNLOAD_FINISHED("download.finish", "已下载"),
    LIST_DOWNLOAD_UNFINISHED("download.unfinish", "正在下载"),
    LIST_DOWNLOAD_MV("download.mv", "已下载MV"),
    LIST_DELETE_CACHE1("delete.cache1", "待删除歌单"),
    LIST_DELETE_CACHE2("delete.cache2", "待删除歌单"),
    LIST_ORDER("order", "已购歌曲"),
    LIST_ERROR_TYPE("error.type", "未知列表");

    public static final Set<ListType> A = Collections.unmodifiableSet(EnumSet.of(LIST_TEMPORARY,
            LIST_LOCAL_ALL, LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_MV));
    public static final Set<ListType> B = Collections.unmodifiableSet(EnumSet.of(LIST_DEFAULT,
            LIST_MY_FAVORITE, LIST_PC_DEFAULT, LIST_RADIO, LIST_USER_CREATE, LIST_RECENTLY_PLAY,
            LIST_RECENTLY_PLAY_VINYL, LIST_RECENTLY_PLAY_51, LIST_DELETE_CACHE1, LIST_DELETE_CACHE2,
            LIST_ORDER));
    public static final Set<ListType> E = Collections.unmodifiableSet(EnumSet.of(LIST_DEFAULT,
            LIST_MY_FAVORITE, LIST_PC_DEFAULT, LIST_RADIO, LIST_RECENTLY_PLAY, LIST_RECENTLY_PLAY_VINYL,
            LIST_RECENTLY_PLAY_51, LIST_TEMPORARY, LIST_LOCAL_ALL, LIST_DOWNLOAD_FINISHED,
            LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_MV, LIST_ORDER));
    public static final ListType[] C = {LIST_DEFAULT, LIST_MY_FAVORITE, LIST_PC_DEFAULT, LIST_RADIO,
            LIST_RECENTLY_PLAY, LIST_RECENTLY_PLAY_VINYL, LIST_RECENTLY_PLAY_51, LIST_TEMPORARY,
            LIST_LOCAL_ALL, LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED};
    public static final ListType[] D = {LIST_DEFAULT, LIST_MY_FAVORITE, LIST_RADIO, LIST_RECENTLY_PLAY,
            LIST_RECENTLY_PLAY_VINYL, LIST_RECENTLY_PLAY_51, LIST_TEMPORARY, LIST_LOCAL_ALL,
            LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED};

    public static final Set<ListType> localType = A;
    public static final Set<ListType> SHARED_TYPES = A;
    public static final Set<ListType> userType = B;
    public static final Set<ListType> USER_TYPES = B;
    public static final Set<ListType> LOGIN_LIST_TYPES = B;
    public static final Set<ListType> uniqueListType = E;
    public static final Set<ListType> UNIQUE_TYPES = E;
    public static final Set<ListType> SINGLE_INSTANCE_TYPES = E;
    public static final Set<ListType> uniqueTypes = E;
    public static final ListType[] loginListType = C;
    public static final ListType[] noLoginListType = D;
    /** Kinds a user may add songs to. */
    public static final Set<ListType> userInsertableType = Collections.unmodifiableSet(
            EnumSet.of(LIST_DEFAULT, LIST_MY_FAVORITE, LIST_USER_CREATE));
    /** Kinds that stand for the one default list. */
    public static final Set<ListType> defaultTypes = Collections.unmodifiableSet(EnumSet.of(LIST_DEFAULT));
    public static final ListType[] allTypes = values();

    private final String listName;
    private final String showName;

    ListType(String listName, String showName) {
        this.listName = listName;
        this.showName = showName;
    }

    public String getListName() {
        return listName;
    }

    public String getTypeName() {
        return listName;
    }

    public String getTypeShowName() {
        return showName;
    }

    public String getName() {
        return listName;
    }

    /** The list's key name, by which the list manager finds it. */
    public String getId() {
        return listName;
    }

    /**
     * Most songs a list of this type may hold; an insert that would go past it is refused.
     * Recently played lists keep the last 100, user lists up to 10000; local and download lists
     * have no limit.
     */
    public int getMaxSize() {
        switch (this) {
            case LIST_RECENTLY_PLAY:
            case LIST_RECENTLY_PLAY_VINYL:
            case LIST_RECENTLY_PLAY_51:
                return 100;
            case LIST_LOCAL_ALL:
            case LIST_LOCAL_ARTIST:
            case LIST_LOCAL_PATH:
            case LIST_LOCAL_DISK:
            case LIST_DOWNLOAD_FINISHED:
            case LIST_DOWNLOAD_UNFINISHED:
            case LIST_DOWNLOAD_MV:
            case LIST_DELETE_CACHE1:
            case LIST_DELETE_CACHE2:
                return Integer.MAX_VALUE;
            default:
                return 10000;
        }
    }

    public int getMusicLimit() {
        return getMaxSize();
    }

    public int getSize() {
        return getMaxSize();
    }
}
