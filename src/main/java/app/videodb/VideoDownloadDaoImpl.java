/*
 * Runs queries against the video_download table of the shared DatabaseHelper database. Every
 * method first opens the writable database. If that throws, the method returns an empty list or -1
 * instead of failing. State is stored as a DownloadState ordinal, so the list queries split rows
 * by comparing it with Finished's ordinal.
 */
package app.videodb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.mod.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

import app.db2.DatabaseHelper;
import app.log.LogManager;
import app.videodownload.DownloadTask;
import app.videodownload.DownloadTaskMapper;

public class VideoDownloadDaoImpl implements VideoDownloadDao {
    /**
     * Catches any Throwable and logs it, so callers only need to check for null.
     */
    private SQLiteDatabase openDatabase() {
        try {
            return DatabaseHelper.getInstance().getWritableDatabase();
        } catch (Throwable throwable) {
            LogManager.errorWithThrowable("VideoDownloadDb", "getWritableDatabase error", throwable);
            return null;
        }
    }

    @Override
    public List<DownloadTask> getUnfinishedTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        SQLiteDatabase database = this.openDatabase();
        if (database == null) {
            return tasks;
        } else {
            // Rows in every state other than Finished are returned. A null cursor leaves the list
            // empty.
            Cursor cursor = database.query("video_download", null, " state != ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())}, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                DownloadTask task = DownloadTaskMapper.fromCursor(cursor);
                tasks.add(task);
            }

            return tasks;
        }
    }

    @Override
    public List<DownloadTask> getFinishedTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        SQLiteDatabase database = this.openDatabase();
        if (database == null) {
            return tasks;
        } else {
            // SQLite treats == as equality, so this selects exactly the Finished rows.
            Cursor cursor = database.query("video_download", null, " state == ?", new String[]{String.valueOf(DownloadState.Finished.ordinal())}, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                DownloadTask task = DownloadTaskMapper.fromCursor(cursor);
                tasks.add(task);
            }

            return tasks;
        }
    }

    @Override
    public int updateTask(DownloadTask task) {
        SQLiteDatabase database = this.openDatabase();
        if (database == null) {
            return -1;
        } else {
            // Rows must match both media id and type, so a row with the same id but another type
            // is left untouched.
            String[] whereArgs = new String[]{String.valueOf(task.getMediaId()), String.valueOf(task.getType())};
            ContentValues values = new ContentValues();
            values.put("totalSize", task.getTotalSize());
            values.put("currentSize", task.getCurrentSize());
            // Only sizes and state are written. The result is the number of rows changed, which is
            // 0 when nothing matches.
            values.put("state", task.getState().ordinal());
            return database.update("video_download", values, "id = ? and type = ?", whereArgs);
        }
    }
}
