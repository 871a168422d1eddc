/*
 * Delivers one BillboardInfo result alongside the inherited BaseCallback events.
 */
package app.callback2;

import cn.zenrevik.base.bean.quku.BillboardInfo;

public interface BillboardCallback extends BaseCallback {
    void onBillboard(BillboardInfo result);
}
