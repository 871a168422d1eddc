/*
 * Builds one request-parameter object per cloud playlist operation and passes it to runRequest.
 * runRequest wraps it in a KwRunnable bound to the current handler and the caller's listener, then
 * runs it as a POST on the NET thread pool. A request with a null listener is dropped after
 * logging. A request made while no user is logged on is answered at once with error 3006. Each
 * public method returns the runnable as its Cancellable.
 */
package cn.zenrevik.unkeep.mod.list.cloud;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.runnable.KwRunnable;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicFavoriteStateParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListDetailParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListOperationParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UpdateListParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UserMusicListParam;

import java.util.List;

public class CloudApiImp implements ICloudApi {
    private static final String TAG = "CloudApiImp";
    /**
     * Starts as the app's main handler and is read once per request when runRequest builds the
     * runnable, so setHandler affects only requests made after it.
     */
    private Handler handler;

    public CloudApiImp() {
        this.handler = App.getMainHandler();
    }

    /**
     * Reports a missing logon straight to the listener on the calling thread, not through the
     * handler, with code 3006 and no data; the false return makes runRequest skip dispatch.
     */
    private <T> boolean checkLogon(IxraVioV2Listener<T> listener) {
        boolean isLogon = UserInfoHelper.isUserLogon();
        if (!isLogon) {
            KwLog.info(TAG, "用户未登录，请求不执行");
            listener.onResult(buildErrorResult(3006, "用户未登录"));
        }
        return isLogon;
    }

    /**
     * The null check must run first, because checkLogon calls onResult on the listener and a null
     * one would throw there; a null listener gets no callback at all.
     */
    private <T> boolean checkListener(IxraVioV2Listener<T> listener) {
        if (listener == null) {
            KwLog.info(TAG, "接口回调未null，请求不执行");
            return false;
        }
        return checkLogon(listener);
    }

    // The runnable is returned even when the request is not started.
    private <T> Cancellable runRequest(BaseParam param, IxraVioV2Listener<T> callback) {
        KwHttpRunnable runnable = new KwRunnable<>(this.handler, param, callback);
        if (!checkListener(callback)) {
            return runnable;
        }
        // POST mode and dispatch happen only after both checks pass.
        runnable.setUsePost(true);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
        return runnable;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Cancellable getUserMusicList(IxraVioV2Listener<List<CloudMusicList>> listener) {
        UserMusicListParam param = new UserMusicListParam();
        return runRequest(param, listener);
    }

    @Override
    public Cancellable queryFavoriteState(long songId, IxraVioV2Listener<Boolean> listener) {
        MusicFavoriteStateParam param = new MusicFavoriteStateParam();
        param.setRid(songId);
        return runRequest(param, listener);
    }

    @Override
    public Cancellable createMusicList(CloudMusicList list, IxraVioV2Listener<Long> listener) {
        MusicListOperationParam param = new MusicListOperationParam();
        // Op 4 is reported as "ADD" by MusicListOperationParam.getOpName.
        param.setOp(4);
        param.setMusicList(list);
        return runRequest(param, listener);
    }

    @Override
    public Cancellable deleteMusicsFromList(CloudMusicList list, long[] musicIds, IxraVioV2Listener<Boolean> listener) {
        UpdateListParam param = new UpdateListParam("DEL");
        param.setMusicList(list);
        param.setTrackIds(musicIds);
        return runRequest(param, listener);
    }

    @Override
    public Cancellable collectMusicList(CloudMusicList list, IxraVioV2Listener<Boolean> listener) {
        MusicListOperationParam param = new MusicListOperationParam();
        // Op 1 also maps to "ADD" in getOpName; only the op value tells collecting apart from
        // creating.
        param.setOp(1);
        param.setMusicList(list);
        return runRequest(param, listener);
    }

    @Override
    public Cancellable deleteMusicList(long listId, IxraVioV2Listener<Boolean> listener) {
        MusicListOperationParam param = new MusicListOperationParam();
        param.setOp(2);
        // Deleting needs only the id, so a fresh list carrying just listId is sent.
        CloudMusicList musicList = new CloudMusicList();
        musicList.setListId(listId);
        param.setMusicList(musicList);
        return runRequest(param, listener);
    }

    @Override
    public Cancellable addMusicsToList(CloudMusicList list, long[] musicIds, IxraVioV2Listener<Boolean> listener) {
        UpdateListParam param = new UpdateListParam("ADD");
        param.setMusicList(list);
        param.setTrackIds(musicIds);
        return runRequest(param, listener);
    }

    @Override
    public Cancellable getMusicListDetail(CloudMusicList musicList, int offset, int size, IxraVioV2Listener<KwList<Music>> listener) {
        MusicListDetailParam param = new MusicListDetailParam();
        param.setMusicList(musicList);
        // The offset argument is stored as pn and size as rn, both passed through unchanged.
        param.setPn(offset);
        param.setRn(size);
        return runRequest(param, listener);
    }

    /**
     * Error results are KwResult instances carrying only a code and a message, with no data.
     */
    private <T> DataResult<T> buildErrorResult(int code, String msg) {
        DataResult<T> result = new KwResult<>();
        result.setCode(code);
        result.setMessage(msg);
        return result;
    }
}
