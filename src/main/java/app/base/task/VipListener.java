/*
 * Event type for VIP data: an error code with message, a loaded VipUserInfo list, a refresh, and
 * completion.
 */
package app.base.task;

import cn.zenrevik.base.bean.VipUserInfo;

import app.bus.Event;

import java.util.List;

public interface VipListener extends Event {
    void onVipError(int code, String message);
    void onVipListLoaded(List<VipUserInfo> result);
    void onVipRefresh();
    void onVipLoaded();
}
