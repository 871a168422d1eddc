/*
 * Concrete AppDatabase that supplies the two DAOs, the invalidation tracker for both record
 * tables, and the open helper for the version 2 schema. Room calls createOpenHelper while building
 * the database. The RoomOpenHelper delegate then creates the tables in a new file and forwards
 * onCreate and onOpen to the callbacks registered on the builder, including AppDatabase's
 * dbCreated notice. After a migration it compares each table with the expected columns and indices
 * and throws if they differ.
 */
package cn.zenrevik.kwmusiccar.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import cn.zenrevik.kwmusiccar.database.dao.PlayAlbumDao;
import cn.zenrevik.kwmusiccar.database.dao.PlayAlbumDaoImpl;
import cn.zenrevik.kwmusiccar.database.dao.PlayItemDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO is created once per database, lazily, using double-checked locking on this.
     * volatile makes the fully built DAO visible to threads that take the unlocked path.
     */
    private volatile PlayAlbumDao playAlbumDaoCache;

    private volatile PlayItemDao playItemDaoCache;

    @Override
    public PlayItemDao playItemDao() {
        // Once the cache is set, this returns without locking. The second null check inside the
        // lock stops two threads from each building a DAO.
        if (playItemDaoCache != null) {
            return playItemDaoCache;
        } else {
            synchronized (this) {
                if (playItemDaoCache == null) {
                    playItemDaoCache = new cn.zenrevik.kwmusiccar.database.dao.PlayItemDaoImpl(this);
                }
                return playItemDaoCache;
            }
        }
    }

    @Override
    public PlayAlbumDao playAlbumDao() {
        // Uses the same lazy, lock-once pattern as playItemDao.
        if (playAlbumDaoCache != null) {
            return playAlbumDaoCache;
        } else {
            synchronized (this) {
                if (playAlbumDaoCache == null) {
                    playAlbumDaoCache = new PlayAlbumDaoImpl(this);
                }
                return playAlbumDaoCache;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the tables whose writes invalidate observed queries. A table not named here will
        // not refresh its observers when it changes.
        return new InvalidationTracker(this, "play_item_record","play_album_record");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 must match the schema these statements build. Opening a version 1 file runs
        // MIGRATION_1_2 and then validateMigration.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Creates the version 2 layout directly, source_info included, so a fresh file
                // never runs the migration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `play_item_record` (`item_id` TEXT NOT NULL, `item_type` TEXT, `container_id` TEXT, `item_title` TEXT, `item_author` TEXT, `item_image_url` TEXT, `item_content` TEXT, `last_position` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, `is_current` INTEGER NOT NULL, `source_info` TEXT, PRIMARY KEY(`item_id`))");
                // validateMigration expects this index, so an upgraded file without it fails
                // validation.
                _db.execSQL("CREATE  INDEX `index_play_item_record_item_id` ON `play_item_record` (`item_id`)");
                // Composite key: an album record is identified by id and type together, so the
                // same id can appear once for each type.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `play_album_record` (`album_id` TEXT NOT NULL, `album_type` TEXT NOT NULL, `album_info` TEXT NOT NULL, `album_image` TEXT, `album_from` TEXT, `source_info` TEXT, PRIMARY KEY(`album_id`, `album_type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in the fixed row Room reads it from. It must equal the
                // first hash string passed to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0a3f9be70923ee6f5798d11818ee3fc5\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the two record tables; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `play_item_record`");
                _db.execSQL("DROP TABLE IF EXISTS `play_album_record`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the builder's callbacks, such as the one in
                // AppDatabase.buildDatabase that posts dbCreated. It may be null when none were
                // added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection and starts invalidation tracking before the builder
                // callbacks run, so those callbacks can already use the database.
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
                // Each expected column gives a name, a type, a not-null flag and a position in the
                // primary key, where 0 means not part of it. For example, item_id is not null and
                // is key column 1.
                final HashMap<String, TableInfo.Column> _columnsPlayItemRecord = new HashMap<String, TableInfo.Column>(11);
                _columnsPlayItemRecord.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1));
                _columnsPlayItemRecord.put("item_type", new TableInfo.Column("item_type", "TEXT", false, 0));
                _columnsPlayItemRecord.put("container_id", new TableInfo.Column("container_id", "TEXT", false, 0));
                _columnsPlayItemRecord.put("item_title", new TableInfo.Column("item_title", "TEXT", false, 0));
                _columnsPlayItemRecord.put("item_author", new TableInfo.Column("item_author", "TEXT", false, 0));
                _columnsPlayItemRecord.put("item_image_url", new TableInfo.Column("item_image_url", "TEXT", false, 0));
                _columnsPlayItemRecord.put("item_content", new TableInfo.Column("item_content", "TEXT", false, 0));
                // A migration that adds any of these three columns without NOT NULL fails the
                // comparison below.
                _columnsPlayItemRecord.put("last_position", new TableInfo.Column("last_position", "INTEGER", true, 0));
                _columnsPlayItemRecord.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0));
                _columnsPlayItemRecord.put("is_current", new TableInfo.Column("is_current", "INTEGER", true, 0));
                _columnsPlayItemRecord.put("source_info", new TableInfo.Column("source_info", "TEXT", false, 0));

                final HashSet<TableInfo.ForeignKey> _foreignKeysPlayItemRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlayItemRecord = new HashSet<TableInfo.Index>(1);
                _indicesPlayItemRecord.add(new TableInfo.Index("index_play_item_record_item_id", false, Arrays.asList("item_id")));
                final TableInfo _infoPlayItemRecord = new TableInfo("play_item_record", _columnsPlayItemRecord, _foreignKeysPlayItemRecord, _indicesPlayItemRecord);
                // Reads the file's actual schema. Any difference from the expected table throws,
                // so the app stops instead of running against a mismatched table.
                final TableInfo _existingPlayItemRecord = TableInfo.read(_db, "play_item_record");
                if (!_infoPlayItemRecord.equals(_existingPlayItemRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle play_item_record(cn.zenrevik.kwmusiccar.database.entity.PlayRecordEntity).\n"
                            + " Expected:\n" + _infoPlayItemRecord + "\n"
                            + " Found:\n" + _existingPlayItemRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsPlayAlbumRecord = new HashMap<String, TableInfo.Column>(6);
                _columnsPlayAlbumRecord.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 1));
                // Position 2 makes album_type the second part of the key, matching PRIMARY
                // KEY(album_id, album_type) in createAllTables.
                _columnsPlayAlbumRecord.put("album_type", new TableInfo.Column("album_type", "TEXT", true, 2));
                _columnsPlayAlbumRecord.put("album_info", new TableInfo.Column("album_info", "TEXT", true, 0));
                _columnsPlayAlbumRecord.put("album_image", new TableInfo.Column("album_image", "TEXT", false, 0));
                _columnsPlayAlbumRecord.put("album_from", new TableInfo.Column("album_from", "TEXT", false, 0));
                _columnsPlayAlbumRecord.put("source_info", new TableInfo.Column("source_info", "TEXT", false, 0));

                final HashSet<TableInfo.ForeignKey> _foreignKeysPlayAlbumRecord = new HashSet<TableInfo.ForeignKey>(0);

                final HashSet<TableInfo.Index> _indicesPlayAlbumRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlayAlbumRecord
                        = new TableInfo("play_album_record", _columnsPlayAlbumRecord, _foreignKeysPlayAlbumRecord, _indicesPlayAlbumRecord);
                final TableInfo _existingPlayAlbumRecord = TableInfo.read(_db, "play_album_record");
                if (!_infoPlayAlbumRecord.equals(_existingPlayAlbumRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle play_album_record(cn.zenrevik.kwmusiccar.database.entity.AlbumRecordEntity).\n"
                            + " Expected:\n" + _infoPlayAlbumRecord + "\n"
                            + " Found:\n" + _existingPlayAlbumRecord);
                }
            }
        }, "0a3f9be70923ee6f5798d11818ee3fc5", "562856e55f178ec83909daaaba01632c");
        // Sets the RoomOpenHelper as the callback of the helper built by the configured factory,
        // so creation, upgrade and validation all run when the file is first opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
