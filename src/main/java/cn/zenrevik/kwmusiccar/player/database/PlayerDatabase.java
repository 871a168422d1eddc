/*
 * Provides the single Room database for the player, holding the song URL record table behind
 * songUrlRecordDao. The instance is built lazily on the first getInstance call through a holder
 * class. A creation callback posts true to readyLiveData when the database file is first created.
 */
package cn.zenrevik.kwmusiccar.player.database;

import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zenrevik.kwmusiccar.utils.AppContext;

public abstract class PlayerDatabase extends RoomDatabase {

    /**
     * The JVM runs this static block once, on the first getInstance call, even under concurrent
     * first calls.
     */
    private static final class DatabaseHolder {
        private static final PlayerDatabase instance;

        static {
            AppContext.ensureInitialized();
            instance = buildDatabase(AppContext.getContext());
        }
    }

    public abstract SongUrlRecordDao songUrlRecordDao();

    public static PlayerDatabase getInstance() {
        return DatabaseHolder.instance;
    }

    private static PlayerDatabase buildDatabase(Context context) {
        RoomDatabase.Builder<PlayerDatabase> builder = Room.databaseBuilder(context, PlayerDatabase.class, "player-basic-db.db");

        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                // Runs only when the file is first created, not on later opens.
                PlayerDatabase.getInstance().notifyReady();
            }
        });

        return builder.build();
    }

    private void notifyReady() {
        readyLiveData.postValue(true);
    }

    private final MutableLiveData<Boolean> readyLiveData = new MutableLiveData<>();

}
