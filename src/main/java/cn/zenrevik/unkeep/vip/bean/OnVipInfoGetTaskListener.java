/*
 * Callbacks for a task fetching VIP user info: start, failure, or success with the list.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface OnVipInfoGetTaskListener {

    public void onStart();

    public void onFailure();

    public void onSuccess(List<VipUserInfo> list);
}
