/*
 * Owns the one SQLite helper for the KwChangTing.db file. init builds it once per process, and
 * every later caller goes through getInstance. A first creation builds the download, chapter,
 * book, recent and now-playing tables from the bean classes, and adds the recent-play table too.
 * An upgrade runs createTables and then the numbered steps in DbUpgrader. A downgrade saves the
 * on-disk version in multi-process preferences and aborts, so the next init raises currentVersion
 * to match and opens without downgrading.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.base.task.CombinedPlayCallback;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.log.LogManager;
import app.player5.ToastHelper;
import app.prefs.MultiProcessPrefs;
import app.download.db2.DownloadTaskEntity;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.DbUtils;

public class ChangtingDbHelper extends SQLiteOpenHelper {

    private static final String TAG = ChangtingDbHelper.class.getSimpleName();

    /**
     * The constructor reads this version, so init has to raise it before the instance is built; it
     * is never lowered below 4.
     */
    private static int currentVersion = 4;

    private static ChangtingDbHelper instance;

    /**
     * The steps are separate ifs, not else-ifs, so they cascade: going from 1 to 4 runs version 2,
     * then 3, then 4 in that order. Each check compares only oldVersion with a fixed number, so
     * newVersion gates only the whole block.
     */
    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {

            // 升级到版本2
            if (oldVersion < 2) {
                DbUpgrader.getInstance().updateToVersion2(db);
            }
            // 升级到版本3
            if (oldVersion < 3) {
                DbUpgrader.getInstance().updateToVersion3(db);
            }

            // 升级到版本4
            if (oldVersion < 4) {
                DbUpgrader.getInstance().updateToVersion4(db);
            }
        }
    }

    private ChangtingDbHelper(Context context) {
        super(context, "KwChangTing.db", null, currentVersion);
    }

    /**
     * Precondition: init must have run in this process first; otherwise this throws a
     * RuntimeException.
     */
    public static ChangtingDbHelper getInstance() {
        if (null == instance) {
            throw new RuntimeException("未调用init方法初始化");
        }

        return instance;
    }

    /**
     * A saved value of -1 means no downgrade was recorded. Example: disk at 5 and code at 4, so
     * onDowngrade saves 5; the next init sets currentVersion to 5, and the helper then opens at 5
     * with neither upgrade nor downgrade. Each call builds a new instance and appends another
     * DownloadStateFieldHandler to the shared composite.
     */
    public static void init(Context context) {
        int value = MultiProcessPrefs.getIntValue("TS_DB_VERSION", "TS_DB_OLD_VERSION", -1);
        LogManager.info(TAG, "init version:" + value + "  CURRENT_VERSION:" + currentVersion);
        if (value > currentVersion) {
            currentVersion = value;
        }

        instance = new ChangtingDbHelper(context);
        CompositeFieldHandler.getInstance().addHandler(new DownloadStateFieldHandler());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the file's version is higher than the one requested.
        // oldVersion is saved before the toast, the two-second sleep and the Error, so the next
        // init can open at that version. An interrupted sleep is ignored, and the Error still
        // follows.
        LogManager.info(TAG, "onDowngrade oldVersion:" + oldVersion + "  newVersion:" + newVersion);
        if (oldVersion > newVersion) {
            MultiProcessPrefs.setIntValue("TS_DB_VERSION", "TS_DB_OLD_VERSION", oldVersion, false);
            ToastHelper.showToast("数据库加载异常，请尝试重新启动应用!");
            try {
                Thread.sleep(2000);
            } catch (Exception e) {

            }
            throw new Error("Changting can't downgrade database from version " + oldVersion + " to " + newVersion);
        } else {
            throw new SQLiteException(
                    "Changting can't downgrade database from version " + oldVersion + " to " + newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // createTables runs before migrate, so the version steps act on the tables it builds.
        onCreate(db);

        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot2,
                new MessageManager.TypedSubscriber<CombinedPlayCallback>() {
                    @Override
                    public void call() {
                        ob.onRetry();
                    }
                });

        LogManager.info(TAG, "onUpgrade oldVersion:" + oldVersion + "  newVersion:" + newVersion);
        migrate(db, oldVersion, newVersion);
    }

    /**
     * DbUtils derives each table's columns from the bean class. The recent table takes its name
     * from RecentBean's TableName annotation and gets an extra recent_type column. The now-playing
     * table reuses the ChapterBean columns under its own name.
     */
    private void createTables(SQLiteDatabase db) {
        String sql = DbUtils.createTableSql(DownloadTaskEntity.class);
        LogManager.info(TAG, "sql: " + sql);
        db.execSQL(sql);

        String sql2 = DbUtils.createTableSql(ChapterBean.class);

        LogManager.info(TAG, "sql2: " + sql2);
        db.execSQL(sql2);

        String sql3 = DbUtils.createTableSql(BookBean.class);
        LogManager.info(TAG, "sql3: " + sql3);
        db.execSQL(sql3);

        String bookTableName = RecentBean.class.getAnnotation(TableName.class).name();
        String[] extCol = {"[recent_type] INTEGER NOT NULL"};
        String sql3_recent = DbUtils.createTableSqlForName(bookTableName, RecentBean.class, extCol);
        LogManager.info(TAG, "sql3: " + sql3_recent);
        db.execSQL(sql3_recent);

        String sql4 = DbUtils.createTableSqlForName("changting_now_playing", ChapterBean.class, null);
        LogManager.info(TAG, "sql4: " + sql4);
        db.execSQL(sql4);

        // 未记录旧版本号时直接创建 recent_play_chapters 表
        int value = MultiProcessPrefs.getIntValue("TS_DB_VERSION", "TS_DB_OLD_VERSION", -1);
        // When the preference holds anything other than -1, recent_play_chapters is not created
        // here. On the upgrade path, updateToVersion2 creates it for files below version 2.
        if (-1 == value)
            db.execSQL(DbUtils.createTableSqlForName("recent_play_chapters", ChapterBean.class, null));
    }
}
