/*
 * Loads the sound-scene list on a network thread, with the presenter itself as the result
 * callback, and then reports the list or an error state to a SoundSceneCallback view.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.thread.KwThreadPool;

import app.bean.GenericResult;
import app.bus.MessageManager;
import app.callback2.SoundSceneCallback;
import app.cgi.PlainItem;
import app.http2.BaseHttpRequest;
import app.ixravio.Callback;

public class SoundSceneListPresenter extends RequestPresenter<SoundSceneCallback> implements Callback<KwList<SoundSceneInfo>> {


    public void loadSoundScenes() {
        showEmpty();
        PlainItem requestItem = new PlainItem();
        // The presenter is passed as the callback, so the response arrives in onResult; the
        // request is run on the NET job pool.
        BaseHttpRequest voiceTask = new BaseHttpRequest<>(null, requestItem, this);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, voiceTask);
    }

    @Override
    public void onResult(final GenericResult<KwList<SoundSceneInfo>> result) {

        // The view update runs inside the call method of a subscriber handed to MessageManager,
        // not directly in onResult.
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (result != null && result.isOk()) {
                    if (getView() != null) {
                        getView().loadSoundScenes(result);
                    }
                } else {
                    if (result != null) {
                        showErrorCode(result.getCode());
                    } else {
                        // A null result is reported as 1002, which mapErrorCode turns into state
                        // 3.
                        showErrorCode(1002);
                    }
                }
            }
        });
    }
}
