/*
 * Reads the data string as a JSON object and builds a list of Video from its list array, or from
 * mvList when list is absent. The empty list is put into the entry before any item is read, so a
 * reply without either array still yields an empty list, while unparsable JSON leaves data unset.
 */
package app.parser;

import android.text.TextUtils;

import app.log.LogManager;
import app.task.PathManager;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVideoParser extends AbstractDataParser<List<Video>> {
    @Override
    public void parseData(String data, ResultTaskEntry<List<Video>> entry) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            LogManager.error("MyVideoParser", "e: " + e.getMessage());
        }

        // Reached with null when data is not valid JSON; the exception was already logged above.
        if (json == null) {
            LogManager.warn("MyVideoParser", "json == null");
            return;
        } else {
            //获取我的视频文件的总数
            int total = json.optInt("total");
            List<Video> videoList = new ArrayList<>();
            entry.setData(videoList);
            JSONArray jsonArray = json.optJSONArray("list");
            if (jsonArray == null) {
                // Fallback key for replies that carry the items under mvList instead of list.
                jsonArray = json.optJSONArray("mvList");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    // Non-object items are skipped, so the list can be shorter than the array.
                    if (obj != null) {
                        Video video = new Video();
                        videoList.add(video);
                        //评论数量
                        video.setCommentCount(obj.optInt("commentCount"));
                        //歌曲长度
                        video.setDuration(obj.optInt("duration"));
                        //歌曲Id
                        video.setId(obj.optLong("id"));
                        //歌曲播放次数
                        video.setPlayCount(obj.optInt("playCount"));
                        String mv = obj.optString("mv");
                        // source comes from the item when mv is blank or null text; mv "1" maps to
                        // "7" and any other value to "74", e.g. mv "2" gives "74".
                        if (StringUtils.isBlankOrNullText(mv)) {
                            video.setSource(obj.optString("source"));
                        } else if ("1".equals(mv)) {
                            video.setSource("7");
                        } else {
                            video.setSource("74");
                        }
                        //视频标题
                        video.setTitle(obj.optString("title"));
                        //用户名
                        video.setUserName(obj.optString("userName"));
                        //视频的用户头像
                        video.setUserHeadPic(obj.optString("userHeadPic"));
                        //视频图片
                        video.setImg(obj.optString("img"));
                        //视频码率
                        video.setRate(obj.optString("rate"));
                        //视频Url
                        String url = obj.optString("url");
                        // A non-empty url is resolved against the temp directory from PathManager;
                        // an empty one is stored as is.
                        if (!TextUtils.isEmpty(url)) {
                            url = UrlUtil.resolveUrl(url, PathManager.getTempDir());
                        }
                        video.setUrl(url);
                    }
                }
            } else {
                LogManager.warn("MyVideoParser", "jsonArray == null");
            }
        }
    }
}
