/*
 * Callbacks for a music charge query: success pairs the query with its charge task, a VIP user
 * info list arrives with a batch flag, errors carry an error code, and query results carry a
 * charge task.
 */
package vip.consume;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.charge.ChargeTask;
import cn.zenrevik.unkeep.vip.charge.MusicChargeQuery;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask2;

import java.util.List;

public interface ChargeListener {
    void onSuccess(MusicChargeQuery queryTask, MusicChargeTask2 chargeTask);

    void onVipUserInfoList(MusicChargeQuery chargeTask, List<VipUserInfo> list, boolean isBatchChargeMulti);

    void onError(MusicChargeQuery musicChargeTask, PlayDelegate.ErrorCode errorCode);

    void onQueryResult(MusicChargeQuery chargeTask, ChargeTask chargeTask2);
}
