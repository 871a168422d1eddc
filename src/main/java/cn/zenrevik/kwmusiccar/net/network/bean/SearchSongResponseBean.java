/*
 * One page of song search results with offset and total. getSonglist returns the list unfiltered,
 * and setSongList replaces it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class SearchSongResponseBean extends BaseResponseBean {
	int offset;
	int total;
	List<BaseSongItemBean> songlist;


	public int getOffset() {
		return offset;
	}

	public List<BaseSongItemBean> getSonglist() {
		return songlist;
	}

	public int getTotal() {
		return total;
	}

	public void setSongList(List<BaseSongItemBean> songlist) {
		this.songlist = songlist;
	}


}
