/*
 * Maintains a caller-owned list of weak references, comparing referents by identity (==) rather
 * than equals. References whose referents were collected are never pruned; they simply stop
 * matching.
 */
package com.tencent.taes.util;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakHelper<T> {
    public void add(List<WeakReference<T>> list, T t) {
        if (list == null || t == null)
            return;
        // Checking contains first means the same object is stored at most once through this
        // method.
        if (contains(list, t)) {
            return;
        }
        list.add(new WeakReference<T>(t));
    }

    public boolean contains(List<WeakReference<T>> list, T t) {
        if (list == null || t == null)
            return false;
        T now = null;
        for (WeakReference<T> obj : list) {
            if (obj == null)
                continue;
            now = obj.get();
            if (now == t) {
                return true;
            }
        }
        return false;
    }

    public void remove(List<WeakReference<T>> list, T t) {
        if (list == null || t == null)
            return;
        T now = null;
        for (WeakReference<T> obj : list) {
            if (obj == null)
                continue;
            now = obj.get();
            if (now == t) {
                // Returning right after removing stops the for-each loop from advancing over the
                // modified list, which could throw ConcurrentModificationException. Only the first
                // matching reference is removed.
                list.remove(obj);
                return;
            }
        }
    }
}
