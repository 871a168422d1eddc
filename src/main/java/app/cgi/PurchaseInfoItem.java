/*
 * Read-only holder of a PurchasedType that starts null; no setter is declared.
 */
package app.cgi;

import cn.zenrevik.open.base.PurchasedType;

public class PurchaseInfoItem extends BaseRequest {
    private PurchasedType purchasedType;

    public PurchasedType getPurchasedType() {
        return purchasedType;
    }
}
