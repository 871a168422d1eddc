package cn.zenrevik.base.util;

import android.os.Handler;
import android.text.TextUtils;

import app.cgi.AllSearchRequest;
import app.cgi.BaseRequest;
import app.cgi.BillboardRequest;
import app.cgi.TryTokenRequest;
import app.http2.BaseHttpRequest;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.log.LogManager;
import app.phone.CancelableRequest;
import app.task.PathManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;

import org.json.JSONObject;

public class BasicModeApi {
    private final Handler handler = new Handler();

    /**
     * The encoding path depends on the asset flag. Both paths take the cache directory, so it must
     * be resolvable before any request is built.
     */
    private static String createWDBParam(String data) {
        LogManager.info("BasicModeApi", "http -> createWDBParam data:" + data);
        if (AppConfig.isAssetFlagsOn()) {
            return StringCrypto.encrypt(data, PathManager.getCacheDir(), PathManager.getRootDir());
        }
        return StringCrypto.encrypt(data, PathManager.getCacheDir());
    }

    /**
     * The URL is fixed when the task is created. TryTokenRequest is sent as POST and every other
     * request uses the default mode. The task runs on the NET pool, and the returned handle lets
     * the caller cancel it.
     */
    private <T> CancelableRequest executeRequest(BaseRequest request, Callback<T> callback, final String url) {
        HttpTask requestTask = new BaseHttpRequest<T>(handler, request, callback) {
            @Override
            protected String getUrl() {
                return url;
            }
        };
        if (request instanceof TryTokenRequest) {
            requestTask.setPostMode(true);
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, requestTask);
        return requestTask;
    }

    /**
     * Returns null when the API is unavailable, so callers must null-check the result. A failed
     * put is only logged; the request is still sent with whatever parameters were added.
     */
    public CancelableRequest getBandListInfo(long bid, int page, int rsm, Callback<KwList<Music>> callback) {
        if (!isApiAvailable()) {
            return null;
        }
        BillboardRequest request = new BillboardRequest();
        request.setBillboardId(bid);
        request.setPn(page);
        request.setRn(rsm);
        StringBuilder sb = new StringBuilder(KuwoUrls.MainApiUrls.getBangDetailUrl());
        JSONObject params = ChangtingUrlUtils.defaultCommonJson();
        try {
            params.put("id", request.getBillboardId());
            params.put("pn", request.getPn());
            params.put("rn", request.getRn());
        } catch (Exception e) {
            LogManager.errorWithThrowable("BasicModeApi", " m:getBandListInfoWBDUrl", e);
        }

        sb.append(createWDBParam(params.toString()));
        String requestUrl = sb.toString();
        LogManager.info("BasicModeApi", "getBandListInfoWBDUrl:" + requestUrl);
        return executeRequest(request, callback, requestUrl);
    }

    public CancelableRequest getSearchMusic(String word, String ast, String prd, int pn, int rsm, Callback<KwList<Music>> callback) {
        if (!isApiAvailable()) {
            return null;
        }
        // These calls discard their results and do not filter empty arguments.
        TextUtils.isEmpty(word);
        TextUtils.isEmpty(ast);
        TextUtils.isEmpty(prd);
        AllSearchRequest request = new AllSearchRequest();
        request.setAlbum(prd);
        request.setKeyword(word);
        request.setArtist(ast);
        request.setPn(pn);
        request.setRn(rsm);
        request.setSource("");
        request.setFilter("");
        request.setSearchMode(SearchMode.ALL.toString());

        StringBuilder sb = new StringBuilder(KuwoUrls.MainApiUrls.getSearchMusicUrl());
        JSONObject params = ChangtingUrlUtils.defaultCommonJson();
        try {
            params.put("pn", request.getPn());
            params.put("rn", request.getRn());
            params.put("key", request.getKeyword());
            // The artist value goes under "songName" and the album value under "artist"; the
            // server-side keys depend on this mapping.
            params.put("songName", request.getArtist());
            params.put("artist", request.getAlbum());
        } catch (Exception e) {
            LogManager.errorWithThrowable("BasicModeApi", " m:getSearchMusicWBDUrl", e);
        }

        sb.append(createWDBParam(params.toString()));
        String requestUrl = sb.toString();
        LogManager.info("BasicModeApi", "getSearchMusicWBDUrl:" + requestUrl);
        return executeRequest(request, callback, requestUrl);
    }

    private boolean isApiAvailable() {
        return AppConfig.IsTestBuild() || AppConfig.IsSdkBuild();
    }
}
