/*
 * Parses a subscription info reply into a plain string. Success is signalled by result equal to ok
 * rather than by a numeric code. On success, the like_num value (when that key exists) or else the
 * data array's JSON text becomes the response data, with code 200. Any other result gives 1004
 * with the server msg, and exceptions give 20003.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

/**
 * 获取订阅信息数据解析
 */
public class SubscribeInfoParser implements ResponseParser<String> {
    @Override
    public Response<String> parse(byte[] data) {
        Response<String> response = new Response<>();
        String result;
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("SubscribeInfoParser", "data: " + json);
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                String likeNum,subList;
                // has tells the two reply shapes apart; like_num is returned as a string even when
                // its value is empty.
                if (jsonObject.has("like_num")) {
                    likeNum = jsonObject.optString("like_num");
                    response.setData(likeNum);
                    response.setCode(200);
                    response.setMessage("成功");
                } else {
                    // Without like_num a data array is expected; if it is absent, toString throws
                    // on null and the catch returns 20003.
                    subList = jsonObject.optJSONArray("data").toString();
                    response.setData(subList);
                    response.setCode(200);
                    response.setMessage("成功");
                }
            } else {
                response.setCode(1004);
                response.setMessage(msg);
                LogManager.info("SubscribeInfoParser", "resultCode: " + result + " msg: " + msg);
            }
        } catch (Exception e) {
            LogManager.info("SubscribeInfoParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e：" + e);
        }
        return response;
    }
}
