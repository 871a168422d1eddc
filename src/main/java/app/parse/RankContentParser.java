/*
 * Parses a ranking detail reply into a RankContentInfo holding the total and one BookBean per
 * entry of data.rankDataList. A top-level code other than 200 returns 20002 with the server msg,
 * and the code goes into extra. Any exception while decoding, reading JSON or walking the list
 * returns 20003. On success the response carries code 200, the fixed success message and the
 * filled info.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.RankContentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取排行榜详情解析
 */
public class RankContentParser implements ResponseParser<RankContentInfo> {

    @Override
    public Response<RankContentInfo> parse(byte[] data) {
        Response<RankContentInfo> response = new Response<>();
        RankContentInfo rankContentInfo = new RankContentInfo();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("RankContentParser", "data:" + json);
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // A missing code reads as 0 through optInt and also takes this failure branch.
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("服务器返回失败错误码: " + code);
                LogManager.info("RankContentParser", "code:" + code + " msg: " + msg);
                return response;
            }
            // If data or rankDataList is absent, these calls throw on null, and the catch reports
            // 20003.
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            rankContentInfo.setTotal(jsonObjectData.optInt("total"));
            JSONArray rankDataListArray = jsonObjectData.optJSONArray("rankDataList");
            List<BookBean> bookBeans = new ArrayList<>();
            // An element that is not an object gives null and throws on the first field read,
            // ending the whole parse in the catch with no data set.
            for (int i = 0; i < rankDataListArray.length(); i++) {
                JSONObject jsonObject1 = rankDataListArray.optJSONObject(i);
                BookBean bookBean = new BookBean();
                // Album fields map onto BookBean as follows: albumId to mBookId, albumName to
                // mName, albumTitle to mTitle and albumImg to mImgUrl.
                bookBean.mBookId = jsonObject1.optLong("albumId");
                bookBean.mName = jsonObject1.optString("albumName");
                bookBean.mTitle = jsonObject1.optString("albumTitle");
                bookBean.mImgUrl = jsonObject1.optString("albumImg");
                bookBean.mPlayCount = jsonObject1.optInt("playCnt");
                // songNum fills mCount, and superScriptImg is copied as a string.
                bookBean.mCount = jsonObject1.optInt("songNum");
                bookBean.superScriptImg = jsonObject1.optString("superScriptImg");
                bookBeans.add(bookBean);
            }
            rankContentInfo.setBookBeans(bookBeans);
            response.setCode(200);
            response.setData(rankContentInfo);
            response.setMessage("成功");
        } catch (Exception e) {
            LogManager.error("RankContentParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e：" + e);
        }
        return response;
    }

}
