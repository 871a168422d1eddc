/*
 * Builds the text commands that describe a music list to the cloud service, and looks up lists
 * held by SeldaTiaHolder.getInstance() by cloud id or by local unique id. Each append method
 * checks the list first. It then writes one line of semicolon-separated key=value pairs ending in
 * CRLF onto the caller's StringBuilder, so several commands can be batched into one buffer.
 * getServerType and parseLocalType translate between ListType values and the service's type
 * strings, and appendSongIds fills the data field with song ids.
 */
package app.cloudlist;

import android.text.TextUtils;

import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.Collection;
import java.util.Iterator;

public class CloudCommands {
    private static String TAG = "CloudHelp";

    /**
     * Returns the first list whose cloud id equals pid, or null when none matches. Because of the
     * raw cast, an element of another class throws inside the loop; that exception is caught and
     * logged, and the method also returns null.
     */
    public static MusicListInner findByPid(ListType rootType, long pid) {
        try {
            for (MusicListInner l : (Collection<MusicListInner>) (Collection) SeldaTiaHolder.getInstance().getAllLists()) {
                if (l.getCloudId() == pid) {
                    return l;
                }
            }
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
        }
        return null;
    }

    /**
     * Same search as findByPid, but it matches the local unique id, which the commands send as
     * tmpid.
     */
    public static MusicListInner findByTmpId(ListType rootType, long tmpId) {
        try {
            for (MusicListInner l : (Collection<MusicListInner>) (Collection) SeldaTiaHolder.getInstance().getAllLists()) {
                if (l.getUniqueId() == tmpId) {
                    return l;
                }
            }
        } catch (Exception e) {
            LogManager.logThrowable(TAG, e);
        }
        return null;
    }

