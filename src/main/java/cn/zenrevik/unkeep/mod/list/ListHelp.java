package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

public class ListHelp {
	/**
	 * Lists holding only files on the device, unlike cloud-synced lists.
	 */
	public static boolean isOfflineType(ListType type) {
		return type == ListType.LIST_DOWNLOAD_FINISHED
				|| type == ListType.LIST_LOCAL_ALL;
	}


	public static boolean isOfflineList(MusicList list) {
		return isOfflineType(list.getType());
	}

	/**
	 * A user's own lists gather songs from many sources, so the play log names the song after the
	 * source it was added from; other lists log the source of the page they were played from.
	 */
	public static boolean needMusicNameInPsrc(MusicList list) {
		return list != null && ListType.B.contains(list.getType());
	}
}
