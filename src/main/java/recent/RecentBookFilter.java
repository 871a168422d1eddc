/*
 * Accepts a recent entry only when it is non-null and RecentIdManager reports its book ID as the
 * current one.
 */
package recent;

import cn.zenrevik.bean.RecentBean;

import recent2.RecentFilter;
import recent2.RecentIdManager;

public class RecentBookFilter implements RecentFilter {

    @Override
    public boolean filter(String id, RecentBean o) {
        if(o != null) {
            RecentIdManager manager = RecentIdManager.getInstance();
            if(manager.isCurrent(o.bookId))
                return true;
        }
        return false;
    }
}
