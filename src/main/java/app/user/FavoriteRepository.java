/*
 * Fetches one page of a logged-in user's favorite albums, artists or song lists and reports it
 * through a QukuCallback. requestFavorite fails at once, on the caller's thread, when there is no
 * network, no local session or no URL outside test mode. Otherwise it builds an OldApiHttpTask,
 * runs it on the NET job pool and returns. The task parses the reply into FavoriteData and, on the
 * main handler, hands it to notifyFavoriteResult, which reads the callback from the returned
 * ValueHolder. In test mode, song lists are sent as a JSON POST and their reply is decoded by
 * responseParser.
 */
package app.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;

import app.bean.GenericResult;
import app.cgi.FavoriteRequest;
import app.favorite.FavoriteData;
import app.fm.OldApiHttpTask;
import app.fm.IxraVioImpl;
import app.ixravio.IxraVio;
import app.ixravio.ValueHolder;
import app.log.LogManager;
import app.log4.CgiLog;
import app.parser3.CryptJsonParser;
import app.startup.data.UserFavoriteParser;
import app.userinfo.FavoriteRequester;
import app.userinfo.UserInfoHelper;

import org.json.JSONObject;

public class FavoriteRepository implements FavoriteRequester {


    /**
     * Used only on the test-mode song-list path. It returns code 0 with the decoded entity's whole
     * JSON text as data, so parseResponse can pass plain JSON on to UserFavoriteParser.
     */
    final CryptJsonParser<String> responseParser = new CryptJsonParser<String>() {
        @Override
        protected GenericResult<String> parseData(JSONObject entity) {
            GenericResult<String> result = new GenericResult<>();
            result.setCode(0);
            result.setData(entity.toString());

            return result;
        }
    };



    /**
     * Maps the result code to a request state and passes the message and data to the callback the
     * holder holds at that moment; an empty holder means nothing is called.
     */
    private static void notifyFavoriteResult(final ValueHolder valueHolder,
                                             final GenericResult<FavoriteData> result) {


        LogManager.info("IUserFavoriteMgr", "fetchUserFavorite result: " + result);

        IxraVio.QukuCallback callback = (IxraVio.QukuCallback) valueHolder.get();
        if (callback != null) {
            callback.onQukuResult(IxraVioImpl.toRequestState(result.getCode()), result.getMessage(), result.getData());
        }
    }


