/*
 * Sends favorite add/delete requests and fetches paged favorite lists for the logged-in user over
 * HTTP, and reports each outcome to a caller-supplied listener. Both methods put the listener in a
 * strong-reference wrap that is returned to the caller and read again when the response arrives.
 * Each method checks the network and then the login, and on failure calls the listener at once
 * before returning. It then builds a URL from the item or favorite type and logs the response
 * through CgiRequestLog before notifying the listener. Editing uses an async HTTP callback, while
 * fetching runs a blocking fetch on a pool thread and posts the listener call through
 * MessageManager.syncRun.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCollectMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.IxraVio;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnOperationFinishListener;
import cn.zenrevik.open.OperationType;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.utils.UserFavoriteParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFavoriteMgrImp implements IUserFavoriteMgr {
	@Override
	public ListenerWrap<OnOperationFinishListener> editUserFavorite(final OperationType type, final BaseQukuItem item, OnOperationFinishListener listener) {

		// The anonymous callback below captures this wrap and takes the listener from it only when
		// the response comes back.
		final ListenerWrap<OnOperationFinishListener> wrap = new ListenerWrap.StrongReferenceListenerWrap<>();
		wrap.setListener(listener);
		final UserInfo userInfo = UserInfoHelper.getUserInfo();
		final String TAG = "IUserFavoriteMgr";
		KwLog.info(TAG, "editUserFavorite FavoriteType: " + type + " item: " + LogUtils.getQukuItem(item));
		// The network is checked before the login, so an offline caller gets NET_UNAVAILABLE even
		// when it is also logged out.
		if (!NetworkStateUtil.isAvailable()) {
			KwLog.warn(TAG, "editUserFavorite fail，net is not available");
			wrap.getListener().onOperationFinish(QukuRequestState.NET_UNAVAILABLE, "网络不可得");
			return wrap;
		}

		if (!UserInfoHelper.isUserLogon()) {
			KwLog.warn(TAG, "editUserFavorite not login");
			wrap.getListener().onOperationFinish(QukuRequestState.FAILURE, "未登录");
			return wrap;
		}

		String url = null;
		String modeStr = "UNDEFINE";

		// Song lists use their own edit URL with an op string, uid and session id, while albums
		// and artists share getEditFavoriteUrl with a numeric type code and type.getOp().
		if (item instanceof SongListInfo) {
			String op = "add";
			// Every type other than Delete maps to "add".
			switch (type) {
				case Delete:
					op = "delete";
					break;
				default:
					break;
			}
			url = UrlManagerUtils.getEditSongListFavoriteUrl(op, String.valueOf(item.getId()), String.valueOf(userInfo.getUid()), userInfo.getSessionId());
			modeStr = "SONGLIST";
		} else if (item instanceof AlbumInfo) {
			// 7: album favorite type
			url = UrlManagerUtils.getEditFavoriteUrl(type.getOp(), 7, userInfo.getUid(), item.getId());
			modeStr = "ALBUM";
		} else if (item instanceof ArtistInfo) {
			// 4: artist favorite type
			url = UrlManagerUtils.getEditFavoriteUrl(type.getOp(), 4, userInfo.getUid(), item.getId());
			modeStr = "ARTIST";
		} else {
			// Any other item type fails here without sending a request.
			wrap.getListener().onOperationFinish(QukuRequestState.FAILURE, "类型不支持");
			return wrap;
		}

		HttpSession httpSession = new HttpSession();
		httpSession.setTimeout(10 * 1000);
		// This is copied into a final local so the anonymous callback can capture it.
		final String collectMode = modeStr;
		httpSession.getAsync(url, new IHttpNotify() {
			@Override
			public void IHttpNotifyStart(HttpSession httpSession, int textLength, HttpResult httpResult) {

			}

			@Override
			public void IHttpNotifyFinish(HttpSession httpSession, HttpResult httpResult) {
				CgiSubType cgiSubType = CgiSubType.COLLECT;
				CgiCollectMode useInfo = new CgiCollectMode(collectMode);
				cgiSubType.setMode(useInfo);

				CgiRequestLog.Properties properties = new CgiRequestLog.Properties(cgiSubType);
				properties.setHttpResult(httpResult);
				CgiRequestLog.report(properties);

				OnOperationFinishListener listener = wrap.getListener();
				// Only song-list responses are parsed. For albums and artists any finished request
				// is reported as SUCCESS "请求已发送" and the body is not read.
				if (item instanceof SongListInfo) {
					try {
						String html = httpResult.getContent();
						JSONObject root = new JSONObject(
								html);
						// getString throws JSONException when "opret" is missing, so a missing key
						// takes the same failure path as unparsable content.
						String opret = root.getString("opret");
						// Either "ok" or "notcollected" counts as success. Any other value is
						// reported as a server-side failure.
						if ("ok".equals(opret) || "notcollected".equals(opret)){
							listener.onOperationFinish(QukuRequestState.SUCCESS, "请求成功");
						}else {
							listener.onOperationFinish(QukuRequestState.FAILURE, "请求失败：服务器返回失败结果");
						}
					} catch (JSONException e) {
						listener.onOperationFinish(QukuRequestState.FAILURE, "请求失败：格式异常");
					}
				} else {
					if (listener != null) {
						listener.onOperationFinish(QukuRequestState.SUCCESS, "请求已发送");
					}
				}
			}

			@Override
			public void IHttpNotifyProgress(HttpSession httpSession, int contentLength, int receivePkg, byte[] body, int totalRead) {

			}

			@Override
			public void IHttpNotifyFailed(HttpSession httpSession, HttpResult httpResult) {
				OnOperationFinishListener listener = wrap.getListener();
				if (listener != null) {
					// The failure text is prefixed with the message taken from the HTTP result.
					listener.onOperationFinish(QukuRequestState.FAILURE, "请求失败：" + httpResult.message);
				}
			}
		});
		return wrap;
	}

	@Override
	public ListenerWrap<IxraVio.OnFetchListener> fetchUserFavorite(final FavoriteType type, final int page, final int count, IxraVio.OnFetchListener listener) {
		final String TAG = "IUserFavoriteMgr";
		KwLog.info(TAG, "fetchUserFavorite FavoriteType: " + type + " page: " + page + " count: " + count);
		final ListenerWrap<IxraVio.OnFetchListener> wrap = new ListenerWrap.StrongReferenceListenerWrap<>();
		wrap.setListener(listener);

		if (!NetworkStateUtil.isAvailable()) {
			KwLog.warn(TAG, "fetchUserFavorite fail，net is not available");
			wrap.getListener().onFetched(QukuRequestState.NET_UNAVAILABLE, "网络不可得", null);
			return wrap;
		}
		final UserInfo userInfo = UserInfoHelper.getUserInfo();
		if (!UserInfoHelper.isUserLogon()) {
			KwLog.warn(TAG, "fetchUserFavorite 用户未登录");
			wrap.getListener().onFetched(QukuRequestState.FAILURE, "未登录", null);
			return wrap;
		}
		// The blocking fetch runs on a pool thread, so the wrap is returned before any result
		// arrives.
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Runner() {
			@Override
			public void call() {
				String modeStr = "UNDEFINE";
				// pn is an item offset: page 2 with count 20 gives pn = 40, and page 0 starts at
				// offset 0.
				int pn = (page) * count;
				String url = null;
				final String TAG = "IUserFavoriteMgr";
				// Albums and artists reuse the type codes 7 and 4 from editing. Any other
				// FavoriteType leaves url null, in which case no request is made and the listener
				// is never called.
				switch (type) {
					case Album:
						url = UrlManagerUtils.buildFavoriteUrl(userInfo.getUid(), count, pn, 7);
						modeStr = "ALBUM";
						break;
					case SongList:
						url = UrlManagerUtils.buildFavoriteSongListUrl(userInfo.getUid(), count, pn);
						modeStr = "SONGLIST";
						break;
					case Artist:
						url = UrlManagerUtils.buildFavoriteUrl(userInfo.getUid(), count, pn, 4);
						modeStr = "ARTIST";
						break;
				}
				if (url != null) {
					HttpSession httpSession = new HttpSession();
					httpSession.setTimeout(10 * 1000);
					final HttpResult httpResult = httpSession.fetch(url);
					CgiSubType cgiSubType = CgiSubType.COLLECT;
					CgiCollectMode useInfo = new CgiCollectMode(modeStr);
					cgiSubType.setMode(useInfo);

					CgiRequestLog.Properties properties = new CgiRequestLog.Properties(cgiSubType);
					properties.setHttpResult(httpResult);
					CgiRequestLog.report(properties);

					KwLog.info(TAG, "fetchUserFavorite httpResult： " + httpResult.isOk() + " code: " + httpResult.code + " msg:" + httpResult.message);
					if (httpResult.isOk()) {
						// The content is parsed according to the requested type, and a null result
						// is reported as FAILURE "数据为空".
						final OnlineRootInfo info = UserFavoriteParser.parseByType(httpResult.getContent(), type);
						// The listener is not called on the pool thread. The call is handed to
						// MessageManager.syncRun.
						MessageManager.getInstance()
								.syncRun(new MessageManager.Runner() {
									@Override
									public void call() {
										IxraVio.OnFetchListener listener = wrap.getListener();
										if (info == null) {
											listener.onFetched(QukuRequestState.FAILURE, "数据为空", null);
										} else {
											listener.onFetched(QukuRequestState.SUCCESS, "成功", info);
										}
									}
								});
					} else {
						KwLog.info(TAG, "fetchUserFavorite url is null");
						// The listener is read from the wrap before posting, and the failure
						// carries the HTTP result's message.
						final IxraVio.OnFetchListener fetchListener = wrap.getListener();

						MessageManager.getInstance()
								.syncRun(new MessageManager.Runner() {
									@Override
									public void call() {
										fetchListener.onFetched(QukuRequestState.FAILURE, httpResult.message, null);
									}
								});
					}
				}
			}
		});
		return wrap;
	}
}
