/*
 * Creates and upgrades the app's SQLite database and shares one helper instance and one database
 * handle with the rest of the app. The single DatabaseHelper is built through init, after which
 * getInstance and getDatabase hand out the helper and the writable handle opened in the
 * constructor. Opening that handle makes SQLiteOpenHelper call onCreate, onUpgrade or onDowngrade,
 * and onUpgrade runs the stepwise schema changes in migrate. A version rejected by a downgrade is
 * saved to multi-process preferences, and init reads it back on the next start. Callers that need
 * exclusive access pair lock and unlock on one shared lock.
 */
package app.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.base.task.CombinedPlayCallback;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.bus.MessageManager.TypedSubscriber;
import app.log.LogManager;
import app.player5.ToastHelper;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.util.AppConfig;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Built only through init; the private constructor keeps every caller on the same helper,
 * connection and lock.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// database version (will be updated if old version greater)
	private static int dbVersion = 33;
	public static String DB_NAME = "kwmusiccar.db";
	/**
	 * One ReentrantLock per helper, shared by all tables, because lock ignores its table name
	 * argument.
	 */
	private Lock dbLock = null;
	/**
	 * Static, so getDatabase returns the handle opened by the latest constructor call; it stays
	 * null if the first open threw an Exception.
	 */
	private static SQLiteDatabase database;

	/**
	 * getWritableDatabase runs the create, upgrade or downgrade callbacks before the constructor
	 * returns. An Exception there is only logged, but the Error thrown by onDowngrade is not an
	 * Exception, so it escapes the constructor and init.
	 */
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, dbVersion);
		try {
			database = super.getWritableDatabase();
		} catch (Exception e) {
			Log.e("DatabaseCenter", " m:" + "DataBaseManager ", e);
		}
		Log.i("DatabaseCenter", "DataBaseManager new");
		dbLock = new ReentrantLock();
	}

	/**
	 * Each step whose target is above oldVersion runs in ascending order, so a database at any
	 * older version reaches the newest schema. For example, oldVersion 30 and newVersion 33 run
	 * the steps for 31, 32 and 33 only.
	 */
	public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {

		// A value of zero or more from AppConfig.getPageSize() replaces the stored old version.
		// With 20, the steps from 21 up are re-run even on a database already at 30; with a value
		// at or above newVersion, no step runs.
		int forceNewVer = AppConfig.getPageSize();
		if (forceNewVer >= 0) {
			Log.i("DatabaseCenter", "强制更新数据ver：" + forceNewVer);
			oldVersion = forceNewVer;
		}

		// If oldVersion is equal to or above newVersion, nothing runs.
		if (oldVersion < newVersion) {
			if (oldVersion < 2) {
				DbUpdateManager.getInstance().sortLocalAllList(db);
			}
			if (oldVersion < 3) {
				DbUpdateManager.getInstance().updateToVersion3(db);
			}
			if (oldVersion < 4) {
				DbUpdateManager.getInstance().addPayflagColumn(db);
			}
			if (oldVersion < 6) {
				DbUpdateManager.getInstance().updateToVersion6(db);
			}
			if (oldVersion < 7) {
				DbUpdateManager.getInstance().updateToVersion7(db);
			}
			if (oldVersion < 8) {
				DbUpdateManager.getInstance().updateToVersion8(db);
			}
			if (oldVersion < 9) {
				DbUpdateManager.getInstance().updateToVersion9(db);
			}
			if (oldVersion < 10) {
				DbUpdateManager.getInstance().updateToVersion10(db);
			}
			if (oldVersion < 11) {
				DbUpdateManager.getInstance().updateToVersion11(db);
			}
			if (oldVersion < 12) {
				DbUpdateManager.getInstance().updateToVersion12(db);
			}
			if (oldVersion < 13) {
				DbUpdateManager.getInstance().updateToVersion13(db);
			}
			if (oldVersion < 14) {
				DbUpdateManager.getInstance().updateToVersion14(db);
			}
			if (oldVersion < 15) {
				DbUpdateManager.getInstance().updateToVersion15(db);
			}
			if (oldVersion < 16) {
				DbUpdateManager.getInstance().updateToVersion16(db);
			}
			if (oldVersion < 17) {
				DbUpdateManager.getInstance().updateToVersion17(db);
			}

			if (oldVersion < 18) {
				DbUpdateManager.getInstance().updateToVersion18(db);
			}

			if (oldVersion < 19) {
				DbUpdateManager.getInstance().updateToVersion19(db);
			}

			if (oldVersion < 20) {
				DbUpdateManager.getInstance().updateToVersion20(db);
			}

			if (oldVersion < 21) {
				DbUpdateManager.getInstance().updateToVersion21(db);
			}

			if (oldVersion < 22) {
				DbUpdateManager.getInstance().updateToVersion22(db);
			}

			// 注意：此处是24不是23
			if (oldVersion < 24) {
				DbUpdateManager.getInstance().updateToVersion24(db);
			}

			if (oldVersion < 25) {
				DbUpdateManager.getInstance().updateToVersion25(db);
			}

			if (oldVersion < 26) {
				DbUpdateManager.getInstance().updateToVersion26(db);
			}

			if (oldVersion < 27) {
				DbUpdateManager.getInstance().updateToVersion27(db);
			}
			
			if (oldVersion < 28) {
				DbUpdateManager.getInstance().updateToVersion28(db);
			}
			
			if (oldVersion < 29) {
				DbUpdateManager.getInstance().updateToVersion29(db);
			}
			
			if (oldVersion < 30) {
				DbUpdateManager.getInstance().updateToVersion30(db);
			}
			if (oldVersion < 31) {
				DbUpdateManager.getInstance().updateToVersion31(db);
			}
			if (oldVersion < 32) {
				DbUpdateManager.getInstance().updateToVersion32(db);
			}
			if (oldVersion < 33) {
				DbUpdateManager.getInstance().updateToVersion33(db);
			}
		}
	}

	/**
	 * A failing statement is logged and swallowed, so one bad CREATE does not stop the statements
	 * after it in onCreate.
	 */
	private void execSql(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			LogManager.error("DatabaseCenter", " m:" + "execSQL " + e.getMessage());
		}
	}

	/**
	 * Only the first call builds the helper, and later calls are no-ops. Before any call,
	 * getInstance returns null.
	 */
	public static void init(Context context) {
		if (instance == null) {
			// The stored value is -1 when no downgrade has been recorded, so dbVersion stays at
			// its built-in value.
			int oldVer = MultiProcessPrefs.getIntValue("SEC_DB", "db_old_version", -1);
			// If a newer version was recorded by onDowngrade, the helper opens at that version.
			// The stored version then matches the requested one, so neither the upgrade nor the
			// downgrade callback runs and the failing downgrade is not repeated.
			if (oldVer > dbVersion)
				dbVersion = oldVer;
			instance = new DatabaseHelper(context);
		}
	}

	/**
	 * Shared by onCreate and open to other classes. It has the same columns as
	 * CREATE_FM_RECENT_TABLE and differs only in the table name.
	 */
	public static String CREATE_FM_CURLIST_TABLE = "CREATE TABLE IF NOT EXISTS [fm_curlist_table]" + " ([channel_name]\t"
			+ "TEXT NOT NULL, " + "[channel_image_url] TEXT , " + "[hz] TEXT , "
			+ "[flow_url]\tTEXT NOT NULL, " + "[category_key] INTEGER , "
			+ "[program_key] INTEGER , " + "[program_name] TEXT , "
			+ "[listener_count] INTEGER , " + "[location_key] INTEGER , "
			+ "[channel_key] TEXT , " + "[program_compere] INTEGER )";

	/**
	 * IF NOT EXISTS lets onUpgrade run this again on an existing database without error.
	 */
	public static String CREATE_FM_RECENT_TABLE = "CREATE TABLE IF NOT EXISTS [fm_recent_table]" + " ([channel_name]\t"
			+ "TEXT NOT NULL, " + "[channel_image_url] TEXT , " + "[hz] TEXT , "
			+ "[flow_url]\tTEXT NOT NULL, " + "[category_key] INTEGER , "
			+ "[program_key] INTEGER , " + "[program_name] TEXT , "
			+ "[listener_count] INTEGER , " + "[location_key] INTEGER , "
			+ "[channel_key] TEXT , " + "[program_compere] INTEGER )";

	/**
	 * Set once by init and returned as is by getInstance.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Every statement uses CREATE TABLE IF NOT EXISTS, which lets onUpgrade call this method to
	 * add only the tables that are missing. A statement that fails is logged by execSql, and the
	 * rest still run.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		execSql(db, "CREATE TABLE IF NOT EXISTS [kwhd_list] (" + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ " [cloudid] INTEGER NOT NULL, " + "[radioid] INTEGER, " + "[name] TEXT NOT NULL, "
				+ "[showname] TEXT NOT NULL, " + "[uid] INTEGER, " + "[username] TEXT NOT NULL, "
				+ "[type] TEXT NOT NULL, " + "[picture] TEXT NOT NULL, " + "[listpath] TEXT NOT NULL, "
				+ "[version] INTEGER NOT NULL, " + "[syncflag] INTEGER NOT NULL, " + "[listsource] TEXT, "
				+ "[createtime] TEXT, " + "[sequence] INTEGER)");
		// 列表音乐
		execSql(db, "CREATE TABLE IF NOT EXISTS [kwhd_music] ("
				+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "[listid] INTEGER NOT NULL, "
				+ "[rid] INTEGER, " + "[sign] TEXT, " + "[downloadcloud] INTEGER, " + "[name] TEXT NOT NULL, "
				+ "[artist] TEXT NOT NULL, " + "[artistid] INTEGER, " + "[album] TEXT NOT NULL, "
				+ "[duration] INTEGER, " + "[hot] INTEGER, " + "[source] TEXT NOT NULL, "
				+ "[resource] TEXT NOT NULL, " + "[hasmv] INTEGER, " + "[mvquality] TEXT NOT NULL,"
				+ "[haskalaok] INTEGER, " + "[downsize] INTEGER, " + "[downquality] TEXT NOT NULL, "
				+ "[filepath] TEXT NOT NULL, " + "[fileformat] TEXT NOT NULL, " + "[filesize] INTEGER, "
				+ "[createtime] TEXT, " + "[payflag] TEXT, " + "[ext1] INTEGER,"
				+ "[oversea_pay] INTEGER,[oversea_copyright] TEXT,"
				+ "[musictype] INTEGER,[albumid] INTEGER,[imageurl] TEXT," + "[tpay] INTEGER,"
				+ "[limitQuality] INTEGER," + "[limitQualityMode] INTEGER,"
				+ "[psrc] TEXT," + "[isstar] INTEGER," + "[playPay] TEXT," + "[overseasPlayPay] TEXT,"
				+ "[downloadPay] TEXT," + "[overseasDownloadPay] TEXT," + "[paytagindex] TEXT," + "[feetype] TEXT,"
				+ "[mPlayLinkInfo] TEXT," + "[mZenraTroPlayLinkInfo] TEXT," + "[mLimitPosition] TEXT,"
				+ "[musicBindTag] INTEGER," + "[bitSwitch] INTEGER," + "[isRedSong] INTEGER,"
				+ "[refrainstart] INTEGER," + "[refrainend] INTEGER," + "[releaseDate] TEXT,"
				+ "[artistImageUrl] TEXT)");
		// This index lets rows of kwhd_music be looked up by their owning list id.
		execSql(db, "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)");
		// Because file is UNIQUE ON CONFLICT REPLACE, inserting an existing file path deletes the
		// older row, so each file maps to one rid and bitrate.
		execSql(db,
				"CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ("
						+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "[rid] INTEGER NOT NULL,"
						+ "[bitrate] INTEGER NOT NULL, " + "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");
		execSql(db, "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)");
		// 电台
		execSql(db, "CREATE TABLE IF NOT EXISTS [kwhd_radio] (" + "[ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ " [ListName] TEXT NOT NULL, " + "[ParentID] INTEGER, " + "[Radio] INTEGER, "
				+ "[ServerID] INTEGER, " + "[Picture] TEXT)");
		// 边下边播功能的文件保存和临时列表
		execSql(db, "CREATE TABLE IF NOT EXISTS [download_when_play_list] (" + "[id] INTEGER NOT NULL PRIMARY KEY "
				+ "AUTOINCREMENT, " + "[rid] INTEGER NOT NULL, " + "[sign] TEXT, " + "[cloudSource] INTEGER, "
				+ "[name] TEXT NOT NULL, " + "[filepath] TEXT NOT NULL UNIQUE, " + "[createtime] INTEGER NOT NULL, "
				+ "[lastusetime] INTEGER NOT NULL, " + "[cachetype] INTEGER NOT NULL, "
				+ "[cachefrom] INTEGER NOT NULL, " + "[trystarttime] INTEGER NOT NULL,"
				+ " [tryendtime] INTEGER NOT NULL, " + "[refrainstart] INTEGER NOT NULL, "
				+ "[refrainend] INTEGER NOT NULL, " + "[playPay] TEXT,[paytagindex] TEXT,"
				+ "[payflag] TEXT, " + "[duration] INTEGER, " + "[ext3] INTEGER, " + "[payversion] INTEGER, "
				+ "[oversea_pay] INTEGER,[overseasPlayPay] TEXT," + "[bitrate] INTEGER NOT NULL, "
				+ "[artist] TEXT, " + "[album] TEXT, " + "[size] INTEGER NOT NULL)");

		// 音乐mv表
		execSql(db,
				"CREATE TABLE IF NOT EXISTS [mvdown] (" + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ "[listid] INTEGER NOT NULL DEFAULT (0), " + "[rid] INTEGER, " + "[name] TEXT NOT NULL, "
						+ "[artist] TEXT NOT NULL, " + "[artistid] INTEGER, " + "[album] TEXT NOT NULL, "
						+ "[duration] INTEGER, " + "[hot] INTEGER, " + "[source] TEXT NOT NULL, "
						+ "[resource] TEXT NOT NULL, " + "[hasmv] INTEGER, " + "[mvquality] TEXT NOT NULL,"
						+ "[haskalaok] INTEGER, " + "[downsize] INTEGER, " + "[downquality] TEXT NOT NULL, "
						+ "[filepath] TEXT NOT NULL, " + "[fileformat] TEXT NOT NULL, " + "[filesize] INTEGER, "
						+ "[createtime] TEXT," + "[mviconurl] \t\t\tTEXT)");

		// CAR—EffectList
		execSql(db, "CREATE TABLE IF NOT EXISTS [car_effect] (" + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "[effectid] INTEGER, " + "[name] TEXT," + "[carname] TEXT," + "[EQ0] INTEGER, " + "[EQ1] INTEGER, "
				+ "[EQ2] INTEGER, " + "[EQ3] INTEGER, " + "[EQ4] INTEGER, " + "[EQ5] INTEGER, " + "[EQ6] INTEGER, "
				+ "[EQ7] INTEGER, " + "[EQ8] INTEGER, " + "[EQ9] INTEGER, " + "[LFreqSpkCompMode] INTEGER, "
				+ "[HFreqSpkCompMode] INTEGER, " + "[SpeakerCount] INTEGER, " + "[BassGain] INTEGER, "
				+ "[Clarity] INTEGER, " + "[I360Surround] INTEGER, " + "[showing] INTEGER, " + "[ImgEnhance] INTEGER)");

		// The two FM tables share one column layout, taken from the public statements above.
		execSql(db, CREATE_FM_CURLIST_TABLE);
		execSql(db, CREATE_FM_RECENT_TABLE);

		// 云同步任务表
		execSql(db,
				"CREATE TABLE IF NOT EXISTS [table_cloud_task] (" + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ "[cloudid] INTEGER, " + "[uid] INTEGER, " + "[name] TEXT," + "[op] INTEGER NOT NULL, "
						+ "[rids] TEXT )");

		// 视频下载表
		execSql(db,
				"CREATE TABLE IF NOT EXISTS [video_download] (" + "[id] INTEGER NOT NULL PRIMARY KEY , "
						+ "[name] TEXT ," + "[type] INTEGER  , " + "[quality] INTEGER  , " + "[state] INTEGER  , "
						+ "[totalSize] INTEGER  , " + "[currentSize] INTEGER  ," + " [extra] TEXT )");

		// 流量统计
		execSql(db,
				"CREATE TABLE IF NOT EXISTS [play_traffic] (" + "[date] TEXT NOT NULL PRIMARY KEY , "
						+ "[type] INTEGER  ," + " [traffic] INTEGER )");
	}

	/**
	 * Shows a toast and records the newer on-disk version so that init opens with it next time. It
	 * waits two seconds so the toast can appear, then throws an Error, which aborts opening the
	 * database.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion > newVersion) {
			// remember the newer version so the next start opens the database with it
			MultiProcessPrefs.setIntValue("SEC_DB", "db_old_version", oldVersion, false);
			ToastHelper.showToast("数据库加载异常，请尝试重新启动应用!");
			try {
				// An interruption of the wait is ignored, and the Error below is still thrown.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			throw new Error("Can't downgrade database from version " + oldVersion + " to " + newVersion);
		} else {
			// Reached only when oldVersion is not greater than newVersion; a plain SQLiteException
			// is thrown, and nothing is saved or shown.
			throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
		}
	}

	/**
	 * Ensures the current tables exist before migrate changes them, so migration steps can rely on
	 * tables that were added since the old version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// 创建新增加的表
		onCreate(db);

		// A new subscriber is posted on every upgrade and tells the app-slot listeners through
		// onRetry when the message arrives.
		MessageManager.getInstance().subscribeMessage(MessageId.typeSlot2, new TypedSubscriber<CombinedPlayCallback>() {
			@Override
			public void call() {
				ob.onRetry();
			}
		});

		// Runs with the oldVersion reported by SQLiteOpenHelper, unless migrate overrides it from
		// AppConfig.
		migrate(db, oldVersion, newVersion);
	}

	/**
	 * get db instance
	 */
	public static DatabaseHelper getInstance() {
		// Returns the helper built by init, or null if init has not run yet.
		return instance;
	}

	/**
	 * The calling thread must hold the lock from a matching lock call. Otherwise ReentrantLock
	 * throws IllegalMonitorStateException.
	 */
	public void unlock() {
		dbLock.unlock();
	}

	/**
	 * Returns the static handle opened by the constructor, not a new getWritableDatabase call. It
	 * is null if that open failed.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Blocks until the shared lock is free. Because the lock is reentrant, a thread may nest calls
	 * but needs one unlock per lock.
	 */
	public void lock(String tableName) {
		dbLock.lock();
	}
}
