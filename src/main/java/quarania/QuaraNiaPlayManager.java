/*
 * Fetches three kinds of daily music lists, starts playback of one, and tracks whether the current
 * queue came from it. A fetch result becomes a QuaraNiaInfo handed to the caller. playQuaraNia
 * replaces the queue, writes a "quarania_<type>_<sig>" marker to preferences and, when the
 * signature changed, saves the info as JSON on a pool thread. start() reloads that JSON while the
 * marker is present, and a later fetch of the same type with a different signature clears marker,
 * cache and in-memory info.
 */
package quarania;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;

import app.bean.GenericResult;
import app.bus.MessageManager;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import app.player5.ToastHelper;
import app.config2.PreferenceStore;
import app.presenter.RequestPresenter;

import ad.splash.AudioAdUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QuaraNiaPlayManager implements QuaraNiaPlayer {
    private static final String TAG = "QuaraNiaPlayMgr";

    /**
     * Info of the list last played or restored from preferences. It is null until then, and reset
     * when a refetch of the same type shows a new signature.
     */
    @Nullable
    private QuaraNiaInfo quaraNiaInfo;
    private QuaraNiaRefreshListener refreshListener;
    /**
     * Last type-0 fetch result, returned by getQuaraNiaInfo; fetches of other types never replace
     * it.
     */
    @Nullable
    private QuaraNiaInfo discoverInfo;

    @Override
    public void start() {
        // Restores only when the preference marker is present; the parsing itself runs on a pool
        // thread.
        loadInfoFromLocal();
    }

    @Override
    public void release() {

    }

    @Override
    public void setRefreshListener(QuaraNiaRefreshListener listener) {
        refreshListener = listener;
    }

    @Nullable
    @Override
    public QuaraNiaInfo getQuaraNiaInfo() {
        return discoverInfo;
    }

    @Override
    public void fetchDiscoverList(QuaraNiaCallback listener) {
        // Each fetch hands a category to handleDiscoverResult, 0 here, 1 for hot and 2 for review,
        // and that category becomes the info's type.
        IxraVioV2.fetchDailyDiscoveryMusic(0, dataResult -> handleDefaultFetch(listener, dataResult));
    }

    @Override
    public void fetchRecommendList(QuaraNiaCallback listener) {
        IxraVioV2.fetchDailyHotMusic(0, dataResult -> handleRecommendFetch(listener, dataResult));
    }

    @Override
    public void fetchRecentList(QuaraNiaCallback listener) {
        IxraVioV2.fetchDailyReviewMusic(0, dataResult -> handleRecentFetch(listener, dataResult));
    }

    @Override
    public void playQuaraNia(@NonNull QuaraNiaInfo info, List<Music> musics, int pos) {
        if (musics != null && !musics.isEmpty()) {
            // An out-of-range start index is logged and replaced by 0 rather than rejected: pos 5
            // with 3 tracks plays the first track.
            if (pos < 0 || pos >= musics.size()) {
                LogManager.error(TAG, "playQuaraNia-pos invalid, pos:" + pos + ", size:" + musics.size());
                pos = 0;
            }
            PlayController.getInstance().replaceAndPlay(musics, pos);
            // Runs after replaceAndPlay, so the marker and info are written once the new queue is
            // in place.
            switchToQuaraNia(info);
        } else {
            ToastHelper.showToast("获取数据失败");
            LogManager.error(TAG, "playQuaraNia-data empty");
        }
    }

    @Override
    public boolean isQuaraNiaActive() {
        // 如果是广告播放中，不允许存在推荐播放
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            return false;
        }
        // Reading the marker from preferences rather than memory keeps the answer valid across
        // restarts, which loadInfoFromLocal relies on.
        String playListFrom = PreferenceStore.getString("appconfig", "key_pre_play_list_from", "");
        if (TextUtils.isEmpty(playListFrom)) {
            return false;
        }
        // Marker is written as "quarania_<type>_<sig>" by switchToQuaraNia.
        return playListFrom.startsWith("quarania_");
    }

    /**
     * Checks run in order: null or zero rid, then a non-empty LIST_TEMPORARY current playlist,
     * then the marker, then a linear search of info's rids. For example, rid 42 matches only if 42
     * is among them.
     */
    public boolean isMusicFromQuaraNia(@Nullable QuaraNiaInfo info, Music music) {
        if (music == null) {
            return false;
        }
        long rid = music.rid;
        if (rid == 0) {
            return false;
        }
        MusicList tempList = ServiceHub.getNetworkInfo().getCurPlayList();
        // 存在临时播放列表并且临时播放列表类型为LIST_TEMPORARY
        if (tempList == null || tempList.isEmpty() || tempList.getType() != ListType.LIST_TEMPORARY) {
            return false;
        }
        if (!isQuaraNiaActive()) {
            return false;
        }
        if (info == null) {
            LogManager.error(TAG, "dailRecMusicsInfo is null");
            return false;
        }
        List<Long> rids = info.getRids();
        if (rids == null || rids.isEmpty()) {
            LogManager.debug(TAG, "isMusicFromQuaraNia-quaraNiaMusicsInfo rids is null or empty");
            return false;
        }
        for (long aid : rids) {
            if (rid == aid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isQuaraNiaMusic(Music music) {
        // Uses the played or restored info, not discoverInfo, so a fetched but unplayed list does
        // not count.
        return isMusicFromQuaraNia(quaraNiaInfo, music);
    }

    private void handleDefaultFetch(QuaraNiaCallback listener, GenericResult<KwList<Music>> dataResult) {
        handleDiscoverResult(listener, dataResult, 0);
    }

    private void handleRecommendFetch(QuaraNiaCallback listener, GenericResult<KwList<Music>> dataResult) {
        handleDiscoverResult(listener, dataResult, 1);
    }

    private void handleRecentFetch(QuaraNiaCallback listener, GenericResult<KwList<Music>> dataResult) {
        handleDiscoverResult(listener, dataResult, 2);
    }

    private void handleDiscoverResult(QuaraNiaCallback listener, GenericResult<KwList<Music>> dataResult, int category) {
        // Code 0 is success; any other code is mapped by RequestPresenter.mapErrorCode before
        // reaching the callback.
        if (dataResult.getCode() == 0) {
            KwList<Music> kwList = dataResult.getData();
            if (kwList == null || kwList.size() == 0) {
                listener.onError(3); // 空数据按错误码3回调
                LogManager.error(TAG, StringUtils.format(" fetchDailyDiscoverList error:%s message:%s", dataResult.getCode(), dataResult.getMessage()));
                return;
            }
            List<Music> musics = kwList.getList();
            // Built only after the non-empty check, since a type-0 info reads the first track's
            // picture.
            QuaraNiaInfo info = new QuaraNiaInfo(musics, category);
            // A new signature for the type in use means the list being played differs from the one
            // just fetched, so marker, cache and memory are cleared together. A different type or
            // an equal signature leaves them as they are.
            if (isQuaraNiaActive() && quaraNiaInfo != null
                    && quaraNiaInfo.getType() == category
                    && quaraNiaInfo.getSig() != info.getSig()) {
                this.quaraNiaInfo = null;
                clearPlayListFrom();
                clearLocalCache();
            }
            if (category == 0) {
                this.discoverInfo = info;
            }
            // Called on every success after any clearing, so the caller already sees the updated
            // isQuaraNiaActive.
            listener.onSuccess(info, musics);
        } else {
            listener.onError(RequestPresenter.mapErrorCode(dataResult.getCode()));
            LogManager.error(TAG, StringUtils.format(" fetchDailyDiscoverList dataResult:%s error:%s message:%s", dataResult, dataResult.getCode(), dataResult.getMessage()));
        }
    }

    private void loadInfoFromLocal() {
        if (!isQuaraNiaActive()) {
            return;
        }
        // An empty default means nothing was saved or the cache was cleared.
        final String infoJson = PreferenceStore.getString("appconfig", "kay_day_recommend_music_info", "");
        if (TextUtils.isEmpty(infoJson)) {
            return;
        }
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject root = new JSONObject(infoJson);
                    int type = root.optInt("type");
                    long sig = root.optLong("sig");
                    String placeHolderName = root.optString("placeHolderName");
                    String placeHolderPic = root.optString("placeHolderPic");
                    JSONArray ridArray = root.optJSONArray("rids");
                    // A saved entry without rids is ignored, matching saveInfoToLocal, which omits
                    // the array when the list is empty.
                    if (ridArray != null && ridArray.length() > 0) {
                        List<Long> rids = new ArrayList<>();
                        for (int i = 0; i < ridArray.length(); i++) {
                            rids.add(ridArray.optLong(i));
                        }
                        // Does not overwrite info set meanwhile by switchToQuaraNia; the listener
                        // is notified either way.
                        if (quaraNiaInfo == null) {
                            quaraNiaInfo = new QuaraNiaInfo(rids, type, sig, placeHolderName, placeHolderPic);
                        }
                        notifyRefresh();
                    }
                } catch (JSONException e) {
                    LogManager.error(TAG, "parseDailRecInfo-JSONException:" + e.getMessage());
                }
            }
        });
    }

    private void notifyRefresh() {
        // The listener is read when call() runs, so one set to null before then is skipped.
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    private void clearLocalCache() {
        // Exceptions are logged so that clearing the cache never stops handleDiscoverResult from
        // reaching its callback.
        try {
            PreferenceStore.setString("appconfig", "kay_day_recommend_music_info", "", true);
        } catch (Exception e) {
            LogManager.error(TAG, "resetQuaraNiaLocalCache-exception:" + e.getMessage());
        }
    }

    private void clearPlayListFrom() {
        PreferenceStore.setString("appconfig", "key_pre_play_list_from", "", true);
    }

    private void savePlayListFrom(String from) {
        PreferenceStore.setString("appconfig", "key_pre_play_list_from", from, true);
    }

    private void switchToQuaraNia(@NonNull final QuaraNiaInfo info) {
        QuaraNiaInfo originInfo = this.quaraNiaInfo;
        // The marker is written before the field update, e.g. type 0 with sig 2147483649 stores
        // "quarania_0_2147483649".
        savePlayListFrom("quarania_" + info.getType() + "_" + info.getSig());
        this.quaraNiaInfo = info;
        // Saves only when the signature changed, so replaying the same list skips a redundant
        // write.
        if (originInfo == null || originInfo.getSig() != info.getSig()) {
            saveInfoToLocal(info);
        }
        // Notifies even when nothing was saved, so the listener refreshes on every play.
        notifyRefresh();
    }

    private void saveInfoToLocal(@NonNull final QuaraNiaInfo info) {
        // Serialization and the write run on a pool thread, reading info's getters there after
        // switchToQuaraNia has returned.
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject root = new JSONObject();
                    root.put("type", info.getType());
                    root.put("sig", info.getSig());
                    root.put("placeHolderName", info.getPlaceHolderName());
                    root.put("placeHolderPic", info.getPlaceHolderPic());
                    List<Long> rids = info.getRids();
                    if (rids != null && rids.size() > 0) {
                        JSONArray ridArray = new JSONArray();
                        for (Long rid : rids) {
                            ridArray.put(rid);
                        }
                        root.put("rids", ridArray);
                    }
                    // This is the same key that loadInfoFromLocal reads and clearLocalCache
                    // empties, so all three must keep it identical.
                    PreferenceStore.setString("appconfig", "kay_day_recommend_music_info", root.toString(), true);

                } catch (Exception e) {
                    LogManager.error(TAG, "saveQuaraNiaInfo2Local-exception:" + e.getMessage());
                }
            }
        });
    }
}
