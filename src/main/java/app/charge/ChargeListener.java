/*
 * Receives a charge request's start, each task result and its end.
 */
package app.charge;

import cn.zenrevik.mod.vipnew.TsChargeTask;

/**
 * 收费状态监听
 */
public interface ChargeListener {
    void onChargeStart(AbstractChapterCharge request);

    void onTaskResult(AbstractChapterCharge request, TsChargeTask task);

    void onChargeEnd(AbstractChapterCharge request);
}
