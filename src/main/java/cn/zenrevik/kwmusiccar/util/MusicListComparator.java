/*
 * Comparator over MusicList objects whose compare method returns 1 for every pair of arguments.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.MusicList;

import java.util.Comparator;

final class MusicListComparator implements Comparator<MusicList> {

	@Override
	public int compare(MusicList musiclist1, MusicList musiclist2) {
		return 1;
	}
}
