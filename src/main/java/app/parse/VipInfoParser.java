/*
 * Reads VIP status into a VipInfo holding the server timestamp, the pack end time and the pack
 * type. Only a "result" of exactly "ok" counts as success, and any other result is returned as the
 * message under 20002.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.VipInfo;

import org.json.JSONObject;

public class VipInfoParser implements ResponseParser<VipInfo> {

    private static final String TAG = "a0";

    @Override
    public Response<VipInfo> parse(byte[] data) {
        Response<VipInfo> response = new Response<>();
        // Created before the try but attached only on success, so failure responses carry no data.
        VipInfo vipInfo = new VipInfo();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogMgr.log(TAG, "data: " + s);
            JSONObject obj = new JSONObject(s);
            String ret = obj.optString("result");
            String msg = obj.optString("msg");
            // The match is case-sensitive, and a missing "result" reads as an empty string, so
            // that case fails too.
            if (ret.equals("ok")) {
                long timestamp = obj.optLong("timestamp");
                JSONObject packObj = obj.optJSONObject("packs");
                vipInfo.setTimestamp(timestamp);
                // A missing "packs" object throws here, so the reply ends as 20003 even though the
                // result was "ok".
                vipInfo.setEndTime(packObj.optLong("end"));
                vipInfo.setType(packObj.optInt("type"));

                response.setCode(200);
                response.setMessage("成功");
                response.setData(vipInfo);
            } else {
                response.setCode(20002);
                response.setMessage(ret);
                LogManager.warn(TAG, "ret: " + ret + " msg: " + msg);
            }

        } catch (Exception e) {
            LogManager.error(TAG, "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
