package cn.zenrevik.kwmusiccar.player.database;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.j.a_2;

import java.util.HashMap;
import java.util.HashSet;

public class PlayerDatabase_Impl extends PlayerDatabase {
  /**
   * volatile makes the double-checked lazy creation below publish a fully built DAO to other
   * threads.
   */
  private volatile SongUrlRecordDao _songUrlRecordDao;

  @Override
  public SongUrlRecordDao songUrlRecordDao() {
    if (_songUrlRecordDao != null) {
      return _songUrlRecordDao;
    } else {
      // The second check under the lock stops two threads from each creating a DAO.
      synchronized(this) {
        if(_songUrlRecordDao == null) {
          _songUrlRecordDao = new SongUrlRecordDaoImpl(this);
        }
        return _songUrlRecordDao;
      }
    }
  }

  @Override
  protected InvalidationTracker c() {
    // The only table watched for changes is play_song_url_record.
    return new InvalidationTracker(this, "play_song_url_record");
  }

  @Override
  protected a.a.b.a.c_2 a(DatabaseConfiguration configuration) {
    // Schema version 1; a new version needs a migration or validation below will fail.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(a.a.b.a.b_2 _db) {
        // A song can keep one cached URL per quality, because the key is (song_id, song_quality).
        _db.a("CREATE TABLE IF NOT EXISTS `play_song_url_record` (`song_id` TEXT NOT NULL, `song_quality` TEXT NOT NULL, `song_cachedUrl` TEXT NOT NULL, PRIMARY KEY(`song_id`, `song_quality`))");
        _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity that is compared with the expected hash when the database is
        // opened.
        _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2c493f96075024c9ebbf5ea2254ae6a8\")");
      }

      @Override
      public void b(a.a.b.a.b_2 _db) {
        // Drops the table; used when the database is recreated destructively.
        _db.a("DROP TABLE IF EXISTS `play_song_url_record`");
      }

      @Override
      protected void c(a.a.b.a.b_2 _db) {
        // Runs the registered database callbacks' create hooks.
        if (f != null) {
          for (int _i = 0, _size = f.size(); _i < _size; _i++) {
            f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(a.a.b.a.b_2 _db) {
        // Keeps the open database handle before the callbacks see it.
        a_5 = _db;
        PlayerDatabase_Impl.this.a(_db);
        if (f != null) {
          for (int _i = 0, _size = f.size(); _i < _size; _i++) {
            f.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(a.a.b.a.b_2 _db) {
        // Describes the expected table; the numbers give each column's position in the primary
        // key, with 0 meaning not part of the key.
        final HashMap<String, a_2.a_3> _columnsPlaySongUrlRecord = new HashMap<String, a_2.a_3>(3);
        _columnsPlaySongUrlRecord.put("song_id", new a_2.a_3("song_id", "TEXT", true, 1));
        _columnsPlaySongUrlRecord.put("song_quality", new a_2.a_3("song_quality", "TEXT", true, 2));
        _columnsPlaySongUrlRecord.put("song_cachedUrl", new a_2.a_3("song_cachedUrl", "TEXT", true, 0));
        final HashSet<a_2.b_2> _foreignKeysPlaySongUrlRecord = new HashSet<a_2.b_2>(0);
        final HashSet<a_2.d_2> _indicesPlaySongUrlRecord = new HashSet<a_2.d_2>(0);
        final a_2 _infoPlaySongUrlRecord = new a_2("play_song_url_record", _columnsPlaySongUrlRecord, _foreignKeysPlaySongUrlRecord, _indicesPlaySongUrlRecord);
        final a_2 _existingPlaySongUrlRecord = a_2.a(_db, "play_song_url_record");
        // A table on disk that differs from this description stops the open with an exception, so
        // no data is read with the wrong schema.
        if (! _infoPlaySongUrlRecord.equals(_existingPlaySongUrlRecord)) {
          throw new IllegalStateException("Migration didn't properly handle play_song_url_record(cn.zenrevik.kwmusiccar.player.database.SongUrlRecordEntity).\n"
                  + " Expected:\n" + _infoPlaySongUrlRecord + "\n"
                  + " Found:\n" + _existingPlaySongUrlRecord);
        }
      }
    }, "2c493f96075024c9ebbf5ea2254ae6a8", "626e878f2d340dd29ed7e50ef4646800");
    final a.a.b.a.c_2.b_2.a_2 _sqliteConfig = a.a.b.a.c_2.b_2.a(configuration.b);
    _sqliteConfig.a(configuration.c);
    _sqliteConfig.a(_openCallback);
    final a.a.b.a.c_2 _helper = configuration.a.a(_sqliteConfig.a());
    return _helper;
  }
}