    @Override
    public ValueHolder<IxraVio.QukuCallback> requestFavorite(FavoriteType type, int page, int pageSize, IxraVio.QukuCallback callback) {
        LogManager.info("IUserFavoriteMgr", "fetchUserFavorite FavoriteType: " + type + " page: " + page + " count: " + pageSize);

        // Returned from every exit. The async path reads the callback back from this holder, not
        // from the parameter.
        ValueHolder<IxraVio.QukuCallback> valueHolder = new ValueHolder.StrongHolder<>();
        valueHolder.set(callback);

        String url;
        JSONObject jsonObject = null;
        if (!NetworkUtils.isNetworkAvailable()) {
            LogManager.warn("IUserFavoriteMgr", "fetchUserFavorite fail，net is not available");
            valueHolder.get().onQukuResult(QukuRequestState.NET_UNAVAILABLE, "网络不可得", null);
            return valueHolder;
        }
        UserInfo uinfo = UserInfoHelper.getUserInfo();
        boolean loginState = UserInfoHelper.hasLocalSession();
        if (!loginState) {
            LogManager.warn("IUserFavoriteMgr", "fetchUserFavorite 用户未登录");
            valueHolder.get().onQukuResult(QukuRequestState.FAILURE, "未登录", null);
            return valueHolder;
        }

        // Every case except a test-mode song list needs only a URL. The offset is page * pageSize,
        // so page 2 with pageSize 20 starts at item 40.
        if (!AppConfig.isTestMode() || type != FavoriteType.SongList) {
            switch (type) {
                case Album:
                    // Album and Artist share one URL builder and differ only in its last argument.
                    url = NativeRequestBuilder.buildFavoriteUrl(uinfo.getUid(), pageSize, page * pageSize, 7);
                    break;
                case Artist:
                    url = NativeRequestBuilder.buildFavoriteUrl(uinfo.getUid(), pageSize, page * pageSize, 4);
                    break;
                case SongList:
                    url = NativeRequestBuilder.buildFavoriteSongListUrl(uinfo.getUid(), pageSize, page * pageSize);
                    break;
                // Any other type gets no URL, which the empty-URL check below rejects outside test
                // mode.
                default:
                    url = null;
            }
        } else {
            FavoriteRequest request = new FavoriteRequest(uinfo.getUid(), pageSize, page * pageSize);
            url = NativeRequestBuilder.buildFavoriteSongListRequestUrl(request);
            jsonObject = NativeRequestBuilder.buildFavoriteSongListRequestBody(request);
        }
        LogManager.warn("IUserFavoriteMgr", "http -> 用户收藏的资产url：" + url);

        // In test mode an empty URL is not stopped here.
        if (TextUtils.isEmpty(url) && !AppConfig.isTestMode()) {
            LogManager.info("IUserFavoriteMgr", "fetchUserFavorite url is empty, type " + type);
            valueHolder.get().onQukuResult(QukuRequestState.FAILURE, "URL为空", null);
            return valueHolder;
        }

        final String requestUrl = url;
        final JSONObject body = jsonObject;

        OldApiHttpTask<FavoriteData> favoriteTask = new OldApiHttpTask<FavoriteData>() {
            @Override
            protected String getUrl() {
                return requestUrl;
            }

            // Chooses the CGI log group and list type. Song lists, and any type not matched below,
            // keep the song-list defaults.
            @Override
            protected CgiLog.CgiProperties getParser() {
                String group = "COLLECT_SONG_LIST";
                String api = "SONG_LIST";
                switch (type) {
                    case Artist:
                        group = "COLLECT_ARTIST";
                        api = "ARTIST_LIST";
                        break;
                    case Album:
                        group = "COLLECT_ALBUM";
                        api = "ALBUM";
                        break;
                }
                return new CgiLog.CgiProperties(group).setListType(api);
            }

            @Override
            protected byte[] buildPostData() {
                // Sends the JSON body, encoded with getBytes()'s platform default charset, only
                // for a test-mode song list that has a body. Every other case keeps the task's
                // default post data.
                return (AppConfig.isTestMode() && type == FavoriteType.SongList && body != null) ? body.toString().getBytes() : super.buildPostData();
            }

            @Override
            protected GenericResult<FavoriteData> parseResponse(@NonNull byte[] bytes) {
                String text;
                // A test-mode song-list reply goes through responseParser, which yields the
                // entity's JSON as text; all other replies are read as UTF-8.
                if (AppConfig.isTestMode() && type == FavoriteType.SongList) {
                    GenericResult<String> result = responseParser.parse(bytes);
                    text = result.getData();
                } else {
                    text = StringUtils.bytesToUtf8String(bytes);
                }

                GenericResult<FavoriteData> result = new GenericResult<>();
                FavoriteData favoriteData = null;
                try {
                    favoriteData = UserFavoriteParser.parseFavorites(text, type);
                } catch (Exception e) {
                    LogManager.warn("IUserFavoriteMgr", "fetchUserFavorite e: " + e.getMessage());
                    result.setCode(3102);
                    result.setMessage("解析异常");
                    result.setExtra(e.getMessage());
                }
                // A null parse result, including one left by a caught exception above, ends with
                // code 1002 and the empty-data message and extra.
                if (favoriteData != null) {
                    result.setData(favoriteData);
                } else {
                    result.setCode(1002);
                    result.setMessage("服务器返回数据为空");
                    result.setExtra("返回的数据为空");
                }

                return result;
            }
        };
        // Matches buildPostData: only a test-mode song list is sent as a JSON POST.
        if (AppConfig.isTestMode() && type == FavoriteType.SongList) {
            favoriteTask.addHeader("Content-Type", "application/json");
            favoriteTask.setPostMode(true);
        }
        favoriteTask.setCallbackHandler(App.getMainHandler());
        favoriteTask.setCallback(result -> notifyFavoriteResult(valueHolder, result));
        // Results are delivered on the main handler's thread; this method returns the holder
        // before any result arrives.
        KwThreadPool.runJob(KwThreadPool.JobType.NET, favoriteTask);

        return valueHolder;
    }
}
