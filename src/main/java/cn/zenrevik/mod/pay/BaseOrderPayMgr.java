/*
 * Abstract pay manager. It exposes one OrderPayMgr, created when the class initializes and
 * returned by every getInstance call. The product list arrives through onResultListener, while
 * order creation and state checks return an OrderInfo directly.
 */
package cn.zenrevik.mod.pay;

import java.util.List;

public abstract class BaseOrderPayMgr {
    private static final BaseOrderPayMgr INSTANCE = new OrderPayMgr();

    public static BaseOrderPayMgr getInstance() {
        return INSTANCE;
    }

    public interface onResultListener {
        void onResult(int code, String desc, List<ProductInfo> data);
    }

    public abstract void getProductList(final onResultListener listener);

    /**
     * @param product  产品
     * @param payType  微信/支付包支付
     */
    public abstract OrderInfo getOrderInfo(ProductInfo product, OrderPayMgr.PayType payType);

    public abstract OrderInfo checkOrderState(String orderId);
}
