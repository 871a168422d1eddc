/*
 * Linear search helpers over a List using the IPredicate callback: findFirst returns the first
 * matching element and indexOfFirstMatch its position.
 */
package cn.zenrevik.kwmusiccar.util;

import java.util.List;

public class ListUtils {

    public interface IPredicate<T> {
        boolean isOk(T param);
    }

    /**
     * A null or empty list gives null, and a null predicate matches the very first element.
     */
    public static <T> T findFirst(List<T> list, IPredicate<T> predicate) {
        if (list == null || list.size() == 0) {
            return null;
        }

        for (T param : list) {
            if (predicate == null || predicate.isOk(param)) {
                return param;
            }
        }

        return null;
    }

    /**
     * Same scan with a running index: for [a, b, c] and a predicate matching b the result is 1; no
     * match, a null list or an empty list gives -1.
     */
    public static <T> int indexOfFirstMatch(List<T> list, IPredicate<T> predicate) {
        int index = 0;

        if (list == null || list.size() == 0) {
            return -1;
        }

        for (T param : list) {
            if (predicate == null || predicate.isOk(param)) {
                return index;
            }
            index++;
        }

        return -1;
    }
}
