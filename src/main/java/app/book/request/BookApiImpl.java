/*
 * Implements each book request by building or taking a parameter object, pairing it with a fixed
 * key string and handing both to executeRequest. executeRequest wraps the callback in a
 * CallbackHolder, sets up a parser with the key and parameter, and starts it on the thread pool;
 * the holder is returned at once, before any result arrives. Most methods pass the caller's param
 * through as is, while toggleSubscribe, getVipInfo, getSubscribeList, isSubscribed and
 * getClassifyList build their own, and searchBook writes fields into the caller's object.
 */
package app.book.request;

import app.book.params.AlbumDetailParam;
import app.book.params.BaseParam;
import app.book.params.BookApi;
import app.book.params.BookChargeParam;
import app.book.params.BookInfoParam;
import app.book.params.ChapterListParam;
import app.book.params.ClassifyContentParam;
import app.book.params.ClassifyParam;
import app.book.params.CollectStatusParam;
import app.book.params.NearChargeParam;
import app.book.params.RankDataParam;
import app.book.params.RankTagParam;
import app.book.params.SearchParam;
import app.book.params.ShareParam;
import app.book.params.SimilarAlbumParam;
import app.book.params.SubscribeListParam;
import app.book.params.VipInfoParam;

import book.api.Callback;
import book.api.CallbackHolder;
import book.api.ErrorInfo;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.AppHolder;

import parser.AbstractParser;

import java.util.List;

public class BookApiImpl implements BookApi {

	@Override
	public CallbackHolder toggleSubscribe(String albumId, boolean subscribe, Callback<String> callback) {
		ShareParam param = new ShareParam();
		// The boolean picks the type string: true sends "click_like", false sends "cancel_like".
		param.setType(subscribe ? "click_like" : "cancel_like");
		param.setSid(albumId);
		// Same literal "82" as the user id in getSubscribeList and the source in isSubscribed.
		param.setDigest("82");
		return executeRequest(param, callback, "KEY_SUBSCRIBEINFO");
	}

	@Override
	public CallbackHolder getVipInfo(Callback<VipInfo> callback) {
		VipInfoParam param = new VipInfoParam();
		return executeRequest(param, callback, "KEY_VIP_INFO");
	}

	@Override
	public CallbackHolder getSubscribeList(Callback<SubscribeListInfo> callback) {
		SubscribeListParam param = new SubscribeListParam();
		param.setPageIndex(0);
		// A single request with page 0 and size 10000 fetches the list without further paging.
		param.setPageSize(10000);
		param.setUserId("82");
		return executeRequest(param, callback, "KEY_SUBSCRIBELISTINFO");
	}

	@Override
	public CallbackHolder searchBook(SearchParam param, Callback<SearchBookInfo> callback) {
		// Writes into the caller's param, so these fields replace any values it already held.
		param.setType("album");
		// The log call runs first; only then are the label and search number read from the same
		// SearchConvertLog instance, the label going into queryId and the number into queryMode.
		SearchConvertLog.sendSearchLog(param.getKeyword(), SearchMode.VOICERADIO);
		param.setQueryId(SearchConvertLog.getInstance().getSearchModeLabel());
		param.setQueryMode(SearchConvertLog.getInstance().getCurrentSearchNum());
		param.setMode(SearchMode.VOICERADIO.toString());
		return executeRequest(param, callback, "KEY_SEARCH_BOOK");
	}

	@Override
	public CallbackHolder isSubscribed(String albumId, Callback<String> callback) {
		CollectStatusParam param = new CollectStatusParam();
		param.setSource("82");
		// String concatenation keeps a non-null id as is and turns a null id into the text "null".
		param.setSourceId(albumId + "");
		return executeRequest(param, callback, "KEY_ISSUBSCRIBE");
	}

	@Override
	public CallbackHolder getChapterList(ChapterListParam param, Callback<ChapterListInfo> callback) {
		return executeRequest(param, callback, "KEY_CHAPTER_LIST");
	}

	@Override
	public CallbackHolder getRankDataByTag(RankDataParam param, Callback<KwList<BookBean>> callback) {
		return executeRequest(param, callback, "KEY_RANKDATALISTBYTAG");
	}

	@Override
	public CallbackHolder getBookChargeInfo(BookChargeParam param, Callback<BookChargeInfo> callback) {
		return executeRequest(param, callback, "KEY_BOOK_CHARGE_INFO");
	}

	@Override
	public CallbackHolder getSimilarAlbums(SimilarAlbumParam param, Callback<KwList<BookBean>> callback) {
		return executeRequest(param, callback, "KEY_SIMILARALBUM");
	}

	@Override
	public CallbackHolder getClassifyContent(ClassifyContentParam param, Callback<List<BookBean>> callback) {
		return executeRequest(param, callback, "KEY_CLASSIFY_CONTENT");
	}

	@Override
	public CallbackHolder getClassifyList(Callback<List<ClassifyBean>> callback) {
		ClassifyParam param = new ClassifyParam();
		return executeRequest(param, callback, "KEY_CLASSIFY");
	}

	@Override
	public CallbackHolder getRankTagList(RankTagParam param, Callback<List<TSTagInfo>> callback) {
		return executeRequest(param, callback, "KEY_RANKTAGLIST");
	}

	@Override
	public CallbackHolder getBookInfo(BookInfoParam param, Callback<BookBean> callback) {
		return executeRequest(param, callback, "KEY_BOOK_INFO");
	}

	@Override
	public CallbackHolder getNearChargeInfo(NearChargeParam param, Callback<ChapterListInfo> callback) {
		return executeRequest(param, callback, "KEY_NEAR_CHARGE_INFO");
	}

	@Override
	public CallbackHolder getAlbumDetail(AlbumDetailParam param, Callback<BookBean> callback) {
		return executeRequest(param, callback, "KEY_ALBUMDETAIL");
	}

	// 在线程池中执行请求，结果交给holder当前持有的callback
	private <T> CallbackHolder<T> executeRequest(BaseParam param, Callback<T> callback, String key) {
		// The holder is returned to the caller and is also where the parser looks up its callback
		// later.
		final CallbackHolder<T> holder = new CallbackHolder<T>(callback);
		AbstractParser<T> impl = new AbstractParser<T>() {
			@Override
			protected void onResult(ErrorInfo errorInfo, T response) {
				// The callback is read when the result arrives, not when the request starts, so
				// whatever the holder holds at that moment gets the result; if it holds null the
				// result is dropped.
				Callback<T> callback = holder.getCallback();
				if (callback != null) {
					callback.onResult(errorInfo, response);
				}
			}
		};
		impl.setBypassCache(true);
		// Key and param are set on the parser before it is queued, because the pool may start
		// running it straight away.
		impl.setKey(key);
		impl.setConfig(param);
		impl.setCallbackHandler(AppHolder.getHandler());
		// Queued as an IMMEDIATELY job; this method does not wait for it, so the returned holder
		// has not received a result yet.
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, impl);
		return holder;
	}
}
