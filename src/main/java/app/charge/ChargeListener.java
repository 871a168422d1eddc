package app.charge;

import cn.zenrevik.changtingkit.verify.ChargeRequest;
import cn.zenrevik.changtingkit.verify.TsChargeTask;

/**
 * 收费状态监听
 */
public interface ChargeListener {
    /**
     * Called before the request starts.
     */
    void onChargeStart(ChargeRequest request);

    void onTaskResult(ChargeRequest request, TsChargeTask task);

    /**
     * Called after the task results have been reported.
     */
    void onChargeEnd(ChargeRequest request);
}
