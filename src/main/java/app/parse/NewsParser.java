/*
 * Decodes a news recommendation reply that normally arrives as Base64 text, decoded and then
 * decrypted with Des3Cipher; a plain JSON body is read as a server error. parse checks in this
 * order: empty body, error body, decryption, JSON of the decrypted text, then the inner code. The
 * first step that fails returns a negative error code. When the inner code is 200, the data string
 * goes to parseNewsList, which fills the same Response with the news groups and their books.
 */
package app.parse;

import android.text.TextUtils;

import app.crypt.Des3Cipher;
import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.NewsRecommendBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser implements ResponseParser<List<NewsRecommendBean>> {


    @Override
    public Response<List<NewsRecommendBean>> parse(byte[] data) {
        Response<List<NewsRecommendBean>> response = new Response<>();
        String encodedData = StringUtils.bytesToStringSafe(data, "UTF-8");

        // Null or empty text stops here with -10001, before any decoding is tried.
        if (TextUtils.isEmpty(encodedData)) {
            LogManager.info("NewsParser", "encodedData: 返回原始数据为空");
            response.setCode(-10001);
            response.setMessage("返回原始数据为空");
            return response;
        }

        JSONObject errorJson = null;
        // Base64 text is not a JSON object, so only a plain error body parses here; the exception
        // from any other body is swallowed and leaves errorJson null.
        try {
            // 尝试解析为json处理异常情况
            errorJson = new JSONObject(encodedData);
        } catch (Exception ignored) {
        }

        // Any body that parses as a JSON object is treated as a server error, and its msg and
        // reqId are joined into the message with code -10002.
        if (errorJson != null) {
            String msg = errorJson.optString("msg");
            String reqId = errorJson.optString("reqId");
            response.setCode(-10002);
            response.setMessage("msg: " + msg + " reqId: " + reqId);
            LogManager.warn("NewsParser", "errorJson: " + errorJson);
            return response;

        }

        String json = null;
        try {
            // A decoding or decryption failure is only logged and leaves json null, which the
            // emptiness check below turns into -10002.
            byte[] bytes = Des3Cipher.decodeBase64(encodedData);
            byte[] dataBytes = Des3Cipher.decrypt(bytes, "YOUR_NEWS_KEY".getBytes());
            // new String uses the platform default charset here, not the explicit UTF-8 used to
            // read the raw body.
            json = new String(dataBytes);
        } catch (Exception e) {
            LogManager.warn("NewsParser", "parse error: " + e.getMessage());
        }
        LogManager.info("NewsParser", "json: " + json);
        if (TextUtils.isEmpty(json)) {
            response.setCode(-10002);
            response.setMessage("解密数据失败");
            return response;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            LogManager.warn("NewsParser", "e: " + e);
        }
        if (jsonObject == null) {
            response.setCode(-10002);
            response.setMessage("解密数据失败");
            return response;
        }
        // The decrypted object carries its own code, msg, extend and data fields; extend is only
        // logged.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        String extend = jsonObject.optString("extend");
        response.setMessage(msg);
        // data is read as a string, so a nested object arrives as JSON text for parseNewsList to
        // parse again; a missing key gives an empty string, which parseNewsList then reports as
        // 20003.
        String baseData = jsonObject.optString("data");
        // 解析推荐数据
        if (code == 200) {
            if (baseData == null) {
                response.setCode(-10003);
                response.setMessage("服务器返回的数据为空");
                LogManager.warn("NewsParser", "code: " + code + " msg: " + msg);
                LogManager.warn("NewsParser", "extend: " + extend);
                return response;
            }

            parseNewsList(baseData, response);
        } else {
            response.setCode(-10002);
            // For a non-200 inner code, the raw data string is kept in extra for the caller.
            response.setMessage("服务返回错误码:" + code);
            response.setExtra(baseData);
            LogManager.warn("NewsParser", "code: " + code + " msg: " + msg + "extend: " + extend);
        }
        return response;
    }

    /**
     * Builds one NewsRecommendBean per element of data.list, each with the books from its own
     * nested list. The result, code and message are written straight into the caller's response,
     * so the outcome is read from response, not from a return value.
     */
    public void parseNewsList(String data, Response<List<NewsRecommendBean>> response) {
        List<NewsRecommendBean> dataList = new ArrayList<>();
        try {
            JSONObject recommendDataJson = new JSONObject(data);
            JSONArray recommendArray = recommendDataJson.optJSONArray("list");
            // A missing or empty outer list still succeeds, with an empty list and code 200.
            if (null != recommendArray && recommendArray.length() > 0) {
                for (int i = 0; i < recommendArray.length(); i++) {
                    // A non-object element gives null here and the next call throws, which ends in
                    // 20003 without setting any data, discarding the groups already read.
                    JSONObject recommendJson = recommendArray.optJSONObject(i);
                    NewsRecommendBean newsRecommendBean = new NewsRecommendBean();
                    newsRecommendBean.setId(recommendJson.optLong("newsId"));
                    newsRecommendBean.setName(recommendJson.optString("newsName"));
                    JSONArray bookBeanArray = recommendJson.optJSONArray("list");
                    // setNews is only called for a non-empty book array, so a group without books
                    // keeps the bean's default news value.
                    if (null != bookBeanArray && bookBeanArray.length() > 0) {
                        List<BookBean> bookBeans = new ArrayList<>();
                        for (int j = 0; j < bookBeanArray.length(); j++) {
                            BookBean bookBean = new BookBean();
                            // Each field looks up element j again; finished is stored as
                            // mStateType, playCnt as mPlayCount and songNum as mCount.
                            bookBean.mArtist = bookBeanArray.optJSONObject(j).optString("artist");
                            bookBean.mArtistId = bookBeanArray.optJSONObject(j).optString("artistId");
                            bookBean.mStateType = bookBeanArray.optJSONObject(j).optInt("finished");
                            bookBean.mBookId = bookBeanArray.optJSONObject(j).optLong("id");
                            bookBean.mName = bookBeanArray.optJSONObject(j).optString("name");
                            bookBean.mImgUrl = bookBeanArray.optJSONObject(j).optString("pic");
                            bookBean.mPlayCount = bookBeanArray.optJSONObject(j).optLong("playCnt");
                            bookBean.mCount = bookBeanArray.optJSONObject(j).optInt("songNum");
                            bookBean.mTitle = bookBeanArray.optJSONObject(j).optString("title");
                            bookBeans.add(bookBean);
                        }
                        newsRecommendBean.setNews(bookBeans);
                    }
                    dataList.add(newsRecommendBean);
                }

            }
            response.setData(dataList);
            response.setMessage("成功");
            response.setCode(200);
        } catch (Exception e) {
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e：" + e);
        }
    }


}
