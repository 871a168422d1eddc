/*
 * Declares a generic single-method predicate that implementations use to accept or reject items.
 */
package cn.zenrevik.base.util;

public interface ItemFilter<T> {
    /**
     * Returns true when the given item passes the filter.
     */
    boolean test(T item);
}
