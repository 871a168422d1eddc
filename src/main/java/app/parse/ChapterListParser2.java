/*
 * Turns a UTF-8 JSON chapter-list reply into a Response wrapping a ChapterListInfo. The top-level
 * code must be 200; any other value returns 20002 with the server msg and the code in extra. Any
 * exception thrown while decoding or reading the JSON returns 20003 instead. On success the
 * data.list array is handed to Gson through JsonUtils, and the result becomes the chapter beans.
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

import com.google.gson.reflect.TypeToken;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节列表数据解析
 */
public class ChapterListParser2 implements ResponseParser<ChapterListInfo> {

    @Override
    public Response<ChapterListInfo> parse(byte[] data) {
        Response<ChapterListInfo> response = new Response<>();
        ChapterListInfo chapterList = new ChapterListInfo();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("NearOfTheChapterParser", "data: " + json);
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // optInt yields 0 when code is absent, so a reply without a code field also takes this
            // 20002 branch.
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("code: " + code);
                LogManager.info("NearOfTheChapterParser", "code: " + code + " msg: " + msg);
                return response;
            }
            // If the data object or its list array is missing, the following calls throw a
            // NullPointerException, which the catch reports as 20003.
            JSONObject dataJson = jsonObject.optJSONObject("data");
            JSONArray dataArray = dataJson.optJSONArray("list");
            // The anonymous TypeToken subclass keeps the ArrayList<ChapterBean> generic type at
            // runtime, so Gson builds ChapterBean elements rather than plain maps.
            Type type = new TypeToken<ArrayList<ChapterBean>>() {
            }.getType();
            List<ChapterBean> lists = JsonUtils.getInstance().fromJson(dataArray.toString(), type);
            chapterList.setChapterBeans(lists);
            response.setCode(200);
            response.setMessage("成功");
            response.setData(chapterList);
        } catch (Exception e) {
            LogManager.info("NearOfTheChapterParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e：" + e);
        }
        return response;
    }

}
