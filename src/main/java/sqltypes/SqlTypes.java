/*
 * Detects once, at class load, whether java.sql types exist on this runtime and publishes the Gson
 * pieces for them. When they exist, the fields hold two date types converting by milliseconds and
 * three adapter factories; otherwise all five stay null, so users check SQL_AVAILABLE first.
 */
package sqltypes;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Timestamp;

public final class SqlTypes {

    public static final boolean SQL_AVAILABLE;

    static {
        boolean sqlAvailable;
        try {
            // Loading java.sql.Date is the probe; a runtime without it throws
            // ClassNotFoundException here and every field ends up null.
            Class.forName("java.sql.Date");
            sqlAvailable = true;
        } catch (ClassNotFoundException classNotFound) {
            sqlAvailable = false;
        }
        SQL_AVAILABLE = sqlAvailable;
        if (SQL_AVAILABLE) {
            sqlDateType = new DefaultDateTypeAdapter.DateType<java.sql.Date>(java.sql.Date.class) {
                @Override
                protected java.sql.Date deserialize(java.util.Date deserialized) {
                    return new java.sql.Date(deserialized.getTime());
                }
            };

            sqlTimestampType = new DefaultDateTypeAdapter.DateType<java.sql.Timestamp>(Timestamp.class) {
                @Override
                protected java.sql.Timestamp deserialize(java.util.Date deserialized) {
                    return new java.sql.Timestamp(deserialized.getTime());
                }
            };

            dateAdapterFactory = SqlDateAdapter.FACTORY;
            timeAdapterFactory = SqlTimeAdapter.FACTORY;
            timestampAdapterFactory = SqlTimestampAdapter.FACTORY;
        } else {
            sqlDateType = null;
            sqlTimestampType = null;

            dateAdapterFactory = null;
            timeAdapterFactory = null;
            timestampAdapterFactory = null;
        }
    }

    /**
     * These fields have no initializer, so the values set in the static block above stand; adding
     * "= null" here would run after the block and wipe them.
     */
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlDateType;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlTimestampType;

    public static TypeAdapterFactory dateAdapterFactory;
    public static TypeAdapterFactory timeAdapterFactory;
    public static TypeAdapterFactory timestampAdapterFactory;
}
