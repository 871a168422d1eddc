package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * Video queries and favorites. Each call returns a Cancellable for the request, and results reach
 * a KwVideoListener on the handler set with setHandler.
 */
public interface IKwVideoApi {
	
	/**
	 * 设置Handler，服务器数据回调在该Handler上执行
	 */
	public void setHandler(Handler handler);
	
	  /**
     * 获取推荐视频
     */
    public Cancellable getRecommendVideos(KwVideoListener<List<Video>> listener);
    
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
    public Cancellable searchVideos(String searchKey,
            			int rn,
            			int pn,
            			boolean sortByForword,
            			KwVideoListener<VideoList> listener);
            
    /**
     * 	根据歌曲Id获取MV
     * @param musicId
     * 			歌曲对应的Id
     * @param listener
     * 			返回MV视频列表
     */
    public Cancellable getVideosByMusicId(long musicId, 
    				KwVideoListener<List<Video>> listener);
    		
   /**
    * 获取所有视频分类
    * @param listener
    * 		返回所有视频分类列表
    */
   public Cancellable getVideoCategories(KwVideoListener<List<VideoCategory>> listener);
   
   /**
    * 删除收藏视频
    * @param podcast
    * 			视频对象
    */
   public Cancellable removeFavoriteVideo(Video podcast, KwVideoListener<Boolean> listener);
        
   /**
    * 	获取视频码率
    * @param id
    * 		视频ID
    */
   public Cancellable getVideoRateInfo(long id, KwVideoListener<String> listener);
        
   /**
    * 	收藏视频
    * @param podcast
    * 			视频对象
    */
   public Cancellable addFavoriteVideo(Video podcast, KwVideoListener<Boolean> listener);
   
   /**
    * 获取我的视频列表
    * @param listener
    * 		返回MV视频列表
    */
   public Cancellable getMyVideos(KwVideoListener<List<Video>> listener);

       
   /**
    * 获取分类视频数据
    * @param categoryId
    * 		视频分类Id
    * @param subCategoryId
    * 		子视频分类Id
    * @param listener
    * 		返回MV视频列表
    */
   public Cancellable getVideoCategoryDetail(long categoryId, long subCategoryId, KwVideoListener<List<Video>> listener);
}
