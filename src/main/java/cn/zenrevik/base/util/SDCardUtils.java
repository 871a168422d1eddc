/*
 * Tracks whether primary external storage is mounted and lists storage roots to scan.
 * registerMountReceiver is reached through init or the first isSdCardAvailable call. It reads the
 * state once, then refreshes it on mount and unmount broadcasts and notifies SdCardListener
 * subscribers. getStoragePaths asks StorageManager for volume paths through reflection and falls
 * back to listing the storage root. It then adds fixed mount points that exist and caches the
 * list.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.log.LogManager;
import app.log.LogUtil;
import cn.zenrevik.application.App;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SDCardUtils {
    /**
     * Set before registration, so init and isSdCardAvailable register the receiver at most once.
     */
    private static boolean initialized = false;
    private static volatile boolean sdCardAvailable = false;
    private static volatile boolean externalMounted = false;
    private static List<File> storagePaths = null;
    /**
     * The cached list is reused only while this is true; setting it false makes the next
     * getStoragePaths call rescan.
     */
    public static boolean storageScanned = false;

    /**
     * 检测外置sd卡是否可用
     *
     * @return true 可用
     */
    private static boolean checkSdCardState() {
        try {
            // On an exception the previous value is kept and returned.
            sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception ex) {
            LogManager.error("SDCardUtils", "checkAvailable exception " + ex.getMessage());
        }
        return sdCardAvailable;
    }

    protected static boolean isVolumeMounted(Context context, String path) {
        if (path == null) return false;

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeState is called through reflection; any failure, or a state other than
            // mounted, gives false.
            Method method = sm.getClass().getMethod("getVolumeState", new Class[]{String.class});
            String volumeState = (String) method.invoke(sm, new Object[]{path});

            return Environment.MEDIA_MOUNTED.equals(volumeState);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static List<StorageInfo> getStorageVolumes(Context context) {
        List<StorageInfo> volumes = new LinkedList<>();

        String[] paths = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method method = sm.getClass().getMethod("getVolumePaths", new Class[]{});
            paths = (String[]) method.invoke(sm, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each name is the last path segment, so "/storage/usb0" gives "usb0"; a reflection
        // failure yields an empty list.
        if (paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                StorageInfo volume = new StorageInfo();
                volume.setName(path.substring(path.lastIndexOf("/") + 1));
                volume.setPath(path);
                volume.setMounted(isVolumeMounted(context, path));
                volumes.add(volume);
            }
        }
        return volumes;
    }

    public static File getStorageRoot() {
        // Falls back to /mnt without checking that it exists.
        File file = new File("/storage");
        if (!file.exists()) {
            file = new File("/mnt");
        }
        return file;
    }

    /**
     * 获取磁盘路径列表
     */
    public static List<File> getStoragePaths() {
        if (storagePaths != null && storageScanned) return storagePaths;
        storageScanned = true;
        File file = getStorageRoot();

        List<StorageInfo> volumes = getStorageVolumes(App.getApplication());
        // Every volume path is kept, mounted or not; the sorted children of the storage root are
        // used only when no volumes come back.
        if (volumes != null && volumes.size() >= 1) {
            storagePaths = new ArrayList<>();
            for (StorageInfo v : volumes) {
                file = new File(v.getPath());
                storagePaths.add(file);
            }
        } else {
            storagePaths = FileUtils.listSortedFiles(file.getAbsolutePath());
        }

        List<File> files = new ArrayList<>();
        files.add(new File("/mnt/media_rw/udisk"));
        files.add(new File("/mnt/udisk"));
        files.add(new File("/mnt/udisk2"));
        files.add(new File("/storage/emulated/sdcard"));

        // Fixed mount points are appended only if they exist and are not already listed, so no
        // path appears twice.
        for (File check : files) {
            if (check.exists() && !storagePaths.contains(check)) {
                storagePaths.add(check);
            }
        }

        return storagePaths;
    }


    public static void registerMountReceiver() {
        initialized = true;
        checkSdCardState();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry file: URIs, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        App.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) return;
                // Updated before notifying, so the listener's isExternalMounted call sees the new
                // state.
                externalMounted = Intent.ACTION_MEDIA_MOUNTED.equals(action);
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot2, new MessageManager.TypedSubscriber<SdCardListener>() {
                    @Override
                    public void call() {
                        ob.onSdCardMountChanged(SDCardUtils.isExternalMounted());
                    }
                });

                if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                    checkSdCardState();
                }
            }
        }, filter);
    }

    /**
     * Description:判断SD卡是否可用
     */
    public static boolean isSdCardAvailable() {
        // The first call reads the state inside registerMountReceiver; later calls read it again
        // each time.
        if (!initialized) {
            registerMountReceiver();
        } else {
            checkSdCardState();
        }
        LogUtil.logInfo("ma501", "sdcard state: avaliable==" + sdCardAvailable);
        return sdCardAvailable;
    }

    static boolean isExternalMounted() {
        return externalMounted;
    }

    /** Same as isSdCardAvailable(). */
    public static boolean isAvaliable() {
        return isSdCardAvailable();
    }

    public static boolean isAvailable() {
        return isSdCardAvailable();
    }

    /** Registers the mount receiver and reads the storage state once. */
    public static void init() {
        if (!initialized) {
            registerMountReceiver();
        }
    }

    /** The mounted storage roots to scan for music (see getStoragePaths). */
    public static List<File> getStorageRoots() {
        return getStoragePaths();
    }

    /**
     * Same list as getStoragePaths, including its cache.
     */
    public static List<File> getScanRootFiles() {
        return getStoragePaths();
    }
}
