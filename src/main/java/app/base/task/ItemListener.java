/*
 * Event type reporting a selected catalogue item and whether it is still loading.
 */
package app.base.task;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import app.bus.Event;

public interface ItemListener extends Event {
    void onItemSelected(BaseQukuItem item, boolean isLoading);
}
