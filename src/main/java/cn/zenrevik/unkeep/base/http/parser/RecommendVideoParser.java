/*
 * Turns a JSON array response into a list of Video objects, one per array element. It copies the
 * count, id, text and image fields and stores the decrypted play address in each video's extra
 * field. Input that does not parse as a JSON array leaves the result untouched, and an empty array
 * yields an empty list.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;
import android.util.Log;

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
 *     desc   : 推荐video解析器<br/>
 *     Class  : RecommendVideoParser<br/>
 *     Package: cn.zenrevik.unkeep.base.http.parser<br/>
 * </pre>
 */

public class RecommendVideoParser extends BaseWdbParser<List<Video>> implements IKwParser<List<Video>> {

    @Override
    public void parseData(String srcTxt, Result<List<Video>> result) {
        JSONArray root = null;
        try {
            root = new JSONArray(srcTxt);
        } catch (Exception e) {
        }
        // A parse failure leaves root null, so the method returns without ever calling setData.
        if (root == null) {
            return;
        }

        List<Video> videoList = new ArrayList<>();
        // The list is set on the result before it is filled, so an empty array still yields an
        // empty list rather than no data.
        result.setData(videoList);

        if (root != null && root.length() > 0) {
            for (int i = 0; i < root.length(); i++) {
                Video video = new Video();
                // Each video is added before its fields are filled, so the list order matches the
                // array order.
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
                video.setRate(info.optString("rate"));

                // optString returns an empty string for a missing url. That skips the decryption,
                // and the empty string is stored as extra.
                String url = info.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Log.i("Test-dev", "start");
                    url= AESUtil.decrypt(url, HttpModule.getParamThree());
                    Log.i("Test-dev", "stop");
                }
                video.setExtra(url);
            }
        }

    }

}
