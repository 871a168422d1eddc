/*
 * Loads the Hi-Res song list for HiResMusicView in two steps. loadZone fetches all Hi-Res zones
 * and picks the one whose custom id matches, then loadZoneModules collects that zone's module ids
 * and fetches their songs in one request. Songs from a successful fetch are tagged with the source
 * type, appended to playList, and the view is told onSuccess so it can read getPlayList. Empty
 * results become error code 3, and other failures go through the base class's error mapping. Each
 * result callback first checks that a view is still attached and does nothing if not.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.statistics.SourceType;

import app.ixravio.IxraVio;
import app.ixravio.IxraVioV2;
import app.playback3.MusicListUtils;
import app.presenter.RequestPresenter;
import app.phone.CancelableRequest;
import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

/**
 * HiResMusicPresenter,使用MVP异步加载音乐数据
 */
class HiResMusicPresenter extends RequestPresenter<HiResMusicView> {

    /**
     * Keeps each zone request handle that loadZone starts.
     */
    private final List<CancelableRequest> subscriptions = new ArrayList<>();
    /**
     * The fragment reads this list both to fill the adapter and to build the play queue. Each
     * successful fetch appends to it with addAll.
     */
    private final List<Music> playList = new ArrayList<>();
    private SourceType sourceType;

    /**
     * LOADING calls the base showEmpty, SUCCESS with no songs reports code 3, and any other state
     * goes to showRequestError.
     */
    private void onMusicListResult(QukuRequestState state, String listName, List<Music> musicList) {
        final HiResMusicView view = getView();
        if (view == null) {
            return;
        }
        switch (state) {
            case LOADING:
                super.showEmpty();
                break;
            case SUCCESS:
                if (musicList.size() == 0) {
                    showErrorCode(3);
                    break;
                }
                // Songs are tagged with the source type before they are added, so the fragment
                // only ever sees tagged songs.
                playMusicList(musicList);
                playList.addAll(musicList);
                view.onSuccess();
                break;
            default:
                showRequestError(state);
                break;
        }
    }

    private void onZoneResult(String customId, GenericResult result) {
        final HiResMusicView view = getView();
        if (view == null) {
            return;
        }
        // Code 0 means success, and the data is then cast to a list of GarviLin zones.
        if (result.getCode() == 0) {
            List<GarviLin> zoneList = (List<GarviLin>) result.getData();
            if (zoneList.size() == 0) {
                showErrorCode(3);
                return;
            }
            for (GarviLin zone : zoneList) {
                // The first zone whose custom id matches wins; any later duplicates are ignored.
                if (zone.getCustomId().equals(customId)) {
                    loadZoneModules(zone);
                    return;
                }
            }
            // A zone list with no matching id is reported as code 3, the same as an empty list.
            showErrorCode(3);

        } else {
            // A non-zero result code is translated by mapErrorCode before it reaches the view.
            showErrorCode(mapErrorCode(result.getCode()));
        }
    }

    /**
     * For example, a zone whose modules have ids 101 and 102 fetches both modules in one request.
     * A zone with no modules passes an empty id list.
     */
    public void loadZoneModules(GarviLin zone) {
        super.showEmpty();
        List<Long> ids = new ArrayList<>();
        for (GarviLin.HiResModule module : zone.getModules()) {
            ids.add(module.getId());
        }
        loadModules(ids);
    }

    public void loadZone(final String customId) {
        final HiResMusicView view = getView();
        if (view == null) {
            return;
        }

        // The view is told before the request starts, so its loading indicator shows while the
        // zones are fetched.
        view.onDataChanged();
        CancelableRequest subscription = IxraVioV2.fetchHiResZones(result -> {
            onZoneResult(customId, result);
        });
        subscriptions.add(subscription);

    }


    private void loadModules(List<Long> ids) {

        IxraVio.fetchMusics(ids, (state, listName, musicList) -> {
            onMusicListResult(state, listName, musicList);
        });

    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void clearView() {
        super.clearView();
    }

    protected void playMusicList(List<Music> musicList) {
        // Every song is tagged with the presenter's source type, passing true to MusicListUtils.
        MusicListUtils.setMusicsSourceFromType(musicList, getSourceType(), true);
    }

    public List<Music> getPlayList() {
        return playList;
    }
}
