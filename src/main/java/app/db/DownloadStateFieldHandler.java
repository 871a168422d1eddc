/*
 * Maps fields of type DownloadState to and from an integer column for reflective reads and writes,
 * through DownloadState.fromValue and getValue. The column name comes from the field's DbColumn
 * annotation. Fields of any other type are declined with false, so the composite can offer them to
 * the next handler.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

import java.lang.reflect.Field;

public class DownloadStateFieldHandler implements FieldHandler {

    @Override
    public boolean readField(Cursor cursor, Object obj, Field field) throws IllegalArgumentException, IllegalAccessException {
        boolean fixed = false;

        String fieldTypeName = field.getType().getName();
        // setAccessible runs before the type check, so it applies to every field passed in,
        // matched or not.
        field.setAccessible(true);
        if (fieldTypeName.equals(DownloadState.class.getName())) {
            fixed = true;
            DbColumn column = field.getAnnotation(DbColumn.class);
            // The stored number goes through fromValue, not the enum ordinal, so it round-trips
            // with what writeField stores through getValue.
            int value = cursor.getInt(cursor.getColumnIndex(column.name()));
            DownloadState state = DownloadState.fromValue(value);
            field.set(obj, state);
        }
        return fixed;
    }

    @Override
    public boolean writeField(ContentValues values, Object obj, Field field) throws IllegalArgumentException, IllegalAccessException {

        boolean fixed = false;
        String fieldTypeName = field.getType().getName();
        field.setAccessible(true);
        if (fieldTypeName.equals(DownloadState.class.getName())) {
            Object val = field.get(obj);
            // A null state is declined with false, and the column stays out of values unless
            // another handler fills it.
            if (val != null) {
                fixed = true;
                DownloadState state = (DownloadState) val;
                DbColumn column = field.getAnnotation(DbColumn.class);
                values.put(column.name(), state.getValue());
            }
        }
        return fixed;
    }

}
