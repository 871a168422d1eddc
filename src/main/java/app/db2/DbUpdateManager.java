/*
 * Upgrades an SQLite schema one step at a time and re-sorts one saved song list. Each public
 * updateToVersionN method either creates tables with CREATE TABLE IF NOT EXISTS or adds columns
 * through addColumn, which skips columns already present, so a step run on a table that already
 * has its change leaves that table as it is. Each step catches Exception and logs it instead of
 * rethrowing, and returns nothing; the caller decides which steps run and in what order.
 * sortLocalAllList reads the rows of the list named local.all, notes the playing song from the
 * PlayControl preferences, sorts by name, rewrites the rows in one transaction and then points the
 * saved play position at the song's new index.
 */
package app.db2;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.config2.PreferenceStore;

/**
 * Holds no per-instance state; the only field is the static instance, so callers share one object
 * whose methods depend only on the database passed in and the PlayControl preferences.
 */
public class DbUpdateManager {
   /**
    * Created on the first getInstance call and never cleared in this class.
    */
   private static DbUpdateManager instance;

   /**
    * Private so that getInstance is the only way to get an object.
    */
   private DbUpdateManager() {
   }

   // Adds the column with the given definition unless it already exists.
   private void addColumn(SQLiteDatabase database, String table, String column, String definition) {
      // A column that already exists is left as it is, so it keeps its data and type.
      Cursor cursor = null;
      try {
         // LIMIT 0 returns no rows but still gives the cursor the table's column names, which is
         // all getColumnIndex needs. If the query throws, for example because the table does not
         // exist, the error is dropped without logging and the method goes on to the DROP and ADD,
         // whose failures are logged.
         cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
         if (cursor != null && cursor.getColumnIndex(column) >= 0) {
            return;
         }
      } catch (Exception e) {
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      // Otherwise the DROP below meets a missing column and fails; that is only logged and the add
      // still runs.
      try {
         database.execSQL("ALTER TABLE " + table + " DROP COLUMN " + column + ";");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:addColumn " + e.getMessage());
      }

      try {
         // Only SQLException is caught here; any other runtime exception leaves addColumn and
         // reaches the try block of the calling step, which then skips the columns listed after it
         // in that step.
         database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition + ";");
      } catch (SQLException e) {
         LogManager.error("DBUpdateMgr", " m:addColumn " + e.getMessage());
      }

   }

   /**
    * synchronized makes the null check and the creation one step, so two threads calling at once
    * still get the same object.
    */
   public static synchronized DbUpdateManager getInstance() {
      if(instance == null) {
         instance = new DbUpdateManager();
      }

      return instance;
   }

   // Returns the song that was playing before the upgrade, if it came from the local list.
   private Music findCurrentMusic(List<Music> musics) {
      // Gives null when the list is null or empty, when the current list is not local.all, or when
      // the saved position is outside the list. The position indexes the list in the order it was
      // read from the database, so this must run before the sort; for example, a saved position of
      // 3 in a 10-song list returns the fourth song read.
      Music music = null;
      if(musics != null && musics.size() != 0) {
         String listName = PreferenceStore.getString("PlayControl", "CurListName", "");
         LogUtil.logInfoMessage("DBUpdateMgr", "当前播放列表：" + listName);
         if(!TextUtils.isEmpty(listName) && listName.equals("local.all")) {
            // Casting the stored long to int keeps its low 32 bits; the range check below then
            // rejects the default -1, any other negative result and any index at or past the list
            // size.
            int position = (int)PreferenceStore.getLong("PlayControl", "CurMusicPos", -1L);
            if(position >= 0 && position < musics.size()) {
               music = musics.get(position);
               LogUtil.logInfoMessage("DBUpdateMgr", "old music pos:" + position);
            }
         }
      }

      return music;
   }

