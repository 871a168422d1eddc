/*
 * Reads and changes whether the user has collected a song list, reporting each outcome to the
 * view. Status lookups and collect actions keep separate Cancellable fields, so release cancels
 * both and a new call of one kind replaces only its own handle. Neither method shows a loading or
 * error state.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.ISongListDetailView;
import cn.zenrevik.open.IxraVioV2;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;

public class SongListDetailPresenter extends OnlinePresenter<ISongListDetailView> {
    private Cancellable statusRequest;
    private Cancellable collectRequest;

    @Override
    public void release() {
        super.release();
        if (statusRequest != null) {
            statusRequest.cancel();
        }
        if (collectRequest != null) {
            collectRequest.cancel();
        }
    }

    /**
     * 获取歌单收藏状态
     */
    public void loadCollectStatus(SongListInfo songListInfo) {
        statusRequest = IxraVioV2.fetchCollectStatus(CollectStatusType.SongList, songListInfo.getId(), new IxraVioV2Listener<CollectStatusInfo>() {
            @Override
            public void onResult(DataResult<CollectStatusInfo> result) {
                // A failed or empty status lookup is dropped silently; the view is told only when
                // a CollectStatusInfo arrives.
                if (getView() != null && result != null && result.getData() != null) {
                    getView().showCollectStatus(result.getData());
                }
            }
        });
    }

    /**
     * 收藏
     */
    public void collectSongList(final SongListInfo songListInfo, final int action){
        // The id is passed in its decimal string form, built by concatenation with an empty
        // string.
        collectRequest = IxraVioV2.collectSongList(songListInfo.getId() + "", action, new IxraVioV2Listener<Boolean>() {
            @Override
            public void onResult(DataResult<Boolean> result) {
                if (getView() != null) {
                    // action 1 reports through onCollectResult and any other value through
                    // onCancelCollectResult; success means the data is Boolean true, so a null
                    // result or null data reports false.
                    if (action == 1) {
                        if(result != null && result.getData() != null && result.getData()) {
                            getView().onCollectResult(true);
                        } else {
                            getView().onCollectResult(false);
                        }
                    } else {
                        if(result != null && result.getData() != null && result.getData()) {
                            getView().onCancelCollectResult(true);
                        } else {
                            getView().onCancelCollectResult(false);
                        }
                    }
                }
            }
        });
    }
}
