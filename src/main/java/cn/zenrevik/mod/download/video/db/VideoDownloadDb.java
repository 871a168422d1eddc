/*
 * Stores video download tasks as rows of the SQLite table "video_download", keyed by the pair of
 * video id and type. Each call fetches the writable database from the shared manager and returns a
 * sentinel when it is null: -1 from the int methods, null from findTask and an empty list from the
 * list queries. Finished versus unfinished is decided by comparing the state column with the
 * ordinal of DownloadState.Finished. That makes getFinishTasks/removeAllDownloaded and
 * getUnFinishTasks/removeAllDownloading cover complementary halves of the table.
 */
package cn.zenrevik.mod.download.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.video.VideoDownloadTask;
import cn.zenrevik.mod.download.video.VideoTaskUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadDb implements IVideoDownloadDb {

    List<VideoDownloadTask> downloadTasks = new ArrayList<>();

    private SQLiteDatabase getDb() {
        return DataBaseManager.getInstance().getWritableDatabase();
    }

    @Override
    public int addTask(VideoDownloadTask task) {
        SQLiteDatabase db = getDb();
        if (null == db) {
            return -1;
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the id is
        // narrowed to int for the caller.
        long insert = db.insert("video_download", null, VideoTaskUtils.taskToCV(task));
        return (int) insert;
    }

    @Override
    public VideoDownloadTask findTask(long videoId, int videoType) {
        SQLiteDatabase db = getDb();
        if (null == db) {
            return null;
        }
        // Passing null columns selects every column; both key values are bound as strings in the
        // order of the two placeholders.
        Cursor query = db.query("video_download", null, "id = ? and type = ?", new String[]{String.valueOf(videoId), String.valueOf(videoType)}, null, null, null);
        // Only the first matching row is converted, and moveToFirst must succeed before
        // cursorToTask reads from the cursor.
        return (null == query || !query.moveToFirst()) ? null : VideoTaskUtils.cursorToTask(query);
    }

    @Override
    public List<VideoDownloadTask> getFinishTasks() {
        List<VideoDownloadTask> list = new ArrayList<>();
        SQLiteDatabase db = getDb();
        if (null == db) {
            return list;
        }
        // The state column holds enum ordinals, as updateTask writes them, so reordering
        // DownloadState would change which rows count as finished.
        Cursor query = db.query("video_download", null, " state == ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())}, null, null, null);
        // The cursor starts before the first row, so moveToNext visits every row; a null cursor
        // yields an empty list.
        while (null != query && query.moveToNext()) {
            list.add(VideoTaskUtils.cursorToTask(query));
        }
        return list;
    }

    @Override
    public List<VideoDownloadTask> getUnFinishTasks() {
        List<VideoDownloadTask> list = new ArrayList<>();
        SQLiteDatabase db = getDb();
        if (null == db) {
            return list;
        }
        Cursor query = db.query("video_download", null, " state != ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())}, null, null, null);
        while (null != query && query.moveToNext()) {
            list.add(VideoTaskUtils.cursorToTask(query));
        }
        return list;
    }

    @Override
    public int remove(VideoDownloadTask task) {
        // -2 keeps a null task distinguishable from a missing database, which returns -1.
        if (null == task) {
            return -2;
        }
        SQLiteDatabase db = getDb();
        if (null == db) {
            return -1;
        }
        // Returns the number of deleted rows, 0 when no row has this id and type.
        return db.delete("video_download", "id = ? and type = ?", new String[]{String.valueOf(task.getId()), String.valueOf(task.getType())});
    }

    @Override
    public int removeAllDownloaded() {
        SQLiteDatabase db = getDb();
        if (null == db) {
            return -1;
        }
        return db.delete("video_download", "state == ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public int removeAllDownloading() {
        SQLiteDatabase db = getDb();
        if (null == db) {
            return -1;
        }
        // Deletes exactly the rows getUnFinishTasks would return, including ones in any
        // non-finished state.
        return db.delete("video_download", "state != ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public int updateTask(VideoDownloadTask task) {
        SQLiteDatabase db = getDb();
        if (null == db) {
            return -1;
        }
        String[] strArr = {String.valueOf(task.getId()), String.valueOf(task.getType())};
        // Only sizes and state are rewritten; all other columns keep the values stored by addTask.
        // The result is the number of rows updated, 0 for a task that was never added.
        ContentValues contentValues = new ContentValues();
        contentValues.put("totalSize", Integer.valueOf(task.getTotalSize()));
        contentValues.put("currentSize", Integer.valueOf(task.getCurrentSize()));
        contentValues.put("state", Integer.valueOf(task.getState().ordinal()));
        return db.update("video_download", contentValues, "id = ? and type = ?", strArr);
    }
}
