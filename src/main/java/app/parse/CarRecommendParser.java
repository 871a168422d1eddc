/*
 * Turns a recommendation reply into a list of RecommendInfo. The server's own "code" is checked
 * first, and only 200 goes on to read the array at data.data, which Gson deserializes.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.RecommendInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class CarRecommendParser implements ResponseParser<List<RecommendInfo>> {

    @Override
    public Response<List<RecommendInfo>> parse(byte[] data) {
        Response<List<RecommendInfo>> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("CarRecommendParser", "data:" + s);
            JSONObject jsonObject = new JSONObject(s);
            // code
            int code = jsonObject.optInt("code");
            // A missing "code" reads as 0 through optInt and so counts as a failure. The server
            // code goes into the extra text and the message stays empty.
            if (code != 200) {
                response.setCode(20002);
                response.setMessage("");
                response.setExtra("服务器返回失败错误码: " + code);
                LogManager.warn("CarRecommendParser", "服务器返回失败错误码: " + code);
                return response;
            }

            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
            // The list sits one level down inside "data", and if either level is absent, the
            // NullPointerException here or below is caught and reported as 20003.
            JSONArray datas = dataJsonObj.optJSONArray("data");

            Type type = new TypeToken<ArrayList<RecommendInfo>>(){}.getType();
            List<RecommendInfo> list = JsonUtils.getInstance().fromJson(datas.toString(), type);

            response.setCode(200);
            response.setMessage("成功");
            response.setData(list);
        } catch (Exception e) {
            LogManager.error("CarRecommendParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
