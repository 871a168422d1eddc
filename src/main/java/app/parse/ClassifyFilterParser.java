/*
 * Reads a category's filter options into one ClassifyFilterBean. When the server "code" is 200,
 * Gson receives the whole "data" object; otherwise the server's "msg" is returned under code
 * 20002.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ClassifyFilterBean;

import org.json.JSONObject;

public class ClassifyFilterParser implements ResponseParser<ClassifyFilterBean> {

    @Override
    public Response<ClassifyFilterBean> parse(byte[] data) {
        Response<ClassifyFilterBean> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("ClassifyFilterParser", "data:" + s);
            JSONObject jsonObject = new JSONObject(s);
            // code
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // A body without "code" reads as 0 and is treated as a failure.
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("code: " + code);
                LogManager.info("ClassifyFilterParser", "code: " + code);
                return response;
            }

            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
            // A missing "data" object makes toString throw, giving 20003. Unlike the list parsers,
            // no inner array is needed.
            ClassifyFilterBean bean = JsonUtils.getInstance().fromJson(dataJsonObj.toString(), ClassifyFilterBean.class);

            response.setCode(200);
            response.setMessage("成功");
            response.setData(bean);
        } catch (Exception e) {
            LogManager.error("ClassifyFilterParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }

}
