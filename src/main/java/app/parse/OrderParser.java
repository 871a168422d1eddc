/*
 * Implements the raw ResponseParser type and never reads the response bytes.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.mod.pay.OrderInfo;

/**
 * 订单信息解析，始终返回 null
 */
public class OrderParser implements ResponseParser {

    @Override
    public Response<OrderInfo> parse(byte[] data) {
        return null;
    }
}
