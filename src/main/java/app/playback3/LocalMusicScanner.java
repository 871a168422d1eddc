/*
 * Keeps the per-artist and per-folder sublists of the local music library in step with the
 * all-local list, and starts storage scans. Scans start from autoScan or from mount broadcasts and
 * go through scanPaths to the record manager, which inserts the songs it finds into the all-local
 * list. Playlist-merge events for the local lists feed incrementalUpdate, which does a full
 * rebuild until the first full rebuild has run. Rebuilds run on a background thread under listLock
 * while the getters return shallow snapshot copies, and the live lists are published again
 * afterwards. Unmount and detach broadcasts stop matching playback, cancel scans and purge songs
 * whose files are gone.
 */
package app.playback3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import app.base.task.ListLoadListener;
import app.base.task.MusicListener;
import app.base.task.ResetListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyMusicListListener;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.log.LogUtil;
import app.navigation.NavControllerProxy;
import app.permission.PermissionUtils;
import app.player5.ServiceHub;
import app.playcontrol.PlayControl;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import cn.zenrevik.mod.download.bean.DownloadTask;
import app.config2.PreferenceStore;
import scanner.AudioScanner;

public class LocalMusicScanner {

    /**
     * Set while a removeMissingMusic job is running; a call that arrives meanwhile returns without
     * queuing another check.
     */
    private boolean isCheckingExist;

    /**
     * True from scanPaths until its scan ends, or until the request is dropped because the record
     * manager is already scanning.
     */
    private volatile boolean isScanning = false;
    /**
     * Guards the live artist and path lists and their hash maps during background rebuilds, and
     * also guards the list removal in addMusicsToList.
     */
    private final Lock listLock = new ReentrantLock();
    /**
     * Live per-artist sublists, changed only inside background jobs that hold listLock;
     * artistListsByHash indexes the same objects by the hashCode of the artist name.
     */
    private final ArrayList<MusicListMem> artistLists = new ArrayList<>();
    /**
     * What getArtistLists returns: normally the live list, but during a rebuild a shallow copy
     * taken beforehand, so readers never iterate a list that is being cleared or refilled.
     */
    private volatile ArrayList<MusicListMem> publicArtistLists = artistLists;
    private final SparseArray<MusicListMem> artistListsByHash = new SparseArray<>(500);

    private ArrayList<MusicListMem> diskLists = new ArrayList<>();

    /**
     * Maps the hashCode of a folder path to its sublist in pathLists; the map and the list are
     * filled and emptied together.
     */
    private SparseArray<MusicListMem> pathListsByHash = new SparseArray<>(500);
    private ArrayList<MusicListMem> pathLists = new ArrayList<>();
    /**
     * Snapshot-or-live reference returned by getPathLists, swapped the same way as
     * publicArtistLists.
     */
    private volatile ArrayList<MusicListMem> publicPathLists = pathLists;

    /**
     * A single receiver instance, so unregisterReceivers removes exactly the receiver that
     * registerReceivers added.
     */
    private final ScanReceiver scanReceiver = new ScanReceiver();

    /**
     * Set by the first fullUpdate job; until then incrementalUpdate rebuilds everything instead of
     * applying the deltas.
     */
    private volatile boolean fullScanDone = false;

    private LocalMusicScanner(){

    }

    /**
     * Lazy holder: INSTANCE is created on the first getInstance call, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final LocalMusicScanner INSTANCE = new LocalMusicScanner();
    }

    public static LocalMusicScanner getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registered on message slot typeSlot9 by registerReceivers. Merges into the all-local, artist
     * or disk list trigger incrementalUpdate with the deleted and inserted songs; merges into
     * other list ids are ignored.
     */
    private EmptyMusicListListener musicListListener = new EmptyMusicListListener() {

        @Override
        public void onPlaylistMerge(String listId, List<Music> deleteMusic, List<Music> insertMusic) {
            if (ListType.LIST_LOCAL_ALL.getTypeName().equals(listId)
                    || ListType.LIST_LOCAL_ARTIST.getTypeName().equals(listId)
                    || ListType.LIST_LOCAL_DISK.getTypeName().equals(listId)) {
                incrementalUpdate(deleteMusic, insertMusic);
            }
        }

        @Override
        public void onPlaylistCreate(String listId) {
            super.onPlaylistCreate(listId);
        }
    };

    /**
     * Limits unforced autoScan to a single run. It is set only when a scan actually starts and is
     * never cleared here.
     */
    private boolean hasAutoScanned = false;

