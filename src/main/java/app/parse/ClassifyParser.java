/*
 * Parses the category list into ClassifyBean objects. Once the server "code" passes as 200, the
 * array is read from data.datas, plural unlike data.data elsewhere, and Gson deserializes it.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ClassifyBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ClassifyParser implements ResponseParser<List<ClassifyBean>> {

    @Override
    public Response<List<ClassifyBean>> parse(byte[] data) {
        Response<List<ClassifyBean>> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("ClassifyParser", "data:" + s);
            JSONObject jsonObject = new JSONObject(s);
            // code
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // A missing "code" counts as 0 and so as a failure.
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("code: " + code);
                LogManager.info("ClassifyParser", "code: " + code);
                return response;
            }

            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
            // If "data" or "datas" is absent, the following calls throw and the reply ends as
            // 20003.
            JSONArray datas = dataJsonObj.optJSONArray("datas");

            Type type = new TypeToken<ArrayList<ClassifyBean>>(){}.getType();
            List<ClassifyBean> list = JsonUtils.getInstance().fromJson(datas.toString(), type);

            response.setCode(200);
            // On success the server's own "msg" becomes the message and the extra holds "code:
            // 200". The sibling parsers instead set the fixed "成功" and no extra.
            response.setMessage(msg);
            response.setData(list);
            response.setExtra("code: " + code);
        } catch (Exception e) {
            LogManager.info("ClassifyParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("Exception: "+ e);
        }
        return response;
    }
}
