/*
 * Implements the video API by turning each call into a parameter object and starting a
 * KwDataFetcher for it. Every request goes through createFetcher, which checks the VIN and wires
 * the fetcher's callback to the caller's KwVideoListener. It also applies the shared Handler and
 * the login, method and cache settings, then starts the fetcher and returns it as the Cancellable.
 * Read calls use fetchWithDefaults, while getMyVideos and the favorite operations need login and
 * skip the cache.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.base.http.param.MyVideoParam;
import cn.zenrevik.unkeep.base.http.param.RecommendVideoParam;
import cn.zenrevik.unkeep.base.http.param.SearchVideoParam;
import cn.zenrevik.unkeep.base.http.param.VideoByMusicIdParam;
import cn.zenrevik.unkeep.base.http.param.VideoCategoryDetailParam;
import cn.zenrevik.unkeep.base.http.param.VideoCategoryParam;
import cn.zenrevik.unkeep.base.http.param.VideoOperationParam;
import cn.zenrevik.unkeep.base.http.param.VideoRateInfoParam;

import java.util.List;

public class KwVideoApiImp implements IKwVideoApi {
	
	private static final String TAG = KwVideoApiImp.class.getSimpleName();
	
	/**
	 * Read when each fetcher is created, so a change made through setHandler only affects requests
	 * started afterwards; it is null until setHandler is called.
	 */
	private Handler handler;
	
	/*
	 * 使用参数默认值
	 */
	private<T> KwDataFetcher<T> fetchWithDefaults(final KwVideoListener<T> listener, IHttpParam param) {
		// Defaults: no login, method 0, cache requested.
		return createFetcher(listener, param, false, 0, true);
	}
	
	/**
	 * Throws before creating anything when no valid VIN is set, so every public method fails the
	 * same way in that case.
	 */
	private<T> KwDataFetcher<T> createFetcher(final KwVideoListener<T> listener, IHttpParam param, boolean needLogin, int requestType, boolean needCache) {
		if(!ValidUtils.hasValidVin()) {
			throw new RuntimeException("\u6b64\u7248\u672c\u5fc5\u987b\u8bbe\u7f6evincode,\u8bf7\u8054\u7cfb\u9177\u6211\u6280\u672f\u786e\u8ba4\u8bbe\u7f6e\u903b\u8f91");
		}
		KwDataFetcher<T> fetcher = new KwDataFetcher<T>(param);
		fetcher.setCallback(new HttpResultCallback<T>(){
			@Override
			public void onResult(int state, String msg, String sessionId, T result) {
				// The session id is dropped and state, message and result are passed on; with a
				// null listener the request still runs and the result is discarded.
				if(listener != null)
					listener.onFetched(state, msg, result);
			}
		});
		fetcher.setHandler(handler);
		fetcher.setNeedLogin(needLogin);
		fetcher.setMethod(requestType);
		// Caching is on only when the caller asks for it and CacheKeyUtils has it enabled;
		// needCache true with caching globally off gives false.
		fetcher.setCacheEnabled(needCache && CacheKeyUtils.isCacheEnabled());
		fetcher.setLogProperties(param.buildProperties());

		// The request is started before the fetcher is returned, so the Cancellable a caller gets
		// always refers to a request already under way.
		fetcher.start();
		return fetcher;
	}
	
	/**
	 * 设置Handler，服务器数据回调在该Handler上执行
	 */
	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
    /**
     * 获取推荐视频
     */
    @Override
    public Cancellable getRecommendVideos(final KwVideoListener<List<Video>> listener) {
		return fetchWithDefaults(listener, new RecommendVideoParam());
    }
    
    /**
    * 	搜索视频
    * @param searchKey
    * 			搜索关键字
    * @param rn
    * 			每页数量
    * @param pn
    * 			第几页
    * @param sortByForword
    * 			排序方式
    * @param listener
    * 			返回视频列表
    */
    @Override
    public Cancellable searchVideos(String searchKey,
            int rn,
            int pn,
            boolean sortByForword,
            final KwVideoListener<VideoList> listener) {
		SearchVideoParam param = new SearchVideoParam();
		param.setKeyword(searchKey);
		param.setPageSize(rn);
		param.setPageIndex(pn);
		// sortByForword true sends sort type 0, and false sends 1.
		if(sortByForword) {
			param.setSortType(0);
		} else {
			param.setSortType(1);
		}
        
        return fetchWithDefaults(listener, param);
    }
   
    /**
     * 	根据歌曲Id获取MV
     * @param musicId
     * 			歌曲对应的Id
     * @param listener
     * 			返回MV视频列表
     */
    @Override
    public Cancellable getVideosByMusicId(long musicId,
            final KwVideoListener<List<Video>> listener) {
		VideoByMusicIdParam param = new VideoByMusicIdParam();
		param.setMusicId(musicId);
        return fetchWithDefaults(listener, param);
    }
    
   /**
    * 获取所有视频分类
    * @param listener
    * 		返回所有视频分类列表
    */
   @Override
   public Cancellable getVideoCategories(final KwVideoListener<List<VideoCategory>> listener) {
		return fetchWithDefaults(listener, new VideoCategoryParam());
   }
   
   /**
    * 删除收藏视频
    * @param podcast
    * 			视频对象
    */
   @Override
   public Cancellable removeFavoriteVideo(Video podcast, final KwVideoListener<Boolean> listener) {
       return operateFavorite(podcast, "DEL", listener);
   }
   
   /**
    * 	获取视频码率
    * @param id
    * 		视频ID
    */
   @Override
   public Cancellable getVideoRateInfo(long id,
           final KwVideoListener<String> listener) {
       if(!ValidUtils.hasValidVin()) {
           throw new RuntimeException("\u6b64\u7248\u672c\u5fc5\u987b\u8bbe\u7f6evincode,\u8bf7\u8054\u7cfb\u9177\u6211\u6280\u672f\u786e\u8ba4\u8bbe\u7f6e\u903b\u8f91");
       }
       VideoRateInfoParam param = new VideoRateInfoParam();
       param.setRateId(id);
       return fetchWithDefaults(listener, param);

   }
   
   /**
    * 	收藏视频
    * @param podcast
    * 			视频对象
    */
    @Override
    public Cancellable addFavoriteVideo(Video podcast, final KwVideoListener<Boolean> listener) {
    	LogMgr.info(TAG, "favoriteVideo: " + podcast);
        return operateFavorite(podcast, "ADD", listener);

    }
    
    /**
     * 获取我的MV列表
     * @param listener
     * 		返回MV视频列表
     */
    @Override
    public Cancellable getMyVideos(final KwVideoListener<List<Video>> listener) {
    	// Needs login and bypasses the cache, so each call goes to the server for the current
    	// list.
    	return createFetcher(listener, new MyVideoParam(), true, 0, false);
    }
       
       
   /**
    * 获取分类视频数据
    * @param categoryId
    * 		视频分类Id
    * @param subCategoryId
    * 		子视频分类Id
    * @param listener
    * 		返回MV视频列表
    */
    @Override
    public Cancellable getVideoCategoryDetail(long categoryId, long subCategoryId,
            final KwVideoListener<List<Video>> listener) {
		VideoCategoryDetailParam param = new VideoCategoryDetailParam();
		param.setCategoryId(categoryId);
		param.setSubCategoryId(subCategoryId);
        return fetchWithDefaults(listener, param);
    }
    
    /**
     * 收藏或取消收藏视频，需要登录
     * @param podCast
     * @param operation
     * 			操作名，如"ADD"、"DEL"
     * @param listener
     */
	public Cancellable operateFavorite(Video podCast, String operation,
			final KwVideoListener<Boolean> listener) {
		VideoOperationParam param = new VideoOperationParam();
		// The video's id and source are read from the Video object, so podCast has to be non-null.
		param.setVideoId(podCast.getId());
		param.setOperationValue(podCast.getSource());
		param.setOperationName(operation);
		// Favorite changes need login, use method 1 instead of the default 0, and are never
		// cached.
		return createFetcher(listener, param, true, 1, false);
	}

}
