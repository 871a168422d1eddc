/*
 * Handles a push intent that asks to play a liked-song list. onStartCommand accepts at most one
 * intent per ten seconds, reads the JSON payload extra and, for the PUSH_SERVICE action, clears
 * the collected songs and resets the page. handlePayload takes the dissid, and requestLikeSongs
 * fetches pages on an IO thread. LikeSongConsumer appends each page on the main thread and
 * requests the next one until a page is empty or short. It then hands the whole list to the
 * play-list manager and plays from index 0.
 */
package cn.zenrevik.kwmusiccar.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.data.repository.LikeSongRepository;
import cn.zenrevik.kwmusiccar.manager.PlayListManager2;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.like.LikeSongResponse;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowPushService extends Service {

    /**
     * Static, so the ten-second window is shared by every instance of the service in the process.
     */
    private static long lastClickTime;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private LikeSongRepository likeRepository;
    /**
     * One-based number of the next page to request; reset to 1 for each accepted push.
     */
    private int page;
    private List<BaseSongItemBean> songList = new ArrayList<>();
    private String dissId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        likeRepository = LikeSongRepository.getInstance();
        page = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isSingleClick() && intent != null) {
            String action = intent.getAction();
            String stringExtra = intent.getStringExtra("payload");
            JSONObject jsonObjects = null;
            try {
                // A malformed payload leaves jsonObjects null, and handlePayload then does
                // nothing.
                jsonObjects = new JSONObject(stringExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.d("FlowPushService", " payload = " + stringExtra);
            switch (action) {
                case "cn.zenrevik.kwmusiccar.action.PUSH_SERVICE":
                    songList.clear();
                    page = 1;
                    handlePayload(jsonObjects);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private static boolean isSingleClick() {
        long time = SystemClock.elapsedRealtime();
        // Example: intents at 0 s and 4 s give true, then false, and one at 11 s gives true again
        // and moves the window. Since lastClickTime starts at 0, the first call passes once more
        // than ten seconds have passed since boot.
        if (time - lastClickTime > 10 * 1000) {
            Logger2.d("FlowPushService", " isSingleClick ");
            lastClickTime = time;
            return true;
        }
        Logger2.d("FlowPushService", " isSingleClick false ");
        return false;
    }

    private void requestLikeSongs() {
        Logger2.d("FlowPushService", "push myLikeSongs");
        Disposable disposable = likeRepository.getLikeSongList(AccountManager2.getInstance().getUserId(), dissId, "", page, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LikeSongConsumer(), new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger2.e("FlowPushService", "onerror : " + throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void handlePayload(JSONObject jsonObjects) {
        if (jsonObjects != null) {
            try {
                // A missing dissid, or a value that is not a string, throws here and is only
                // logged, so no request is made.
                dissId = (String) jsonObjects.get("dissid");
                requestLikeSongs();
            } catch (Exception e) {
                Logger2.d("FlowPushService", e.getMessage());
            }
        }
    }

    private class LikeSongConsumer implements io.reactivex.functions.Consumer<LikeSongResponse> {

        @Override
        public void accept(LikeSongResponse likeSongResponse) {
            Logger2.d("FlowPushService", "push ILikeResponseBean : " + likeSongResponse);
            if (likeSongResponse == null)
                return;

            // An empty page ends paging: whatever was collected, possibly nothing, becomes the
            // list and plays from 0.
            if (likeSongResponse.getSong_list() == null || likeSongResponse.getSong_list().isEmpty()) {
                PlayListManager2.getInstance().setSongList(songList);
                PlayListManager2.getInstance().play(0);

                return;
            }

            songList.addAll(likeSongResponse.getSong_list());
            // A full page of 50 triggers a fetch of the next page, and fewer songs means the last
            // page. Example: pages of 50, 50 and 12 give 112 songs, played from index 0.
            if (likeSongResponse.getSong_list().size() < 50) {
                PlayListManager2.getInstance().setSongList(songList);
                PlayListManager2.getInstance().play(0);
            } else {
                page++;
                requestLikeSongs();
            }
        }
    }


}