   /**
    * Takes the id of the first kwhd_list row whose name matches; an empty name, no matching row or
    * any exception during the lookup yields -1, which the callers treat as no list.
    */
   private static int getListIdByName(SQLiteDatabase database, String listName) {
      int listId = -1;
      if(TextUtils.isEmpty(listName)) {
         return -1;
      } else {
         Cursor cursor = null;
         try {
            // The name goes in as a bound argument, so its characters are matched literally and
            // not read as SQL.
            cursor = database.query("kwhd_list", (String[])null, "name = ?", new String[]{listName}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.moveToNext()) {
               listId = cursor.getInt(cursor.getColumnIndex("id"));
            }
         } catch (Exception e) {
            LogManager.error("DBUpdateMgr", " m:getListIdByListName " + e.getMessage());
         } finally {
            if(cursor != null) {
               try {
                  cursor.close();
               } catch (Exception e) {
                  LogManager.error("DBUpdateMgr", " m:getListIdByListName " + e.getMessage());
               }
            }
         }
         return listId;
      }
   }

   /**
    * Returns null for a negative id, for a list with no rows, or when the query fails before the
    * first row. The list is created on the first row even if readFromCursor rejects it, so a list
    * whose rows are all rejected comes back empty, not null. If an exception occurs partway, the
    * songs read so far are returned.
    */
   private List<Music> getMusicsByListId(SQLiteDatabase database, int listId) {
      if(listId < 0) {
         return null;
      } else {
         ArrayList<Music> musics = null;
         Cursor cursor = null;

         try {
            String[] selectionArgs = new String[]{Integer.toString(listId)};
            cursor = database.query("kwhd_music", (String[])null, "listid = ?", selectionArgs, (String)null, (String)null, (String)null);
            if(cursor != null) {
               while(cursor.moveToNext()) {
                  if(musics == null) {
                     musics = new ArrayList<Music>();
                  }

                  Music music = new Music();
                  if(music.readFromCursor(cursor)) {
                     musics.add(music);
                  }
               }
            }
         } catch (Exception e) {
            LogManager.error("DBUpdateMgr", " m:getMusicsByListId " + e.getMessage());
         } finally {
            if(cursor != null) {
               try {
                  cursor.close();
               } catch (Exception e) {
                  LogManager.error("DBUpdateMgr", " m:getMusicsByListId " + e.getMessage());
               }
            }
         }

         return musics;
      }
   }

