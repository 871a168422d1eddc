/*
 * Pulls the "pic" URL from the response's "data" object, returning code 1003 with an extra note
 * when the response is null.
 */
package app.parser3;

import android.text.TextUtils;

import app.bean.GenericResult;

import org.json.JSONObject;

public final class PicUrlParser extends BaseJsonParser<String> {
    @Override
    protected GenericResult<String> parseData(JSONObject d) {

        GenericResult<String> gr = new GenericResult<>();
        if(d == null) {
            gr.setCode(1003);
            gr.setMessage("服务器返回数据异常");
            gr.setExtra("json is null");
            return gr;
        }
        JSONObject data = d.optJSONObject("data");
        String url = data != null? data.optString("pic", "") : null;

        // Example: no "data" object makes url null and an empty "pic" makes it "", and both give
        // code 1002; a non-empty URL gives 0.
        gr.setCode(TextUtils.isEmpty(url)? 1002 : 0);
        gr.setData(url);
        return gr;
    }
}
