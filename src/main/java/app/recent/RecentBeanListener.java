/*
 * Callback interface that delivers a single RecentBean through onRecentBean.
 */
package app.recent;

import cn.zenrevik.bean.RecentBean;

public interface RecentBeanListener {

    void onRecentBean(RecentBean bean);
}
