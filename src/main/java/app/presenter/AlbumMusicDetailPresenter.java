/*
 * Loads one page of an album's songs for a MusicListCallback view, and fetches the album pay-bar
 * info alongside it when PaySwitchUtil has no "ALBUM" entry yet. Each load first clears the view
 * through showEmpty. The album result then goes to onMusicLoaded, or to an error state through the
 * inherited showErrorCode. The class also writes play-source paths onto Music objects.
 */
package app.presenter;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.callback2.MusicListCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.model2.PaySwitchPayBarInfo;
import app.phone.CancelableRequest;
import app.playback3.PaySwitchUtil;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public class AlbumMusicDetailPresenter extends RequestPresenter<MusicListCallback> {

    /**
     * Each loadAlbumMusic call replaces this handle, so onDestroy cancels only the most recent
     * album request.
     */
    private CancelableRequest requestTask;

    private static void handlePaySwitchResult(GenericResult result) {
        // Only the first PaySwitchPayBarInfo in the list is registered; a failed, null or empty
        // result is only logged.
        if (result.isOk() && result.getData() != null && ((List<PaySwitchPayBarInfo>) result.getData()).size() > 0) {
            PaySwitchUtil.getInstance().addListener((PaySwitchPayBarInfo) (((List<PaySwitchPayBarInfo>) result.getData()).get(0)));
        } else {
            LogManager.info(LOG_TAG, "fetchPaySwitchPayBarInfo info is null");
        }
    }

    private static final String LOG_TAG = "AlbumMusicDetailPresenter";

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    public void addPlaylistSourceToMusic(Music music, SourceType sourceType) {
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                // With a path P from generatePath and a name N, both fields become "P->N"; with an
                // empty or null name both are plain P. sourceType must be non-null whenever music
                // is.
                music.playSource = new StringBuilder(sourceType.generatePath()).append("->").append(music.name).toString();
                music.playSrc = music.playSource;
            } else {
                music.playSrc = sourceType.generatePath();
                music.playSource = sourceType.generatePath();
                LogManager.error(LOG_TAG, "addPLsrc2Music 里面歌曲名为空");
            }
        } else {
            LogManager.error(LOG_TAG, "addPLsrc2Music ,music is null");
        }
    }

    public void loadAlbumMusic(AlbumInfo album, int pageNo, int pageSize) {
        super.showEmpty();

        // The pay-bar request is skipped once PaySwitchUtil holds an "ALBUM" entry, and its handle
        // is not kept, so onDestroy does not cancel it.
        if (PaySwitchUtil.getInstance().findByKey("ALBUM") == null) {
            IxraVioV2.fetchPaySwitchPayBarInfo("ALBUM", result -> handlePaySwitchResult(result));
        }

        requestTask = IxraVioV2.fetchAlbumMusic(album, pageNo, pageSize, new Callback<KwList<Music>>() { // 获取专辑歌曲
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (result.isOk()) {
                    KwList<Music> musicList = result.getData();
                    handleMusicResult(musicList);
                } else {
                    showErrorCode(result.getCode());
                }
            }
        });
    }

    private void handleMusicResult(KwList<Music> musicList) {
        // An ok result must carry a non-null list. An empty page calls showErrorCode(3);
        // mapErrorCode has no case for 3, so the view receives state 3, the same state that 1002
        // and 3000 map to.
        if (musicList.getSize() == 0) {
            showErrorCode(3);
        } else {
            showMusics(musicList);
        }
    }

    private void showMusics(KwList<Music> musicList) {
        if (getView() != null) {
            getView().onMusicLoaded(musicList);
        }
    }
}
