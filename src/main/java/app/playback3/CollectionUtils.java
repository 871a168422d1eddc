/*
 * List helpers that return null or -1 for a null or empty list or an out-of-range index instead of
 * throwing.
 */
package app.playback3;

import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

    public interface ItemPredicate<T> {
        boolean matches(T element);
    }


    /**
     * A null predicate matches everything, so the first element is returned; a matching null
     * element also yields null, which looks the same as no match.
     */
    public static <T> T findFirst(List<T> list, ItemPredicate<T> predicate) {
        if ((list != null) && (list.size() != 0)) {
            for (T element : list) {
                if (predicate == null || predicate.matches(element)) {
                    return element;
                }
            }
        }

        return null;
    }


    public static <T> T getOrNull(List<T> list, int index) {
        if (list == null) return null;
        if (index < 0 || index >= list.size()) return null;
        return list.get(index);
    }


    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.size() <= 0;

    }

    /**
     * Same matching rule as findFirst but returns the zero-based position, e.g. 1 for the second
     * element; -1 means no match.
     */
    public static <T> int indexOfFirst(List<T> list, ItemPredicate<T> predicate) {
        if ((list != null) && (list.size() != 0)) {
            int i = 0;

            for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ++i) {
                T element = iterator.next();
                if (predicate == null || predicate.matches(element)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
