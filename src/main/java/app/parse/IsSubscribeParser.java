/*
 * Maps the server "code" to a string flag: 200 gives "true" and -2 gives "false", and both are
 * reported as response code 200.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public class IsSubscribeParser implements ResponseParser<String> {
    @Override
    public Response<String> parse(byte[] data) {
        Response<String> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("IsSubscribeParser", "data: " + s);
            JSONObject obj = new JSONObject(s);
            int ret = obj.optInt("code");
            // Any other code, including 0 for a missing field, yields 1004 with the server's "msg"
            // and leaves the data null. Callers must check the code before reading "true" or
            // "false".
            switch (ret) {
                case 200:
                    response.setData("true");
                    response.setCode(200);
                    response.setMessage("成功");
                    break;
                case -2:
                    response.setData("false");
                    response.setCode(200);
                    response.setMessage("成功");
                    break;
                default:
                    response.setCode(1004);
                    response.setMessage(obj.optString("msg"));
                    break;
            }

        } catch (Exception e) {
            LogManager.error("IsSubscribeParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
