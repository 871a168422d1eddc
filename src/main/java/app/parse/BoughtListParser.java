/*
 * Reads "total" with org.json, then re-serializes the "buyData" array and hands it to Gson to
 * build a list of BookBean. Any failure is reported as code 20003.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BoughtBookInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购买书籍列表
 *
 */
public class BoughtListParser implements ResponseParser<BoughtBookInfo> {
    @Override
    public Response<BoughtBookInfo> parse(byte[] data) {
        Response<BoughtBookInfo> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("BoughtListParser", "data: " + s);
            JSONObject obj = new JSONObject(s);
            BoughtBookInfo bookInfo = new BoughtBookInfo();
            bookInfo.setTotal(obj.optInt("total"));
            // optJSONArray returns null when "buyData" is absent, so toString throws and the reply
            // becomes 20003 instead of an empty list.
            bookInfo.setBoughtBooks(JsonUtils.getInstance().fromJson(obj.optJSONArray("buyData").toString(), new TypeToken<ArrayList<BookBean>>(){}.getType()));
            response.setCode(200);
            response.setMessage("成功");
            response.setData(bookInfo);
        } catch (Exception e) {
            LogManager.error("BoughtListParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
