/*
 * Fetches the user-created music lists from the service hub and returns null when that collection
 * is not a List; the count treats null as 0.
 */
package music;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

import app.player5.ServiceHub;

import java.util.Collection;
import java.util.List;

public class MusicListUtil {
    public static List<MusicList> getUserMusicLists() {
        Collection<MusicList> lists = ServiceHub.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE);
        return lists instanceof List ? (List<MusicList>) lists : null;
    }

    public static int getUserMusicListCount() {
        List<MusicList> lists = getUserMusicLists();
        return lists == null ? 0 : lists.size();
    }
}
