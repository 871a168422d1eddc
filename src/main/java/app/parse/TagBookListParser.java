/*
 * Parses the audiobook list under a tag into a KwList of BookBean, with the total taken from
 * data.total. The data value is read as a string and parsed again. Each book's artist id comes
 * from another JSON string stored under that book's own data key. The success path sets no code or
 * message, only the data. On an exception the code becomes 3102. The KwList is attached either
 * way, so after a failure it may carry the total but no book list.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取标签下有声书列表解析
 */
public class TagBookListParser implements ResponseParser<KwList<BookBean>> {

    /**
     * Same tag string as the other two tag parsers, so their log lines share one tag.
     */
    private final String logTag = "TSTagListParser";


    @Override
    public Response<KwList<BookBean>> parse(byte[] data) {
        KwList<BookBean> kwList = new KwList<>();
        List<BookBean> bookBeans = new ArrayList<>();
        Response<KwList<BookBean>> response = new Response<>();
        try {
            String jsonStr = StringUtils.bytesToUtf8String(data);
            LogManager.info(logTag, "jsonStr: " + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns the data object as JSON text, which is parsed again; a missing
            // data key yields text that fails to parse and goes to the catch.
            String datas = jsonObject.optString("data");
            JSONObject dataJson = new JSONObject(datas);
            kwList.setTotal(dataJson.optInt("total"));
            JSONArray tagArray = dataJson.optJSONArray("list");
            // A missing list array skips the loop and leaves an empty book list, not an error.
            if (null != tagArray) {
                for (int i = 0; i < tagArray.length(); i++) {
                    BookBean bookBean = new BookBean();
                    JSONObject tagJson = tagArray.optJSONObject(i);
                    bookBean.mName = tagJson.optString("name");
                    bookBean.mBookId = tagJson.optLong("id");
                    bookBean.mImgUrl = tagJson.optString("pic");
                    bookBean.mCount = tagJson.optInt("musicnum");
                    bookBean.desc = tagJson.optString("desc");
                    bookBean.mPlayCount = tagJson.optLong("listencnt");
                    bookBean.mTitle = tagJson.optString("subtitle");
                    // Each element holds another JSON string under data; its artist field becomes
                    // mArtistId, and a missing or malformed string throws and abandons the whole
                    // list.
                    String dataNo = tagJson.optString("data");
                    JSONObject extensionJson = new JSONObject(dataNo);
                    bookBean.mArtistId = extensionJson.optString("artist");
                    bookBeans.add(bookBean);
                }
            }
            // The list is attached only after every element has parsed.
            kwList.setList(bookBeans);

        } catch (Exception e) {
            LogManager.info(logTag, "e: " + e.getMessage());
            response.setCode(3102);
            response.setMessage("解析异常");
            response.setExtra("e: " + e.getMessage());
        }
        response.setData(kwList);
        return response;
    }

}
