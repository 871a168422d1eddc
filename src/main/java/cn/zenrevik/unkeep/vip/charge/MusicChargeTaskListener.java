/*
 * Callbacks a music charge task reports: its start with the task, the VIP user records it fetched,
 * and error codes.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public interface MusicChargeTaskListener {
    public void onTaskStarted(MusicChargeData data, MusicChargeTask task);

    public void onVipInfo(MusicChargeData data, List<VipUserInfo> vipUserInfos);

    public void onError(MusicChargeData data, PlayDelegate.ErrorCode state);

}
