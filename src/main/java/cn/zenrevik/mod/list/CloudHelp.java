/*
 * Converts cloud playlist type strings to and from ListType, finds in-memory lists through
 * SeldaTiaImpl's iterator, and builds the one-line text commands used for cloud list sync. Each
 * append*Command method first validates the list and, when it rejects it, returns false without
 * writing to cmd. Otherwise it writes semicolon-separated key=value fields (name, pid, ver, type,
 * op, tmpid, data) ending in CRLF and returns true. getServerType supplies the type field and
 * appendMusicIds fills data, so several commands can be concatenated into one StringBuilder.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.Iterator;

/**
 * 云歌单辅助类
 */
public class CloudHelp {
    private static String TAG = "CloudHelp";

    // 服务器歌单类型转为本地类型
    public static ListType getLocalType(String typeStr) {
        // Matching is exact and case-sensitive, and typeStr must be non-null because equals is
        // called on it.
        if (typeStr.equals("MOBI_DEFAULT")) {
            return ListType.LIST_DEFAULT;
        } else if (typeStr.equals("PC_DEFAULT")) {
            return ListType.LIST_PC_DEFAULT;
        } else if (typeStr.equals("GENERAL")) {
            return ListType.LIST_USER_CREATE;
        } else if (typeStr.equals("RADIO")) {
            return ListType.LIST_RADIO;
        } else if (typeStr.equals("MYFAVORITE")) {
            return ListType.LIST_MY_FAVORITE;
        } else if (typeStr.equals("ORDER")) {
            return ListType.LIST_ORDER;
        }
        // Reached for any unrecognised string; for example "mobi_default" in lower case ends here
        // because equals is case-sensitive.
        LogMgr.logError(TAG, "getLocalType:" + typeStr);
        return ListType.LIST_ERROR_TYPE;
    }

    // 查找指定的歌单
    public static MusicListInner findListById(ListType type, long id) {
        // Linear scan over every list held by SeldaTiaImpl; the first whose local id equals id
        // wins, and null is returned when none matches.
        Iterator<MusicListInner> iter = SeldaTiaImpl.getInstance().iterator();
        while (iter.hasNext()) {
            MusicListInner list = iter.next();
            if (list.getId() == id) {
                return list;
            }
        }
        MusicListInner list = null;
        return list;
    }

    // 本地歌单类型转为服务器类型
    public static String getServerType(ListType type) {
        // LIST_ORDER maps back to ORDER, the server type it came from.
        switch (type) {
        case LIST_DEFAULT:
            return "MOBI_DEFAULT";
        case LIST_PC_DEFAULT:
            return "PC_DEFAULT";
        case LIST_USER_CREATE:
            return "GENERAL";
        case LIST_RADIO:
            return "RADIO";
        case LIST_MY_FAVORITE:
            return "MYFAVORITE";
        case LIST_ORDER:
            return "ORDER";
        }
        // Types with no server form, such as the local scan types, fall through the switch, are
        // logged and get null.
        LogMgr.logError(TAG, "getServerType:" + type.getTypeName());
        return null;
    }

    // 拼接歌单内的歌曲rid
    public static boolean appendMusicIds(StringBuilder cmd, MusicListInner list) {
        // first suppresses the comma before the first id actually written, so only ids that pass
        // the filter are joined: rids 5, 0 and 7 give "5,7". Entries with rid 0 or below and local
        // files are skipped, an empty list writes nothing, and true is returned in every case.
        boolean first = true;
        for (Music music : list) {
            if (music.rid > 0 && !music.isLocalFile()) {
                if (!first) {
                    cmd.append(",");
                }
                cmd.append(music.rid);
                first = false;
            }
        }
        return true;
    }

    public static MusicListInner findListByPid(ListType type, long pid) {
        // Same scan as findListById but compares the pid; a pid of 0 matches the first list whose
        // pid is 0.
        Iterator<MusicListInner> iter = SeldaTiaImpl.getInstance().iterator();

        while (iter.hasNext()) {
            MusicListInner list = iter.next();
            if (list.getPid() == pid) {
                return list;
            }
        }
        MusicListInner list = null;
        return list;
    }

