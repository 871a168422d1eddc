/*
 * Implements the player database for Room, with one table, play_song_url_record, that maps a song
 * id and quality to a cached URL. createOpenHelper wires a RoomOpenHelper whose delegate creates,
 * drops, opens and validates that table. The delegate also routes onCreate and onOpen to the
 * callbacks added on the builder, such as the ready notifier in PlayerDatabase. The DAO is created
 * lazily and shared by all callers.
 */
package cn.zenrevik.kwmusiccar.player.database;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PlayerDatabase_Impl extends PlayerDatabase {
  private volatile SongUrlRecordDao _songUrlRecordDao;

  @Override
  public SongUrlRecordDao songUrlRecordDao() {
    // Double-checked locking: the volatile field lets the fast path skip the lock once it is set.
    // The second null check inside the lock stops two threads from each building a DAO.
    if (_songUrlRecordDao != null) {
      return _songUrlRecordDao;
    } else {
      synchronized(this) {
        if(_songUrlRecordDao == null) {
          _songUrlRecordDao = new SongUrlRecordDaoImpl(this);
        }
        return _songUrlRecordDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `play_song_url_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so that the delete is checkpointed out of the write-ahead
      // log. VACUUM then reclaims file space, and because it cannot run inside a transaction, it
      // is guarded by the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "play_song_url_record");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two hash strings passed at the end are compared with room_master_table
    // to detect a file whose schema does not match this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Composite primary key: there is one row per song id and quality pair, so the same song
        // can hold a separate cached URL for each quality.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `play_song_url_record` (`song_id` TEXT NOT NULL, `song_quality` TEXT NOT NULL, `song_cachedUrl` TEXT NOT NULL, PRIMARY KEY(`song_id`, `song_quality`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2c493f96075024c9ebbf5ea2254ae6a8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `play_song_url_record`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of the table and compares it with the one on disk: three
        // non-null TEXT columns, song_id at key position 1, song_quality at 2, and no foreign keys
        // or indices. Any mismatch after a migration throws.
        final HashMap<String, TableInfo.Column> _columnsPlaySongUrlRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaySongUrlRecord.put("song_id", new TableInfo.Column("song_id", "TEXT", true, 1));
        _columnsPlaySongUrlRecord.put("song_quality", new TableInfo.Column("song_quality", "TEXT", true, 2));
        _columnsPlaySongUrlRecord.put("song_cachedUrl", new TableInfo.Column("song_cachedUrl", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaySongUrlRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaySongUrlRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaySongUrlRecord = new TableInfo("play_song_url_record", _columnsPlaySongUrlRecord, _foreignKeysPlaySongUrlRecord, _indicesPlaySongUrlRecord);
        final TableInfo _existingPlaySongUrlRecord = TableInfo.read(_db, "play_song_url_record");
        if (! _infoPlaySongUrlRecord.equals(_existingPlaySongUrlRecord)) {
          throw new IllegalStateException("Migration didn't properly handle play_song_url_record(cn.zenrevik.kwmusiccar.player.database.SongUrlRecordEntity).\n"
                  + " Expected:\n" + _infoPlaySongUrlRecord + "\n"
                  + " Found:\n" + _existingPlaySongUrlRecord);
        }
      }
    }, "2c493f96075024c9ebbf5ea2254ae6a8", "626e878f2d340dd29ed7e50ef4646800");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
