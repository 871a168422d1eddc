/*
 * Reads a JSON array of videos for one category into a list of Video objects. It copies counts,
 * id, source, title, uploader and image fields, and puts the url, after AESUtil.decrypt, into
 * extra. Unlike RecommendVideoParser it does not read a rate field. A body that does not parse as
 * an array leaves the result unset.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 视频分类 具体详请
 *     Class  : VideoCategoryDetailParser
 *     Package: cn.zenrevik.unkeep.base.http.parser
 * </pre>
 */

public class VideoCategoryDetailParser extends BaseWdbParser<List<Video>>
        implements IKwParser<List<Video>> {

    @Override
    public void parseData(String srcTxt, Result<List<Video>> result) {
        JSONArray root = null;
        try {
            root = new JSONArray(srcTxt);
        } catch (Exception e) {
        }
        // Returning here skips setData entirely, whereas an empty array still sets an empty list.
        if (root == null) {
            return;
        }

        List<Video> videoList = new ArrayList<>();
        result.setData(videoList);

        if (root != null && root.length() > 0) {
            for (int i =0; i < root.length(); i++) {
                Video video = new Video();
                videoList.add(video);

                JSONObject info = root.optJSONObject(i);
                video.setCommentCount(info.optInt("commentCount"));
                video.setDuration(info.optInt("duration"));
                video.setId(info.optLong("id"));
                video.setPlayCount(info.optInt("playCount"));
                video.setSource(info.optString("source"));
                video.setTitle(info.optString("title"));
                video.setUserName(info.optString("userName"));
                video.setUserHeadPic(info.optString("userHeadPic"));
                video.setImg(info.optString("img"));

                // Only a non-empty url is decrypted; an absent url is stored as an empty string.
                String url = info.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    url = AESUtil.decrypt(url, HttpModule.getParamThree());
                }
                video.setExtra(url);
            }
        }
    }

}
