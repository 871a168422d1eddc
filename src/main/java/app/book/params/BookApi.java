package app.book.params;

import book.api.Callback;
import book.api.CallbackHolder;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

/**
 * Each call returns at once with a holder, and the result is delivered later through the callback
 * the holder holds.
 */
public interface BookApi {

	/**
	 * 获取VIP信息
	 * 
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getVipInfo(Callback<VipInfo> callback);

	/**
	 * 订阅/退订某专辑
	 * 
	 * @param albumId
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder toggleSubscribe(String albumId, boolean subscribe, Callback<String> callback);

	/**
	 * 获取订阅专辑列表
	 * 
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getSubscribeList(Callback<SubscribeListInfo> callback);

	/**
	 * 查询某专辑是否订阅
	 * 
	 * @param albumId
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder isSubscribed(String albumId, Callback<String> callback);

	/**
	 * 搜索专辑
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder searchBook(SearchParam param, Callback<SearchBookInfo> callback);

	/**
	 * 获取章节列表
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getChapterList(ChapterListParam param, Callback<ChapterListInfo> callback);

	/**
	 * 根据Tag获取排行榜
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getRankDataByTag(RankDataParam param, Callback<KwList<BookBean>> callback);

	/**
	 * 获取专辑支付信息
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getBookChargeInfo(BookChargeParam param, Callback<BookChargeInfo> callback);

	/**
	 * 获取类似专辑
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getSimilarAlbums(SimilarAlbumParam param, Callback<KwList<BookBean>> callback);

	/**
	 * 获取分类内容列表
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getClassifyContent(ClassifyContentParam param, Callback<List<BookBean>> callback);

	/**
	 * 获取分类列表
	 * 
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getClassifyList(Callback<List<ClassifyBean>> callback);

	/**
	 * 获取排行榜Tag列表
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getRankTagList(RankTagParam param, Callback<List<TSTagInfo>> callback);

	/**
	 * 根据专辑Id获取专辑详情
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getBookInfo(BookInfoParam param, Callback<BookBean> callback);
	
	/**
	 * 获取附近章节列表
	 * 
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getNearChargeInfo(NearChargeParam param, Callback<ChapterListInfo> callback);
	

	/**
	 * 获取专辑详情
	 * @param param
	 * @param callback
	 * @return
	 */
	public abstract CallbackHolder getAlbumDetail(AlbumDetailParam param, Callback<BookBean> callback);
}
