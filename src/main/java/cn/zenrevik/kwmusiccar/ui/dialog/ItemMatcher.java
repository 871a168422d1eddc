/*
 * Predicate that tests an item together with its list position.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public interface ItemMatcher<T> {
    boolean matches(T item, int position);
}
