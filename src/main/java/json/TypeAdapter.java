/*
 * Base class for streaming JSON conversion of one type T. Subclasses supply read and write.
 * nullSafe wraps an adapter so that JSON null and Java null pass through without reaching it, and
 * toJsonTree runs write against a tree-building writer to produce a JsonElement.
 */
package json;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonToken;

import jsontree.JsonTreeWriter;

import java.io.IOException;

import jsonstream.JsonReader;
import jsonstream.JsonWriter;

public abstract class TypeAdapter<T> {

    public abstract T read(JsonReader in) throws IOException;

    public abstract void write(JsonWriter out, T value) throws IOException;

    /**
     * Returns the adapter unchanged if it is already a null-safe wrapper, so repeated calls do not
     * nest wrappers.
     */
    public final TypeAdapter<T> nullSafe() {
        return this instanceof NullSafeAdapter ? this : new NullSafeAdapter();
    }

    /**
     * IOException from writing is rethrown as the unchecked JsonIOException.
     */
    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    private final class NullSafeAdapter extends TypeAdapter<T> {
        @Override
        public T read(JsonReader in) throws IOException {
            // The null token is consumed before returning, so the reader is positioned after it;
            // otherwise reading is delegated.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return TypeAdapter.this.read(in);
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                TypeAdapter.this.write(out, value);
            }
        }

        @Override
        public String toString() {
            return "NullSafeTypeAdapter[" + TypeAdapter.this + "]";
        }
    }
}
