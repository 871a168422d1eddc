/*
 * Decides from a type string and a recent item whether that item matches, as a boolean.
 */
package recent2;

import cn.zenrevik.bean.RecentBean;

public interface RecentFilter {
    boolean filter(String type, RecentBean item);
}
