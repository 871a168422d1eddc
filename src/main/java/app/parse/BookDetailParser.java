/*
 * Builds a BookBean for one album's detail page from a UTF-8 JSON body plus the request
 * parameters, which must be an AlbumDetailParam because the album id comes from them. Besides the
 * flat fields, it unpacks the artist list and two nested blobs: "zb_tag" for a category id and
 * "rank_data" for the album's ranking. Each blob is read level by level and skipped as soon as a
 * level is empty. Callers must go through parseDetail.
 */
package app.parse;

import android.text.TextUtils;

import app.net.Response;
import app.net.ResponseParser;
import app.book.params.AlbumDetailParam;
import app.book.params.BaseParam;
import app.log.LogManager;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailParser implements ResponseParser {

    private final String logTag = "BookDetailParser";

    /**
     * The cast happens before the try block, so any other BaseParam subtype throws
     * ClassCastException to the caller instead of producing an error response.
     */
    public Response<BookBean> parseDetail(byte[] data, BaseParam p) {
        AlbumDetailParam param = (AlbumDetailParam) p;
        Response<BookBean> response = new Response<>();
        BookBean bookBean = null;
        List<ArtistBean> artistBeans = new ArrayList<>();
        try {
            String jsonStr = StringUtils.bytesToUtf8String(data);
            LogManager.info(logTag, "jsonStr: " + jsonStr);
            JSONObject object = new JSONObject(jsonStr);
            bookBean = new BookBean();
            // The id comes from the request, not the body, so the bean always carries the id the
            // caller asked for.
            bookBean.mBookId = param.getAlbumId();
            bookBean.mImgUrl = object.optString("pic");
            bookBean.mName = object.optString("name");
            bookBean.mPlayCount = object.optLong("pnum");
            bookBean.mCount = object.optInt("mcnum");
            bookBean.desc = object.optString("desc");
            bookBean.mTitle = object.optString("desc");
            bookBean.mBigImgUrl =  object.optString("big_pic");
            bookBean.tpCy = object.optString("tp_cy");
            // optString returns a nested object's JSON text, so the new JSONObject below parses
            // "zb_tag" whether the server sends an object or a string holding JSON. The same holds
            // for every level under it and under "rank_data".
            String tag = object.optString("zb_tag");
            if(!TextUtils.isEmpty(tag)){
                JSONObject zb_tagJson = new JSONObject(tag);
                String classifyData = zb_tagJson.optString("data");
                if(!TextUtils.isEmpty(classifyData)){
                    JSONObject dataJson = new JSONObject(classifyData);
                    String params = dataJson.optString("params");
                    if(!TextUtils.isEmpty(params)){
                        JSONObject paramsJson = new JSONObject(params);
                        bookBean.categoryId = paramsJson.optInt("categoryId");
                    }
                }
            }
            JSONArray artists = object.optJSONArray("artists");
            if(artists != null){
                for (int i = 0;i<artists.length(); i++){
                    JSONObject artistObj = artists.optJSONObject(i);
                    ArtistBean artistBean = new ArtistBean();
                    artistBean.id = artistObj.optInt("artistID");
                    artistBean.name = artistObj.optString("artistName");
                    artistBean.coverImg = artistObj.optString("artistPic");
                    artistBeans.add(artistBean);
                }
            }
            // Set even when "artists" is missing, so callers see an empty list rather than null.
            bookBean.artistBeans = artistBeans;

            String rank_data = object.optString("rank_data");
            if(!TextUtils.isEmpty(rank_data)){
                JSONObject rank_dataJson = new JSONObject(rank_data);
                String dataStr = rank_dataJson.optString("data");
                if(!TextUtils.isEmpty(dataStr)){
                    JSONObject dataJson = new JSONObject(dataStr);
                    // Ranking entries are keyed by album id as text: for album id 12345, only the
                    // entry under "12345" is read.
                    String albumidStr = dataJson.optString(String.valueOf(param.getAlbumId()));
                    if(!TextUtils.isEmpty(albumidStr)){
                        JSONObject albumJson = new JSONObject(albumidStr);
                        bookBean.rankInfo = albumJson.optString("info");
                        bookBean.rankName = albumJson.optString("name");
                        bookBean.rankId = albumJson.optInt("rank");
                        bookBean.rankChildId = albumJson.optInt("id");
                        bookBean.sourceId = albumJson.optInt("sourceId");
                        bookBean.urlscheme = albumJson.optString("urlscheme");
                    }
                }
            }
        } catch (Exception e) {
            LogManager.info(logTag, "e: " + e.getMessage());
            // Failures here use 3102, not the 20003 used by the other parsers, and the success
            // path never sets a code.
            response.setCode(3102);
            response.setMessage("解析异常");
            response.setExtra("e: " + e.getMessage());
        }
        // Runs on both paths, so after an exception the data is the partly filled bean, or null if
        // the failure came before the bean was created.
        response.setData(bookBean);
        return response;
    }

    // Detail parsing needs the request parameters, see parseDetail.
    @Override
    public Response parse(byte[] data) {
        return null;
    }
}
