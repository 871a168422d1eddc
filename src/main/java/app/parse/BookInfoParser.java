/*
 * Maps one album's info reply onto a BookBean. Flat fields are read directly, and a category id is
 * read from the nested path zb_tag.data.params. Success is code 200 with message "success", and a
 * parse failure becomes 20003.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;

import org.json.JSONObject;

public class BookInfoParser implements ResponseParser<BookBean> {
    @Override
    public Response<BookBean> parse(byte[] data) {
        Response<BookBean> response = new Response<>();
        try {
            String jsonStr = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("BookInfoParser", "data: " + jsonStr);
            BookBean bookBean = new BookBean();
            JSONObject object = new JSONObject(jsonStr);
            bookBean.mBookId = object.optLong("albumid");
            bookBean.mArtist = object.optString("artist");
            bookBean.artistImg = object.optString("artpic");
            bookBean.mBigImgUrl = object.optString("big_pic");
            bookBean.mImgUrl = object.optString("pic");
            bookBean.mName = object.optString("name");
            bookBean.mPlayCount = object.optLong("pnum");
            bookBean.mCount = object.optInt("mcnum");
            bookBean.desc = object.optString("desc");
            // mDigest takes the "richtext" field here, while desc takes plain "desc".
            bookBean.mDigest = object.optString("richtext");
            JSONObject zb_tagObj;
            JSONObject dataObj;
            JSONObject paramsJsonObj;
            // Each assignment in the condition runs only if the level before it was a JSON object,
            // so categoryId is read only when all three levels exist. If any level is missing or
            // is a string instead of an object, categoryId keeps its default; string-encoded
            // nested JSON is not parsed here.
            if ((zb_tagObj = object.optJSONObject("zb_tag")) != null && (dataObj = zb_tagObj.optJSONObject("data")) != null && (paramsJsonObj = dataObj.optJSONObject("params")) != null) {
                bookBean.categoryId = paramsJsonObj.optInt("categoryId");
            }
            response.setData(bookBean);
            response.setCode(200);
            response.setMessage("success");
            // Success returns early; the failure path returns an error response with code 20003.
            return response;
        } catch (Exception e) {
            LogManager.error("BookInfoParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e: " + e);
        }
        return response;
    }
}
