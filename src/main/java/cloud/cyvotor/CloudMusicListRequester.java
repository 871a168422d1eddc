/*
 * Implements the cloud list interface by wrapping each request object in a BaseHttpRequest. That
 * request is then either run on the calling thread or queued on the NET job pool. There are two
 * paths. startRequest sends a request object as it is, after checking the callback and the local
 * session. postRequest sends a JSON body with a JSON content type and checks only that the body
 * exists. Each request takes the handler held when it is built, and the public methods return the
 * request object even where a check keeps it from starting.
 */
package cloud.cyvotor;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.UrlEncoder;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.cloudlist2.ChangedListCall;
import app.cloudlist2.ChangedListRequest;
import app.cloudlist2.ListSyncCall;
import app.cloudlist2.ListSyncRequest;
import app.cloudlist2.MusicIdsUploadCall;
import app.cloudlist2.MusicIdsUploadRequest;
import app.cloudlist2.UserListCall;
import app.cloudlist2.UserListRequest;
import app.http2.BaseHttpRequest;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.log.LogManager;
import app.phone.CancelableRequest;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云列表接口实现
 */
public class CloudMusicListRequester implements CloudMusicListApi {

    /**
     * Passed to every BaseHttpRequest when it is constructed, so setHandler affects only requests
     * created afterwards.
     */
    private Handler handler = App.getMainHandler();

    private static final String TAG = "a";

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 检测用户登录态是否成功
     *
     * @return 当前有登录态，返回true
     */
    private <T> boolean checkLogin(Callback<T> callback) {
        // Without a local session, the callback is answered at once with code 3006 and a message,
        // and no request is sent.
        if (UserInfoHelper.hasLocalSession()) {
            return true;
        } else {
            LogManager.info(TAG, "用户未登录，请求不执行");
            callback.onResult(createErrorResponse(3006, "用户未登录"));
            return false;
        }
    }

