/*
 * Keeps an ordered in-memory set of MusicListInner lists with unique names, where setNames mirrors
 * the names in data so add can reject duplicates with a hash lookup. load fills it from the
 * kwhd_list table under the DataBaseManager lock, pulling each list's songs from kwhd_music
 * through loadMusic. addNoExistsList then creates any required list types that are still absent.
 * Lookups scan a copy of data by id, type, name or cloud id and return the first match or null.
 * changeName touches only setNames and leaves the list objects in data unchanged.
 */
package cn.zenrevik.mod.list;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListSet implements Iterable<MusicListInner> {
	private static String TAG = "ListSet";
	/**
	 * data keeps insertion order; setNames holds the same names, and add, both remove overloads
	 * and changeName update it alongside data.
	 */
	private ArrayList<MusicListInner> data = new ArrayList<MusicListInner>();
	private HashSet<String> setNames = new HashSet<String>();

	/**
	 * Always returns true without looking at its arguments.
	 */
	boolean DebugCheck(SQLiteDatabase db, MusicListInner list, String name) {
		return true;
	}

	/**
	 * Null, empty-named or already-used names return false and leave both collections unchanged;
	 * otherwise the list is appended and its name recorded.
	 */
	public boolean add(MusicListInner list) {
		if (list == null || TextUtils.isEmpty(list.getName())) {
			LogMgr.logError(TAG, "add:check error");
			return false;
		}
		if (isExistsName(list.getName())) {
			LogMgr.logError(TAG, "add: 重名");
			return false;
		}
		data.add(list);
		setNames.add(list.getName());
		return true;
	}

	/**
	 * Creates a list only for types with no list yet, so repeated calls add nothing new; add may
	 * still refuse one whose type name is already taken.
	 */
	public void addNoExistsList(boolean isLogin) {
		ListType[] types = isLogin ? ListType.loginListType : ListType.noLoginListType;
		for (ListType type : types) {
			if (getList(type) == null) {
				MusicListInner list = new MusicListInner(type, type.getTypeName());
				list.setShowName(type.getTypeShowName());
				add(list);
			}
		}
	}

	/**
	 * Returns whether oldName was present; newName is added even when it was not, and no
	 * MusicListInner is renamed here.
	 */
	public boolean changeName(String oldName, String newName) {
		boolean res = setNames.remove(oldName);
		setNames.add(newName);
		return res;
	}

	public boolean contains(MusicListInner list) {
		return data.contains(list);
	}

	public MusicListInner get(int index) {
		return data.get(index);
	}

	/**
	 * Scans a copy of data, so changes to data during the scan cannot disturb the loop; the first
	 * match wins.
	 */
	public MusicListInner getList(long id) {
		for (MusicListInner m : new ArrayList<MusicListInner>(data)) {
			if (m.getId() == id) {
				return m;
			}
		}
		return null;
	}

	public MusicListInner getList(ListType type) {
		for (MusicListInner m : new ArrayList<MusicListInner>(data)) {
			if (m.getType() == type) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Matches names exactly with equals; a null name is logged and yields null.
	 */
	public MusicListInner getList(String name) {
		if (name == null) {
			LogMgr.logError(TAG, "getList:name null");
			return null;
		}
		for (MusicListInner m : new ArrayList<MusicListInner>(data)) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Cloud ids of zero or below mean no cloud id, so they return null without scanning.
	 */
	public MusicListInner getListByCloudId(long id) {
		if (id <= 0) {
			return null;
		}
		for (MusicListInner m : new ArrayList<MusicListInner>(data)) {
			if (m.getCloudId() == id) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Always returns a new collection, empty when no list has this type.
	 */
	public Collection<MusicList> getListCollection(ListType type) {
		Collection<MusicList> list = new ArrayList<MusicList>();
		for (MusicList m : new ArrayList<MusicListInner>(data)) {
			if (m.getType() == type) {
				list.add(m);
			}
		}
		return list;
	}

	public Collection<MusicListInner> getListInnerCollection(ListType type) {
		Collection<MusicListInner> list = new ArrayList<MusicListInner>();
		for (MusicList m : new ArrayList<MusicListInner>(data)) {
			if (m.getType() == type) {
				list.add((MusicListInner) m);
			}
		}
		return list;
	}

	/**
	 * Names come out in data order; load uses this to detect clashes with lists already added.
	 */
	public Collection<String> getListName() {
		Collection<String> list = new ArrayList<String>();
		for (MusicListInner m : new ArrayList<MusicListInner>(data)) {
			String name = m.getName();
			list.add(name);
		}
		return list;
	}

	public Collection<String> getListName(ListType type) {
		Collection<String> list = new ArrayList<String>();
		for (MusicList m : new ArrayList<MusicListInner>(data)) {
			if (type == m.getType()) {
				list.add(m.getName());
			}
		}
		return list;
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public boolean isExistsName(String name) {
		return setNames.contains(name);
	}

	@Override
	public Iterator<MusicListInner> iterator() {
		return data.iterator();
	}

	/**
	 * A NullPointerException from DataBaseManager is logged and turned into null, which load
	 * treats like a closed database.
	 */
	private SQLiteDatabase getDb() {
		SQLiteDatabase db = null;
		try {
			db = DataBaseManager.getInstance().getDatabase();
		}
		catch (NullPointerException e) {
			LogMgr.logException("dev.listSet", e.fillInStackTrace());
		}
		return db;
	}

	/**
	 * Returns false only when the database is unavailable or the query throws; per-row failures
	 * are logged and skipped, so true comes back even if nothing was loaded.
	 */
	public boolean load(long dbUID, boolean isLoadLocalList) {
		SQLiteDatabase db = getDb();
		if (db == null || db.isOpen() == false) {
			LogMgr.logError(TAG, "loadMv:db open error");

			return false;
		}
		// The lock is released on every exit: the query-failure branch unlocks it, and so does the
		// finally after the loop.
		DataBaseManager.getInstance().lockDb("ListSet.loadMv");
		String tableName = "kwhd_list";
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, null, null, null, null, null, "id");
		} catch (SQLException e) {
			DataBaseManager.getInstance().unlockDb();
			LogMgr.logError(TAG, "loadMv: query " + e.getMessage());
			return false;
		}
		while (cursor != null && cursor.moveToNext()) {
			try {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				ListType listType = null;
				try {
					// Rows whose type text is not a ListType constant name are skipped.
					listType = ListType.valueOf(type);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					continue;
				}
				long uid = cursor.getLong(cursor.getColumnIndex("uid"));
				// Because && binds tighter than ||, this reads as (local lists wanted and a local
				// type) or (row owned by dbUID and a user type).
				if (isLoadLocalList && ListType.localType.contains(listType) || dbUID == uid && ListType.userType.contains(listType)) {
					// For unique types the first row in id order wins; later rows of that type are
					// skipped.
					if (ListType.uniqueListType.contains(listType) && getList(listType) != null) {
						LogMgr.logError(TAG, "loadMv: 该列表类型已经有加载了的。不能加载多个。 " + listType.getTypeName());
						continue;
					}
					MusicListInner list = new MusicListInner(listType, name);
					boolean nameError = false;
					// A clashing user-created name gets a random digit suffix, e.g. "Mix" becomes
					// "Mix_load3", and the dirty flag records the rename.
					if (listType == ListType.LIST_USER_CREATE) {
						Collection<String> listNames = getListName();
						String newName = name;
						// keep appending random suffixes until the name is unique
						while (listNames.contains(newName)) {
							newName = newName + "_load" + (int) (Math.random() * 10);
						}
						if (!newName.equals(name)) {
							nameError = true;
							list.setListName(newName);
							list.setShowName(newName);
							LogMgr.logError(TAG, "loadMv name error.");
						}
					}
					// The id column must be set before loadMusic, which selects songs by this list
					// id.
					list.setListId(cursor.getInt(cursor.getColumnIndex("id")));
					// Overwrites any show name set by the rename above; nullToEmpty keeps these
					// string fields non-null.
					list.setShowName(StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("showname"))));
					list.setPicture(StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("picture"))));
					list.setListPath(StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("listpath"))));
					list.setCloudId(cursor.getLong(cursor.getColumnIndex("cloudid")));
					list.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
					list.setSyncFlag(cursor.getInt(cursor.getColumnIndex("syncflag")));
					list.setRadioId(cursor.getInt(cursor.getColumnIndex("radioid")));
					list.listSource = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("listsource")));
					list.createTime = new KwDate(StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("createtime"))));
					loadMusic(db, list);
					// Set after loadMusic, so only a rename decides the dirty flag the list
					// carries when added.
					list.setDirty(nameError);
					// add can still refuse the list when its name is already in setNames, and that
					// result is ignored here.
					add(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogMgr.logError(TAG, "loadMv:" + e.getMessage());
			}
		}
		// The finally unlocks the database even if closing the cursor throws.
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		finally {
			DataBaseManager.getInstance().unlockDb();
		}

		return true;
	}

	/**
	 * Adds every kwhd_music row with a matching listid that readFromCursor accepts; a null list or
	 * list id 0 returns false. Query errors are logged yet still return true, so the result only
	 * reports whether the list was usable.
	 */
	boolean loadMusic(SQLiteDatabase db, MusicListInner list) {
		if (list == null || list.getListId() == 0) {
			LogMgr.logError(TAG, "loadMusic: check error");
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("kwhd_music", null, "listid = ?", new String[] { Long.toString(list.getListId()) }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				Music mu = new Music();
				boolean res = mu.readFromCursor(cursor);
				if (res) {
					list.addMusic(mu, false);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			LogMgr.logError(TAG, "loadMusic:" + e.getMessage());
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Matches are gathered from a copy and then removed with removeAll, so data is not modified
	 * while being iterated.
	 */
	public void remove(ListType type) {
		List<MusicList> list = new ArrayList<MusicList>();
		for (MusicList m : new ArrayList<MusicListInner>(data)) {
			if (m.getType() == type) {
				list.add(m);
				setNames.remove(m.getName());
			}
		}
		data.removeAll(list);
	}

	/**
	 * Removes every list with exactly this name and drops the name from setNames.
	 */
	public void remove(String name) {
		if (name == null) {
			LogMgr.logError(TAG, "remove:name null");
			return;
		}
		List<MusicList> list = new ArrayList<MusicList>();
		for (MusicList m : new ArrayList<MusicListInner>(data)) {
			if (m.getName().equals(name)) {
				list.add(m);
				setNames.remove(m.getName());
			}
		}
		data.removeAll(list);
	}

	public int size() {
		return data.size();
	}

	/**
	 * Returns a detached copy of the range, so changes to it do not touch data; bad bounds throw
	 * as List.subList does.
	 */
	public List<MusicListInner> subList(int start, int end) {
		return new ArrayList<MusicListInner>(data.subList(start, end));
	}

	/**
	 * Orders by ListType declaration order, then by id, e.g. two lists of one type with ids 7 and
	 * 3 compare as 4, so id 3 comes first.
	 */
	static class ListComparable implements Comparator<MusicListInner> {

		@Override
		public int compare(MusicListInner lhs, MusicListInner rhs) {
			if (lhs.getType().ordinal() != rhs.getType().ordinal()) {
				return lhs.getType().ordinal() - rhs.getType().ordinal();
			}
			else {
				return (int) (lhs.getId() - rhs.getId());
			}
		}
	}

}
