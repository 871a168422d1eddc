/*
 * Stores recently opened books and played chapters. Recent books sit in the table named by
 * RecentBean's TableName annotation, with a recent_type column the caller sets. Per-chapter play
 * state sits in recent_play_chapters and the now-playing list in changting_now_playing, both using
 * ChapterBean's columns. Saves update matching rows first and insert only when no row changed.
 * Most writers return false when the writable database cannot be opened.
 */
package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.log.LogManager;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.DbUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RecentDbMgrImpl implements RecentDbMgr {

    public RecentDbMgrImpl() {

    }

    /**
     * Returns null when getInstance throws because init has not run, or when the open fails; the
     * throwable is logged either way.
     */
    private SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            db = ChangtingDbHelper.getInstance().getWritableDatabase();
        } catch (Throwable t) {
            LogManager.errorWithThrowable("RecentDbMgrImp", "getWritableDatabase error", t);
            return null;
        }
        return db;
    }

    @Override
    public boolean deleteRecentBeans(List<RecentBean> recents) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        if (recents != null && !recents.isEmpty()) {
            // The table name comes from the runtime class of the first element, and every element
            // is deleted by book_id from that one table. Any non-empty list returns true, whatever
            // each delete removed.
            String tableName = recents.get(0).getClass().getAnnotation(TableName.class).name();
            String whereString = "book_id =? ";
            Iterator<RecentBean> it = recents.iterator();
            while (it.hasNext()) {
                RecentBean bookBean = it.next();
                String[] whereArgs = {String.valueOf(bookBean.bookId)};
                DbUtils.delete(db, tableName, whereString, whereArgs);
            }
            return true;
        }
        return false;
    }

    @Override
    public List<ChapterBean> getRecentPlayChapters(long bookId) {
        String whereString = null;
        String[] whereArgs = null;
        // bookId -1 drops the filter and returns the rows of every book, ordered by chapter_index
        // ascending.
        if (bookId != -1) {
            whereString = "book_id = ?";
            whereArgs = new String[]{String.valueOf(bookId)};
        }

        SQLiteDatabase db = getWritableDb();
        return DbUtils.queryTableOrdered(db, "recent_play_chapters", ChapterBean.class, whereString, whereArgs, "chapter_index ASC");
    }

    @Override
    public List<ChapterBean> getRecentChapters(ChapterBean bean) {
        String whereString = null;
        String[] whereArgs = null;
        // A null chapter drops the whole filter, so rows of every book come back newest first,
        // including rows with no last access time.
        if (bean != null) {
            whereString = "book_id = ? AND last_access_time>0";

            whereArgs = new String[]{String.valueOf(bean.mBookId)};
        }

        SQLiteDatabase db = getWritableDb();
        return DbUtils.queryTableOrdered(db, "recent_play_chapters", ChapterBean.class, whereString, whereArgs, "last_access_time DESC");
    }

    @Override
    public List<RecentBean> getRecentsByBook(long bookId) {
        String tableName = RecentBean.class.getAnnotation(TableName.class).name();
        // Types 1 and 3 are both matched; for example, bookId 7 binds {"1", "3", "7"}.
        String whereString = "(recent_type = ? OR recent_type = ?) AND book_id = ?";
        String[] whereArgs = {String.valueOf(1), String.valueOf(3),
                String.valueOf(bookId)};
        SQLiteDatabase db = getWritableDb();
        return DbUtils.queryTableOrdered(db, tableName, RecentBean.class, whereString, whereArgs, "last_access_time DESC");
    }

    @Override
    public boolean updateRecentPlayChapter(ChapterBean chapter) {
        long id = -1;
        if (chapter != null) {
            SQLiteDatabase db = getWritableDb();
            if (null == db) {
                return false;
            }

            String whereString = "book_id =? AND chapter_id =?";
            String[] whereArgs = {String.valueOf(chapter.mBookId), String.valueOf(chapter.mRid)};
            id = DbUtils.updateInTable("recent_play_chapters", db, chapter, null, whereString, whereArgs);

            // A count of 0 means no row has this book and chapter, so the chapter is inserted. The
            // method returns true whether the update or the insert succeeded.
            if (id <= 0) {
                LogManager.info("RecentDbMgrImp", "updateRecentPlayChapter chapter bean 还不存在，做插入操作");
                DbUtils.insertIntoTable("recent_play_chapters", db, chapter);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean updateRecentPlayChapters(List<ChapterBean> chapters) {
        if (chapters != null && !chapters.isEmpty()) {
            long id = -1;
            SQLiteDatabase db = getWritableDb();
            if (null == db) {
                return false;
            }

            String whereString = "book_id =? AND chapter_id =?";
            // Every chapter is matched under the first element's mBookId, so a chapter from
            // another book finds no row and is inserted.
            String bookId = String.valueOf(chapters.get(0).mBookId);

            // The updates and inserts commit together. An exception skips
            // setTransactionSuccessful, so endTransaction rolls all of them back, and the method
            // still returns true.
            db.beginTransaction();

            try {
                for (ChapterBean c : chapters) {
                    String[] whereArgs = {bookId, String.valueOf(c.mRid)};
                    id = DbUtils.updateInTable("recent_play_chapters", db, c, null, whereString, whereArgs);

                    if (id <= 0) {
                        DbUtils.insertIntoTable("recent_play_chapters", db, c);
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {

            } finally {
                db.endTransaction(); // 结束事务
            }
        }

        return true;
    }

    @Override
    public boolean replaceNowPlaying(List<ChapterBean> bookBeans, boolean needClear) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        // With needClear, the old list is deleted inside the same transaction, so a failed insert
        // keeps the previous now-playing rows and returns false. Without it, the chapters are
        // appended to the existing rows.
        db.beginTransaction();
        try {
            if (needClear) {
                DbUtils.delete(db, "changting_now_playing", null, null);
            }

            if (bookBeans != null && bookBeans.size() > 0) {
                Iterator<ChapterBean> it = bookBeans.iterator();

                while (it.hasNext()) {
                    ChapterBean bookBean = it.next();
                    DbUtils.insertIntoTable("changting_now_playing", db, bookBean);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    @Override
    public BookBean getBookOfRecent(RecentBean bean) {
        SQLiteDatabase db = getWritableDb();
        String selection = "book_id = ?";
        // bean must be non-null; returns the first BookBean with the same book id, or null if
        // none.
        String[] selectionArgs = {String.valueOf(bean.bookId)};
        List<BookBean> books = DbUtils.query(db, BookBean.class, selection, selectionArgs);
        if (books != null && !books.isEmpty()) {
            return books.get(0);
        }
        return null;
    }

    @Override
    public boolean setRecentsType(List<RecentBean> recents, int type) {
        if (recents != null && recents.size() > 0) {
            Iterator<RecentBean> it = recents.iterator();
            while (it.hasNext()) {
                RecentBean bean = it.next();
                // Each bean goes through saveRecent on its own, with no transaction. Its result is
                // ignored, so any non-empty list returns true.
                saveRecent(bean, type);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteRecentPlayChapters(long bookId) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        String[] whereArgs = null;
        String whereString = null;
        // bookId -1 deletes every row in recent_play_chapters.
        if (-1 != bookId) {
            whereString = "book_id =? ";
            whereArgs = new String[]{String.valueOf(bookId)};
        }

        DbUtils.delete(db, "recent_play_chapters", whereString, whereArgs);

        return true;
    }

    @Override
    public boolean deleteRecentBook(BookBean bookBean) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        // The table comes from the runtime class's TableName annotation; a class without one
        // returns false and deletes nothing.
        TableName namea = bookBean.getClass().getAnnotation(TableName.class);
        if (namea == null) {
            return false;
        }
        String whereString = "book_id =? ";
        String[] whereArgs = {String.valueOf(bookBean.mBookId)};
        DbUtils.delete(db, namea.name(), whereString, whereArgs);
        return true;
    }

    @Override
    public List<RecentBean> getRecentsByType(int type) {
        String selection = "recent_type = ?";
        String[] selectionArgs = {String.valueOf(type)};
        SQLiteDatabase db = getWritableDb();
        return DbUtils.query(db, RecentBean.class, selection, selectionArgs);

    }

    @Override
    public boolean setRecentsDefaultType(Collection<RecentBean> books) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        if (books != null && books.size() > 0) {
            Iterator<RecentBean> it = books.iterator();
            // One ContentValues with recent_type 1 is reused for every bean. These are plain
            // inserts, whereas saveRecent tries an update first.
            ContentValues values = new ContentValues();
            values.put("recent_type", 1);
            while (it.hasNext()) {
                RecentBean b = it.next();
                DbUtils.insertWithValues(db, b, values);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean saveRecent(RecentBean bookBean, int type) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        String selection = "book_id = ?";
        String[] selectionArgs = {String.valueOf(bookBean.bookId)};
        long l = -1;
        ContentValues values = new ContentValues();
        values.put("recent_type", type);
        // Example: a book already stored gives an update count of 1 and returns true. A new book
        // gives 0, and then the insert's result decides the return value.
        l = DbUtils.updateWithValues(db, bookBean, values, selection, selectionArgs);

        if (l <= 0) {
            LogManager.info("RecentDbMgrImp", "recent bean 还不存在，做插入操作");
            l = DbUtils.insertWithValues(db, bookBean, values);
        }

        LogManager.info("RecentDbMgrImp", "update ret : " + l);
        return l > 0 ? true : false;
    }

    @Override
    public boolean clearRecents() {
        // Deletes every recent row; returns false when the table was already empty, because the
        // count is then 0.
        long l = DbUtils
                .delete(getWritableDb(), RecentBean.class.getAnnotation(TableName.class).name(), null, null);
        return l > 0 ? true : false;
    }

    @Override
    public List<ChapterBean> getNowPlaying() {
        SQLiteDatabase db = getWritableDb();
        // No filter or order is given, so rows come back in whatever order SQLite returns them.
        return DbUtils.queryTable(db, "changting_now_playing", ChapterBean.class, null, null);
    }

    @Override
    public boolean saveBook(BookBean bookBean) {
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return false;
        }

        // Returns true once the database has opened, whatever DbUtils.insert reports.
        DbUtils.insert(db, bookBean);
        return true;
    }

    @Override
    public List<RecentBean> getRecentsByDefaultTypes() {
        SQLiteDatabase db = getWritableDb();
        // Same type filter as getRecentsByBook, but across all books, newest access first.
        String whereString = "recent_type = ? OR recent_type = ?";
        String[] whereArgs = {String.valueOf(1), String.valueOf(3)};

        return DbUtils.queryTableOrdered(db, RecentBean.class.getAnnotation(TableName.class).name(), RecentBean.class, whereString, whereArgs, "last_access_time DESC");
    }

}