    /**
     * 检测回调接口是否存在
     *
     * @param callback 回调接口
     * @return 存在 + 已登录，返回true
     */
    private <T> boolean checkCallback(Callback<T> callback) {
        // A null callback only logs and returns false. Nothing is answered, because there is no
        // callback to answer.
        if (callback == null) {
            LogManager.info(TAG, "接口回调未null，请求不执行");
        } else {
            if (checkLogin(callback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 执行请求，检测用户登录状态 + 接口回调检测
     */
    private <T> CancelableRequest startRequest(final BaseRequest call, final Callback<T> callback, boolean sync) {
        // The request is built before the checks so that a cancelable object can be returned even
        // when the checks stop it. In that case it is never run.
        HttpTask request = new BaseHttpRequest<T>(handler, call, callback) {
            @Override
            public void run() {
                super.run();
            }
        };
        // When the user is not logged in, checkCallback has already answered the callback with the
        // error result before this returns.
        if (!checkCallback(callback)) {
            return request;
        }
        request.setPostMode(true);
        // In sync mode the callback handler is cleared and run executes on the calling thread,
        // blocking until the request finishes. Otherwise the job goes to the NET pool.
        if (sync) {
            request.setCallbackHandler(null);
            request.run();
        } else {
            KwThreadPool.runJob(KwThreadPool.JobType.NET, request);
        }
        return request;
    }

    private <T> CancelableRequest postRequest(BaseHttpRequest<T> request, boolean cache, boolean sync, JSONObject body) {
        // A null body stops here: the request is returned unstarted and the callback is not
        // invoked.
        if (body == null) {
            LogManager.error(TAG, "请传入 postBody");
            return request;
        }

        // No session or callback check is made on this path. The body is sent as the JSON text of
        // the given object.
        request.setPostMode(true);
        request.setCacheEnabled(cache);
        request.setPostData(body.toString().getBytes());
        request.addHeader("Content-Type", "application/json");

        if (sync) {
            request.setCallbackHandler(null);
            request.run();
        } else {
            KwThreadPool.runJob(KwThreadPool.JobType.NET, request);
        }
        return request;
    }


    private <T> CancelableRequest buildPostRequest(boolean cache, boolean sync, BaseRequest call, JSONObject body, Callback<T> callback) {
        BaseHttpRequest<T> request = new BaseHttpRequest<T>(handler, call, callback);
        return postRequest(request, cache, sync, body);
    }


    private <T> GenericResult<T> createErrorResponse(int code, String message) {
        // PagedResult serves as the concrete result type, so one error object can be typed for any
        // T.
        GenericResult<T> errorResponse = new PagedResult<T>();
        errorResponse.setCode(code);
        errorResponse.setMessage(message);
        return errorResponse;
    }


    /**
     * Always asynchronous, and the callback and login checks in startRequest still apply.
     */
    private <T> CancelableRequest sendRequest(BaseRequest call, Callback<T> callback) {
        return startRequest(call, callback, false);
    }

    private <T> CancelableRequest sendPostRequest(BaseRequest call, JSONObject body, Callback<T> callback) {
        // Not cached and always asynchronous. It goes through postRequest, so no login check is
        // made.
        return buildPostRequest(false, false, call, body, callback);
    }


    @Override
    public CancelableRequest deleteCloudList(long listId, Callback<Boolean> callback) {
        ListSyncRequest call = new ListSyncRequest();
        // Uses the same request type as addCloudList. Only the action code differs, along with a
        // list that carries nothing but the id.
        call.setAction(2);
        CloudMusicList list = new CloudMusicList();
        list.setId(listId);
        call.setList(list);
        return sendRequest(call, callback);
    }

    @Override
    public CancelableRequest addCloudList(CloudMusicList list, Callback<Long> callback) {
        ListSyncRequest call = new ListSyncRequest();
        call.setAction(4);
        call.setList(list);
        return sendRequest(call, callback);
    }


    @Override
    public CancelableRequest addMusicsToList(CloudMusicList list, String op, long[] musicIds, Callback<Boolean> callback) {
        // The body is the call object itself, converted to JSON by UrlEncoder.
        MusicIdsUploadCall call = new MusicIdsUploadCall(op);
        call.setList(list);
        call.setMusicIds(musicIds);
        return sendPostRequest(call, UrlEncoder.toJson(call), callback);
    }

    @Override
    public CancelableRequest updateMusicToList(CloudMusicList list, String op, long[] musicIds, Callback<Boolean> callback) {
        MusicIdsUploadRequest call = new MusicIdsUploadRequest(op);
        call.setList(list);
        call.setMusicIds(musicIds);
        // Here the body is built by hand, and the request is always queued on the NET pool without
        // the callback, login or body checks.
        HttpTask request = new BaseHttpRequest<Boolean>(handler, call, callback);
        request.setPostMode(true);
        request.addHeader("Content-Type", "application/json");

        JSONObject postJson = new JSONObject();
        try {
            // uid and sid come from preferences that can be read across processes, and they
            // default to empty strings when nothing is stored.
            String uid =  MultiProcessPrefs.getStringValue("", "login_uid", "");
            String sid =  MultiProcessPrefs.getStringValue("", "login_sid", "");

            JSONArray jsonArray = new JSONArray();
            for (long id : musicIds) {
                jsonArray.put(id);
            }
            postJson.put("pid", list.getId());
            postJson.put("ids", jsonArray);
            postJson.put("uid", uid);
            postJson.put("sid", sid);
            // The op field takes the call's list name, not the op argument directly.
            postJson.put("op", call.getListName());
            postJson.put("ver", AppConfig.getVersionName());
            LogManager.info(TAG, " m:updateMusicToList ids:" + jsonArray);

            request.setPostData(postJson.toString().getBytes());
        } catch (Exception e) {
            // A failure while building the body is only logged, and the request is still queued
            // below.
            LogManager.info(TAG, " m:updateMusicToList e:" + e);
        }

        KwThreadPool.runJob(KwThreadPool.JobType.NET, request);

        return request;
    }

    @Override
    public CancelableRequest removeCloudListById(long pid, Callback<Boolean> callback) {
        ListSyncCall call = new ListSyncCall();
        // Uses the same action code as deleteCloudList, but sends it as a JSON body through the
        // post path instead of through startRequest.
        call.setAction(2);
        CloudMusicList list = new CloudMusicList();
        list.setId(pid);
        call.setList(list);
        return sendPostRequest(call, UrlEncoder.toJson(call), callback);
    }

    /**
     * 获取该用户创建的自建歌单
     *
     * @return 可取消的请求对象
     */

    public CancelableRequest getChangedCloudMusicList(CloudMusicList list, int pageNum,
                                                      int pageSize, Callback<ChangedCloudMusicList> call, boolean isSync) {
        // In test mode the paged variant is used. It differs only in sending a ChangedListCall
        // instead of a ChangedListRequest.
        if (AppConfig.isTestMode()) {
            return getChangedCloudMusicListPaged(list, pageNum, pageSize, call, isSync);
        }
        ChangedListRequest request = new ChangedListRequest();
        request.setPn(pageNum);
        request.setRn(pageSize);
        request.setList(list);

        BaseHttpRequest<ChangedCloudMusicList> result = new BaseHttpRequest<ChangedCloudMusicList>(handler, request, call);
        // The caller chooses sync or async. Caching is off, and no login check is made.
        return postRequest(result, false, isSync, UrlEncoder.toJson(request));
    }

    /**
     * 获取该用户创建的自建歌单
     *
     * @return 可取消的请求对象
     */

    public CancelableRequest getChangedCloudMusicListPaged(CloudMusicList list, int pageNum,
                                                           int pageSize, Callback<ChangedCloudMusicList> call, boolean isSync) {
        ChangedListCall request = new ChangedListCall();
        request.setPn(pageNum);
        request.setRn(pageSize);
        request.setList(list);

        BaseHttpRequest<ChangedCloudMusicList> result = new BaseHttpRequest<ChangedCloudMusicList>(handler, request, call);
        return postRequest(result, false, isSync, UrlEncoder.toJson(request));


    }


    /**
     * 获取用户所有非系统歌单，自建和收藏歌单都包含
     *
     * @return 可取消的请求对象
     */
    public CancelableRequest getCloudMusicLists(Callback<List<CloudMusicList>> listCallback) {
        // Goes through startRequest, so it needs a callback and a local session. getUserMusicLists
        // below posts a JSON body instead and skips those checks.
        return sendRequest(new UserListRequest(),listCallback);
    }

    public CancelableRequest getUserMusicLists(Callback<List<CloudMusicList>> listCallback) {
        UserListCall call = new UserListCall();
        return sendPostRequest(call, UrlEncoder.toJson(call), listCallback);
    }
}
