/*
 * A lazily created singleton RecentFilter that forwards each filter call to a replaceable delegate
 * and returns false while no delegate is set.
 */
package recent2;

import cn.zenrevik.bean.RecentBean;

public class DelegatingRecentFilter implements RecentFilter {
    private RecentFilter delegate;

    private static final class InstanceHolder {
        private static final DelegatingRecentFilter instance = new DelegatingRecentFilter();
    }

    private DelegatingRecentFilter() {

    }

    public static DelegatingRecentFilter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public boolean filter(String type, RecentBean item) {
        return delegate == null ? false : delegate.filter(type, item);
    }

    public void setDelegate(RecentFilter f) {
        delegate = f;
    }
}
