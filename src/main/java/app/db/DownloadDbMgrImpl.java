/*
 * Implements the download manager over KwChangTing.db. Most methods build a selection with bound
 * arguments and hand it to DbUtils together with the entity class that fixes the table and
 * columns. Tasks live in changting_downloadtask and link to changting_book and changting_chapter
 * through book_id and chapter_id. The Finished state is stored as its enum ordinal, and every
 * method fetches the helper's writable database on each call.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import app.download.db2.DownloadTaskEntity;
import app.log.LogManager;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.DbUtils;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

import java.util.List;

public class DownloadDbMgrImpl implements DownloadDbMgr {

    public DownloadDbMgrImpl() {

    }

    /**
     * Returns null instead of throwing when the helper is not initialized or the open fails.
     * getDownloadedChapters returns null in that case, and the other methods pass the value on to
     * DbUtils.
     */
    private SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            db = ChangtingDbHelper.getInstance().getWritableDatabase();
        } catch (Throwable t) {
            LogManager.errorWithThrowable("DownloadDBMgrImp", "getWritableDatabase error", t);
            return null;
        }
        return db;
    }

    @Override
    public List<BookBean> getFinishedBooks() {
        List<BookBean> books;
        SQLiteDatabase db = getWritableDb();
        // Finished is matched by its enum ordinal, so reordering the DownloadState constants
        // changes which rows match.
        int stateInt = DownloadState.Finished.ordinal();
        // The join gives one row per finished task; grouping by book_id folds those into one row
        // per book, ordered by task_id descending.
        String sql = "select * from changting_book" + " inner join changting_downloadtask"
                + " on changting_book.book_id=changting_downloadtask.book_id" + " where changting_downloadtask.state="
                + stateInt + " group by changting_downloadtask.book_id"
                + " order by changting_downloadtask.task_id desc";
        books = DbUtils.rawQuery(db, BookBean.class, sql);
        return books;
    }

    @Override
    public List<DownloadTaskEntity> getFinishedTasksByBook(long bookId) {
        List<DownloadTaskEntity> tasks;
        SQLiteDatabase db = getWritableDb();

        // SQLite treats == the same as =; both values are bound as strings.
        String selection = "book_id = ? AND state == ?";
        String[] selectionArgs = {String.valueOf(bookId), String.valueOf(DownloadState.Finished.ordinal())};
        tasks = DbUtils.query(db, DownloadTaskEntity.class, selection, selectionArgs);
        return tasks;
    }

    @Override
    public List<ChapterBean> getDownloadedChapters(long bookId) {
        SQLiteDatabase db = getWritableDb();
        if (db == null)
            return null;
        // Selects the book's chapters that have a task in state 4; the book id is concatenated
        // into the SQL as a long.
        String sql = "select * from changting_chapter where chapter_id in " + "(select chapter_id from changting_downloadtask where book_id =" + bookId
                + " and state =4)";
        List<ChapterBean> chapters = DbUtils.rawQuery(db, ChapterBean.class, sql);
        // A null list from DbUtils skips the loop and is returned as null.
        int size = chapters == null ? 0 : chapters.size();
        for (int j = 0; j < size; j++) {

            ChapterBean bean = chapters.get(j);
            if (bean != null) {
                // mRid is matched against chapter_id. The first task row found supplies the file
                // path, so when a chapter has several tasks, the path depends on the row order
                // SQLite returns.
                long cid = bean.mRid;
                String sqlString = "select * from changting_downloadtask where chapter_id =" + (cid);
                List<DownloadTaskEntity> list = DbUtils.rawQuery(db, DownloadTaskEntity.class, sqlString);
                if (list != null && !list.isEmpty()) {
                    DownloadTaskEntity taskEntity = list.get(0);
                    if (taskEntity != null) {
                        bean.mFilePath = taskEntity.filePath;
                    }
                }
            }
        }

        return chapters;
    }

    @Override
    public boolean hasTaskForChapter(long chapterId) {
        SQLiteDatabase db = getWritableDb();

        String selection = "chapter_id = ?";
        String[] selectionArgs = {String.valueOf(chapterId)};
        // Removes every task row with this chapter_id and returns true when at least one row was
        // deleted; false means none existed.
        return DbUtils.delete(db, "changting_downloadtask", selection, selectionArgs) > 0;
    }

    @Override
    public long saveDownloadTask(BookBean bookBean, ChapterBean chapterBean, DownloadTaskEntity task) {
        SQLiteDatabase db = getWritableDb();

        // The returned value comes only from the task insert; the results of the book and chapter
        // inserts are not checked.
        DbUtils.insert(db, bookBean);
        DbUtils.insert(db, chapterBean);

        return insertTask(task);
    }

    @Override
    public ChapterBean getChapter(long chapterId) {
        ChapterBean chapterBean = null;
        SQLiteDatabase db = getWritableDb();
        String selection = "chapter_id = ?";
        String[] selectionArgs = {String.valueOf(chapterId)};

        // Returns the first matching row, or null when nothing matches or the query gives null.
        List<ChapterBean> list = DbUtils.query(db, ChapterBean.class, selection, selectionArgs);
        if (list != null && !list.isEmpty()) {
            chapterBean = list.get(0);
        }
        return chapterBean;
    }

    @Override
    public List<DownloadTaskEntity> getAllFinishedTasks() {
        SQLiteDatabase db = getWritableDb();
        String selection = "state = ?";
        String[] selectionArgs = {String.valueOf(DownloadState.Finished.ordinal())};
        return DbUtils.query(db, DownloadTaskEntity.class, selection, selectionArgs);

    }

    @Override
    public List<DownloadTaskEntity> getUnfinishedTasks() {
        SQLiteDatabase db = getWritableDb();
        // Every state other than Finished counts as unfinished here.
        String selection = "state != ?";
        String[] selectionArgs = {String.valueOf(DownloadState.Finished.ordinal())};
        return DbUtils.query(db, DownloadTaskEntity.class, selection, selectionArgs);
    }

    @Override
    public boolean deleteTask(DownloadTaskEntity task) {
        SQLiteDatabase db = getWritableDb();
        // Both task_id and chapter_id must match, so a task object whose chapterId differs from
        // its row deletes nothing, and the method returns false.
        String selection = "task_id = ? AND chapter_id = ?";
        String[] selectionArgs = {String.valueOf(task.taskId), String.valueOf(task.chapterId)};
        return DbUtils.deleteEntity(db, task, selection, selectionArgs) > 0;
    }

    @Override
    public boolean updateTask(DownloadTaskEntity task) {
        SQLiteDatabase db = getWritableDb();
        String selection = "task_id = ? AND chapter_id = ?";
        String[] selectionArgs = {String.valueOf(task.taskId), String.valueOf(task.chapterId)};
        // No extra ContentValues are passed, so the written values come from the task object as
        // DbUtils maps it; true means at least one row matched.
        return DbUtils.updateWithValues(db, task, null, selection, selectionArgs) > 0;
    }

    /**
     * Public but not part of the interface; returns whatever id DbUtils.insert reports for the new
     * task row.
     */
    public long insertTask(DownloadTaskEntity task) {
        return DbUtils.insert(getWritableDb(), task);
    }
}
