/*
 * Mutable result holder filled by OrderPayMgr. code holds a server response code, an HTTP result
 * code or a negative local error code. errmessage is set on failures, orderState comes from a
 * state check, and qrcode holds the decoded payment link. Unset fields stay 0 or null.
 */
package cn.zenrevik.mod.pay;

public class OrderInfo {
    private int code;
    private String orderId;
    private int orderState;
    private String qrcode;
    private String errmessage;

    public int getCode() {
        return code;
    }

    public String getErrmessage() {
        return errmessage;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrmessage(String errmessage) {
        this.errmessage = errmessage;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
