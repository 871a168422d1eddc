/*
 * Linear searches over a list with a caller-supplied predicate, returning the first match or its
 * position.
 */
package cn.zenrevik.base.util;

import java.util.List;

public class ListUtils {
    
    /**
     * 找到List中第一个满足条件的Item
     *
     * @param datas  list列表
     * @param filter 过滤器
     */
    public static <T> T findFirst(List<T> datas, ItemFilter<T> filter) {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        for (T data : datas) {
            // A null filter matches every item, so the first element is returned.
            if (filter == null || filter.test(data)) {
                return data;
            }
        }
        return null;
    }
    
    /**
     * 找到List中第一个满足条件的Item的下标索引
     *
     * @param datas  list列表
     * @param filter 过滤器
     */
    public static <T> int indexOfFirst(List<T> datas, ItemFilter<T> filter) {
        if (datas == null || datas.isEmpty()) {
            return -1;
        }
        // Despite its name, this counts the items already passed, so it equals the current index;
        // for [a, b, c] with b matching, it returns 1.
        int size = 0;
        for (T data : datas) {
            if (filter == null || filter.test(data)) {
                return size;
            }
            size++;
        }
        return -1;
    }
    
}
