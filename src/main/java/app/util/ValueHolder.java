/*
 * Generic contract for anything that can hand back one value of type T.
 */
package app.util;

public interface ValueHolder<T> {
    T getValue();
}
