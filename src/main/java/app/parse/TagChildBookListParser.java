/*
 * Parses the contents under audiobook child tags into one flat KwList of BookBean. The top-level
 * child array holds groups, and each group's own child array holds the items. All items from all
 * groups are appended in order into a single list, so group boundaries are not kept and no total
 * is set. On an exception the code becomes 3102, and the KwList is attached anyway, without the
 * list.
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
 * 获取有声书子标签下的内容列表解析
 */
public class TagChildBookListParser implements ResponseParser<KwList<BookBean>> {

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
            JSONArray parentArray = jsonObject.optJSONArray("child");
            // A missing top-level child array, or a group without one, is skipped; it yields fewer
            // or no items rather than an error.
            if (parentArray != null) {
                for (int i = 0; i < parentArray.length(); i++) {
                    // A non-object group makes parentJSONObject null, and the next call throws,
                    // ending the parse with 3102.
                    JSONObject parentJSONObject = parentArray.optJSONObject(i);
                    JSONArray childTagArray = parentJSONObject.optJSONArray("child");
                    if (childTagArray != null) {
                        for (int j = 0; j < childTagArray.length(); j++) {
                            JSONObject tagJson = childTagArray.optJSONObject(j);
                            BookBean bookBean = new BookBean();
                            bookBean.mName = tagJson.optString("name");
                            bookBean.mBookId = tagJson.optLong("id");
                            // Field names differ from the tag book list reply: img instead of pic,
                            // musiccnt instead of musicnum, and artistid read directly instead of
                            // from a nested string.
                            bookBean.mImgUrl = tagJson.optString("img");
                            bookBean.mCount = tagJson.optInt("musiccnt");
                            bookBean.desc = tagJson.optString("desc");
                            bookBean.mPlayCount = tagJson.optLong("listencnt");
                            bookBean.mTitle = tagJson.optString("subtitle");
                            bookBean.mArtistId = tagJson.optString("artistid");
                            // favcnt and islike fill the favourite count and flag; a missing
                            // islike reads as false.
                            bookBean.favcnt = tagJson.optLong("favcnt");
                            bookBean.isFavorite = tagJson.optBoolean("islike");
                            bookBeans.add(bookBean);
                        }
                    }

                }
            }
            // The flat list is attached only after every group has parsed.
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
