/*
 * Treats a list as local only when its type is LIST_DOWNLOAD_FINISHED or LIST_LOCAL_ALL.
 */
package app.cloudlist;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

public class ListTypeUtil {


    public static boolean isLocalType(ListType type) {
        return type == ListType.LIST_DOWNLOAD_FINISHED || type == ListType.LIST_LOCAL_ALL;
    }

    public static boolean isLocalList(MusicList list) {
        return isLocalType(list.getType());
    }
}
