/*
 * Parses a category's book list. The server "code" must be 200, after which Gson deserializes the
 * array at data.data into BookBean objects. A non-200 reply keeps the server's "msg" as the
 * message and puts the code in the extra text, under response code 20002.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ClassifyDetailParser implements ResponseParser<List<BookBean>> {

    @Override
    public Response<List<BookBean>> parse(byte[] data) {
        Response<List<BookBean>> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("ClassifyDetailParser", "data:" + s);
            JSONObject jsonObject = new JSONObject(s);
            // code
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // optInt turns a missing code into 0, so a body without "code" is treated as a
            // failure.
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("code: " + code);
                LogManager.info("ClassifyDetailParser", "非200 code: " + code);
                return response;
            }

            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
            JSONArray datas = dataJsonObj.optJSONArray("data");

            Gson builder = JsonUtils.getInstance();
            Type type = new TypeToken<ArrayList<BookBean>>(){}.getType();
            // If the inner "data" array is missing, the toString call throws first and the reply
            // ends as 20003.
            List<BookBean> bookBeans = builder.fromJson(datas.toString(), type);

            response.setCode(200);
            response.setMessage("成功");
            response.setData(bookBeans);
        } catch (Exception e) {
            LogManager.info("ClassifyDetailParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }

}
