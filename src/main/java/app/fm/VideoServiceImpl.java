/*
 * Issues video requests (a user's video list, keyword search, a video's URL) as CallbackRequest
 * objects. Each public method fills a parameter object and calls execute, which fixes the options
 * to sync off, normal priority and cache requested. execute then calls buildRequest, which checks
 * the VIN gate, relays results to the VideoListener and starts the request. The Handler stored by
 * setHandler is applied to every request built after it is set.
 */
package app.fm;

import android.os.Handler;

import app.ixravio.VideoListener;
import app.phone.CancelableRequest;
import app.task.CallbackRequest;
import app.task.ResultCallback;

import selratec.AlbumIdParams;
import selratec.CgiRequestParams;
import selratec.UserIdParams;
import selratec.VideoSearchParams;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;

import java.util.List;

public class VideoServiceImpl implements VideoSource {
    /**
     * Throws a RuntimeException when the VIN gate fails. Only the code and message reach the
     * listener; the extra string is not passed on.
     */
    private <T> CallbackRequest<T> buildRequest(final VideoListener<T> listener, CgiRequestParams params, boolean sync, boolean highPriority, boolean useCache) {
        if (!FeatureGate.hasValidVin()) {
            throw new RuntimeException("此版本必须设置vincode,请联系蓝鲸技术确认设置逻辑");
        }
        CallbackRequest<T> request = new CallbackRequest<>(params);
        request.setResultCallback(new ResultCallback<T>() {
            @Override
            public void onResult(int code, String message, String extra, T data) {
                if (listener != null) {
                    listener.onResult(code, message, data);
                }
            }
        });
        request.setHandler(this.handler);
        request.setSync(sync);
        request.setHighPriority(highPriority);
        // Caching is on only when the caller asks for it and the global cache setting allows it;
        // for example, useCache true with the setting off gives no caching.
        request.setCacheEnabled2(useCache && CacheKeyUtils.isCacheEnabled());
        request.execute();
        return request;
    }

    private Handler handler;

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private <T> CallbackRequest<T> execute(VideoListener<T> listener, CgiRequestParams params) {
        return buildRequest(listener, params, false, false, true);
    }

    @Override
    public CancelableRequest fetchVideoList(long userId, VideoListener<List<Video>> listener) {
        UserIdParams params = new UserIdParams();
        params.setId(userId);
        // Without a strong login the request is not sent; a no-op handle is returned instead
        if (StrongLoginManager2.getInstance().isMusicNeedLogin(false)) {
            // The -10003 result is delivered synchronously, before this method returns.
            listener.onResult(-10003, "请登录后使用", null);
            return new CancelableRequest() {
                @Override
                public void cancel() {

                }
            };
        }
        return execute(listener, params);
    }

    @Override
    public CancelableRequest searchVideos(String keyword, int page, int pageSize, boolean sortByDefault, VideoListener<VideoList> listener) {
        VideoSearchParams params = new VideoSearchParams();
        params.setKeyword(keyword);
        params.setPage(page);
        params.setPageSize(pageSize);
        if (sortByDefault) {
            params.setSort(0);
        } else {
            params.setSort(1);
        }
        // The keyword is recorded first, so the search ref and id read from SearchConvertLog below
        // are taken after this search has been logged in MV mode.
        SearchConvertLog.record(keyword, SearchMode.MV);
        params.setSearchRef(SearchConvertLog.getInstance().getSearchRef());
        params.setSearchId(SearchConvertLog.getInstance().getSearchId());
        params.setSearchMode(SearchMode.MV.toString());
        return execute(listener, params);
    }

    @Override
    public CancelableRequest fetchVideoUrl(long videoId, VideoListener<String> listener) {
        if (!FeatureGate.hasValidVin()) {
            throw new RuntimeException("此版本必须设置vincode,请联系蓝鲸技术确认设置逻辑");
        }
        AlbumIdParams params = new AlbumIdParams();
        params.setId(videoId);
        return execute(listener, params);
    }
}
