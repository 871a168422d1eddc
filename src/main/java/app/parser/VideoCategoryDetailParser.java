/*
 * Turns a JSON array response into a list of Video objects and stores that list in the result
 * entry. Each element is read field by field with optional getters, so missing keys give 0 or
 * empty strings. A non-empty url is passed through UrlUtil.decodeUrl together with the temp
 * directory from PathManager before it is stored.
 */
package app.parser;

import android.text.TextUtils;

import app.log.LogManager;
import app.task.PathManager;
import app.task.ResultTask;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类详情相应解析
 */
public class VideoCategoryDetailParser extends AbstractDataParser<List<Video>> {

    @Override
    public void parseData(String content, ResultTask.ResultTaskEntry<List<Video>> entry) {

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(content);
        } catch (Exception e) {
            LogManager.warn("VideoCategoryDetailParser", "e: " + e.getMessage());
        }

        // If parsing failed, jsonArray is still null and the method returns without setting any
        // data on the entry.
        if (jsonArray == null) {
            LogManager.warn("VideoCategoryDetailParser", "jsonArray == null");
            return;
        }

        List<Video> list = new ArrayList<Video>();
        // The list is attached before it is filled, so an empty array still yields an empty list
        // rather than no data.
        entry.setData(list);

        if (jsonArray.length() > 0) {
            Video video;
            JSONObject jsonObject;

            String url;
            for (int i = 0; i < jsonArray.length(); i++) {
                video = new Video();
                // Videos are added in array order before their fields are set.
                list.add(video);

                jsonObject = jsonArray.optJSONObject(i);
                video.setCommentCount(jsonObject.optInt("commentCount"));
                video.setDuration(jsonObject.optInt("duration"));
                video.setId(jsonObject.optLong("id"));
                video.setPlayCount(jsonObject.optInt("playCount"));
                video.setSource(jsonObject.optString("source"));
                video.setTitle(jsonObject.optString("title"));
                video.setUserName(jsonObject.optString("userName"));
                video.setUserHeadPic(jsonObject.optString("userHeadPic"));
                video.setImg(jsonObject.optString("img"));

                url = jsonObject.optString("url");
                // An absent or empty url skips decoding and is stored as the empty string that
                // optString returns.
                if (!TextUtils.isEmpty(url)) {
                    url = UrlUtil.decodeUrl(url, PathManager.getTempDir());
                }

                video.setUrl(url);
            }
        } else {
            LogManager.warn("VideoCategoryDetailParser", "jsonArray isEmpty");
        }
    }
}
