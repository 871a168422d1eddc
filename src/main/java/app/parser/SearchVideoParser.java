/*
 * Parses the data string of a video search reply into a VideoList holding the total count and one
 * Video per list item, stamped with the keyword, language, region and category of the search
 * params given to the constructor. The VideoList goes into the entry before items are read, so a
 * missing or empty list still yields an empty result; unparsable JSON leaves data unset.
 */
package app.parser;

import android.text.TextUtils;

import selratec.VideoSearchParams;
import app.log.LogManager;
import app.task.PathManager;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频搜索解析器
 */
public class SearchVideoParser extends AbstractDataParser<VideoList> {
    /**
     * May be null; then the search fields of each Video are left unset.
     */
    private VideoSearchParams searchParams;

    public SearchVideoParser(VideoSearchParams searchParams) {
        this.searchParams = searchParams;
    }

    @Override
    public void parseData(String data, ResultTaskEntry<VideoList> entry) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            LogManager.error("SearchVideoParser", " m:parse " + e.getMessage());
        }

        if (json == null) {
            LogManager.warn("SearchVideoParser", "json == null");
            return;
        } else {
            VideoList list = new VideoList();
            entry.setData(list);
            //获取视频总数
            int total = json.optInt("total");
            List<Video> videoList = new ArrayList<>();
            list.setTotal(total);
            list.setList(videoList);
            JSONArray jsonArray = json.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The Video is added before the null check, so a non-object item leaves a
                    // blank Video in place and the list length always equals the array length;
                    // e.g. 3 items with one null give 3 Videos, one empty.
                    Video video = new Video();
                    videoList.add(video);
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }

                    //评论数量
                    video.setCommentCount(obj.optInt("commentCount"));
                    //歌曲长度
                    video.setDuration(obj.optInt("duration"));
                    //歌曲Id
                    video.setId(obj.optLong("id"));
                    //歌曲播放次数
                    video.setPlayCount(obj.optInt("playCount"));
                    String mv = obj.optString("mv");
                    // Unlike MyVideoParser there is no source field fallback: only mv "1" gives
                    // "7", and anything else, blank included, gives "74".
                    if ("1".equals(mv)) {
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
                    // Empty urls are kept as they are; others are resolved against PathManager's
                    // temp directory.
                    if (!TextUtils.isEmpty(url)) {
                        url = UrlUtil.resolveUrl(url, PathManager.getTempDir());
                    }
                    video.setUrl(url);

                    // The params are copied field by field onto every populated Video; skipped
                    // items get none.
                    VideoSearchParams sp = searchParams;
                    if (sp != null) {
                        video.setSearchKeyword(sp.getKeyword());
                        video.setSearchLanguage(sp.getLanguage());
                        video.setSearchRegion(sp.getRegion());
                        video.setSearchCategory(sp.getCategory());
                    }
                }
            } else {
                LogManager.warn("SearchVideoParser", "jsonArray == null OR jsonArray.isEmpty");
            }
        }
    }
}
