/*
 * Chains FieldHandler instances behind one process-wide singleton. Each field read or write is
 * offered to the registered handlers in insertion order until one returns true. A false result
 * means no handler claimed the field, which includes the case where none are registered.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeFieldHandler implements FieldHandler {
    private static final CompositeFieldHandler INSTANCE = new CompositeFieldHandler();

    /**
     * Filled by addHandler; ChangtingDbHelper.init adds a DownloadStateFieldHandler here. Order
     * matters, because the first handler to return true wins and later ones are not asked.
     */
    private List<FieldHandler> handlers = new ArrayList<FieldHandler>();

    @Override
    public boolean readField(Cursor cursor, Object obj, Field field) throws IllegalArgumentException, IllegalAccessException {
        // Example: with one DownloadStateFieldHandler registered, a DownloadState field returns
        // true from the first handler, while a String field falls through and returns false.
        boolean fixed = false;
        if (handlers.size() > 0) {
            Iterator<FieldHandler> it = handlers.iterator();
            while (it.hasNext()) {
                FieldHandler handler = it.next();
                fixed = handler.readField(cursor, obj, field);
                if (fixed) {
                    return fixed;
                }
            }
        }
        return fixed;
    }

    @Override
    public boolean writeField(ContentValues values, Object obj, Field field) throws IllegalArgumentException, IllegalAccessException {
        boolean fixed = false;
        if (handlers.size() > 0) {
            Iterator<FieldHandler> it = handlers.iterator();
            while (it.hasNext()) {
                FieldHandler handler = it.next();
                fixed = handler.writeField(values, obj, field);
                if (fixed) {
                    return fixed;
                }
            }
        }
        return fixed;
    }

    private CompositeFieldHandler() {
        super();
    }

    public static CompositeFieldHandler getInstance() {
        return INSTANCE;
    }

    public void addHandler(FieldHandler h) {
        handlers.add(h);
    }

}
