/*
 * Static facade for video features: categories, recommendations, search, lookup by song, favorites
 * and quality info. Every fetch method forwards its arguments to one shared IKwVideoApi instance
 * and returns the Cancellable it gives back, with results arriving at the KwVideoListener. init
 * hands a Handler to that same instance.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.open.IKwVideoApi;
import cn.zenrevik.unkeep.open.KwVideoApiImp;

import java.util.List;

/**
 * 视频API
 */
public class KwVideoApi {
    /**
     * Single implementation created at class load; init and every fetch method share it, so a
     * Handler set by init applies to the instance all later calls use.
     */
    private static final IKwVideoApi api = new KwVideoApiImp();

    /**
     * 获取视频分类列表
     */
    public static Cancellable fetchVideoCategory(KwVideoListener<List<VideoCategory>> listener) {
        return api.getVideoCategories(listener);
    }

    /**
     * 获取分类视频
     */
    public static Cancellable fetchCategoryDetail(long type, long id, KwVideoListener<List<Video>> listener) {
        return api.getVideoCategoryDetail(type, id, listener);
    }

    /**
     * 获取推荐视频
     */
    public static Cancellable fetchRecommendVideo(KwVideoListener<List<Video>> listener) {
        return api.getRecommendVideos(listener);
    }

    /**
     * 搜索视频
     *
     * @param key      关键字
     * @param startNum 起始页
     * @param reqNum   页数据数量
     * @param isExact  是否精确搜索
     */
    public static Cancellable searchVideo(String key, int startNum, int reqNum, boolean isExact, KwVideoListener<VideoList> listener) {
        // Arguments go through unchanged; startNum and reqNum select the page, and isExact chooses
        // exact matching.
        return api.searchVideos(key, startNum, reqNum, isExact, listener);
    }

    /**
     * 根据歌曲ID获取视频
     */
    public static Cancellable fetchVideoByMusicId(long musicId, KwVideoListener<List<Video>> listener) {
        return api.getVideosByMusicId(musicId, listener);
    }

    /**
     * 获取我收藏的视频列表
     */
    public static Cancellable fetchFavoriteVideos(KwVideoListener<List<Video>> listener) {
        return api.getMyVideos(listener);
    }

    /**
     * 收藏视频
     */
    public static Cancellable favoriteVideo(Video video, KwVideoListener<Boolean> listener) {
        // Favorite and unfavorite both report a Boolean result for the given Video.
        return api.addFavoriteVideo(video, listener);
    }

    /**
     * 取消收藏视频
     */
    public static Cancellable unFavoriteVideo(Video video, KwVideoListener<Boolean> listener) {
        return api.removeFavoriteVideo(video, listener);
    }


    /**
     * 设置handler
     */
    public static void init(Handler handler) {
        api.setHandler(handler);
    }


    /**
     * 获取视频清晰度
     */
    public static Cancellable fetchVideoRateInfo(long id, KwVideoListener<String> listener) {
        return api.getVideoRateInfo(id, listener);
    }


}
