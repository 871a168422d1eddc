package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.db2.DatabaseHelper;

import cn.zenrevik.application.App;

/**
 * The app's database for all its processes: content://&lt;authority&gt;/&lt;table&gt; reads and
 * writes that table of the app database (DatabaseHelper). A path ending in "_remote" only names a
 * change notice between processes and holds no data. A provider made in place (not registered)
 * works on the same database.
 */
public class KuwoContentProvider extends ContentProvider {

    public static String getAuthorityString(Context context) {
        return context.getPackageName() + ".provider";
    }

    public static Uri getBaseUri() {
        return Uri.parse("content://" + getAuthorityString(App.getApplication()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase database() {
        if (DatabaseHelper.getInstance() == null) {
            Context context = getContext();
            DatabaseHelper.init(context != null ? context : App.getApplication());
        }
        return DatabaseHelper.getInstance().getDatabase();
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return database().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(table(uri), null, values);
        return id == -1 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
