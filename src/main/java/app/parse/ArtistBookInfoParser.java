/*
 * Turns a UTF-8 JSON page of an artist's albums into an ArtistBookInfo inside a Response. The
 * top-level "total" is copied, and each element of "albumlist" becomes one BookBean, kept in array
 * order. Any exception, including malformed JSON, is caught and returned as code 20003 with the
 * exception text in the extra field, so nothing is thrown to the caller.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ArtistBookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistBookInfoParser implements ResponseParser<ArtistBookInfo> {

    @Override
    public Response<ArtistBookInfo> parse(byte[] data) {
        Response<ArtistBookInfo> response = new Response<>();
        try {
            ArtistBookInfo bookInfo = new ArtistBookInfo();
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("ArtistBookParser", "data:" + s);
            JSONObject jsonObject = new JSONObject(s);
            // optInt yields 0 when "total" is absent, so a missing count reads as zero instead of
            // failing.
            bookInfo.setTotal(jsonObject.optInt("total"));
            JSONArray jsonArray = jsonObject.optJSONArray("albumlist");
            // An absent or empty "albumlist" still returns success with the total, but bookInfo's
            // book list is left unset.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<BookBean> bookBeans = new ArrayList<>();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    BookBean bookBean = new BookBean();
                    bookBean.mArtistId = obj.optString("artistid");
                    bookBean.mArtist = obj.optString("artist");
                    bookBean.mImgUrl = obj.optString("img");
                    // "info" feeds two fields: desc keeps the raw text, and mDigest below gets the
                    // same text with every "<br>" removed, so "a<br>b" becomes "ab".
                    bookBean.desc = obj.optString("info");
                    bookBean.mBookId = obj.optLong("id");
                    bookBean.mCount = obj.optInt("musiccnt");
                    bookBean.mPlayCount = obj.optInt("listencnt");
                    String info = obj.optString("info");
                    if (info != null) {
                        info = info.replace("<br>", "");
                    }
                    bookBean.mDigest = info;
                    bookBean.mName = obj.optString("name");
                    bookBean.mScore = obj.optInt("score");
                    bookBeans.add(bookBean);
                }
                bookInfo.setBookBeans(bookBeans);
            }

            response.setCode(200);
            response.setMessage("成功");
            response.setData(bookInfo);
        } catch (Exception e) {
            LogManager.info("ArtistBookParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
