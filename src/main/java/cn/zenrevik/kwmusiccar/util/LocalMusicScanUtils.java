/*
 * Keeps in-memory groupings of the local library by artist, by storage root and by parent folder,
 * rebuilt from the LIST_LOCAL_ALL list and kept current by storage broadcasts, list observers and
 * finished downloads. registerScanReceiver attaches the receiver and both observers, and
 * unregisterScanReceiver detaches them again. Mount and attach events start a delayed directory
 * scan whose results go into local.all before refresh runs; removal events cancel scans, stop
 * local playback and purge entries on the removed path. refresh, onDownloadFinished and findList
 * synchronize on the singleton, and removeInvalidMusic uses the volatile scanning flag so two
 * purges do not overlap.
 */
package cn.zenrevik.kwmusiccar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.BuildConfig;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.scan.IDirectoryScanner;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扫描工具类，手机存储，U盘扫描
 */
public class LocalMusicScanUtils {

    /**
     * Handles the broadcasts registered in registerScanReceiver; the device path comes from the
     * intent's data URI and stays null when the intent carries none.
     */
    private class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String path = null;
            if (intent.getData() != null) {
                path = intent.getData().getPath();
            }
            LogMgr.log("LocalMusicScanUtils", "action : "
                    + action+",path="+path);
            // A mount or USB attach marks SDCardUtils' storage list stale and scans only the
            // reported path; every other registered action takes the removal branch.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {//插入存储设备，扫描新设备
                SDCardUtils.storageListValid = false;
                KwLog.log("LocalMusicScanUtils"," ScanReceiver onReceive 正在扫描新设备，请稍等... ");
                LocalMusicScanUtils.this.scanPaths(Arrays.asList(path));
            }else {//拔出存储设备，移除与之对应的歌曲列表
                // Removal branch: cancel any running scan, stop playback if the current track is a
                // local file, then purge entries under the removed path.
                if (ModMgr.getDirectoryScanner().isScanning()) {
                    ModMgr.getDirectoryScanner().cancelScan();
                }
                if ((ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING)
                        && (ModMgr.getPlayControl().getNowPlayingMusic() != null)
                        && (ModMgr.getPlayControl().getNowPlayingMusic().isLocalFile())) {
                    ModMgr.getPlayControl().pause();
                    ModMgr.getPlayControl().stop();
                }
                // removeInvalidMusic drops every entry whose filePath starts with path, plus any
                // whose file is missing or unreadable.
                LocalMusicScanUtils.this.removeInvalidMusic(path);
            }
        }
    }

    private ScanReceiver scanReceiver = new ScanReceiver();
    /**
     * Set under the instance lock in removeInvalidMusic and cleared by its worker thread; volatile
     * so the next caller sees the clear.
     */
    private volatile boolean scanning;

    //本地列表变化时刷新分类列表
    private ListObserver listObserver = new ListObserver() {
        // Any list deletion triggers refresh, whatever the list's name.
        @Override
        public void IListObserver_deleteList(String listName) {
            super.IListObserver_deleteList(listName);
            refresh();
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> delMusics, List<Music> addMusics) {
            // Music changes regroup only for the all, artist and disk local lists; removeMusics'
            // notifications for those types arrive here and cause another refresh.
            if (ListType.LIST_LOCAL_ALL.getTypeName().equals(listName) || ListType.LIST_LOCAL_ARTIST.getTypeName().equals(listName) || ListType.LIST_LOCAL_DISK.getTypeName().equals(listName)) {
                refresh();
            }
        }
    };
    /**
     * Artist groupings in insertion order; artistListMap indexes the same objects by
     * artist.hashCode() for lookup while adding.
     */
    private ArrayList<MusicListMem> artistLists = new ArrayList<MusicListMem>();
    private SparseArray<MusicListMem> artistListMap = new SparseArray<MusicListMem>(500);
    /**
     * Disk groupings, keyed in diskListMap by the hashCode of the storage root path;
     * refreshDiskLists puts the default local entry first.
     */
    private ArrayList<MusicListMem> diskLists = new ArrayList<MusicListMem>();
    private SparseArray<MusicListMem> diskListMap = new SparseArray<MusicListMem>(500);
    /**
     * Folder groupings keyed by the hashCode of the parent path; pathLists is the ordered view
     * returned by getPathLists.
     */
    private SparseArray<MusicListMem> pathListMap = new SparseArray<MusicListMem>(500);
    private ArrayList<MusicListMem> pathLists = new ArrayList<MusicListMem>();
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            KwLog.log("LocalMusicScanUtils"," IDownloadObserver_OnStateChanged music:"+task.music.name+" downloadState:"+task.state);
            // Only Finished transitions matter: the downloaded track is added to the groupings
            // directly instead of rebuilding them all.
            if (task.state == DownloadState.Finished) { //下载完成后把歌曲加入本地分类列表
                onDownloadFinished(task);
            }
        }

        @Override
        public void IDownloadObserver_OnListChanged(int index) {

        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int id, String error) {

        }
    };

    /**
     * 持有单例的内部类
     */
    private static class UsbScanUtilsInner {
        /**
         * Holder-class idiom: the instance is created when getInstance first touches this class,
         * and JVM class initialization makes that creation happen once.
         */
        private static LocalMusicScanUtils newInstance = new LocalMusicScanUtils();
    }

    private LocalMusicScanUtils() {
    }

    //添加音乐到所属的歌手列表
    private void addToArtistList(Music music) {
        // An existing artist grouping gains the track only when indexOfEx reports it absent, so
        // repeated adds do not duplicate it.
        MusicListMem selectArtistList = artistListMap.get(music.artist.hashCode());
        if (selectArtistList != null) {
            if (-1 == selectArtistList.indexOfEx(music)) {
                selectArtistList.addMusic(music);
            }
        } else {
            // A new artist grouping shares the list name local.artist with every other artist
            // grouping, shows the artist name and takes its picture from the first track added.
            selectArtistList = createListMem(ListType.LIST_LOCAL_ARTIST);
            selectArtistList.setListName("local.artist");//设置list名称
            selectArtistList.setShowName(music.artist);//设置显示名称
            selectArtistList.setPicturePath(music.imageUrl);//设置imagePath
            selectArtistList.addMusic(music);
            artistListMap.put(music.artist.hashCode(), selectArtistList);
            artistLists.add(selectArtistList);

        }
    }


    private void addToDiskList(Music music) {
        // Example: with root /storage/emulated/0, track /storage/emulated/0/Music/a.mp3 gives
        // diskPath /storage/emulated/0, whose hashCode selects the grouping.
        String diskPath = resolveStorageRoot(music);
        int diskId = diskPath.hashCode();
        MusicListMem selectDiskList = diskListMap.get(diskId);

        boolean isHideUsbDisk = false;
        // isHideUSBDisk is read by reflection, so a build without that field leaves it false; when
        // true only new disk groupings are suppressed, while existing ones, including the default,
        // still receive tracks.
        try {
            isHideUsbDisk = (Boolean) BuildConfig.class.getField("isHideUSBDisk").get(BuildConfig.class);
        } catch (Exception e) {
        }

        if (selectDiskList != null) {
            if (-1 == selectDiskList.indexOfEx(music)) {
                selectDiskList.addMusic(music);
            }
        } else {
            if (isHideUsbDisk) {
                return;
            }
            selectDiskList = createListMem(ListType.LIST_LOCAL_DISK);
            selectDiskList.setListPath(diskPath);
            selectDiskList.setListName("local.disk");
            File localPath = new File(diskPath);
            String kwPath = DirUtils.getDirectory(0);
            // The disk matching DirUtils.getDirectory(0) gets the fixed local label; any other
            // disk shows the last segment of its root path.
            if (localPath.equals(new File(kwPath))) { // 本地音乐目录
                selectDiskList.setShowName("本地音乐");
            } else {
                selectDiskList.setShowName(localPath.getName());
            }
            selectDiskList.addMusic(music);
            diskListMap.put(diskId, selectDiskList);
            diskLists.add(selectDiskList);
        }
    }


    private void addToPathList(Music music) {
        if (music == null) {
            return;
        }
        // A null filePath is replaced with an empty string on the Music object itself before the
        // parent path is computed.
        if (music.filePath == null) {
            music.filePath = "";
        }
        // Example: /sdcard/Music/a.mp3 gives curPath /sdcard/Music and show name Music, unless
        // folderName matches it to the download directory.
        String curPath = parentPath(music.filePath);
        MusicListMem selectPathList = pathListMap.get(curPath.hashCode());
        if (selectPathList != null) {
            if (-1 == selectPathList.indexOfEx(music)) {
                selectPathList.addMusic(music);
            }
        } else {
            selectPathList = createListMem(ListType.LIST_LOCAL_PATH);
            selectPathList.setListPath(curPath);
            // The list name embeds the same hash used as the map key, so each folder grouping is
            // named path followed by that number.
            selectPathList.setListName("path" + curPath.hashCode());
            selectPathList.setShowName(folderName(curPath));
            selectPathList.addMusic(music);
            pathListMap.put(curPath.hashCode(), selectPathList);
            //酷我下载目录排在最前面
            if (selectPathList.getShowName().equals("酷我下载目录")) {
                // Inserting at index 0 puts the download-folder grouping ahead of all others in
                // pathLists.
                pathLists.add(0, selectPathList);
            } else {
                pathLists.add(selectPathList);
            }
        }
    }

    private MusicListMem createListMem(ListType type) {
        MusicListMem listMem = new MusicListMem(type);
        return listMem;
    }

    //找出歌曲所在的存储根目录，找不到时取路径的第一级目录
    private String resolveStorageRoot(Music music) {
        String diskRoot = "";
        String musicPath = music.filePath;
        List<File> list = SDCardUtils.getStorageRoots();
        boolean findDisk = false;
        for (File file : list) {
            diskRoot = file.getAbsolutePath();
            // A root matches only when the path starts with it and the next character is the
            // separator, so /storage/emulated/0 does not match /storage/emulated/01/x.mp3.
            if (!TextUtils.isEmpty(musicPath) && !TextUtils.isEmpty(diskRoot) && musicPath.startsWith(diskRoot) &&
                    musicPath.length() >= (diskRoot.length() + 1) && File.separator.equals(musicPath.substring(diskRoot.length(), diskRoot.length() + 1))) {
                findDisk = true;
                break;
            }
        }
        if (findDisk) {
            return diskRoot;
        } else {
            diskRoot = "other";
        }
        // When no storage root matched, the first path level is used instead, e.g. /mnt/usb/a.mp3
        // gives /mnt.
        if (diskRoot.equals("other") && !TextUtils.isEmpty(musicPath) && musicPath.length() > 1 && musicPath.contains(File.separator)) {
            diskRoot = musicPath.substring(0, musicPath.indexOf(File.separator, 1));
        }
        return diskRoot;
    }

    public static LocalMusicScanUtils getInstance() {
        return UsbScanUtilsInner.newInstance;
    }

    //提取当前所在目录
    private String parentPath(String path) {
        if (path == null) {
            return null;
        }
        // Cuts at the last slash: /sdcard/Music/a.mp3 becomes /sdcard/Music, and a path without
        // any slash is returned unchanged.
        int index = path.lastIndexOf('/');
        if (index != -1) {
            return path.substring(0, index);
        }
        return path;
    }


    //提取当前所在目录的名字 “酷我下载目录”
    private String folderName(String curPath) {
        if (curPath == null) {
            return null;
        }
        String kwDirPath = DirUtils.getDirectory(2);
        // The folder counts as the download directory when DirUtils.getDirectory(2) ends with it,
        // with or without a trailing slash; otherwise only its last segment is shown.
        if (kwDirPath != null && (kwDirPath.endsWith(curPath + "/") || kwDirPath.endsWith(curPath))) {
            return "酷我下载目录";
        }
        int index = curPath.lastIndexOf('/');
        if (index != -1) {
            curPath = curPath.substring(index + 1, curPath.length());
        }
        return curPath;
    }


    /**
     * Rebuilds artist groupings from scratch over LIST_LOCAL_ALL; if that list is missing the old
     * groupings are left as they are.
     */
    private void refreshArtistLists() {
        MusicList localList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
        if (localList != null) {
            artistLists.clear();
            artistListMap.clear();
            List<Music> musicList = localList.toList();
            if (musicList != null) {
                for (Music music : musicList) {
                    addToArtistList(music);
                }
            }
        }

    }

    private void refreshDiskLists() {
        MusicList localList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
        if (localList != null) {
            diskLists.clear();
            diskListMap.clear();
            // The default local-music grouping is added before any track, so after each rebuild it
            // is first in diskLists and present even when it holds no tracks.
            addDefaultDiskList();
            List<Music> musicList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName()).toList();
            if (musicList != null) {
                for (Music music : musicList) {
                    addToDiskList(music);
                }
            }
        }

    }

    /**
     * 刷新目录列表
     */
    private void refreshPathLists() {
        // Same clear-and-rebuild pattern as the artist and disk groupings, grouping each track by
        // its parent folder.
        MusicList localList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
        if (localList != null) {
            pathLists.clear();
            pathListMap.clear();
            List<Music> musicList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName()).toList();
            if (musicList != null) {
                for (Music music : musicList) {
                    addToPathList(music);
                }
            }
        }

    }

    private void addDefaultDiskList() {
        MusicListMem selectDiskList = createListMem(ListType.LIST_LOCAL_DISK);
        String kwPath = DirUtils.getDirectory(0);
        File localPath = new File(kwPath);
        selectDiskList.setShowName("本地音乐");
        selectDiskList.setListPath(kwPath);
        // Keyed by the hash of the absolute path, so addToDiskList reuses this grouping when a
        // track's resolved root equals that absolute path.
        diskListMap.put(localPath.getAbsolutePath().hashCode(), selectDiskList);
        diskLists.add(selectDiskList);
    }

    /**
     * Synchronized with refresh so a finished download is not added while the groupings are being
     * cleared and rebuilt; the file is marked present before it is grouped.
     */
    public synchronized void onDownloadFinished(DownloadTask task) {
        Music music = task.music;
        music.localFileState = Music.LocalFileState.EXIST;
        addToArtistList(music);
        addToPathList(music);
        addToDiskList(music);
    }

    //过滤出需要扫描的根路径，上次扫描未完成时不进行下次扫描
    public boolean scanAllStorage() {
        IDirectoryScanner directoryScanner = ModMgr.getDirectoryScanner();
        // Returns false without doing anything while a directory scan is running; otherwise purges
        // stale entries, then scans every storage root that exists and is readable.
        if (directoryScanner.isScanning()) {
            return false;
        }
        // A null path skips the prefix match, so entries are judged only by their own files.
        removeInvalidMusic(null);
        List<File> roots = SDCardUtils.getStorageRoots();
        List<String> rootPaths = new ArrayList<String>();
        for (File root : roots) {
            if (root.exists() && root.canRead()) {
                rootPaths.add(root.getAbsolutePath());
            }
        }
        scanPaths(rootPaths);
        return true;
    }

    /**
     * 移除已失效的本地歌曲（所在设备已移除或文件不可读）
     */
    public void removeInvalidMusic(final String path) {
        // Skips the call if a previous removal is still running; the flag is set before the
        // worker starts, so a second call made close together is skipped.
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; an entry is purged when it lies under path, when its file
                // is missing or unreadable, or when KwFileUtils.isInFolder matches it against the
                // folder derived from path.
                String listFolder = KwFileUtils.getFolder(path);
                MusicList localList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
                List<Music> invalidMusics = new ArrayList<Music>();
                if (localList != null && !localList.isEmpty()) {
                    if (!localList.isEmpty()) {
                        int count = localList.size();
                        for (int index = 0; index < count; index++) {
                            // Exceptions are caught per entry, so one bad record does not stop the
                            // rest of the pass.
                            try {
                                String itemPath = localList.get(index).filePath;
                                if (!TextUtils.isEmpty(path) && itemPath.startsWith(path)) {
                                    invalidMusics.add(localList.get(index));
                                } else {
                                    File file = null;
                                    if (!TextUtils.isEmpty(itemPath)) {
                                        file = new File(itemPath);
                                    }
                                    if (file == null || !file.exists() || !file.canRead() || KwFileUtils.isInFolder(listFolder, itemPath)) {
                                        invalidMusics.add(localList.get(index));
                                    }
                                }
                            } catch (Exception esdCardUpdate) {
                                esdCardUpdate.printStackTrace();
                            }
                        }
                    }
                    // Deletes the collected entries from the local manager and from
                    // list.temporary, then regroups; failures here are swallowed, so the flag
                    // below is still reset.
                    if (invalidMusics.size() > 0) {
                        try {
                            ModMgr.getLocalMgr().delete(invalidMusics);
                            ModMgr.getSeldaTia().deleteMusic("list.temporary", invalidMusics);
                            refresh();
                        } catch (Exception e) {
                        }
                    }
                }
                // Cleared last, so a new removal can start only after this pass has finished.
                scanning = false;
            }
        });
    }

    /**
     * 移除单曲
     */
    public void removeMusic(MusicList localList, Music music, ListType listType) {
        // Wraps the single track in a list and hands it to removeMusics.
        List<Music> removeMusics = new ArrayList<Music>();
        removeMusics.add(music);
        removeMusics(localList, removeMusics, listType);
    }

    /**
     * 移除某列表的歌曲
     */
    public void removeMusics(final MusicList musicList, List<Music> musics, ListType listType) {
        // The in-memory list is trimmed only when it is a MusicListMem; the tracks are deleted
        // from the local manager either way.
        if (musicList instanceof MusicListMem) {
            ((MusicListMem)musicList).removeMusics(musics);
        }
        ModMgr.getLocalMgr().delete(musics);
        // An emptied list triggers refresh, so the groupings are rebuilt from LIST_LOCAL_ALL.
        if (musicList.size() == 0)
            refresh();
        // Observers are told asynchronously with null deleted and added arguments; this class's
        // own listObserver refreshes again when the type is one of the three it watches.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_updateMusic(musicList.getType().getTypeName(), null, null);
            }
        });
    }

    /**
     * 返回歌手列表
     */
    public final List<MusicListMem> getArtistLists() {
        // Returns the live list that refresh clears and refills, not a copy.
        return artistLists;
    }

    /**
     * 返回磁盘列表
     */
    public List<MusicListMem> getDiskLists() {
        return diskLists;
    }

    public MusicList findList(String name, ListType type) {
        synchronized (this) {

            List<? extends MusicList> lists = null;

            switch (type) {
                case LIST_LOCAL_ARTIST:
                    lists = getArtistLists();
                    break;
                case LIST_LOCAL_DISK:
                    lists = getDiskLists();
                    break;
                case LIST_LOCAL_PATH:
                    lists = getPathLists();
                    break;
            }

            // Disk and path groupings are matched by list path, artist groupings by show name,
            // because every artist grouping has the same list name.
            if (lists != null && type != ListType.LIST_LOCAL_ARTIST) {
                for (MusicList list : lists) {
                    if (!TextUtils.isEmpty(list.getListPath()) && list.getListPath().equals(name)) {
                        return list;
                    }
                }
            } else {

                //歌手列表按显示名称匹配
                for (MusicList list : lists) {
                    if (!TextUtils.isEmpty(list.getShowName()) && list.getShowName().equals(name)) {
                        return list;
                    }
                }
            }

            return null;
        }
    }

    /**
     * 返回文件列表
     */
    public final List<MusicListMem> getPathLists() {
        return pathLists;
    }

    /**
     * Does nothing if LIST_LOCAL_ALL is absent; otherwise rebuilds all three groupings under the
     * instance lock, so findList and onDownloadFinished wait until it finishes.
     */
    public synchronized void refresh() {
        MusicList localList = ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
        if (localList == null) {
            return;
        }
        refreshArtistLists();
        refreshDiskLists();
        refreshPathLists();
    }

    public Intent registerScanReceiver(Activity activity) {
        // The observers are attached along with the receiver, and unregisterScanReceiver detaches
        // both.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // The filter accepts intents with a file data URI, which is where ScanReceiver reads the
        // device path from.
        filter.addDataScheme("file");
        // Returns what registerReceiver returns for this filter: the current sticky broadcast that
        // matches it, if there is one.
        return activity.registerReceiver(scanReceiver, filter);
    }

    /*扫描*/
    public void scanPaths(final List<String> paths) {
        // Posted through MessageManager with a 1000 argument; the scanner's busy state is checked
        // again when it runs, and the paths are dropped if a scan is already in progress.
        MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
            @Override
            public void call() {
                if (!ModMgr.getDirectoryScanner().isScanning()) {
                    // Fast scan over the given paths, skipping DirectoryIgnoreFile's ignored
                    // paths; only the final callback does any work.
                    ModMgr.getDirectoryScanner().startScan(paths, true,
                            new IDirectoryScanner.DirectoryFastScanListener() {
                                @Override
                                public void ScanListener_onScanFinished(boolean isSucess, int scannedFileCount, int scannedMusicCount, ArrayList<Music> musics) {

                                    Log.e("devLocal","插入1");
                                    // Found tracks are inserted at position 0 of local.all, then
                                    // the groupings are rebuilt.
                                    ModMgr.getSeldaTia().insertMusic("local.all", musics, 0);
                                    Log.e("devLocal","插入2");
                                    LocalMusicScanUtils.this.refresh();
                                }

                                @Override
                                public void ScanListener_onFileScanFinished(boolean isSucess, int scannedFileCount, int scannedMusicCount, ArrayList<Music> tempLoadMusics) {

                                }

                                @Override
                                public void ScanListener_onScanStarted() {

                                }
                            }, DirectoryIgnoreFile.getIgnoredPaths());
                }
            }
        });
    }

    public void unregisterScanReceiver(Activity activity) {
        try {
            // Unregistering a receiver that was never registered throws; the exception is logged
            // and observer detachment still runs.
            activity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }
}
