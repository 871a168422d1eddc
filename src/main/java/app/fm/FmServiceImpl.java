/*
 * Wraps FM radio queries (categories, locations, channels by category or location, program
 * schedule) and favorite operations in CallbackRequest objects built from parameter objects. Each
 * public method logs, builds one parameter object and passes it to startRequest. startRequest
 * checks the VIN gate, attaches a callback that relays the result to the caller's FmListener, and
 * starts the request. Favorite-related calls also require a local session first. The Handler given
 * to setHandler is kept in a field and read by each later request.
 */
package app.fm;

import android.os.Handler;

import app.ixravio.FmListener;
import app.log.LogManager;
import app.phone.CancelableRequest;
import app.task.CallbackRequest;
import app.task.ResultCallback;
import app.userinfo.UserInfoHelper;

import selratec.CgiRequestParams;
import selratec.FavListParams;
import selratec.FmAllCategoryParams;
import selratec.FmAllLocationParams;
import selratec.FmByCategoryParams;
import selratec.FmByLocationParams;
import selratec.KeywordParams;
import selratec.SearchParams;
import selratec.TagParams;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.util.FeatureGate;

import java.util.List;

public class FmServiceImpl implements FmSource {
    private Handler handler;
    /**
     * Operation and list-type codes sent in the request parameters; they are public and not final,
     * so changing one affects every later request built by this instance.
     */
    public int collectFlag = 1;
    public int listFlag = 2;
    public int cancelFlag = 4;

    /**
     * Throws before any request is created when no local session exists, so the listener is never
     * called in that case.
     */
    private void requireLogin() {
        if (!UserInfoHelper.hasLocalSession()) {
            throw new RuntimeException("用户未登录，请先登录");
        }
    }

    private void requireVinCode() {
        if (!FeatureGate.hasValidVin()) {
            throw new RuntimeException("此版本必须设置vincode,请联系蓝鲸技术确认设置逻辑");
        }
    }

    /**
     * Throws a RuntimeException when the VIN gate fails; otherwise returns the request already
     * executing, which callers hand back as their CancelableRequest. The handler is read at call
     * time, so setHandler must precede the requests it should apply to.
     */
    private <T> CallbackRequest<T> startRequest(CgiRequestParams params, final FmListener<T> listener) {
        requireVinCode();
        CallbackRequest<T> request = new CallbackRequest<>(params);
        request.setResultCallback(new ResultCallback<T>() {
            @Override
            public void onResult(int code, String message, String extra, T data) {
                LogManager.info("KwFmApiImp", "onResult code=" + code + ",message=" + message + extra);
                if (listener != null) {
                    // message and extra are joined with no separator, so "a" and "b" arrive as
                    // "ab"; with a null listener the result is dropped.
                    listener.onResult(code, message + extra, data);
                }
            }
        });
        request.setHandler(this.handler);
        request.execute();
        return request;
    }

    @Override
    public CancelableRequest fetchFmByCategory(long categoryId, FmListener<List<FMContent>> listener) {
        LogManager.info("KwFmApiImp", "fetchFmByCateGory categoryId=" + categoryId);
        return startRequest(new FmByCategoryParams().setCategoryId(categoryId), listener);
    }

    @Override
    public CancelableRequest fetchAllLocation(FmListener<List<Location>> listener) {
        LogManager.info("KwFmApiImp", "fetchAllLocation");
        return startRequest(new FmAllLocationParams(), listener);
    }

    @Override
    public CancelableRequest fetchFmByLocation(long locationId, FmListener<List<FMContent>> listener) {
        LogManager.info("KwFmApiImp", "fetchFmByLocation locationId=" + locationId);
        return startRequest(new FmByLocationParams().setLocationId(locationId), listener);
    }

    @Override
    public CancelableRequest cancelCollectFm(String channelId, FmListener<Boolean> listener) {
        LogManager.info("KwFmApiImp", "cancelCollectFm channelId=" + channelId);
        // Login is checked before startRequest, so without a session the exception comes from here
        // rather than from the VIN check.
        requireLogin();
        // Differs from collectFm only in the operation code, cancelFlag instead of collectFlag;
        // source type and source id are fixed at 0.
        return startRequest(new SearchParams().setChannelId(channelId).setOperation(cancelFlag).setSourceType(0).setSourceId(0), listener);
    }

    @Override
    public CancelableRequest getFmCollectList(int page, int count, FmListener<List<FMContent>> listener) {
        LogManager.info("KwFmApiImp", "getFmCollectList page=" + page + ",count=" + count);
        requireLogin();
        // page is passed unchanged as the start value and count as the limit; nothing here
        // converts pages to offsets.
        return startRequest(new FavListParams().setListType(listFlag).setStart(page).setLimit(count), listener);
    }

    @Override
    public CancelableRequest getFmProgramList(String channelId, FmListener<FmSchedule> listener) {
        LogManager.info("KwFmApiImp", "getFmProgramList channelId=" + channelId);
        return startRequest(new TagParams().setChannelId(channelId), listener);
    }

    @Override
    public CancelableRequest fetchFmCategory(FmListener<List<FmCategory>> listener) {
        LogManager.info("KwFmApiImp", "fetchFmCategory");
        return startRequest(new FmAllCategoryParams(), listener);
    }

    @Override
    public CancelableRequest collectFm(String channelId, FmListener<Boolean> listener) {
        LogManager.info("KwFmApiImp", "collectFm channelId=" + channelId);
        requireLogin();
        return startRequest(new SearchParams().setChannelId(channelId).setOperation(collectFlag).setSourceType(0).setSourceId(0), listener);
    }

    @Override
    public CancelableRequest checkCollectState(String channelId, FmListener<Boolean> listener) {
        LogManager.info("KwFmApiImp", "checkCollectState channelId=" + channelId);
        requireLogin();
        return startRequest(new KeywordParams().setChannelId(channelId), listener);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
