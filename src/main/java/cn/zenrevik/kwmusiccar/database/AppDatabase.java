/*
 * Provides the single Room database for play records, built once by InstanceHolder's class
 * initialisation on the first getInstance call. The builder registers the version 1 to 2 migration
 * and an onCreate callback that posts true to dbCreated when the file is first created.
 */
package cn.zenrevik.kwmusiccar.database;

import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zenrevik.kwmusiccar.database.dao.PlayAlbumDao;
import cn.zenrevik.kwmusiccar.database.dao.PlayItemDao;
import cn.zenrevik.kwmusiccar.utils.AppContext;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Adds a nullable source_info column to both record tables when a version 1 file is upgraded;
     * existing rows hold null there.
     */
    static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE play_item_record ADD COLUMN  source_info TEXT ");
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN  source_info TEXT ");
        }
    };

    private final MutableLiveData<Boolean> dbCreated = new MutableLiveData<>();

    public abstract PlayItemDao playItemDao();

    public abstract PlayAlbumDao playAlbumDao();


    private static AppDatabase buildDatabase(final Context appContext) {
        RoomDatabase.Builder<AppDatabase> builder =
            Room.databaseBuilder(appContext, AppDatabase.class, "flow-basic-db.db");
        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                // Goes through getInstance rather than a captured reference, because this callback
                // is created before the database object exists.
                AppDatabase.getInstance().notifyDbCreated();
            }
        });
        builder.addMigrations(MIGRATION_1_2);
        return builder.build();
    }

    public static AppDatabase getInstance() {
        return InstanceHolder.instance;
    }

    private void notifyDbCreated() {
        // postValue can be called from the background thread that opens the database; observers
        // receive the value on the main thread.
        dbCreated.postValue(true);
    }

    private static final class InstanceHolder {
        private static final AppDatabase instance;

        static {
            AppContext.init();
            instance = buildDatabase(AppContext.getContext());
        }
    }


}
