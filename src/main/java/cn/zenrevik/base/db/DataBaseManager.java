/*
 * Opens and owns the single app-wide SQLite database, at schema version 18, through
 * SQLiteOpenHelper. init must run once before getInstance returns anything. The constructor opens
 * the writable database at once, which makes the helper run onCreate on a new file or onUpgrade on
 * an older one. onUpgrade reruns every create statement, notifies app observers asynchronously,
 * then hands off to upgradeDatabase, which walks DBUpdateMgr's steps from the old version upward.
 * The opened handle is kept in a static field, and lockDb and unlockDb expose one shared lock that
 * callers pair themselves.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataBaseManager extends SQLiteOpenHelper {
	
	/**
	 * The class never takes this lock itself; it only guards code that callers bracket with lockDb
	 * and unlockDb.
	 */
	private Lock lock = null;
	
	public static String DB_NAME = "kwmusiccar.db";
	
	private static DataBaseManager instance;
	/**
	 * Static copy of the handle opened in the constructor; it stays null if opening threw
	 * SQLException.
	 */
	private static SQLiteDatabase database;

	/**
	 * 车联网直播频道表
	 */
	public static String CREATE_FM_CURLIST_TABLE = "CREATE TABLE IF NOT EXISTS [fm_curlist_table] ("
			+ "[channel_name]\tTEXT NOT NULL, "
			+ "[channel_image_url] TEXT , " // 背景图片地址
			+ "[hz] TEXT , "  // hz
			+ "[flow_url]\tTEXT NOT NULL, " // 播放地址
			
			+ "[category_key] INTEGER , "  // 频道分类
			+ "[program_key] INTEGER , "
			+ "[program_name] TEXT , "
			
			+ "[listener_count] INTEGER , "
			+ "[location_key] INTEGER , "
	
			+ "[channel_key] TEXT , "  
			+ "[program_compere] INTEGER "

	+ ")";

	/**
	 * 车联网
	 * 最近浏览的频道
	 */
	public static String CREATE_FM_RECENT_TABLE = "CREATE TABLE IF NOT EXISTS [fm_recent_table] ("
			+ "[channel_name]\tTEXT NOT NULL, "
			+ "[channel_image_url] TEXT , " // 背景图片地址
			+ "[hz] TEXT , "  // hz
			+ "[flow_url]\tTEXT NOT NULL, " // 播放地址
			
			+ "[category_key] INTEGER , "  // 频道分类
			+ "[program_key] INTEGER , "
			+ "[program_name] TEXT , "
			
			+ "[listener_count] INTEGER , "
			+ "[location_key] INTEGER , "
	
			+ "[channel_key] TEXT , "  
			+ "[program_compere] INTEGER "
	+ ")";

	/**
	 * Passing 18 as the version makes the helper call onUpgrade with newVersion 18 for any older
	 * file. getWritableDatabase is called here, so creating or upgrading the schema happens during
	 * init, on the calling thread.
	 */
	private DataBaseManager(Context context) {
		super(context, DB_NAME, null, 18);
		try {
			database = super.getWritableDatabase();
		} catch (SQLException ex) {
			LogMgr.log("DataBaseManager", "DataBaseManager: " + ex);
		}
		LogMgr.e("DatabaseCenter", "DataBaseManager new");
		lock = new ReentrantLock();
	}
	
	/**
	 * Each statement goes through execSafely, so one that fails is skipped and the rest still run.
	 * The tables use IF NOT EXISTS, which lets onUpgrade call this again on an existing database
	 * and add only the tables that are missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		execSafely(
			db,
			"CREATE TABLE IF NOT EXISTS [kwhd_list] ("
					+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " // 表id
					+ "[cloudid] INTEGER NOT NULL, "
					+ "[radioid] INTEGER, " // 对应电台id
					+ "[name] TEXT NOT NULL, " // 名称
					+ "[showname] TEXT NOT NULL, " // 显示名称
					+ "[uid] INTEGER, "   //用户id
					+ "[username] TEXT NOT NULL, "//用户名
					+ "[type] TEXT NOT NULL, " // 列表类型
					+ "[picture] TEXT NOT NULL, " // 封面
					+ "[listpath] TEXT NOT NULL, " // 列表路径
					+ "[version] INTEGER NOT NULL, " // 版本
					+ "[syncflag] INTEGER NOT NULL, " // 同步标志
					+ "[listsource] TEXT, " // 列表来源
					+ "[createtime] TEXT)" // 创建时间
		);

		// This schema already holds every column the recreateColumn steps add. So if onUpgrade
		// creates kwhd_music here, those later steps find each column and return.
		execSafely(
						db,
						"CREATE TABLE IF NOT EXISTS [kwhd_music] ("
								// 0
								+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
								// 1
								+ "[listid] INTEGER NOT NULL, "
								// 2
								+ "[rid] INTEGER, " 
								// 3
								+ "[name] TEXT NOT NULL, "
								// 4
								+ "[artist] TEXT NOT NULL, "
								// 5
								+ "[artistid] INTEGER, "
								// 6
								+ "[album] TEXT NOT NULL, "
								// 7
								+ "[duration] INTEGER, " 
								// 8
								+ "[hot] INTEGER, "
								// 9
								+ "[source] TEXT NOT NULL, "
								// 10
								+ "[resource] TEXT NOT NULL, "
								// 11
								+ "[hasmv] INTEGER, " 
								// 12
								+ "[mvquality] TEXT NOT NULL," 
								// 13
								+ "[haskalaok] INTEGER, " 
								// 14
								+ "[downsize] INTEGER, " 
								// 15
								+ "[downquality] TEXT NOT NULL, " 
								// 16
								+ "[filepath] TEXT NOT NULL, " 
								// 17
								+ "[fileformat] TEXT NOT NULL, " 
								// 18
								+ "[filesize] INTEGER, " 
								// 19
								+ "[createtime] TEXT, " 
								// 20
								+ "[payflag] TEXT, " 
								+ "[ext1] INTEGER,"
								// 海外版权控制字段
								+ "[oversea_pay] INTEGER," 
								// 海外版权信息
								+ "[oversea_copyright] TEXT," 
								+ "[musictype] INTEGER," 
								+ "[albumid] INTEGER," 
								+ "[imageurl] TEXT," 
								+ "[tpay] INTEGER,"
								// 限制音质类型
								+ "[limitQuality] INTEGER," 
								// 限制音质对应的模式
								+ "[limitQualityMode] INTEGER," 
								// 播放渠道
								+ "[psrc] TEXT"
								+ ")"
				);

		// This index statement has no IF NOT EXISTS, so when onCreate is rerun it fails,
		// execSafely drops the error, and the existing index stays.
		execSafely(
				db,
				"CREATE INDEX LIST_MUSIC_INDEX ON "
						+ "kwhd_music" + "("
						+ "listid" + ")");

		// UNIQUE ON CONFLICT REPLACE on file means that inserting a row with a path already stored
		// deletes the old row and keeps the new one.
		execSafely(

				db,

				"CREATE TABLE IF NOT EXISTS ["

				+ "kwhd_downpathmusicfiles"

				+ "] ("

				+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "

				+ "[rid] INTEGER NOT NULL,"

				+ "[bitrate] INTEGER NOT NULL, "

				+ "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE"

				+ ")");

		execSafely(

				db,

				"CREATE INDEX BITRATE_TABLE_INDEX ON "

				+ "kwhd_downpathmusicfiles" + "("

				+ "rid" + ")"

		);

		execSafely(

				db,

				"CREATE TABLE IF NOT EXISTS ["

				+ "kwhd_radio"

				+ "] ("

				+ "[ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "

				+ "[ListName] TEXT NOT NULL, "

				+ "[ParentID] INTEGER, "

				+ "[Radio] INTEGER, "

				+ "[ServerID] INTEGER, "

				+ "[Picture] TEXT" + ")");

		execSafely(
				db,
				"CREATE TABLE IF NOT EXISTS [download_when_play_list] ("
						+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ "[rid] INTEGER NOT NULL, "
						+ "[filepath] TEXT NOT NULL UNIQUE, "
						+ "[createtime] INTEGER NOT NULL, "
						+ "[lastusetime] INTEGER NOT NULL, "
						+ "[cachetype] INTEGER NOT NULL, "
						+ "[size] INTEGER NOT NULL"+ ")"
		);
		
		// create table mvdown
		String sql = "CREATE TABLE IF NOT EXISTS [mvdown"
		+ "] (" 
		+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
		+ "[listid] INTEGER NOT NULL DEFAULT (0), "
		+ "[rid] INTEGER, " 
		
		+ "[name] TEXT NOT NULL, "
		+ "[artist] TEXT NOT NULL, "
		+ "[artistid] INTEGER, "
		+ "[album] TEXT NOT NULL, "
		+ "[duration] INTEGER, " 
		+ "[hot] INTEGER, "
		+ "[source] TEXT NOT NULL, "
		+ "[resource] TEXT NOT NULL, "
		+ "[hasmv] INTEGER, " 
		+ "[mvquality] TEXT NOT NULL," 
		+ "[haskalaok] INTEGER, " 
		
		+ "[downsize] INTEGER, " 
		+ "[downquality] TEXT NOT NULL, " 
		
		+ "[filepath] TEXT NOT NULL, " 
		+ "[fileformat] TEXT NOT NULL, " 
        + "[filesize] INTEGER, " 
        + "[createtime] TEXT," 
        + "[mviconurl] \t\t\tTEXT" + ")";
		execSafely(
				db, sql);
		
		// 音效表
		execSafely(
				db,				
				"CREATE TABLE IF NOT EXISTS [car_effect] ("
						+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ "[effectid] INTEGER, "
						+ "[name] TEXT," 
						+ "[carname] TEXT,"
						+ "[EQ0] INTEGER, "
						+ "[EQ1] INTEGER, "
						+ "[EQ2] INTEGER, "
						+ "[EQ3] INTEGER, "
						+ "[EQ4] INTEGER, "
						+ "[EQ5] INTEGER, "
						+ "[EQ6] INTEGER, "
						+ "[EQ7] INTEGER, "
						+ "[EQ8] INTEGER, "
						+ "[EQ9] INTEGER, "
						+ "[LFreqSpkCompMode] INTEGER, "
						+ "[HFreqSpkCompMode] INTEGER, "
						+ "[SpeakerCount] INTEGER, "
						+ "[BassGain] INTEGER, "
						+ "[Clarity] INTEGER, "
						+ "[I360Surround] INTEGER, "
						+ "[showing] INTEGER, "
						+ "[ImgEnhance] INTEGER" + ")");

		execSafely(
				db, CREATE_FM_CURLIST_TABLE);
		execSafely(
				db, CREATE_FM_RECENT_TABLE);
		execSafely(
				db, "CREATE TABLE IF NOT EXISTS [table_cloud_task] ("
				+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "[cloudid] INTEGER, "
				+ "[uid] INTEGER, "
				+ "[name] TEXT,"
				+ "[op] INTEGER NOT NULL, "
				+ "[rids] TEXT )");
		

		// create table
		execSafely(db,"CREATE TABLE IF NOT EXISTS [video_download] ("
				+ "[id] INTEGER NOT NULL PRIMARY KEY , "
				+ "[name] TEXT ,"
				+ "[type] INTEGER "
				+ " , [quality] INTEGER "
				+ " , [state] INTEGER "
				+ " , [totalSize] INTEGER "
				+ " , [currentSize] INTEGER "
				+ " , [extra] TEXT )");
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// onCreate comes first so that any table missing from the old file exists before the
		// version steps alter it.
		onCreate(db);
		
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
				new MessageManager.Caller<IAppObserver>() {
					@Override
					public void call() {
						ob.IAppObserver_OnUpdateDatabase();
					}
				});
		
		// 强制每次升级都调用
		DataBaseManager.upgradeDatabase(db, oldVersion, newVersion);
	}
	
	/**
     * 根据版本号，依次升级到最新版
     */
    public static void upgradeDatabase(SQLiteDatabase db, int oldversion, int newversion) {
		// When KwBuildConfig.getMinSdkLevel returns zero or more, that value replaces oldversion,
		// so the steps above it run again whatever the file's real version is. A negative value
		// keeps the real one. Example: a min of 10 with newversion 18 runs the steps guarded by
		// "below 11" through "below 18".
		int min = KwBuildConfig.getMinSdkLevel();
		if (min >= 0) {
			Log.i("DatabaseCenter", "强制更新数据ver：" + min);
			oldversion = min;
		}
    	
        // Each check is independent and they run in ascending order. A database at version 15
        // upgraded to 18 gets the below-16, below-17 and below-18 steps, in that order.
        if (oldversion < newversion) {
            //按版本来判断执行每次的更新的操作。
            if (oldversion < 2) {
                DBUpdateMgr.getInstance().sortLocalAllList(db);
            }
            if (oldversion < 3) {
                DBUpdateMgr.getInstance().createMvDownTable(db);
            }
            if (oldversion < 4) {
                DBUpdateMgr.getInstance().addPayFlagColumn(db);
            }
            if (oldversion < 6) {
                DBUpdateMgr.getInstance().createDownloadWhenPlayListTable(db);
            }
            if(oldversion < 7){
            	DBUpdateMgr.getInstance().addExt1Column(db);
            }
            if(oldversion < 8){
            	DBUpdateMgr.getInstance().updateToVersion8(db);
            }
            if(oldversion < 9){
            	DBUpdateMgr.getInstance().updateToVersion9(db);
            }
            if(oldversion < 10){
            	DBUpdateMgr.getInstance().updateToVersion10(db);
            }
            if(oldversion < 11){
            	DBUpdateMgr.getInstance().createPeldeFenTable(db);
            }
            if(oldversion < 12){
            	DBUpdateMgr.getInstance().updateToVersion11(db);
            }
            if(oldversion < 13){
            	DBUpdateMgr.getInstance().updateToVersion12(db);
            }
            if(oldversion < 14){
            	DBUpdateMgr.getInstance().createSyncTables(db);
            }
            if (oldversion < 15) {
            	DBUpdateMgr.getInstance().createCloudTaskTable(db);
            }
            if(oldversion <16){
            	DBUpdateMgr.getInstance().createVideoDownloadTable(db);
            }	
            if(oldversion <17){
            	DBUpdateMgr.getInstance().updateToVersion17(db);
            }
            if (oldversion < 18) {
                DBUpdateMgr.getInstance().updateToVersion18(db);
            }
            
        }
    }
    
    /**
     * Only SQLException is caught; other runtime exceptions from execSQL leave onCreate.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
		}
	}
	
	/**
	 * Returns null until init has run.
	 */
	public static DataBaseManager getInstance() {
		return instance;
	}
	
	/**
	 * Creates the singleton only on the first call; later calls ignore their context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new DataBaseManager(context);
		}
	}
	
	/**
	 * Returns the static handle, which is null if opening failed in the constructor.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * Blocks until the lock is free. Because the lock is reentrant, a thread may lock again, but
	 * it must call unlockDb as many times.
	 */
	public void lockDb(String msg){
		lock.lock();
	}
	
	/**
	 * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
	 * lock.
	 */
	public void unlockDb(){
		lock.unlock();
	}
}
