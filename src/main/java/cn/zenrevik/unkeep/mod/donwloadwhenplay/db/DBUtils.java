/*
 * Static helpers over the download_when_play_list content-provider table insert, update, delete
 * and query cached play downloads; each catches and logs exceptions instead of throwing. loadAll
 * reads every row into two caller maps and, on its first call, registers a
 * DownloadContentObserver. Change notices cross processes: the main process notifies listUri and
 * observes remoteListUri, and any other process does the reverse, so each side hears the other's
 * writes. Insert, item delete and update notify only for paths ending in song, while the bulk,
 * path and rid deletes notify whenever the delete call returns.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadContentObserver;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;

import java.util.Map;

public class DBUtils {
    private static final String TAG = DBUtils.class.getSimpleName();
    /**
     * Set by the first loadAll call; its null check keeps the observer from being registered
     * twice.
     */
    private static DownloadContentObserver contentObserver;
    /**
     * Read by loadAll, notified by the main process and observed by every other process.
     */
    private static Uri listUri;
    /**
     * Notified by non-main processes and observed by the main process; no rows are read or written
     * through it here.
     */
    private static Uri remoteListUri;

    static {
        listUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
        remoteListUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list_remote");
    }

    /**
     * Returns the provider's deleted-row count for the item's path, or 0 if anything throws,
     * including a null item. A notice goes out only when at least one row was removed and the path
     * ends with song.
     */
    public static long deleteByItem(DownloadedItem item) {
        KwLog.info(TAG, "DBUtils.delete");
        long count = 0;
        try {
            String[] selectionArgs = {
                item.getFilePath(),
            };
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
            count = App.getApplication().getContentResolver()
                    .delete(uri, "filepath=?", selectionArgs);

            if ((0 < count)
                    && !TextUtils.isEmpty(item.getFilePath())
                    && item.getFilePath().endsWith("song")) {
                notifyListChanged();
            }
        } catch (Exception e) {
            KwLog.e(TAG, "delete :", e);
        }

        KwLog.info(TAG, "DBUtils.delete end: " + count);
        return count;
    }

    /**
     * Null selection clears the whole table; the notice follows even when zero rows were removed,
     * but not when the delete throws.
     */
    public static long deleteAll() {
        KwLog.info(TAG, "DBUtils.deleteALL");
        long count = 0;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
            count = App.getApplication().getContentResolver().delete(uri, null, null);

            notifyListChanged();
        } catch (Exception e) {
            KwLog.d(TAG, "deleteALL e:" + e);
        }
        KwLog.info(TAG, "DBUtils.deleteALL end: " + count);
        return count;
    }

    /**
     * Unlike deleteByItem, this notifies after every completed delete, whatever the count or the
     * path's suffix.
     */
    public static long deleteByFilepath(String filepath) {
        KwLog.info(TAG, "DBUtils.deleteByFilepath");
        long count = 0;
        try {
            String[] selectionArgs = {
                filepath,
            };
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
            count = App.getApplication().getContentResolver()
                    .delete(uri, "filepath=?", selectionArgs);
            notifyListChanged();
            KwLog.d("kwtest", "deleteByFilepath count:" + count);

        } catch (Exception e) {
            KwLog.d(TAG, "deleteByFilepath e:" + e);
        }
        KwLog.info(TAG, "DBUtils.deleteByFilepath end");
        return count;
    }

    /**
     * Selection arguments are strings, so for rid 42 the argument is the text 42 matched against
     * rid=?.
     */
    public static long deleteByRid(long rid) {
        KwLog.info(TAG, "DBUtils.deleteByRid");
        long count = 0;
        try {
            String[] selectionArgs = {
                String.valueOf(rid),
            };
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
            count = App.getApplication().getContentResolver().delete(uri, "rid=?", selectionArgs);
            notifyListChanged();
            KwLog.d("kwtest", "deleteByRid count:" + count);

        } catch (Exception e) {
            KwLog.d(TAG, "deleteByRid e:" + e);
        }
        KwLog.info(TAG, "DBUtils.deleteByRid end");
        return count;
    }

    /**
     * Adds rid to item into map and filepath to rid into fileRidMap for every row, without
     * clearing either map first; a repeated rid or path overwrites the earlier entry. After an
     * exception the maps keep the rows read so far, and the cursor is still closed.
     */
    public static void loadAll(Map<Long, DownloadedItem> map, Map<String, Long> fileRidMap) {
        KwLog.info(TAG, "DBUtils.list");
        Cursor cursor = null;
        try {
            // The field is assigned before registering, so if registration throws, later calls do
            // not retry it.
            if (contentObserver == null) {
                contentObserver = new DownloadContentObserver(App.getMainHandler());

                // This choice mirrors the opposite one in notifyListChanged, so each process
                // observes the URI the other notifies.
                if (App.getInstance().isMainProcess()) {
                    KwLog.info(TAG, " registerContentObserver " + remoteListUri);
                    App.getApplication().getContentResolver()
                            .registerContentObserver(remoteListUri, true, contentObserver);
                } else {
                    KwLog.info(TAG, " registerContentObserver " + listUri);
                    App.getApplication().getContentResolver()
                            .registerContentObserver(listUri, true, contentObserver);
                }
            }

            // A null cursor throws at moveToNext and is caught, leaving the maps unchanged.
            cursor = App.getApplication().getContentResolver().query(listUri, null, null, null,
                                                                     null);
            DownloadedItem item = null;
            while (cursor.moveToNext()) {
                long time = cursor.getLong(cursor.getColumnIndex("createtime"));
                long lastUseTime = cursor.getLong(cursor.getColumnIndex("lastusetime"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                long rid = cursor.getLong(cursor.getColumnIndex("rid"));
                cursor.getInt(cursor.getColumnIndex("cachetype"));

                item = new DownloadedItem();
                item.setSize(size);
                item.setTime(time);
                item.setLastUseTime(lastUseTime);
                item.setFilePath(filePath);
                item.setRid(rid);
                KwLog.info(TAG, "rid: " + rid + " filePath: " + filePath);
                map.put(rid, item);
                fileRidMap.put(filePath, rid);

            }
        } catch (Exception e) {
            KwLog.e(TAG, "list ", e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        KwLog.info(TAG, "DBUtils.list end");
    }

    /**
     * Returns 0 after a successful insert and also for a blank or null path, when nothing is
     * written; -1 means an exception was caught. Each row is stored with cachetype 3.
     */
    public static long insertItem(DownloadedItem downloadItem) {
        long result = 0;
        try {
            KwLog.info(TAG, String.format("DBUtils.insert downloadItem:%s ", downloadItem));
            if (StringUtils.isBlankOrNull(downloadItem.getFilePath())) {
                return 0;
            }

            ContentValues values = new ContentValues();
            values.put("createtime", downloadItem.getTime());
            values.put("lastusetime", downloadItem.getLastUseTime());
            values.put("size", downloadItem.getSize());
            values.put("filepath", downloadItem.getFilePath());
            values.put("rid", downloadItem.getRid());
            values.put("cachetype", 3);

            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
            App.getApplication().getContentResolver().insert(uri, values);

            if (!TextUtils.isEmpty(downloadItem.getFilePath())
                    && downloadItem.getFilePath().endsWith("song")) {
                notifyListChanged();
            }

        } catch (Exception e) {
            KwLog.e(TAG, "insert", e);
            result = -1;
        }
        KwLog.info(TAG, "DBUtils.insert end");
        return result;
    }

    /**
     * Passing null as the originating observer means every registered observer is told.
     */
    private static void notifyListChanged() {
        if (App.getInstance().isMainProcess()) {
            KwLog.info(TAG, " notifyChange " + listUri);
            App.getApplication().getContentResolver().notifyChange(listUri, null);
        } else {
            KwLog.info(TAG, " notifyChange " + remoteListUri);
            App.getApplication().getContentResolver().notifyChange(remoteListUri, null);
        }
    }

    /**
     * Scans every row in Java instead of filtering in the query, returning 1 at the first row
     * whose filepath equals the argument while that file exists on disk, else 0. An empty table
     * gives 0 without the disk check, and errors also give 0.
     */
    public static long queryByFilepath(String filepath) {
        KwLog.info(TAG, "DBUtils.queryByFilepath");
        long count = 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");

            cursor = App.getApplication().getContentResolver().query(uri, null, null, null, null);

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("filepath"));

                if (KwFileUtils.isExist(filepath) && filepath.equals(path)) {
                    count = 1;
                    break;
                }
            }
            KwLog.d("kwtest", "queryByFilepath count:" + count);

        } catch (Exception e) {
            KwLog.d(TAG, "queryByFilepath e:" + e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        KwLog.info(TAG, "DBUtils.queryByFilepath end");
        return count;
    }

    /**
     * Same full scan as queryByFilepath, comparing rid only; returns 1 on the first match,
     * otherwise 0.
     */
    public static long queryByRid(long rid) {
        KwLog.info(TAG, "DBUtils.queryByRid");
        long count = 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");

            cursor = App.getApplication().getContentResolver().query(uri, null, null, null, null);

            while (cursor.moveToNext()) {
                long tempRid = cursor.getLong(cursor.getColumnIndex("rid"));

                if (tempRid == rid) {
                    count = 1;
                    break;
                }

            }
            KwLog.d("kwtest", "queryByRid count:" + count);

        } catch (Exception e) {
            KwLog.d(TAG, "queryByRid e:" + e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        KwLog.info(TAG, "DBUtils.queryByRid end");
        return count;
    }

    /**
     * Merges newItem into old and writes only changed columns to the row matching newItem's rid.
     * Last-use time and size only grow, and the path changes only to a different non-empty value;
     * e.g. old size 100 and new 80 keeps 100 and writes no size. old is changed in memory before
     * the update runs.
     */
    public static long updateItem(DownloadedItem old, DownloadedItem newItem) {
        KwLog.info(TAG, "DBUtils.update");
        long result = 0;
        String[] whereArgs = {
            String.valueOf(newItem.getRid()),
        };
        ContentValues values = new ContentValues();
        // With no previous item this becomes an insert and passes on insertItem's 0 or -1.
        if (null == old) {
            result = insertItem(newItem);
            return result;
        }
        if (old.getLastUseTime() < newItem.getLastUseTime()) {
            values.put("lastusetime", newItem.getLastUseTime());

            old.setLastUseTime(newItem.getLastUseTime());
        }

        String filePath = newItem.getFilePath();
        if (!TextUtils.isEmpty(filePath) && !filePath.equals(old.getFilePath())) {
            values.put("filepath", newItem.getFilePath());

            old.setFilePath(newItem.getFilePath());

        }
        if (old.getSize() < newItem.getSize()) {
            values.put("size", newItem.getSize());

            old.setSize(newItem.getSize());
        }

        // Result is 1 when the update completes or nothing changed; if it throws, result stays 0
        // although old already holds the new values.
        if (values.size() > 0) {
            try {
                Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "download_when_play_list");
                App.getApplication().getContentResolver().update(uri, values, "rid =?", whereArgs);
                // As in insertItem, only a path changed to one ending in song triggers a notice.
                if (values.containsKey("filepath") && !TextUtils.isEmpty(filePath)
                        && filePath.endsWith("song")) {
                    notifyListChanged();
                }
                result = 1;
            } catch (Exception e) {
                KwLog.d(TAG, "update e:" + e);
            }
        } else {
            result = 1;
        }
        KwLog.info(TAG, "update column count:" + values.size() + " ret: " + result);
        return result;
    }

}
