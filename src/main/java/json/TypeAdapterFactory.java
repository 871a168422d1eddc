/*
 * Factory contract that may return a TypeAdapter for the given type token.
 */
package json;

import jsontype.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
