/*
 * Its own four fields are final, set once by the constructor and exposed only through getters; the
 * inherited BaseRequest fields keep their setters, and getCgiProperties still returns null.
 */
package app.cgi;

import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;

public final class VipChargeRequest extends BaseRequest {
    private final boolean autoRenew;
    private final MusicChargeTask charge;
    private final String productId;
    private final int payType;

    public VipChargeRequest(int payType, String productId, MusicChargeTask charge, boolean autoRenew) {
        this.payType = payType;
        this.productId = productId;
        this.charge = charge;
        this.autoRenew = autoRenew;
    }

    public final MusicChargeTask getCharge() {
        return this.charge;
    }

    public final boolean isAutoRenew() {
        return this.autoRenew;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final int getPayType() {
        return this.payType;
    }
}
