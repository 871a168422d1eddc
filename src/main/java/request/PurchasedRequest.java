package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;
import cn.zenrevik.open.base.PurchasedType;

/**
 * What the user bought, songs or albums (purchasedType), one page (pn, rn) at a time.
 */
public class PurchasedRequest extends BaseRequest {
    private PurchasedType purchasedType;

    public PurchasedType getPurchasedType() {
        return purchasedType;
    }

    public void setPurchasedType(PurchasedType purchasedType) {
        this.purchasedType = purchasedType;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