    /**
     * Same as autoScan(true): skips the run-once guard but still needs storage permission and an
     * idle record manager.
     */
    public boolean autoScanForced() {
        return autoScan(true);
    }

    /**
     * Returns true only when a scan is started. Checks run in this order: permission, then the
     * run-once guard (skipped when isForce is set), then an idle record manager. Before scanning
     * it queues removeMissingMusic(null), then passes every storage root that exists and is
     * readable to scanPaths.
     */
    public boolean autoScan(boolean isForce){
        if(!isPermissionGranted()){
            LogManager.info("LocalMusicScanUtils","autoScan no permission");
            return false;
        }
        if(!isForce){
            if (hasAutoScanned) {
                LogManager.info("LocalMusicScanUtils","autoScan no repeat scan");
                return false;
            }
        }
        if (!ServiceHub.getRecordMgr().isScanning()) {
            hasAutoScanned = true;

            // With a null path the prefix rule in removeMissingMusic is skipped, so only the file
            // checks decide which songs are purged.
            removeMissingMusic(null);

            List<File> storageFiles = SDCardUtils.getStoragePaths();
            List<String> filePaths = new ArrayList<>();
            for (File storage : storageFiles) {
                // Absent or unreadable mounts are filtered out; an empty list is still passed to
                // scanPaths.
                if(storage.exists() && storage.canRead()){
                    filePaths.add(storage.getAbsolutePath());
                }
            }
            scanPaths(filePaths);
            return true;
        }
        return false;
    }