    public static boolean appendAddCommand(StringBuilder cmd, MusicListInner list) {
        // ADD is accepted only for a user-created list with a non-empty name and pid 0, giving for
        // example name=Mix;pid=0;ver=3;type=GENERAL;op=ADD;tmpid=12;data=5,7 followed by CRLF.
        if (list == null || TextUtils.isEmpty(list.getName()) || list.getPid() != 0) {
            return false;
        }
        if (list.getType() != ListType.LIST_USER_CREATE) {
            return false;
        }
        cmd.append("name=");
        cmd.append(SeldaTiaImpl.sanitizeName(list.getName()));
        cmd.append(";pid=");
        // Always writes 0 here because of the pid check above.
        cmd.append(list.getPid());
        cmd.append(";ver=");
        cmd.append(list.getVersion());
        cmd.append(";type=");
        cmd.append(CloudHelp.getServerType(list.getType()));
        cmd.append(";op=ADD");
        cmd.append(";tmpid=");
        cmd.append(list.getId());
        cmd.append(";data=");
        CloudHelp.appendMusicIds(cmd, list);
        cmd.append("\r\n");
        return true;
    }

    public static boolean appendUpdateCommand(StringBuilder cmd, MusicListInner list) {
        // UPDATE accepts any named list except a user-created one with pid 0, which only the ADD
        // rule accepts; default, radio and other non-user lists pass even with pid 0.
        if (list == null || TextUtils.isEmpty(list.getName()) || (list.getPid() == 0 && list.getType() == ListType.LIST_USER_CREATE)) {
            return false;
        }
        cmd.append("name=");
        cmd.append(SeldaTiaImpl.sanitizeName(list.getName()));
        cmd.append(";pid=");
        cmd.append(list.getPid());
        cmd.append(";ver=");
        cmd.append(list.getVersion());
        cmd.append(";type=");
        cmd.append(CloudHelp.getServerType(list.getType()));
        cmd.append(";op=UPDATE");
        cmd.append(";tmpid=");
        cmd.append(list.getId());
        cmd.append(";data=");
        CloudHelp.appendMusicIds(cmd, list);
        cmd.append("\r\n");
        return true;
    }

    public static boolean appendDeleteCommand(StringBuilder cmd, MusicListInner list) {
        // DEL needs a named list whose pid is not 0.
        if (list == null || TextUtils.isEmpty(list.getName()) || list.getPid() == 0) {
            return false;
        }
        // Every occurrence of "_fordelete" is removed from the name before sending, so
        // "Mix_fordelete" is sent as "Mix".
        String mystr = list.getName().replace("_fordelete","");
        cmd.append("name=");
        cmd.append(SeldaTiaImpl.sanitizeName(mystr));
        cmd.append(";pid=");
        cmd.append(list.getPid());
        cmd.append(";ver=");
        cmd.append(list.getVersion());
        cmd.append(";type=");
        // type is always GENERAL for a delete, whatever the list's own type.
        cmd.append(CloudHelp.getServerType(ListType.LIST_USER_CREATE));
        cmd.append(";op=DEL");
        cmd.append(";tmpid=");
        cmd.append(list.getId());
        cmd.append(";data=");
        // data stays empty: a delete carries no song ids.
        cmd.append("\r\n");
        return true;
    }

    public static boolean appendCheckCommand(StringBuilder cmd, MusicListInner list) {
        // Same acceptance rule as UPDATE.
        if (list == null || TextUtils.isEmpty(list.getName()) || (list.getPid() == 0 && list.getType() == ListType.LIST_USER_CREATE)) {
            return false;
        }
        cmd.append("name=");
        cmd.append(SeldaTiaImpl.sanitizeName(list.getName()));
        cmd.append(";pid=");
        cmd.append(list.getPid());
        cmd.append(";ver=");
        cmd.append(list.getVersion());
        cmd.append(";type=");
        cmd.append(CloudHelp.getServerType(list.getType()));
        cmd.append(";op=CHECK");
        cmd.append(";tmpid=");
        cmd.append(list.getId());
        cmd.append(";data=");
        // Instead of song ids, CHECK sends an empty data field followed by sig with the list's
        // signature.
        cmd.append(";sig=");
        cmd.append(list.getSignature());
        cmd.append("\r\n");
        return true;
    }

}
