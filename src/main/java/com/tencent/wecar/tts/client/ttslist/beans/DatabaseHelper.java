/*
 * Keeps one OrmLite helper for the SQLite file ttsinfo.db and creates the TtsData record table
 * when the database is made. It caches each DAO under its entity's simple class name, so callers
 * share the helper and reuse one DAO per class.
 */
package com.tencent.wecar.tts.client.ttslist.beans;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "ttsinfo.db";
    /**
     * Volatile so the double-checked lock in getInstance never exposes a half-built helper.
     */
    private static volatile DatabaseHelper instance;
    //这个map集合是缓存在内存中的
    private Map<String, Dao> daos = new HashMap<>();


    private DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Only the first call's context builds the helper; later calls ignore their argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }

    /**
     * Synchronized so two threads cannot both miss the cache and store separate DAOs; TtsData is
     * cached under "TtsData".
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();  //建立缓存
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TtsData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // This creates only tables that are missing, so an existing record table keeps its
        // columns.
        onCreate(db, connectionSource);
    }
}
