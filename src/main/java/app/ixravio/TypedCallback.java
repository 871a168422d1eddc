/*
 * Subtype of Callback that adds no methods; KwFiveOneApi's fetch calls take it.
 */
package app.ixravio;

public interface TypedCallback<T> extends Callback<T> {
}
