/*
 * Parses a subscription list reply into a SubscribeListInfo. As in the subscription info reply,
 * success means result equals ok. Then the top-level total is stored and the top-level data array
 * becomes BookBean objects through Gson via JsonUtils, with code 200. Any other result gives 1004
 * with the server msg, and an exception, including a missing data array, gives 20003.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订阅列表数据解析
 */
public class SubscribeListParser implements ResponseParser<SubscribeListInfo> {

    @Override
    public Response<SubscribeListInfo> parse(byte[] data) {
        Response<SubscribeListInfo> response = new Response<>();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("SubscribeListInfoParser", "data: " + json);
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                SubscribeListInfo subscribeListInfo = new SubscribeListInfo();
                // total and data sit at the top level here, not under a data object as in the
                // search replies.
                subscribeListInfo.setTotal(jsonObject.optInt("total"));
                JSONArray dataArray = jsonObject.optJSONArray("data");
                // The anonymous TypeToken keeps the ArrayList<BookBean> element type for Gson; a
                // null dataArray throws here and ends in 20003.
                List<BookBean> books = JsonUtils.getInstance().fromJson(dataArray.toString(), new TypeToken<ArrayList<BookBean>>() {
                }.getType());
                subscribeListInfo.setBooks(books);
                response.setData(subscribeListInfo);
                response.setCode(200);
                response.setMessage("成功");
            } else {
                response.setCode(1004);
                response.setMessage(msg);
                LogManager.warn("SubscribeListInfoParser", "resultCode: " + result + " msg: " + msg);
            }
        } catch (Exception e) {
            LogManager.error("SubscribeListInfoParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e：" + e);
        }
        return response;
    }

}
