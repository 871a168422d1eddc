/*
 * Parses an artist search reply. A top-level code other than 200 returns 20002 with the server msg
 * and the code in extra. Otherwise the nested data.data array becomes ArtistBean objects through
 * Gson via JsonUtils, and data.total gives the total count. Any exception, including a missing
 * data object or array, returns 20003.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.SearchArtistInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索作者解析
 */
public class SearchArtistParser implements ResponseParser<SearchArtistInfo> {

    @Override
    public Response<SearchArtistInfo> parse(byte[] data) {
        Response<SearchArtistInfo> response = new Response<>();
        try {
            SearchArtistInfo searchArtistInfo = new SearchArtistInfo();
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("", "data:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("code: " + code);
                LogManager.info("", "code: " + code + " msg: " + msg);
                return response;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Results sit one level below the data object, under a second data key.
            JSONArray dataArray1 = dataObject.optJSONArray("data");
            // The TypeToken subclass keeps the ArrayList<ArtistBean> element type at runtime, so
            // Gson builds ArtistBean instances.
            Type type = new TypeToken<ArrayList<ArtistBean>>() {
            }.getType();
            List<ArtistBean> artistBeans = JsonUtils.getInstance().fromJson(dataArray1.toString(), type);
            searchArtistInfo.setTotal(dataObject.optInt("total"));
            searchArtistInfo.setArtists(artistBeans);
            response.setCode(200);
            // On success the message is the server msg rather than a fixed string.
            response.setMessage(msg);
            response.setData(searchArtistInfo);
        } catch (Exception e) {
            LogManager.error("", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("Exception: " + e);
        }
        return response;
    }
}