    /**
     * Only a user-created list with a name and no cloud id yet (cloud id 0) gets an ADD line, so
     * pid is always written as 0. Otherwise it returns false and leaves sb untouched.
     */
    public static boolean appendAddCommand(StringBuilder sb, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName()) || list.getCloudId() != 0) {
            return false;
        }

        if (list.getType() != ListType.LIST_USER_CREATE) {
            return false;
        }

        StringBuilder command = new StringBuilder();
        command.append("name=");
        command.append(ListManagerImpl.sanitizeName(list.getName()));
        command.append(";pid=");
        command.append(list.getCloudId());
        command.append(";ver=");
        command.append(list.getVersion());
        command.append(";type=");
        command.append(getServerType(list.getType()));
        command.append(";op=ADD");
        command.append(";tmpid=");
        command.append(list.getUniqueId());
        // ADD and UPDATE carry the song ids in data, for example data=12,34. CHECK and DEL leave
        // data empty.
        command.append(";data=");
        appendSongIds(command, list);
        command.append("\r\n");

        sb.append(command);
        LogManager.info("ICloudMgr", "getAddCommand command: " + command.toString());

        return true;

    }

    /**
     * Reverse of getServerType: turns a service type string back into a ListType. Unknown strings
     * are logged and give LIST_ERROR_TYPE. type must not be null, since equals is called on it.
     */
    public static ListType parseLocalType(String type) {
        if (type.equals("MOBI_DEFAULT")) {
            return ListType.LIST_DEFAULT;
        } else if (type.equals("PC_DEFAULT")) {
            return ListType.LIST_PC_DEFAULT;
        } else if (type.equals("GENERAL")) {
            return ListType.LIST_USER_CREATE;
        } else if (type.equals("RADIO")) {
            return ListType.LIST_RADIO;
        } else if (type.equals("MYFAVORITE")) {
            return ListType.LIST_MY_FAVORITE;
        } else if (type.equals("ORDER")) {
            return ListType.LIST_ORDER;
        } else {
            LogUtil.logError(TAG, "getLocalType:" + type);
            return ListType.LIST_ERROR_TYPE;
        }
    }

    /**
     * CHECK is refused only for a null or unnamed list, or for a user-created list not yet on the
     * cloud; lists of other types are sent even with cloud id 0. It sends no song ids, only a sig
     * from computeChecksum, so the contents are compared by checksum.
     */
    public static boolean appendCheckCommand(StringBuilder sb, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName()) ||
                (list.getCloudId() == 0 && list.getType() == ListType.LIST_USER_CREATE)) {
            return false;
        } else {
            StringBuilder command = new StringBuilder();
            command.append("name=");
            command.append(ListManagerImpl.sanitizeName(list.getName()));
            command.append(";pid=");
            command.append(list.getCloudId());
            command.append(";ver=");
            command.append(list.getVersion());
            command.append(";type=");
            command.append(getServerType(list.getType()));
            command.append(";op=CHECK");
            command.append(";tmpid=");
            command.append(list.getUniqueId());
            command.append(";data=");
            command.append(";sig=");
            command.append(list.computeChecksum());
            command.append("\r\n");

            sb.append(command);
            LogManager.info("ICloudMgr", "getCheckCommand command: " + command.toString());

            return true;
        }
    }

    /**
     * Appends the rid of each song with rid > 0, separated by commas, and skips the rest. For
     * example, rids 12, 0, 34 give "12,34", and a list with no such song adds nothing. empty
     * records whether a comma is needed before the next id. The result is always true.
     */
    public static boolean appendSongIds(StringBuilder command, final MusicListInner list) {
        boolean empty = true;
        Iterator<Music> iterator = list.iterator();
        while (iterator.hasNext()) {
            Music music = iterator.next();
            if (music.rid > 0) {
                if (!empty) {
                    command.append(",");
                }
                command.append(music.rid);
                empty = false;
            }
        }
        return true;
    }

    /**
     * Maps a ListType to the string the service uses in the type field. parseLocalType does the
     * reverse for the same six pairs.
     */
    public static String getServerType(ListType type) {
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
            // Types not listed here are logged and give null.
            default:
                LogUtil.logError(TAG, "getServerType:" + type.getTypeName());
                return null;
        }
    }

    /**
     * DEL needs a list that is already on the cloud (cloud id not 0). Any "_fordelete" marker is
     * removed from the name before it is sent. The type is always sent as GENERAL, whatever the
     * list's own type is.
     */
    public static boolean appendDeleteCommand(StringBuilder sb, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName()) || list.getCloudId() == 0) {
            return false;
        }
        final String name = list.getName().replace("_fordelete", "");
        StringBuilder command = new StringBuilder();
        command.append("name=");
        command.append(ListManagerImpl.sanitizeName(name));
        command.append(";pid=");
        command.append(list.getCloudId());
        command.append(";ver=");
        command.append(list.getVersion());
        ListType listType = ListType.LIST_USER_CREATE;
        command.append(";type=");
        command.append(getServerType(listType));
        command.append(";op=DEL");
        command.append(";tmpid=");
        command.append(list.getUniqueId());
        command.append(";data=");
        command.append("\r\n");

        sb.append(command);
        LogManager.info("ICloudMgr", "getDeleteCommand command: " + command.toString());

        return true;
    }

    /**
     * Same guard as appendCheckCommand. UPDATE sends the current song ids in data instead of a
     * checksum.
     */
    public static boolean appendUpdateCommand(StringBuilder sb, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName()) ||
                (list.getCloudId() == 0 && list.getType() == ListType.LIST_USER_CREATE)) {
            return false;
        } else {
            StringBuilder command = new StringBuilder();
            command.append("name=");
            command.append(ListManagerImpl.sanitizeName(list.getName()));
            command.append(";pid=");
            command.append(list.getCloudId());
            command.append(";ver=");
            command.append(list.getVersion());
            command.append(";type=");
            command.append(getServerType(list.getType()));
            command.append(";op=UPDATE");
            command.append(";tmpid=");
            command.append(list.getUniqueId());
            command.append(";data=");
            appendSongIds(command, list);
            command.append("\r\n");

            sb.append(command);
            LogManager.info("ICloudMgr", "getUpdateCommand command: " + command.toString());

            return true;
        }
    }
}
