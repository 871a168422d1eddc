/*
 * Passes the "child" array through Gson to make ChapterBean objects, then stores them with the
 * top-level "total" in a ChapterListInfo. There is no server status check, so any well-formed body
 * with a "child" array counts as success.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ChapterListParser implements ResponseParser<ChapterListInfo> {
    @Override
    public Response<ChapterListInfo> parse(byte[] data) {
        Response<ChapterListInfo> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("ChapterListParser", "data:" + s);
            JSONObject jsonObject = new JSONObject(s);
            // An absent "child" gives null, and its toString below throws, so the reply ends as
            // 20003 instead of an empty list.
            JSONArray arrays = jsonObject.optJSONArray("child");

            Type type = new TypeToken<ArrayList<ChapterBean>>(){}.getType();
            List<ChapterBean> beans = JsonUtils.getInstance().fromJson(arrays.toString(), type);

            ChapterListInfo listInfo = new ChapterListInfo();
            int total = jsonObject.optInt("total");
            listInfo.setTotal(total);
            listInfo.setChapterBeans(beans);
            response.setCode(200);
            response.setMessage("成功");
            response.setData(listInfo);
        } catch (Exception e) {
            LogManager.error("ChapterListParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
