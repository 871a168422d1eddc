package psrc;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * Helpers for the play source path (psrc) that the play log records with a song.
 */
public class PsrcUtils {

    /**
     * A list of the user's own (favourites, recent plays, lists the user made ...) gathers songs
     * from many places, so the log names the song after the list's path.
     */
    public static boolean isSpecialList(MusicList list) {
        return list != null && ListType.USER_TYPES.contains(list.getType());
    }
}
