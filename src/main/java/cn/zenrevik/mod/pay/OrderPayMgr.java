/*
 * Implements the pay manager over HTTP endpoints whose addresses come from UrlManagerUtils:
 * fetching the product list, creating an order with its payment link, and checking an order's
 * state. Each request is logged through CgiRequestLog before its result is inspected. Failures are
 * reported as the server's code, the HTTP result's code, or one of the negative local codes below.
 * getProductList runs on a new thread and reports through the listener, while getOrderInfo and
 * checkOrderState block the calling thread and return an OrderInfo.
 */
package cn.zenrevik.mod.pay;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiPayTaskMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayMgr extends BaseOrderPayMgr {
    private static final String TAG = "OrderPayMgr";
    /**
     * Each type carries a numeric code, and getOrderInfo compares that number to choose which
     * response field holds the payment link.
     */
    public enum PayType{
        WX_PAY {
            @Override
            public int getPaytype() {
                return 38;
            }
        }, ALI_PAY{
            @Override
            public int getPaytype() {
                return 40;
            }
        },WX_CONTINUITYPAY {
            @Override
            public int getPaytype(){
                return 122;
            }
        }, ALI_CONTINUITYPAY {
            @Override
            public int getPaytype() {
                return 39;
            }
        };
        public abstract int getPaytype();
    }
    /**
     * Local error codes, negative so they differ from the server's 200 success code.
     */
    private final int ERRORTYPE_UNLOGIN = -1;
    private final int ERRORTYPE_JSONEXCEPTION = -2;
    private final int ERRORTYPE_JSONEXCEPTIONDATA = -3;
    private final int ERRORTYPE_NONET = -4;
    private final int ERRORTYPE_JSONEXCEPTIONUTL = -5;
    private final int ERRORTYPE_COMMODITYTUPE = -6;
    private final int ERRORTYPE_QRJSON = -7;
    private final int ERRORTYPE_QRJSONDATA = -8;
    private final int ERRORTYPE_EMPTY_DATA = -9;
    private final int ERROR_PARSE_DATA = -10;

    /**
     * Reports once to the listener. Empty input gives -9, and unparsable JSON gives -10. A non-200
     * code passes the server's code and desc through. An empty or missing data array gives -10
     * with a different message.
     */
    private void parse(final String json, final onResultListener listener) {
        if (json == null || TextUtils.isEmpty(json)) {
            listener.onResult(ERRORTYPE_EMPTY_DATA, "数据为空", null);
            return;
        }
        final List<ProductInfo> resultList = new ArrayList<ProductInfo>();
        JSONObject resultJSON = null;
        // A parse failure is only printed; resultJSON stays null and the final else reports it.
        try {
            resultJSON = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resultJSON != null) {
            final int code = resultJSON.optInt("code");
            final String desc = resultJSON.optString("desc");

            if (code != 200) {
                listener.onResult(code, desc, null);
                return;
            }
            JSONArray array = resultJSON.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    ProductInfo entryInfo = new ProductInfo();
                    JSONObject obj = (JSONObject) array.opt(i);
                    // Missing fields fall back to the opt defaults: "" for strings, 0 for cnt and
                    // NaN for price.
                    entryInfo.setId(obj.optString("id"));
                    entryInfo.setPrice(obj.optDouble("price"));
                    entryInfo.setCnt(obj.optInt("cnt"));
                    entryInfo.setType(obj.optString("type"));
                    resultList.add(entryInfo);
                }
                listener.onResult(code, desc, resultList);
            } else {
                listener.onResult(ERROR_PARSE_DATA, "数据解析异常", null);
            }
        } else {
            listener.onResult(ERROR_PARSE_DATA, "数据解析异常2", null);
        }
    }

    @Override
    public void getProductList(final onResultListener listener) {
        // The listener is called on this worker thread, not on the caller's thread, so any UI work
        // must be posted back by the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = UrlManagerUtils.getProductListUrl();
                LogMgr.debug(TAG, "getProductListurl===" + url);
                final HttpSession session = new HttpSession();
                session.setTimeout(10 * 1000);
                HttpResult result = session.fetch(url);
                CgiSubType subType = CgiSubType.PAY_TASK;
                // The log is sent before isOk is checked, so failed requests are logged too.
                subType.setMode(new CgiPayTaskMode("PRODUCT_LIST"));
                CgiRequestLog.Properties logProperties = new CgiRequestLog.Properties(subType);
                logProperties.setHttpResult(result);
                CgiRequestLog.sendLog(logProperties);
                LogMgr.debug(TAG, "getProductListurl——Result===" + result.dataToString());
                if (result.isOk()) {
                    parse(result.dataToString(), listener);
                } else {
                    // On HTTP failure, the result's own code and message are passed on with no
                    // list.
                    listener.onResult(result.code, result.message, null);
                }
            }
        }).start();
    }

    @Override
    public OrderInfo checkOrderState(final String orderId) {
        final OrderInfo info = new OrderInfo();
        final HttpSession session = new HttpSession();
        final String url = UrlManagerUtils.getCheckOrderStateUrl(orderId);
        LogMgr.debug(TAG, "checkOrderState==" + url);
        HttpResult result = session.fetch(url);
        CgiSubType subType = CgiSubType.PAY_TASK;
        subType.setMode(new CgiPayTaskMode("ORDER_STATE"));
        CgiRequestLog.Properties logProperties = new CgiRequestLog.Properties(subType);
        logProperties.setHttpResult(result);
        CgiRequestLog.sendLog(logProperties);
        final String resultJson = result.dataToString();
        LogMgr.debug(TAG, "checkOrderState_result==" + resultJson);
        if (result.isOk()) {
            JSONObject object = null;
            try {
                object = new JSONObject(resultJson);
            } catch (JSONException e) {
                // The message set here does not last. object stays null, so the else branch below
                // replaces the message with its own while keeping -7.
                info.setCode(ERRORTYPE_QRJSON);
                info.setErrmessage("解析返回数据失败");
            }
            if (object != null) {
                final int code = object.optInt("code");
                final String desc = object.optString("desc");
                // On success the code stays 200 and the data object's status becomes the order
                // state; a missing status reads as 0.
                if (code == 200) {
                    object = object.optJSONObject("data");
                    if (object != null) {
                        final int status = object.optInt("status");
                        info.setCode(code);
                        info.setOrderState(status);
                    } else {
                        info.setCode(ERRORTYPE_QRJSON);
                        info.setErrmessage("解析返回数据失败2");
                    }
                } else {
                    info.setCode(code);
                    info.setErrmessage(desc);
                }
            } else {
                info.setCode(ERRORTYPE_QRJSON);
                info.setErrmessage("解析返回数据失败1");
            }
        } else {
            info.setCode(result.code);
            info.setErrmessage(result.message);
        }
        return info;
    }

    @Override
    public OrderInfo getOrderInfo(final ProductInfo product, final PayType payType) {
        final OrderInfo orderInfo = new OrderInfo();
        // Network is checked before login, so with neither available the result is -4. Without
        // login it is -1, and no request is made.
        if (NetworkStateUtil.isAvailable()) {
            if (UserInfoHelper.isUserLogon()) {
                String orderId;
                UserInfo userInfo = UserInfoMgr.getInstance().getUserInfo();
                HttpSession session = new HttpSession();
                session.setTimeout(10 * 1000);
                // Two requests run in sequence. This one creates the order, and its orderId and
                // price feed the URL of the second, which returns the payment link.
                String orderUrl = UrlManagerUtils.getWriteOrderInfoUrl(product, payType, userInfo);
                LogMgr.debug(TAG, "WriteOrderInfoURl==" + orderUrl);
                HttpResult result = session.fetch(orderUrl);
                CgiSubType subType = CgiSubType.PAY_TASK;
                subType.setMode(new CgiPayTaskMode("ORDER_INFO"));
                CgiRequestLog.Properties logProperties = new CgiRequestLog.Properties(subType);
                logProperties.setHttpResult(result);
                CgiRequestLog.sendLog(logProperties);
                LogMgr.debug(TAG, "WriteOrderInfoURl_Result==" + result.dataToString());
                if (result.isOk()) {
                    final String resultJson = result.dataToString();
                    JSONObject object = null;

                    try {
                        object = new JSONObject(resultJson);
                    } catch (JSONException e) {
                        // With unparsable JSON, object stays null, so none of the branches below
                        // run and the result keeps -2 with the exception message.
                        orderInfo.setCode(ERRORTYPE_JSONEXCEPTION);
                        orderInfo.setErrmessage(e.getMessage());
                    }
                    if (object != null) {
                        final int code = object.optInt("code");
                        final String desc = object.optString("desc");
                        if (code == 200) {
                            object = object.optJSONObject("data");
                            if (object != null) {
                                // The orderId, or "" when absent, is stored before the second
                                // request, so it is in the result even if fetching the payment
                                // link fails.
                                orderId = object.optString("orderId", "");
                                final String price = object.optString("price", "");
                                orderInfo.setOrderId(orderId);
                                HttpSession orderSession = new HttpSession();
                                orderSession.setTimeout(10 * 1000);
                                String qrUrl = UrlManagerUtils.getQrCodeUrl(payType, orderId, price, userInfo);
                                LogMgr.debug(TAG, "getQRCOdeURl ==" + qrUrl);
                                HttpResult qrResultResp = orderSession.fetch(qrUrl);
                                String qrResult = qrResultResp.dataToString();
                                LogMgr.debug(TAG, "getQRCOdeURl_Result==" + qrResult);
                                if (qrResultResp.isOk()) {
                                    try {
                                        object = new JSONObject(qrResult);
                                    } catch (JSONException e) {
                                        object = null;
                                        orderInfo.setCode(ERRORTYPE_JSONEXCEPTIONUTL);
                                        orderInfo.setErrmessage(e.getMessage());
                                    }
                                    // If the QR response is not JSON, object is null, so no
                                    // fields are read and the -5 code is kept.
                                    if (object != null) {
                                        String url = "";
                                        // Types 39 and 122 (the continuity types) get the link
                                        // under "url"; 38 and 40 get it under "qrcode". A missing
                                        // field gives "".
                                        if (payType.getPaytype() == 39 || payType.getPaytype() == 122) {
                                             url = object.optString("url", "");
                                        } else {
                                             url = object.optString("qrcode", "");
                                        }
                                        // The final code comes from the second response's
                                        // responseCode, or 0 when it is missing, so success
                                        // depends on that value rather than on the first
                                        // response's 200. The link is URL-decoded before it is
                                        // stored.
                                        orderInfo.setCode(object.optInt("responseCode"));
                                        orderInfo.setQrcode(URLDecoder.decode(url ));
                                    }
                                } else {
                                    // An HTTP failure of the second request replaces the code with
                                    // the HTTP result's code, while the orderId set above stays.
                                    orderInfo.setCode(qrResultResp.code);
                                    orderInfo.setErrmessage(qrResultResp.message);
                                }

                            } else {
                                // A 200 response without a data object is reported as -2.
                                orderInfo.setCode(ERRORTYPE_JSONEXCEPTION);
                                orderInfo.setErrmessage("数据解析失败1");
                            }
                        } else {
                            orderInfo.setCode(code);
                            orderInfo.setErrmessage(desc);
                        }
                    }

                } else {
                    orderInfo.setCode(result.code);
                    orderInfo.setErrmessage(result.message);
                }
            } else {
                orderInfo.setCode(ERRORTYPE_UNLOGIN);
                orderInfo.setErrmessage("用户没有登录");
            }
        } else {
            orderInfo.setCode(ERRORTYPE_NONET);
            orderInfo.setErrmessage("沒有网络");
        }

        return orderInfo;
    }
}
