/*
 * Declares the operations for listing, deleting and clearing songs of a local music list.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface ILocalMgr {
	boolean delete(Music mu);

	void clear();

	List<Music> getMusicList();

	boolean delete(int index);

	boolean delete(List<Music> list);
}