    /**
     * Sets the scanning flag, then defers the real start through a MessageManager subscriber with
     * id 1000. Inside, the record manager is checked again because another scan may have begun in
     * between. Start and end of the scan are reported to the ListLoadListener subscribers on
     * slotP.
     */
    public void scanPaths(final List<String> paths){
        isScanning = true;
        MessageManager.getInstance().subscribeById(1000, new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (!ServiceHub.getRecordMgr().isScanning()) {
                    ServiceHub.getRecordMgr().startScan(paths, true, new AudioScanner.QuickScanCallback() {
                        @Override
                        public void onScanBegin() {
                            MessageManager.getInstance().subscribeMessage(SlotHolder.slotP, new MessageManager.TypedSubscriber<ListLoadListener>(){
                                @Override
                                public void call() {
                                    ob.onListLoadStart();
                                }
                            });
                        }

                        @Override
                        public void onScanEnd(boolean canceled, int will, int progress,final ArrayList<Music> musics) {
                            LogUtil.logInfo("LocalMusicScanUtils", "ScanListener_onScanFinished canceled " + canceled + ", total " + will );
                            isScanning = false;
                            if (!canceled) {
                                ServiceHub.getSeldaTia().insertMusicsAt("local.all", musics, 0);
                            }
                            MessageManager.getInstance().subscribeMessage(SlotHolder.slotP, new MessageManager.TypedSubscriber<ListLoadListener>(){

                                @Override
                                public void call() {
                                    ob.onListLoaded(canceled, will, progress, musics);
                                }
                            });
                        }

                        // Quick-scan results are ignored; only onScanEnd inserts songs and
                        // notifies listeners.
                        @Override
                        public void onQuickScanEnd(boolean canceled, int will, int progress, final ArrayList<Music> foundMusics) {

                        }
                    },StoragePaths2.getStoragePaths());
                } else {
                    // Another scan owns the record manager, so this request is dropped and the
                    // flag is reset.
                    isScanning = false;
                }
            }
        });

    }


    /**
     * === 通知 ===
     */

    private void notifyListChanged() {
        // Posts onReset to the ResetListener subscribers on slotT so that views reload after an
        // incremental change.
        MessageManager.getInstance().subscribeMessage(SlotHolder.slotT, new MessageManager.TypedSubscriber<ResetListener>(){

            @Override
            public void call() {
                ob.onReset();
            }
        });
    }


    /**
     * === 添加删除接口 ===
     */
    public void addMusic(MusicList musicList, Music music, ListType listType) {
        // Wraps the single song in a one-element list and hands it to addMusicsInBackground.
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        addMusicsInBackground(musicList, musics, listType);
    }

    /**
     * Removes the songs (the callers delete them, e.g. after "是否删除歌曲?"). The list change
     * happens under listLock, so it cannot interleave with a background rebuild of the artist and
     * path lists. Exceptions from removeMusics are swallowed, and the local manager's removal
     * (local and download lists, files) is queued in either case.
     */
    private void addMusicsToList(MusicList musicList, List musics) {
        listLock.lock();
        try {
            if (musicList instanceof MusicListMem) {
                ((MusicListMem) musicList).removeMusics(musics);
            }
        } catch (Exception e) {

        } finally {
            listLock.unlock();
            // Queued only after listLock has been released.
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    ServiceHub.getHotkeyMgr().removeMusic(musics);
                }
            });
        }
    }

    /**
     * Shallow copy through ArrayList.clone: the new list holds the same MusicListMem objects, so
     * the contents of each sublist are still shared. If cloning throws, the source itself is
     * returned and readers see the live list.
     */
    private ArrayList<MusicListMem> copyList(ArrayList<MusicListMem> src) {
        ArrayList<MusicListMem> clone = null;
        try {
            clone = (ArrayList<MusicListMem>) src.clone();
        } catch (Throwable e) {
            LogManager.errorWithThrowable("LocalMusicScanUtils", "safeClone:" + e.getMessage(), e);
            clone = src;
        }
        return clone;
    }


    private MusicListMem newMusicList(ListType listType){
        return new MusicListMem(listType);
    }

    public final List<MusicListMem> getArtistLists() {
        return publicArtistLists;
    }

    /**
     * Sublists are keyed by artist.hashCode(), and a song with no artist goes to the list whose
     * show name is the empty string. An existing sublist gains the song only when indexOfMusic
     * returns -1, so repeated inserts do not duplicate it. A new sublist takes the artist id of
     * the song that creates it.
     */
    private void addToArtistList(Music music) {
        if (music == null) {
            return;
        }
        String artist = "";
        if (StringUtils.isNotEmpty(music.artist)) {
            artist = music.artist;
        }
        MusicListMem subList = artistListsByHash.get(artist.hashCode());
        if (subList != null) {
            if (-1 == subList.indexOfMusic(music)) {
                subList.addMusic(music);
            }
        } else {
            subList = newMusicList(ListType.LIST_LOCAL_ARTIST);
            subList.setListName("local.artist");
            subList.setShowName(artist);
            subList.setArtistId(music.artistId);
            subList.addMusic(music);
            artistListsByHash.put(artist.hashCode(), subList);
            artistLists.add(subList);
        }
    }

    public List<MusicListMem> getDiskLists() {
        return diskLists;
    }

    public final List<MusicListMem> getPathLists() {
        return publicPathLists;
    }

    /**
     * Returns the first sublist whose key equals name, or null when there is no match or the list
     * type is another one. It reads whatever the getters return, so during a rebuild it searches
     * the snapshot.
     */
    public MusicList findList(String name, ListType listType) {
        synchronized (this) {
            List<MusicListMem> lists;
            switch (listType) {
                case LIST_LOCAL_ARTIST:
                    lists = getArtistLists();
                    break;
                case LIST_LOCAL_DISK:
                    lists = getDiskLists();
                    break;
                case LIST_LOCAL_PATH:
                    lists = getPathLists();
                    break;
                default:
                    lists = null;
                    break;
            }
            // artist lists are matched by display name, the others by path
            if (lists != null && listType != ListType.LIST_LOCAL_ARTIST) {
                for (MusicList subList : lists) {
                    if (!TextUtils.isEmpty(subList.getPath()) && subList.getPath().equals(name)) {
                        return subList;
                    }
                }
            } else if (lists != null) {
                for (MusicList subList : lists) {
                    if (!TextUtils.isEmpty(subList.getShowName()) && subList.getShowName().equals(name)) {
                        return subList;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Cuts at the last '/': "/storage/usb/Music/a.mp3" gives "/storage/usb/Music". A path without
     * '/' is returned whole, so "" stays "".
     */
    private String parentPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        String parent = null;
        if (index != -1) {
            parent = path.substring(0, index);
        } else {
            parent = path;
        }
        return parent;
    }

    /**
     * A null filePath is replaced by "" on the Music object itself. Folders are keyed by
     * path.hashCode() and named "path" plus that hash. The folder that matches the download
     * directory is inserted at index 0 when it is created; other folders are appended.
     */
    private void addToPathList(Music music) {
        if (music == null)
            return;
        if (music.filePath == null) {
            music.filePath = "";
        }
        String path = parentPath(music.filePath);
        if (path == null)
            return;
        MusicListMem subList = pathListsByHash.get(path.hashCode());
        if (subList != null) {
            if (-1 == subList.indexOfMusic(music)) {
                subList.addMusic(music);
            }
        } else {
            subList = newMusicList(ListType.LIST_LOCAL_PATH);
            subList.setListPath(path);
            subList.setListName("path" + path.hashCode());
            subList.setShowName(folderName(path));
            subList.addMusic(music);
            pathListsByHash.put(path.hashCode(), subList);
            if (subList.getShowName().equals("示例下载目录"))
                pathLists.add(0, subList);
            else
                pathLists.add(subList);
        }
    }

    /**
     * Returns the fixed download-folder label when DirectoryUtils.getDirectory(2) ends with this
     * path, with or without a trailing slash. Otherwise it returns the last segment:
     * "/storage/usb/Music" gives "Music".
     */
    private String folderName(String parentPath) {
        if (parentPath == null) {
            return null;
        }
        String folderName = null;
        String downloadPath = DirectoryUtils.getDirectory(2);
        if (downloadPath != null && (downloadPath.endsWith(parentPath + "/") || downloadPath.endsWith(parentPath))) {
            folderName = "示例下载目录";
        } else {
            int index = parentPath.lastIndexOf('/');
            if (index != -1) {
                folderName = parentPath.substring(index + 1, parentPath.length());
            } else {
                folderName = parentPath;
            }
        }
        return folderName;
    }

    /**
     * Finds the sublist by the same artist key as addToArtistList. A sublist that becomes empty is
     * dropped from both the map and the list, so no empty artist entry remains.
     */
    private void removeFromArtistList(Music music) {
        if (music == null) {
            return;
        }
        String artist = "";
        if (StringUtils.isNotEmpty(music.artist)) {
            artist = music.artist;
        }
        MusicListMem subList = artistListsByHash.get(artist.hashCode());
        if (subList != null) {
            subList.removeMusic(music);
            if (subList.isEmpty()) {
                artistListsByHash.remove(artist.hashCode());
                artistLists.remove(subList);
            }
        }
    }

    /**
     * Uses the same parent-path key as addToPathList, including the rewrite of a null filePath to
     * "", and drops a folder once its last song is removed.
     */
    private void removeFromPathList(Music music) {
        if (music == null) {
            return;
        }
        if (music.filePath == null) {
            music.filePath = "";
        }
        String path = parentPath(music.filePath);
        if (path == null)
            return;
        MusicListMem subList = pathListsByHash.get(path.hashCode());
        if (subList != null) {
            subList.removeMusic(music);
            if (subList.isEmpty()) {
                pathListsByHash.remove(path.hashCode());
                pathLists.remove(subList);
            }
        }
    }

    // updates
    public void incrementalUpdate(final List<Music> deleteMusic, final List<Music> insertMusic) {
        if(!fullScanDone){
            fullUpdate();
            return;
        }
        MusicList musicList = ServiceHub.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
        if (musicList == null || (deleteMusic == null && insertMusic == null)) {
            LogUtil.logInfo("LocalMusicScanUtils", "增量更新 musicList = null");
            return;
        }
        // readers see a snapshot while the lists are rebuilt in the background
        publicArtistLists = copyList(artistLists);
        publicPathLists = copyList(pathLists);

        KwThreadPool.runInBackground(new Runnable() {

            @Override
            public void run() {
                boolean listchanged = false;
                // Released in a finally block, so a throw in the loops below still frees listLock.
                listLock.lock();
                try {

                // Deletions run before insertions, so a song that appears in both lists ends up in
                // its sublists.
                if (deleteMusic != null && !deleteMusic.isEmpty()) {
                    LogUtil.logInfo("LocalMusicScanUtils", "增量更新 deleteMusic: " + deleteMusic.size());
                    for (Music music : deleteMusic) {
                        removeFromArtistList(music);
                        removeFromPathList(music);
                    }
                    listchanged = true;
                }

                if (insertMusic != null && !insertMusic.isEmpty()) {
                    LogUtil.logInfo("LocalMusicScanUtils", "增量更新 insertMusic: " + insertMusic.size());
                    for (Music music : insertMusic) {
                        addToArtistList(music);
                        addToPathList(music);
                    }
                    listchanged = true;
                }
                } finally {
                    listLock.unlock();
                }

                // Copied into a final local because the anonymous subscriber can only capture
                // effectively final values.
                final boolean notify = listchanged;
                // The live lists are published again through a MessageManager subscriber after the
                // lock is released. A reset notice is sent only if a delta list was non-empty.
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {

                    @Override
                    public void call() {
                        publicArtistLists = artistLists;
                        publicPathLists = pathLists;
                        if (notify) {
                            notifyListChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears and refills the artist and path lists and their maps, in the background, from the
     * current songs of the all-local list. Unlike incrementalUpdate, it sends no reset notice
     * after publishing the lists again.
     */
    public void fullUpdate() {
        final MusicList musicList = ServiceHub.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
        if (musicList == null) {
            LogUtil.logInfo("LocalMusicScanUtils", "全量更新 musicList = null");
            return;
        }
        LogUtil.logInfo("LocalMusicScanUtils", "全量更新 size: " + musicList.size());
        publicArtistLists = copyList(artistLists);
        publicPathLists = copyList(pathLists);

        KwThreadPool.runInBackground(new Runnable() {

            @Override
            public void run() {
                listLock.lock();
                try {
                // Set inside the job, so incrementalUpdate calls that arrive before the job runs
                // also fall back to a full rebuild.
                fullScanDone = true;

                artistLists.clear();
                artistListsByHash.clear();
                pathLists.clear();
                pathListsByHash.clear();

                List<Music> musicItems = musicList.getMusics();
                if (musicItems != null) {
                    for (Music music : musicItems) {
                        addToArtistList(music);
                        addToPathList(music);
                    }
                }

                } finally {
                    listLock.unlock();
                }
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {

                    @Override
                    public void call() {
                        publicArtistLists = artistLists;
                        publicPathLists = pathLists;
                    }
                });
            }
        });
    }

    /**
     * Runs addMusicsToList on the thread pool, so the lock wait and the list removal stay off the
     * caller's thread.
     */
    public void addMusicsInBackground(final MusicList musicList, final List<Music> musics, final ListType listType) {
        KwThreadPool.runInBackground(new Runnable() {

            @Override
            public void run() {
                addMusicsToList(musicList, musics);

            }
        });
    }

    /**
     * Granted storage permission wins. Otherwise it returns the flag that requestAllFilesAccess
     * stores when the settings screen could not be opened, so scanning is still attempted on such
     * devices.
     */
    public boolean isPermissionGranted() {
        boolean exception = PreferenceStore.getBoolean("appconfig", "key_all_files_access_exception", false);
        if (PermissionUtils.hasStoragePermission(KwApp.getInstance())) {
            return true;
        }
        LogManager.info("LocalMusicScanUtils","isPermissionGranted exception: " + exception);

        return exception;

    }

    /**
     * Only above API 29, and only when the app is not yet the external storage manager, does it
     * open the all-files-access settings screen. True means nothing was needed or the screen was
     * started, not that access was granted. If no activity handles the intent, it shows a toast,
     * stores the exception flag and returns false.
     */
    public boolean requestAllFilesAccess(Activity activity) {
        boolean result = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!Environment.isExternalStorageManager()) {

                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                } catch (final ActivityNotFoundException e) {
                    LogManager.warn("LocalMusicScanUtils","startActivity android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION exception:" + e.getMessage());
                    ToastUtil.postDefaultShow("未找到设置页面，如扫描功能有异常请联系厂商确认问题");
                    PreferenceStore.putBoolean("appconfig", "key_all_files_access_exception", true, false);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Adds the player and playlist message listeners and registers scanReceiver for media mount,
     * unmount, eject and removal and for USB attach and detach, with the file data scheme. Returns
     * the result of Activity.registerReceiver and must be balanced by unregisterReceivers on the
     * same activity.
     */
    public Intent registerReceivers(Activity activity) {
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, playerListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, musicListListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addDataScheme("file");
        return activity.registerReceiver(scanReceiver, intentFilter);
    }

    /**
     * Unregistering is wrapped because Android throws IllegalArgumentException for a receiver that
     * is not registered; the message listeners are removed regardless.
     */
    public void unregisterReceivers(Activity activity) {
        try {
            activity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, playerListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, musicListListener);
    }

    private class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();

            String tempPath = null;
            if (intent.getData() != null) {
                tempPath = intent.getData().getPath();
            }
            final String path = tempPath;

            LogUtil.logError("LocalMusicScanUtils","action : " + action + ",path=" + path);

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                SDCardUtils.storageScanned = false;
                LogManager.info("LocalMusicScanUtils"," ScanReceiver onReceive 正在扫描新设备，请稍等... ");

                scanPaths(Arrays.asList(path));
            } else {

                // If the song now playing lives under the removed path, playback is paused and
                // stopped, and the now-playing screen is closed when it is on top.
                PlayControl mPlayControl = ServiceHub.getNetworkInfo();
                Music mMusic = mPlayControl.getCurrentMusic();
                if (mPlayControl.getStatus() == PlayProxy.Status.PLAYING && mMusic != null && 
                		StringUtils.isNotEmpty(mMusic.filePath) && StringUtils.isNotEmpty(path)) {
                    if (mMusic.filePath.startsWith(path)) {
                        mPlayControl.pause();
                        mPlayControl.stop();
                        if(NavControllerProxy.isTopFragment(NowPlayingFragment.class)){
                            NavControllerProxy.navigateUp();
                        }
                    }
                }

                // A running scan is canceled, then songs under the removed path or with missing
                // files are purged.
                boolean isScaning = ServiceHub.getRecordMgr().isScanning();
                LogManager.info("LocalMusicScanUtils"," ScanReceiver onReceive 拔出U盘-isScaning："+isScaning);

                if (isScaning) {
                    ServiceHub.getRecordMgr().cancelScan();
                }

                removeMissingMusic(path);
            }
        }

    }

    /**
     * Registered on typeSlot5. Only music actions 109 and -7 do anything, opening the audiobook
     * jump and the album jump without auto-subscribe; the download-list callbacks are empty.
     */
    private MusicListener playerListener = new MusicListener() {

        @Override
        public void onMusicAction(Music music, int action, String path) {
            if (action == 109) {
                JumpUtils.jumpToAudioBookIfVip(music);
            } else if (action == -7) {
                boolean autosubscribe = false;
                JumpUtils.jumpToAlbumOfMusic(music, autosubscribe);
            }
        }

        @Override
        public void onAddedToList(DownloadTask task) {

        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onRemovedFromList(DownloadTask task) {

        }

        @Override
        public void onListSizeChanged(int newSize) {

        }


    };

    /**
     * A call made while a check is running is dropped. The job walks the all-local list and
     * collects a song when its path starts with path, or when its file is missing or unreadable,
     * or when FileUtils.isChildPath places it under the canonical form of path. Example: with path
     * "/mnt/usb1", "/mnt/usb1/a.mp3" is collected by the prefix rule even if the file still reads.
     */
    public void removeMissingMusic(final String path) {
        if(isCheckingExist){
            return;
        }
        KwThreadPool.runJob(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                isCheckingExist = true;
                String canonical = FileUtils.getCanonicalPath(path);
                MusicList listMusic = ServiceHub.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
                List<Music> deleteMusic = new ArrayList<>();
                if (listMusic != null && !listMusic.isEmpty()) {
                    int size = listMusic.size();
                    for (int i = 0; i < size; i++) {
                        // Per-song try block: with a non-empty path, a null filePath throws in
                        // startsWith and is logged, so that song is skipped. With an empty path, a
                        // null filePath makes file null and the song is collected.
                        try {
                            String filePath = listMusic.getMusic(i).filePath;
                            if (!TextUtils.isEmpty(path) && filePath.startsWith(path)) {
                                deleteMusic.add(listMusic.getMusic(i));
                            } else {
                                File file = null;
                                if (!TextUtils.isEmpty(filePath)) {
                                    file = new File(filePath);
                                }
                                if (file == null || !file.exists() || !file.canRead() || FileUtils.isChildPath(canonical, filePath)) {
                                    deleteMusic.add(listMusic.getMusic(i));
                                }

                            }
                        } catch (Exception e) {
                            LogManager.errorWithThrowable("LocalMusicScanUtils"," m:checkLocalMusicExist", e);
                        }
                    }

                    int delsize = deleteMusic.size();
                    if (delsize > 0) {


                        LogManager.info("LocalMusicScanUtils", " m:checkLocalMusicExist delete " + delsize);
                        try
                        {
                            // A failure in either removal is swallowed, and isCheckingExist is
                            // still cleared below.
                            ServiceHub.getHotkeyMgr().removeMusicAndFiles(deleteMusic, false);
                            ServiceHub.getSeldaTia().deleteMusic("list.temporary", deleteMusic);
                        }catch(Exception e){
                        }
                    }
                }
                isCheckingExist = false;
            }
        });
    }
}
