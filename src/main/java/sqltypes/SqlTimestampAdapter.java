/*
 * Lets Gson handle java.sql.Timestamp in the same text format it uses for java.util.Date. The
 * factory fetches that Date adapter from the Gson instance, and the adapter converts between the
 * two types by milliseconds.
 */
package sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapter for java.sql.Timestamp. Delegates to the adapter registered for
 * java.util.Date and wraps the result in a Timestamp.
 */
class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory () {
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // This is an exact raw-type match, so subclasses of Timestamp get null here and are
            // left to other factories.
            if (typeToken.getRawType() == Timestamp.class) {
                TypeAdapter<Date> dateTypeAdapter = gson.getAdapter(Date.class);
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
            } else {
                return null;
            }
        }
    };

    private final TypeAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override public Timestamp read(JsonReader in) throws IOException {
        Date date = dateAdapter.read(in);
        // Passes null through when the Date adapter returns null; otherwise, e.g., a date parsed
        // to 1000 ms becomes a Timestamp of 1000 ms.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public void write(JsonWriter out, Timestamp value) throws IOException {
        // A Timestamp is a java.util.Date subclass, so it is passed to the Date adapter unchanged.
        dateAdapter.write(out, value);
    }
}
