/*
 * Keeps the local music library and the grouped views built from it: lists per artist, per folder
 * and per storage root. Scans run on a thread pool through DirectoryScanner, and onFinished merges
 * the results into the "local.all" list held by ModMgr.getSeldaTia(). Finished downloads and
 * single files opened from a Uri are added the same way. The grouped lists are cached in
 * ArrayLists and in SparseArrays keyed by string hash codes, and the getters rebuild them lazily
 * from localAllList. The artist, path and disk *Dirty flags are true while their cache is current,
 * so code that changes the library sets them to false to force a rebuild. init attaches the
 * download and list observers, and no callbacks arrive before it runs.
 */
package cn.zenrevik.mod.localmgr;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.BuildConfig;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.ListHelp;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalMgrImpl
		implements
			IDownloadMgrObserver,
			DirectoryScanListener,
			ILocalMgr {
	/**
	 * Returns 1 for every pair, and it is the comparator used when sorting the artist and disk
	 * lists after a rebuild.
	 */
	private static Comparator keepOrderComparator = new Comparator<MusicList>() {
		@Override
		public int compare(MusicList list1, MusicList list2) {
			return 1;
		}
	};

	/**
	 * Uses Chinese-locale collation so that names sort in Chinese dictionary order rather than by
	 * raw code points.
	 */
	static Collator collator = Collator.getInstance(Locale.CHINA);
	public static Comparator nameComparator = new Comparator<Music>() {
		@Override
		public int compare(Music music1, Music music2) {
			return collator.compare(music1.name, music2.name);
		}
	};

	/**
	 * Cached "local.all" list from the list store. It is null until init completes, a scan
	 * finishes or a download finishes and fetches it.
	 */
	MusicList localAllList;
	private boolean scanning;
	private DirectoryScanner directoryScanner;
	/**
	 * The artist, path and disk flags below are true once their cache has been built. Setting them
	 * to false makes the next getFolders, getAlbums or getArtists call rebuild that cache.
	 */
	boolean allListsDirty;
	boolean artistListsDirty;
	boolean pathListsDirty;
	boolean diskListsDirty;
	/**
	 * Song from addFromUri that arrived before the list store finished initializing. Only one is
	 * kept, so a later call replaces it, and IListObserver_loadComplete plays and clears it.
	 */
	Music pendingMusic;
	private ArrayList artistLists = new ArrayList();
	private ArrayList pathLists = new ArrayList();
	private ArrayList diskLists = new ArrayList();
	private long lastScanTime = 0;
	private long scanInterval = 100;
	/**
	 * Empties the store list that has this list's name and refills it with this list's songs. It
	 * then gives the store's unique list of the same type this list's title, and for path lists
	 * its directory. It returns that store list, or null when the store has none of that type.
	 */
	private MusicList updateLocalList(MusicList list) {
		ModMgr.getSeldaTia().clearList(list.getName());
		ModMgr.getSeldaTia().insertMusics(list.getName(), (List) list.toList());
		MusicList srcList = ModMgr.getSeldaTia().getUniqueList(list.getType());
		if (srcList != null) {
			ModMgr.getSeldaTia().changeShowName(srcList.getName(), list.getTitle());
			if (srcList.getType() == ListType.LIST_LOCAL_PATH) {
				srcList.setDirPath(list.getDirPath());
			}
		}
		return srcList;
	}

	private MusicListMem newMemList(ListType type) {
		return new MusicListMem(type);
	}

	/**
	 * Only the "local.all" list is re-sorted after the insert, using the configured sort order.
	 * Without a unique list of the given type, the song is dropped silently.
	 */
	private void addMusicToList(ListType type, Music music) {

		MusicList list = ModMgr.getSeldaTia().getUniqueList(type);
		if (list == null) {
			return;
		} else {
			ModMgr.getSeldaTia().insertMusic(list.getName(), music);// 执行add
			if (type == ListType.LIST_LOCAL_ALL) {
				ModMgr.getSeldaTia().sortList(list.getName(), getSortComparator());
			}
		}
	}

	/**
	 * Two lists count as the same only when their names match and so does their identity field:
	 * the title for artist lists, the directory path for path and disk lists. Any other type
	 * always gives false.
	 */
	private boolean isSameList(MusicList list1, MusicList list2) {
		if (list1 == null || list2 == null) {
			return false;
		}
		if (list1.getName() == null
				|| !list1.getName().equals(list2.getName())) {
			return false;
		}

		String id1;
		String id2;
		if (list1.getType() == ListType.LIST_LOCAL_ARTIST) {
			id1 = list1.getTitle();
			id2 = list2.getTitle();
		} else if (list1.getType() == ListType.LIST_LOCAL_PATH
				|| list1.getType() == ListType.LIST_LOCAL_DISK) {
			id1 = list1.getDirPath();
			id2 = list2.getDirPath();
		} else {
			return false;
		}

		return id1.equals(id2);
	}

	/**
	 * 获取歌曲所在的扫描根目录
	 */
	private String getScanRoot(Music music) {
		// Finds the scan root that is a whole-directory prefix of the path. With root "/sdcard",
		// "/sdcard/Music/a.mp3" matches, but "/sdcard2/a.mp3" does not, because the character
		// after the prefix must be a separator. With no match, the path's first directory is used,
		// so "/mnt/usb/a.mp3" gives "/mnt".
		String path = music.filePath;
		List roots = SDCardUtils.getScanRootFiles();
		String root = "other";
		for (File file : (List<File>) roots) {
			String rootPath = file.getAbsolutePath();
			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(rootPath)
					|| !path.startsWith(rootPath)) {
				continue;
			}
			int end = rootPath.length() + 1;
			if (path.length() < end) {
				continue;
			}
			// Takes the single character right after the root prefix. The length check above makes
			// sure that character exists.
			String next = path.substring(rootPath.length(), end);
			if (File.separator.equals(next)) {
				root = rootPath;
				break;
			}
		}
		if (root.equals("other")) {
			if (!TextUtils.isEmpty(path) && path.length() > 1
					&& path.contains(File.separator)) {
				// The search starts at index 1 to skip a leading separator. If there is no second
				// separator, indexOf gives -1 and the song stays under "other".
				int first = path.indexOf(File.separator, 1);
				if (first != -1) {
					return path.substring(0, first);
				}
			}
		}
		return root;
	}

	/**
	 * Gives the display name for a directory. The download directory from DirUtils.getDirectory(2)
	 * gets a fixed label, and any other path gets its last segment, so "/a/b/Music" gives "Music".
	 * A path with no '/' is returned whole.
	 */
	private String getFolderName(String path) {
		if (path == null) {
			return null;
		}
		String downLoadPath = DirUtils.getDirectory(2);
		if (downLoadPath != null && (downLoadPath.endsWith(path + "/") || downLoadPath.endsWith(path))) {
			// 如果目录一致，就要显示下载目录的名称
			return "示例下载目录";
		}
		int index = path.lastIndexOf('/');
		if (index != -1) {
			path = path.substring(index + 1, path.length());
		} else {
			path = new String(path);
		}
		return path;
	}

	/**
	 * Gives the parent directory of a file path: "/a/b/c.mp3" gives "/a/b", and "/c.mp3" gives "".
	 * With no '/', the whole string is returned.
	 */
	private String getPath(String path) {
		if (path == null) {
			return null;
		}
		int index = path.lastIndexOf('/');
		if (index != -1) {
			path = path.substring(0, index);
		} else {
			path = new String(path);
		}
		return path;
	}

	/**
	 * Collects the file paths of the list's songs and skips null entries. A null list gives null
	 * rather than an empty list.
	 */
	private List getMusicPaths(MusicList localList) {
		if (localList == null) {
			return null;
		}

		List paths = new ArrayList();
		for (Music music : localList) {
			if (music != null) {
				paths.add(music.filePath);
			}
		}

		return paths;
	}

	/**
	 * Groups the song under its scan root, keyed by the hash code of the root string. Songs that
	 * join a list not titled "本地音乐" are marked external.
	 */
	private void addToDiskList(Music music) {
		String key = getScanRoot(music);
		
		int diskHash = key.hashCode();
		MusicListMem list = (MusicListMem) diskListMap.get(diskHash);
		boolean isHideUSBDisk = false;//是否隐藏usb音乐目录
		try {
			// The field is read by reflection, so a build without isHideUSBDisk throws, and the
			// flag stays false.
			isHideUSBDisk = (Boolean) BuildConfig.class.getField("isHideUSBDisk").get(BuildConfig.class);
		} catch (Exception e) {}
		if (list != null) {
			if (-1 == list.positionOf(music)) {
				if (!list.getTitle().equals("本地音乐")) {
					music.setExternal(true);
				}
				list.addMusic(music);
			}
		} else if (!isHideUSBDisk) {
			MusicListMem listMem = newMemList(ListType.LIST_LOCAL_DISK);
			listMem.setDirPath(key);
			listMem.setListName("local.disk");
			File file = new File(key);
			String phoneMusicPath = DirUtils.getDirectory(0);
			// The root that equals the phone music directory gets the "本地音乐" title. Every other
			// root is named after its last path segment and its songs count as external.
			if (file.equals(new File(phoneMusicPath))) {
				listMem.setShowName("本地音乐");
			} else {
				listMem.setShowName(file.getName());
				music.setExternal(true);
			}
			listMem.addMusic(music);
			diskListMap.put(diskHash, listMem);
			diskLists.add(listMem);
		}
	}

	private void addToArtistList(Music music) {
		// Keyed by the artist name's hash code, so songs with the same artist string share one
		// list.
		MusicListMem list = (MusicListMem) artistListMap.get(music.artist
				.hashCode());
		if (list != null) {
			if (-1 == list.positionOf(music)) {
				list.addMusic(music);
			}
		} else {
			list = newMemList(ListType.LIST_LOCAL_ARTIST);
			list.setListName("local.artist");
			list.setShowName(music.artist);
			list.addMusic(music);
			artistListMap.put(music.artist.hashCode(), list);
			artistLists.add(list);
		}
	}

	/**
	 * A null filePath is replaced with "" on the song itself, so it groups under the "" directory.
	 */
	private void addToPathList(Music music) {
		if (music == null) {
			return;
		}

		if (music.filePath == null) {
			music.filePath = "";
		}
		String key = getPath(music.filePath);
		int pathHash = key.hashCode();
		MusicListMem list = (MusicListMem) pathListMap.get(pathHash);
		if (list != null) {
			if (-1 == list.positionOf(music)) {
				list.addMusic(music);
			}
		} else {
			list = newMemList(ListType.LIST_LOCAL_PATH);
			list.setDirPath(key);
			// The list name is "path" plus the directory's hash code, so each directory list gets
			// a name of its own.
			list.setListName("path" + key.hashCode());
			list.setShowName(getFolderName(key));
			list.addMusic(music);

			pathListMap.put(pathHash, list);
			// The download directory list is kept first, and other folders follow in the order
			// they are first seen.
			if (list.getTitle().equals("示例下载目录")) {
				pathLists.add(0, list);
			} else {
				pathLists.add(list);
			}
		}
	}

	/**
	 * Adds the phone music directory as the first disk list, even when it holds no songs. It is
	 * keyed by its absolute path, matching the keys that getScanRoot gives for scan roots.
	 */
	private void addDefaultDiskList() {
		MusicListMem list = newMemList(ListType.LIST_LOCAL_DISK);
		String mainPath = DirUtils.getDirectory(0);
		File mainFile = new File(mainPath);
		String key = mainFile.getAbsolutePath();
		list.setShowName("本地音乐");
		list.setDirPath(mainPath);
		diskListMap.put(key.hashCode(), list);
		diskLists.add(list);
    }

	private SparseArray artistListMap = new SparseArray(500);
	private SparseArray pathListMap = new SparseArray(500);
	private SparseArray diskListMap = new SparseArray(500);

	/**
	 * Clears and rebuilds the disk lists from localAllList, then calls finishBuild on each one
	 * before sorting. A null localAllList leaves the old cache in place.
	 */
	private void rebuildDiskLists() {
		if (localAllList == null) {
			return;
		}

		diskLists.clear();
		diskListMap.clear();
		addDefaultDiskList();
		List localMusicList = localAllList.toList();

		if (localMusicList != null) {
			for (Music music : (List<Music>) localMusicList) {
				addToDiskList(music);
			}
		}

		for (Object objList : diskLists) {
			((MusicList) objList).finishBuild();
		}
		Collections.sort(diskLists, keepOrderComparator);
		diskListsDirty = true;
	}

	/**
	 * Set while rebuildArtistLists runs, so a nested call returns at once instead of clearing the
	 * lists in the middle of a build.
	 */
	private boolean artistInitRunning = false; //避免该方法重复执行
	private void rebuildArtistLists() {
		if (localAllList == null || artistInitRunning) {
			return;
		}

		artistInitRunning = true;
		LogMgr.debug("devuser", "开始初始化歌手信息");
		artistLists.clear();
		artistListMap.clear();
		List localMusicList = localAllList.toList();

		if (localMusicList != null) {
			for (Music music : (List<Music>) localMusicList) {
				addToArtistList(music);
			}
		}

		for (Object objList : artistLists) {
			((MusicList) objList).finishBuild();
		}
		Collections.sort(artistLists, keepOrderComparator);
		artistListsDirty = true;
		LogMgr.debug("devuser", "歌手信息初始化完成");
		artistInitRunning = false;
	}

	/**
	 * Same rebuild as the disk lists, but for folders. The order is left as built, with the
	 * download directory first.
	 */
	private void rebuildPathLists() {
		if (localAllList == null) {
			return;
		}

		pathLists.clear();
		pathListMap.clear();
		List localMusicList = localAllList.toList();

		if (localMusicList != null) {
			for (Music music : (List<Music>) localMusicList) {
				addToPathList(music);
			}
		}

		for (Object objList : pathLists) {
			((MusicList) objList).finishBuild();
		}

		pathListsDirty = true;
	}

	/**
	 * Reads "local_sort_type" from the "local" config. 1 sorts by name, 2 by creation time and 3
	 * by modification time, and a missing or unknown value falls back to name.
	 */
	final Comparator getSortComparator() {
		int sortType = ConfMgr.getIntValue("local",
				"local_sort_type",
				1);
		switch (sortType) {
			case 1 :
				return Music.NAME_COMPARATOR;
			case 2 :
				return Music.CREATE_TIME_COMPARATOR;
			case 3 :
				return Music.MODIFY_TIME_COMPARATOR;
		}
		return Music.NAME_COMPARATOR;
	}

	private List getAllMusicPaths() {
		if (localAllList == null) {
			return null;
		}

		List paths = new ArrayList();
		for (Music music : localAllList) {
			if (music != null) {
				paths.add(music.filePath);
			}
		}

		return paths;
	}

	/**
	 * Waits for the list store: initComplete caches the "local.all" list, and loadComplete plays
	 * any song that addFromUri left pending.
	 */
	private ListObserver listObserver = new ListObserver() {
		@Override
		public void IListObserver_updateMusic(String listName,
				List<Music> addList, List<Music> delList) {
		}


		@Override
		public void IListObserver_initComplete() {
			localAllList = ModMgr.getSeldaTia().getUniqueList(ListType.LIST_LOCAL_ALL);
		}

		@Override
		public void IListObserver_loadComplete() {
			if (pendingMusic != null) {
				ModMgr.getSeldaTia().insertMusic("local.all", pendingMusic);

				// invalidate artist, storage, path lists
				diskListsDirty = allListsDirty = artistListsDirty = pathListsDirty = false;
				int pendingPos = ModMgr.getSeldaTia()
						.getList("local.all").positionOf(pendingMusic);
				if (pendingPos == -1) {
					pendingPos = ModMgr.getSeldaTia()
							.getList("local.all").positionOf(pendingMusic);
				}
				ModMgr.getPlayControl().play(localAllList, pendingPos);
				pendingMusic = null;
			}
		}
	};

	@Override
	public void IDownloadObserver_OnListChanged(int kind) {

	}

	@Override
	public void IDownloadObserver_OnTaskAddResult(Music music, int resultCode, String path) {

	}

	@Override
	public final void IDownloadObserver_OnStateChanged(DownloadTask task) {

		// Only finished downloads are handled. A song already in "local.all" is skipped, so a
		// repeated Finished event does not add it twice.
		if (task.state == DownloadState.Finished) {
			if (localAllList == null) {
				localAllList = ModMgr.getSeldaTia().getList("local.all");
			}
			if (localAllList != null
					&& -1 == localAllList.findIndex(task.music)) {
				Music music = task.music;
				music.localFileState = Music.LocalFileState.EXIST;
				// Updates the store lists of each local type first and then the in-memory grouped
				// caches directly, without clearing the flags.
				addMusicToList(ListType.LIST_LOCAL_ALL, music);
				addMusicToList(ListType.LIST_LOCAL_ARTIST, music);
				addMusicToList(ListType.LIST_LOCAL_PATH, music);
				addMusicToList(ListType.LIST_LOCAL_DISK, music);
				addToArtistList(music);
				addToPathList(music);
				addToDiskList(music);
			}
		}

	}

	@Override
	public final void IDownloadObserver_OnProgressChanged(DownloadTask task) {

	}
	
	
	/**
	 * Message payload for scan progress that hands its counts and the current path to
	 * ILocalMgrObserver_OnProgress.
	 */
	static class ProgressInfo extends Caller {
		int currentCount;
		int totalCount;
		int addedCount;
		String currentPath;

		@Override
		public void call() {
			((ILocalMgrObserver) ob).ILocalMgrObserver_OnProgress(currentCount, totalCount, addedCount, currentPath);
		}
	}

	@Override
	public final MusicList getListByName(String name) {
		 // Looks the name up only in the artist map, by hash code, so only an artist name can
		 // match. Any other name gives null.
		 return (MusicList) artistListMap.get(name.hashCode());
	}

	@Override
	public MusicList getListWithType(String name, ListType type) {
		// LIST_LOCAL_ARTIST takes the artist lists from getFolders and matches by title.
		// LIST_LOCAL_PATH takes the folder lists from getAlbums and LIST_LOCAL_DISK the root lists
		// from getArtists, and both match by directory path. Any other type gives null, and each
		// getter may rebuild its cache first.
		synchronized (this) {
		List list = null;
		switch (type) {
			case LIST_LOCAL_ARTIST :
				list = getFolders();
				break;
			case LIST_LOCAL_PATH :
				list = getAlbums();
				break;
				case LIST_LOCAL_DISK :
				list = getArtists();
				break;
		}
			if (list != null && type != ListType.LIST_LOCAL_ARTIST) {
				//目录处理
			for (Object obj : list) {
				MusicList musicList = (MusicList) obj;
					if (!TextUtils.isEmpty(musicList.getDirPath()) && musicList.getDirPath().equals(name)) {
					return musicList;
				}
			}
			} else if (list != null) {
				// 歌手处理
				for (Object obj : list) {
					MusicList musicList = (MusicList) obj;
					if (!TextUtils.isEmpty(musicList.getTitle()) && musicList.getTitle().equals(name)) {
						return musicList;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void addFromUri(Uri uri) {
		// Scans the single file. When the list store is ready, the song is inserted and played at
		// once; otherwise it waits in pendingMusic for IListObserver_loadComplete.
		Music music = DirectoryScanner.scanFile(uri.getPath());
		if (music != null) {
			if(ModMgr.getSeldaTia().isInitComplete()) {
			ModMgr.getSeldaTia().insertMusic("local.all", music);
				// invalidate artist, storage, path lists
				pathListsDirty = artistListsDirty
						= allListsDirty = diskListsDirty = false;
				int pendingPos = ModMgr.getSeldaTia().getList("local.all").positionOf(music);
				if (pendingPos == -1) {
					pendingPos = ModMgr.getSeldaTia().getList("local.all").positionOf(music);
				}
				// Sets the "key_pre_play_list_from" setting to "-1" before playback starts from
				// "local.all".
				ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
				ModMgr.getPlayControl().play(localAllList, pendingPos);
			} else {
				pendingMusic = music;
			}
		}
	}

	@Override
	public void addMusic(Music music) {
		// Marks the song as present on disk, inserts it into "local.all", sorts the list by the
		// configured order and invalidates the grouped caches.
		music.localFileState = Music.LocalFileState.EXIST;
		ModMgr.getSeldaTia().insertMusic("local.all", music);
		ModMgr.getSeldaTia().sortList("local.all", getSortComparator());
		// invalidate artist, storage, path lists
		pathListsDirty = artistListsDirty = allListsDirty = diskListsDirty = false;
	}

	@Override
	public final void removeMusicAt(MusicList list, int deleteIndex) {
		if (list == null) {
			return;
		}
		// When the list is not the one now playing and is an artist, path or disk list, its
		// contents are first copied into the store's list of that type. The method then plays the
		// store copy at deleteIndex, and a null result from updateLocalList means nothing plays.
		if (!isSameList(list, ModMgr.getPlayControl().getNowPlayingList())) {
			if (list.getType() == ListType.LIST_LOCAL_ARTIST
					|| list.getType() == ListType.LIST_LOCAL_PATH
					|| list.getType() == ListType.LIST_LOCAL_DISK) {
				list = updateLocalList(list);
			}
		}

		if (list != null) {
			list = ModMgr.getSeldaTia().getList(list.getName());
			ModMgr.getPlayControl().play(list, deleteIndex);
		}
	}

	@Override
	public final void startScan(final List dirs, final boolean checkDuration) {
		// Runs scanPathsInto off the caller's thread with no target list, so results go only into
		// "local.all".
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
			new Runnable() {
			@Override
				public void run() {
				scanPathsInto(dirs, checkDuration, null);
			}
		});
	}

	/**
	 * Target list of the running scan, read by onFinished to decide where the results also go.
	 */
	MusicList scanTargetList = null;
	private volatile boolean artistInitWorking = false;

	/**
	 * Synchronized, so only one scan starts at a time, and a call made while a scan runs is
	 * ignored. With no target list, the scanner gets the paths of the whole library; otherwise it
	 * gets the paths already in the target list.
	 */
	public final void scanPathsInto(final List dirs, final boolean checkDuration,
			MusicList list) {
		synchronized (this) {
			if (directoryScanner == null) {
				directoryScanner = new DirectoryScanner();
			}
			if (!scanning) {
				scanTargetList = list;
				scanning = true;

				if (list == null
						|| "local.all".equals(list.getType())) {
					directoryScanner.startScan2(dirs, checkDuration, this,
							getAllMusicPaths());
				} else {
					directoryScanner.startScan2(dirs, checkDuration, this,
							getMusicPaths(list));
				}
			}
		}
	}

	@Override
	public void onFinished(final boolean canceled, final int totalCount,
			final int failedCount, final ArrayList localMusicList) {
		// A null result returns before scanning is cleared.
		if (localMusicList == null) {
			return;
		}
		LogMgr.debug("LocalMgrImpl", "扫描结束，一共" + totalCount + "首，返回"
				+ localMusicList.size() + "首");
		scanning = false;
		// The store updates run asynchronously through MessageManager. Results go into the target
		// list if one was set, then into "local.all", which is sorted and cached again before the
		// grouped caches are invalidated.
		MessageManager.getInstance().asyncRun(new Runner() {
			@Override
			public void call() {
				if (scanTargetList != null && !"local.all".equals(scanTargetList.getType())) {
					if (localMusicList.size() > 0) {
						ModMgr.getSeldaTia().insertMusics(scanTargetList.getName(), (List) localMusicList);
					}
				}
				if (localMusicList.size() > 0) {
					ModMgr.getSeldaTia().insertMusics("local.all",
							(List<Music>) localMusicList);
				ModMgr.getSeldaTia().sortList("local.all", getSortComparator());
					localAllList = ModMgr.getSeldaTia().getUniqueList(ListType.LIST_LOCAL_ALL);

						// Records that at least one scan has added songs.
						ConfMgr.setBoolValue("local_section", "local_has_scaned",
								true, false);
						diskListsDirty = allListsDirty = artistListsDirty
								= pathListsDirty = false;
				}
			}
		});

		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LOCAL,
				new Caller<ILocalMgrObserver>() {

					@Override
					public void call() {
						// Observers get 0 for a canceled scan and 1 for a completed one, with the
						// same counts and list.
						ob.ILocalMgrObserver_OnFinished(canceled ? 0 : 1,
								totalCount, failedCount, localMusicList);
					}
				});

		if (!canceled) {
			if (localMusicList.size() > 0) {
				ToastUtil.show("扫描完成，添加歌曲" + localMusicList.size() + "首");
			}
		} else {
			ToastUtil.show("取消扫描");
		}
	}

	/**
	 * Removes the songs from an in-memory list, then either logs deletion counts or notifies a
	 * list change, by list type and by addToList. For types that are not local scan types, a
	 * removal also deletes the songs from "download.finish". It always returns false and
	 * invalidates the grouped caches.
	 */
	@Override
	public boolean addMusicsToList(MusicList list, List musics,
			boolean addToList) {
		if (list instanceof MusicListMem) {
			((MusicListMem) list).removeMusics(musics);
		}

		if (ListHelp.isLocalScanType(list.getType())) {
			if (!addToList) {
				ListHelp.logDeleteCounts(musics);
			} else {
				ListHelp.notifyListChanged(musics);
			}
		} else {
			if (!addToList) {
				ModMgr.getSeldaTia().deleteMusics("download.finish", musics);
			} else {
				ListHelp.notifyListChanged(musics);
			}
		}

		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_deleteList("local.path");
					}
				});
		pathListsDirty = artistListsDirty = allListsDirty
				= diskListsDirty = false;
		return false;
	}

	@Override
	public final void init() {
		// Registers this class for download events and listObserver for list events.
		// unregisterObservers undoes both.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
		scanning = false;
	}

	public final void unregisterObservers() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
	}

	@Override
	public void onStarted() {

	}

	@Override
	public boolean isScanning() {
		return scanning;
	}
	
	/**
	 * Scans every scan root that exists and can be read, with duration checking on. Any exception
	 * is printed and the refresh is dropped.
	 */
	@Override
	public void refresh() {
		try {
			List roots = SDCardUtils.getScanRootFiles();
			List list = new ArrayList();
			for(File file : (List<File>) roots) {
				if(file.exists() && file.canRead()) {
					list.add(file.getAbsolutePath());
				}
			}			
			ModMgr.getLocalMgr().startScan(list, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void release() {
		// Stops a running scan under the same lock as scanPathsInto and clears scanning so that a
		// new scan can start.
		synchronized (this) {
			if (directoryScanner != null && scanning) {
				LogMgr.debug("LocalMgrImpl", "usr cancel command");
						directoryScanner.stopScan();
						scanning = false;
				}
		}
	}

	@Override
	public final MusicList getLocalList() {
		return localAllList;
	}

	/**
	 * Returns the artist lists, rebuilt first if a change has cleared artistListsDirty.
	 */
	@Override
	public final List getFolders() {
		if (!artistListsDirty) {
			rebuildArtistLists();
		}
		return artistLists;
	}

	/**
	 * Returns the folder lists, rebuilt first if a change has cleared pathListsDirty.
	 */
	@Override
	public final List getAlbums() {
		if (!pathListsDirty) {
			rebuildPathLists();
		}
		return pathLists;
	}

		/**
		 * Returns the storage root lists, rebuilt first if a change has cleared diskListsDirty.
		 */
		@Override
	public List getArtists() {
		if (!diskListsDirty) {
			rebuildDiskLists();
		}
		return diskLists;
	}
}
