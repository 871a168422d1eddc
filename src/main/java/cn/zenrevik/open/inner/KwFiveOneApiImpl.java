/*
 * Runs album and album-music requests off the calling thread. Each public fetch method builds a
 * param object, and fetch wraps it with the listener and the current callback handler in a
 * KwRunnable. It queues that runnable on KwThreadPool's NET jobs and returns it as the
 * Cancellable. One handler field is shared by every request made through an instance.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.KwFiveOneApiListener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceAlbumParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceMusicParam;
import cn.zenrevik.open.inner.runnable.KwRunnable;

public class KwFiveOneApiImpl implements IKwFiveOneApi {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction needs a thread that has a Looper, such as the main thread.
     */
    private Handler callbackHandler = new Handler();

    private <T> Cancellable fetch(BaseParam param, KwFiveOneApiListener<T> listener) {
        // The handler is read here, so a later setCallbackHandler call affects only requests
        // started after it.
        KwRunnable runnable = new KwRunnable<>(callbackHandler, param, listener);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
        return runnable;
    }

    @Override
    public Cancellable fetchFiveOneVoiceAlbum(KwFiveOneApiListener<KwList<AlbumInfo>> listener) {
        FiveOneVoiceAlbumParam param = new FiveOneVoiceAlbumParam();
        return fetch(param, listener);
    }

    @Override
    public Cancellable fetchFiveOneVoiceMusic(AlbumInfo albumInfo, KwFiveOneApiListener<KwList<Music>> listener) {
        FiveOneVoiceMusicParam param = new FiveOneVoiceMusicParam();
        // albumInfo must be non-null. Its id, name and HtsPic are copied into the param before the
        // request is queued, so later changes to albumInfo do not reach this request.
        param.setAlbumId(albumInfo.getId());
        param.setAlbum(albumInfo.getName());
        param.setImageUrl(albumInfo.getHtsPic());
        return fetch(param, listener);
    }

    @Override
    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }
}
