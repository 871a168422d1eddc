/*
 * Parses a search response object into a VideoList holding the reported total and one Video per
 * element of its list array. Fields are copied as in the other video parsers, except that the
 * source is chosen from the mv flag. The url is run through AESUtil.decrypt before being stored as
 * extra. A body that is not a JSON object leaves the result unset.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 搜索 解析器<br/>
 *     Class  : SearchVideoParser<br/>
 *     Package: cn.zenrevik.unkeep.base.http.parser<br/>
 * </pre>
 */

public class SearchVideoParser extends BaseWdbParser<VideoList> implements IKwParser<VideoList> {

    @Override
    public void parseData(String srcTxt, Result<VideoList> result) {
        JSONObject root = null;
        try {
            root = new JSONObject(srcTxt);
        } catch (Exception e) {
        }
        if (root == null) {
            return;
        }
        VideoList data = new VideoList();
        result.setData(data);
        // A missing total defaults to 0 through optInt, regardless of how many entries the list
        // array holds.
        int total = root.optInt("total");
        List<Video> videoList = new ArrayList<>();

        data.setTotal(total);
        data.setVideos(videoList);

        // A missing or empty list array leaves the VideoList with its total set and an empty
        // videos list.
        JSONArray root1 = root.optJSONArray("list");
        if (root1 != null && root1.length() > 0) {
            for (int i = 0; i < root1.length(); i++) {
                Video video = new Video();
                videoList.add(video);

                JSONObject info = root1.optJSONObject(i);
                video.setCommentCount(info.optInt("commentCount"));
                video.setDuration(info.optInt("duration"));
                video.setId(info.optLong("id"));
                video.setPlayCount(info.optInt("playCount"));
                // Only the exact string "1" selects source "7"; a missing mv, "0" or any other
                // value gives "74".
                if ("1".equals(info.optString("mv"))) {
                    video.setSource("7");
                } else {
                    video.setSource("74");
                }
                video.setTitle(info.optString("title"));
                video.setUserName(info.optString("userName"));
                video.setUserHeadPic(info.optString("userHeadPic"));
                video.setImg(info.optString("img"));
                video.setRate(info.optString("rate"));

                String url = info.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    url = AESUtil.decrypt(url, HttpModule.getParamThree());
                }
                video.setExtra(url);
            }
        }
    }

}