   /**
    * Replaces every kwhd_music row of the list with the given songs, inserted in list order,
    * inside one transaction. Returns false without touching the database for a negative id or a
    * null or empty list, and false when any statement throws: setTransactionSuccessful is then not
    * reached, so endTransaction rolls back the delete and the inserts and the old rows stay.
    */
   private boolean updateListMusic(SQLiteDatabase database, List<Music> musics, int listId) {
      if(listId < 0) {
         return false;
      } else if(musics != null && musics.size() != 0) {
         database.beginTransaction();

         try {
            String tag = "DBUpdateMgr";
            StringBuilder message = (new StringBuilder()).append("删除歌曲数：");
            String table = "kwhd_music";
            String[] whereArgs = new String[]{Integer.toString(listId)};
            // Removes the list's old rows first, so the inserts below do not leave each song in
            // the list twice.
            int deleted = database.delete(table, "listid = ?", whereArgs);
            LogUtil.logInfoMessage(tag, message.append(deleted).toString());

            for(Music music : musics) {
               // insert reports a rejected row by returning -1 rather than throwing, and that
               // result is not checked, so such a row is left out while the rest still commit.
               database.insert("kwhd_music", (String)null, music.toContentValues(listId));
            }

            database.setTransactionSuccessful();
         } catch (Exception e) {
            LogManager.errorWithThrowable("DBUpdateMgr", " m:upateListMusic ", e);
            // The finally block still runs after this return, so the transaction is ended and
            // rolled back.
            return false;
         } finally {
            try {
               database.endTransaction();
            } catch (Exception e) {
               LogManager.error("DBUpdateMgr", " m:upateListMusic " + e.getMessage());
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public void addPayflagColumn(SQLiteDatabase database) {
      // SQLite refuses ADD COLUMN with NOT NULL unless there is a non-null default; DEFAULT (0)
      // satisfies that and gives every existing row 0.
      this.addColumn(database, "kwhd_music", "payflag", " INTEGER NOT NULL DEFAULT (0) ");
   }

   /**
    * Stores as CurMusicPos the index of the first song that isSameMusic reports equal to the
    * remembered one; for example, a song that was at index 3 and sorts to index 0 gets position 0.
    * Does nothing when no song was remembered, so the preferences of a list other than local.all
    * stay untouched.
    */
   private void restorePlayPosition(Music currentMusic, List<Music> musics) {
      if(currentMusic != null && musics != null && musics.size() > 0) {
         long position = -1L;

         int index;
         String tag;
         String prefix;
         String lostTag;
         for(index = 0; index < musics.size(); ++index) {
            if(currentMusic.isSameMusic(musics.get(index))) {
               tag = "DBUpdateMgr";
               prefix = "new music pos:";
               LogUtil.logInfoMessage(tag, "old music:" + currentMusic.name);
               LogUtil.logInfoMessage(tag, prefix + (long)index + " 名称：" + ((Music)musics.get(index)).name);
               position = (long)index;
               PreferenceStore.setLong("PlayControl", "CurMusicPos", position, false);
               break;
            }
         }

         // When the song is not in the rewritten list, the saved list name, position, duration and
         // progress are all reset, so no saved index points at a different song.
         if(position == -1L) {
            lostTag = "DBUpdateMgr";
            LogUtil.logInfoMessage(lostTag, "当前播放的歌曲信息丢失！");
            PreferenceStore.setString("PlayControl", "CurListName", "", false);
            PreferenceStore.setLong("PlayControl", "CurMusicPos", -1L, false);
            PreferenceStore.setLong("PlayControl", "CurDuration", 0L, false);
            PreferenceStore.setLong("PlayControl", "CurProgress", 0L, false);
         }

      }
   }

   // Sorts the local list and moves the saved play position to the song's new index.
   public void sortLocalAllList(SQLiteDatabase database) {
      int listId = getListIdByName(database, "local.all");
      if(listId >= 0) {
         List<Music> musics = this.getMusicsByListId(database, listId);
         if(musics != null && musics.size() != 0) {
            // Must run before the sort, because the saved position refers to the order the rows
            // were read in.
            Music currentMusic = this.findCurrentMusic(musics);
            // Collections.sort is stable, so songs that NAME_COMPARATOR treats as equal keep the
            // order they were read in.
            Collections.sort(musics, Music.NAME_COMPARATOR);
            // The position is moved only after a successful rewrite; on failure the rows were
            // rolled back, so the old position still matches them.
            if(this.updateListMusic(database, musics, listId)) {
               this.restorePlayPosition(currentMusic, musics);
            }
         }
      }
   }

   public void updateToVersion10(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion10");

      try {
         // If download_when_play_list does not exist yet, the column probe fails without a log and
         // both ALTER statements fail and are logged, so this step changes nothing.
         this.addColumn(database, "download_when_play_list", "rid", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion10 " + e.getMessage());
      }
   }

   public void updateToVersion11(SQLiteDatabase database) {
      try {
         // IF NOT EXISTS leaves an existing car_effect table unchanged even when its columns
         // differ from this list.
         database.execSQL("CREATE TABLE IF NOT EXISTS [car_effect] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [effectid] INTEGER, [name] TEXT,[carname] TEXT,[EQ0] INTEGER, [EQ1] INTEGER, [EQ2] INTEGER, [EQ3] INTEGER, [EQ4] INTEGER, [EQ5] INTEGER, [EQ6] INTEGER, [EQ7] INTEGER, [EQ8] INTEGER, [EQ9] INTEGER, [LFreqSpkCompMode] INTEGER, [HFreqSpkCompMode] INTEGER, [SpeakerCount] INTEGER, [BassGain] INTEGER, [Clarity] INTEGER, [I360Surround] INTEGER, [showing] INTEGER, [ImgEnhance] INTEGER)");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion11 " + e.getMessage());
      }

   }

   public void updateToVersion12(SQLiteDatabase database) {
      try {
         this.addColumn(database, "download_when_play_list", "cachetype", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion12 " + e.getMessage());
      }

   }

   public void updateToVersion13(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion12");

      try {
         // Each addColumn handles its own SQL failures, so one failing ALTER does not stop the
         // next column from being tried.
         this.addColumn(database, "kwhd_music", "musictype", "INTEGER");
         this.addColumn(database, "kwhd_music", "albumid", "INTEGER");
         this.addColumn(database, "kwhd_music", "imageurl", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion13 " + e.getMessage());
      }

   }

   public void updateToVersion14(SQLiteDatabase database) {
      try {
         // The four statements run in order inside one try block, so if one throws, the ones after
         // it are not run; no transaction wraps them, so tables already created stay.
         database.execSQL(DatabaseHelper.CREATE_FM_CURLIST_TABLE);
         database.execSQL(DatabaseHelper.CREATE_FM_RECENT_TABLE);
         database.execSQL("CREATE TABLE IF NOT EXISTS [syn_music] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [op] INTEGER NOT NULL, [rid] INTEGER )");
         database.execSQL("CREATE TABLE IF NOT EXISTS [syn_music_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [op] INTEGER NOT NULL, [name] TEXT )");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion14 " + e.getMessage());
      }

   }

   public void updateToVersion15(SQLiteDatabase database) {
      try {
         // op is NOT NULL with no default, so an insert into table_cloud_task has to supply it.
         database.execSQL("CREATE TABLE IF NOT EXISTS [table_cloud_task] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [uid] INTEGER, [name] TEXT,[op] INTEGER NOT NULL, [rids] TEXT )");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion15 " + e.getMessage());
      }

   }

   public void updateToVersion16(SQLiteDatabase database) {
      try {
         // INTEGER PRIMARY KEY without AUTOINCREMENT makes id the rowid: a caller may insert its
         // own id, and SQLite picks one when it is left out.
         database.execSQL("CREATE TABLE IF NOT EXISTS [video_download] ([id] INTEGER NOT NULL PRIMARY KEY , [name] TEXT ,[type] INTEGER  , [quality] INTEGER  , [state] INTEGER  , [totalSize] INTEGER  , [currentSize] INTEGER  , [extra] TEXT )");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion16 " + e.getMessage());
      }

   }

   public void updateToVersion17(SQLiteDatabase database) {
      try {
         this.addColumn(database, "kwhd_music", "limitQuality", " INTEGER");
         this.addColumn(database, "kwhd_music", "limitQualityMode", " INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion17 " + e.getMessage());
      }

   }

   public void updateToVersion18(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion18");

      try {
         this.addColumn(database, "kwhd_music", "psrc", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion18 " + e.getMessage());
      }

   }

   public void updateToVersion19(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion19");

      try {
         this.addColumn(database, "kwhd_music", "isstar", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion19 " + e.getMessage());
      }

   }

   public void updateToVersion20(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion20");

      try {
         this.addColumn(database, "kwhd_music", "playPay", "TEXT");
         this.addColumn(database, "kwhd_music", "overseasPlayPay", "TEXT");
         this.addColumn(database, "kwhd_music", "downloadPay", "TEXT");
         this.addColumn(database, "kwhd_music", "overseasDownloadPay", "TEXT");
         this.addColumn(database, "kwhd_music", "paytagindex", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion20 " + e.getMessage());
      }

   }

   public void updateToVersion21(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion21");

      try {
         this.addColumn(database, "download_when_play_list", "trystarttime", "INTEGER");
         this.addColumn(database, "download_when_play_list", "tryendtime", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion21 " + e.getMessage());
      }

   }

   public void updateToVersion22(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion22");

      try {
         this.addColumn(database, "kwhd_music", "feetype", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion22 " + e.getMessage());
      }

   }

   public void updateToVersion24(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion24");

      try {
         this.addColumn(database, "kwhd_music", "mPlayLinkInfo", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion24 " + e.getMessage());
      }

   }

   public void updateToVersion25(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion25");

      try {
         this.addColumn(database, "kwhd_music", "mZenraTroPlayLinkInfo", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion25 " + e.getMessage());
      }

   }

   public void updateToVersion26(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion26");

      try {
         this.addColumn(database, "kwhd_music", "musicBindTag", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion26 " + e.getMessage());
      }

   }

   public void updateToVersion27(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion27");

      try {
         this.addColumn(database, "kwhd_music", "mLimitPosition", "TEXT");
         // kwhd_list gets its column whether or not the kwhd_music one was added, since SQL
         // failures stay inside addColumn.
         this.addColumn(database, "kwhd_list", "sequence", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion27 " + e.getMessage());
      }

   }

   public void updateToVersion28(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion28");

      try {
         // date is the primary key, so the table holds at most one row per date string.
         database.execSQL("CREATE TABLE IF NOT EXISTS [play_traffic] ([date] TEXT NOT NULL PRIMARY KEY , [type] INTEGER  , [traffic] INTEGER )");
      } catch (Exception e) {
         try {
            // The log call has its own try so that an exception thrown while logging is logged
            // again instead of leaving the step.
            LogManager.error("DBUpdateMgr", " m:updateToVersion28 " + e.getMessage());
         } catch (Exception logError) {
            LogManager.error("DBUpdateMgr", " m:updateToVersion28 " + logError.getMessage());
         }
      }

   }

   public void updateToVersion29(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion29");

      try {
         this.addColumn(database, "kwhd_music", "isRedSong", "INTEGER");
         this.addColumn(database, "kwhd_music", "bitSwitch", "INTEGER");
      } catch (Exception e) {
         try {
            LogManager.error("DBUpdateMgr", " m:updateToVersion29 " + e.getMessage());
         } catch (Exception logError) {
            LogManager.error("DBUpdateMgr", " m:updateToVersion28 " + logError.getMessage());
         }
      }

   }

   public void updateToVersion3(SQLiteDatabase database) {
      try {
         // Most TEXT columns are NOT NULL with no default, so an insert into mvdown has to give
         // each of them a value or SQLite refuses the row.
         database.execSQL("CREATE TABLE IF NOT EXISTS [mvdown] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [listid] INTEGER NOT NULL DEFAULT (0), [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, [fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT,[mviconurl] \t\t\tTEXT)");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion3 " + e.getMessage());
      }

   }

   public void updateToVersion30(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion30");

      try {
         this.addColumn(database, "kwhd_music", "sign", "TEXT");
         this.addColumn(database, "kwhd_music", "downloadcloud", "INTEGER");
         // Every download_when_play_list column added here is already declared in the
         // updateToVersion6 definition, so these calls change only a table that lacks them.
         // Columns added this way are nullable even where that definition declares NOT NULL, such
         // as bitrate and cachefrom, so the same column can be NOT NULL in one database and
         // nullable in another.
         this.addColumn(database, "download_when_play_list", "cloudSource", "INTEGER");
         this.addColumn(database, "download_when_play_list", "sign", "TEXT");
         this.addColumn(database, "download_when_play_list", "name", "TEXT");
         this.addColumn(database, "download_when_play_list", "playPay", "TEXT");
         this.addColumn(database, "download_when_play_list", "paytagindex", "TEXT");
         this.addColumn(database, "download_when_play_list", "payflag", "TEXT");
         this.addColumn(database, "download_when_play_list", "bitrate", "INTEGER");
         this.addColumn(database, "download_when_play_list", "oversea_pay", "INTEGER");
         this.addColumn(database, "download_when_play_list", "overseasPlayPay", "TEXT");
         this.addColumn(database, "download_when_play_list", "artist", "TEXT");
         this.addColumn(database, "download_when_play_list", "album", "TEXT");
         this.addColumn(database, "download_when_play_list", "ext3", "INTEGER");
         this.addColumn(database, "download_when_play_list", "payversion", "INTEGER");
         this.addColumn(database, "download_when_play_list", "duration", "INTEGER");
         this.addColumn(database, "download_when_play_list", "cachefrom", "INTEGER");
      } catch (Exception e) {
         try {
            LogManager.error("DBUpdateMgr", " m:updateToVersion30 " + e.getMessage());
         } catch (Exception logError) {
            LogManager.error("DBUpdateMgr", " m:updateToVersion30 " + logError.getMessage());
         }
      }

   }

   public void updateToVersion31(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion31");

      try {
         // bitSwitch is also added in version 29. addColumn leaves an existing column as it is,
         // so running this step after that one keeps its values.
         this.addColumn(database, "kwhd_music", "bitSwitch", "INTEGER");
      } catch (Exception e) {
         try {
            LogManager.error("DBUpdateMgr", " m:updateToVersion31 " + e.getMessage());
         } catch (Exception logError) {
            LogManager.error("DBUpdateMgr", " m:updateToVersion31" + logError.getMessage());
         }
      }

   }

   public void updateToVersion32(SQLiteDatabase database) {
      try {
         // refrainstart and refrainend go to both tables; on a download_when_play_list table
         // created by updateToVersion6 they already exist as NOT NULL and are left so.
         this.addColumn(database, "download_when_play_list", "refrainstart", "INTEGER");
         this.addColumn(database, "download_when_play_list", "refrainend", "INTEGER");
         this.addColumn(database, "kwhd_music", "refrainstart", "INTEGER");
         this.addColumn(database, "kwhd_music", "refrainend", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion32 " + e.getMessage());
      }

   }

   public void updateToVersion33(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion33");

      try {
         this.addColumn(database, "kwhd_music", "artistImageUrl", "TEXT");
         this.addColumn(database, "kwhd_music", "releaseDate", "TEXT");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion33 " + e.getMessage());
      }

   }

   public void updateToVersion6(SQLiteDatabase database) {
      try {
         // This table definition already includes columns that later steps add again through
         // addColumn. On a table created here, those later steps find the column and leave it, with
         // its values and this definition, as it is.
         database.execSQL("CREATE TABLE IF NOT EXISTS [download_when_play_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [rid] INTEGER NOT NULL, [sign] TEXT, [cloudSource] INTEGER, [name] TEXT NOT NULL, [filepath] TEXT NOT NULL UNIQUE, [createtime] INTEGER NOT NULL, [lastusetime] INTEGER NOT NULL, [cachetype] INTEGER NOT NULL, [cachefrom] INTEGER NOT NULL, [trystarttime] INTEGER NOT NULL, [tryendtime] INTEGER NOT NULL, [refrainstart] INTEGER NOT NULL, [refrainend] INTEGER NOT NULL, [playPay] TEXT,[paytagindex] TEXT,[payflag] TEXT, [duration] INTEGER, [ext3] INTEGER, [payversion] INTEGER, [oversea_pay] INTEGER,[overseasPlayPay] TEXT,[bitrate] INTEGER NOT NULL, [artist] TEXT, [album] TEXT, [size] INTEGER NOT NULL)");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion6 " + e.getMessage());
      }

   }

   public void updateToVersion7(SQLiteDatabase database) {
      try {
         // The leading space in the definition is harmless, since addColumn joins column and
         // definition with a space anyway.
         this.addColumn(database, "kwhd_music", "ext1", " INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion7 " + e.getMessage());
      }

   }

   public void updateToVersion8(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion8");

      try {
         this.addColumn(database, "kwhd_music", "tpay", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion8 " + e.getMessage());
      }

   }

   public void updateToVersion9(SQLiteDatabase database) {
      LogUtil.logError("DBUpdateMgr", "updateToVersion9");

      try {
         // oversea_pay is INTEGER here, the same type the updateToVersion6 definition gives it in
         // download_when_play_list.
         this.addColumn(database, "kwhd_music", "oversea_copyright", "TEXT");
         this.addColumn(database, "kwhd_music", "oversea_pay", "INTEGER");
      } catch (Exception e) {
         LogManager.error("DBUpdateMgr", " m:updateToVersion9 " + e.getMessage());
      }

   }
}
