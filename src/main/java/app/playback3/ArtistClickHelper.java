/*
 * Routes artist taps to an artist page, or to a picker dialog when a lookup returns several
 * artists. onClick works from the currently playing track: a single-artist track navigates at
 * once, while a multi-artist track triggers a lookup by track rid and then shows the dialog.
 * onAlbumClick looks up by album id and opens the page directly when only one artist comes back.
 * multiArtistMusicId and multiArtistList hold the last successful lookup, keyed by whichever id it
 * used. loadingRid blocks a second request for the same id until its callback runs.
 */
package app.playback3;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.ui.dialog.ArtistListDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;

import app.bean.GenericResult;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.model2.ArtistBean2;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import app.player5.ToastHelper;

import java.util.List;

public class ArtistClickHelper {
    private final Fragment fragment;
    /**
     * Id the cached list belongs to: a track rid after fetchMultiArtistList, an album id after
     * fetchMultiArtistListById.
     */
    private long multiArtistMusicId;
    private List<ArtistBean2> multiArtistList;
    /**
     * Artist id taken from the clicked album, opened as the fallback page when the album lookup
     * fails; 0 means no fallback.
     */
    private long albumId = 0;
    /**
     * Id of the request in flight, or 0 when none; both callbacks reset it before doing anything
     * else.
     */
    private long loadingRid = 0;

    public ArtistClickHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onAlbumClick(AlbumInfo info) {
        if (info == null) {
            LogManager.error("ArtistClickHelper", "onAlbumClick info is null !");
            return;
        }
        // Stored before the lookup so the failure callback can still open this artist.
        albumId = info.getArtistId();
        checkAlbumArtists(info.getId());
    }

    public void onClick() {
        Music current = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (current == null) {
            LogManager.error("ArtistClickHelper", "onClick music is null !");
            return;
        }
        // Single-artist tracks skip the network lookup and use the artist id carried on the track.
        if (current.hasMultipleArtists()) {
            checkMultiArtists();
        } else {
            goToArtistPage(current.artistId);
        }
    }

    private void checkMultiArtists() {
        Music current = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (current == null) {
            LogManager.error("ArtistClickHelper", "checkMultiArtists nowPlayingMusic is null !");
            return;
        }
        // The cached list is reused only when it was fetched for this same track; otherwise it is
        // fetched again.
        if (current.rid == multiArtistMusicId && multiArtistList != null) {
            showMultiArtistsDialog();
        } else {
            fetchMultiArtistList();
        }
    }

    private void checkAlbumArtists(long albumId) {
        long rid = albumId;
        // A cache hit here needs the last successful lookup to have used this album id.
        if (rid == multiArtistMusicId && multiArtistList != null) {
            handleArtistsDialog(rid);
        } else {
            fetchMultiArtistListById(rid);
        }
    }

    private void fetchMultiArtistList() {
        Music nowPlayingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (nowPlayingMusic == null) {
            LogManager.error("ArtistClickHelper", "fetchMultiArtistList nowPlayingMusic is null !");
            return;
        }
        final long rid = nowPlayingMusic.rid;
        // A repeat tap while this rid is loading is ignored, so at most one request per id is
        // pending.
        if (loadingRid == rid) {
            LogManager.info("ArtistClickHelper", "fetchMultiArtistList Rid is loading !");
            return;
        }
        loadingRid = rid;
        // rid is captured in the lambda, so the callback caches the list under the id that was
        // requested even if the track has changed since.
        IxraVioV2.fetchArtistsByRid(rid, result -> onMultiArtistsFetched(rid, result));
    }

    private void fetchMultiArtistListById(long rid) {
        long rid2 = rid;
        if (loadingRid == rid2) {
            LogManager.error("ArtistClickHelper", "fetchMultiArtistListById Rid is loading !");
            return;
        }
        loadingRid = rid;
        // As in fetchMultiArtistList, the requested id travels with the callback so the result is
        // cached under it.
        IxraVioV2.fetchArtistsByAlbumId(rid, result -> onMultiArtistsByIdFetched(rid, result));
    }

    private Context getContext() {
        if (fragment == null) {
            LogManager.error("ArtistClickHelper", "getContext fragment info is null !");
            return null;
        }
        return fragment.getContext();
    }

    /**
     * Returns null when the fragment has no view, for example before its view is created or after
     * it is destroyed.
     */
    private View getView() {
        if (fragment == null) {
            LogManager.error("ArtistClickHelper", "getView fragment is null !");
            return null;
        }

        return fragment.getView();
    }

    private void goToArtistPage(long artistId) {
        // An id of 0 is treated as no artist.
        if (artistId == 0L) {
            LogManager.error("ArtistClickHelper", "goToArtistPage artistId == 0 !");
            return;
        }
        // Navigation is only started while the fragment still has a view.
        View view = getView();
        if (view == null) {
            LogManager.error("ArtistClickHelper", "goToArtistPage view is null !");
            return;
        }
        // Only the id is filled in; the artist page receives the object under the "artistInfo"
        // key.
        BaseQukuItem ar = new ArtistInfo();
        ar.setId(artistId);
        NavControllerProxy.navigateTo(ArtistMusicFragment.class, PageBundles.newBuilder().put("artistInfo", ar).getBundle());
    }

    private void handleArtistsDialog(long rid) {
        List<ArtistBean2> list = multiArtistList;
        if (list == null || list.isEmpty()) {
            LogManager.error("ArtistClickHelper", "handleArtistsDialog list is null !");
            return;
        }
        // With more than one artist the user picks from a dialog; exactly one artist navigates
        // straight to that artist's page.
        if (multiArtistList.size() > 1) {
            showMultiArtistsDialogForAlbum(rid);
        } else {
            goToArtistPage(multiArtistList.get(0).getId());
        }
    }

    private void onMultiArtistsFetched(long rid, GenericResult result) {
        // Cleared first so that, on success or failure, the same id can be requested again.
        loadingRid = 0L;
        if (result.isOk()) {
            multiArtistMusicId = rid;
            // Raw cast: the result data is taken to be a list of ArtistBean2.
            multiArtistList = (List) result.getData();
            // showMultiArtistsDialog checks the playing track again, so no dialog appears if the
            // track changed while loading.
            showMultiArtistsDialog();
            return;
        }
        Context ctx = getContext();
        // The failure toast is only shown while the fragment still has a context.
        if (ctx != null) {
            ToastHelper.showToast(result.getMessage());
        }
    }

    private void onMultiArtistsByIdFetched(long rid, GenericResult result) {
        loadingRid = 0L;
        if (result.isOk()) {
            multiArtistMusicId = rid;
            multiArtistList = (List) result.getData();
            handleArtistsDialog(rid);
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            LogManager.error("ArtistClickHelper", "fetchMultiArtistListById getContext is null !");
        } else if (albumId != 0) {
            goToArtistPage(albumId);
        } else {
            ToastHelper.showToast(result.getMessage());
        }
    }

    private void showMultiArtistsDialog() {
        Music nowPlayingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (nowPlayingMusic == null) {
            LogManager.error("ArtistClickHelper", "showMultiArtistsDialog nowPlayingMusic is null !");
            return;
        }
        // Stops a list cached for a different track from being shown.
        if (nowPlayingMusic.rid != multiArtistMusicId) {
            LogManager.error("ArtistClickHelper", "showMultiArtistsDialog rid is diff !");
            return;
        }
        List<ArtistBean2> list = multiArtistList;
        if (list == null || list.isEmpty()) {
            LogManager.error("ArtistClickHelper", "showMultiArtistsDialog artistList is null !");
            // A fixed toast is shown when the list is missing or empty.
            ToastHelper.showToast("未获取到歌手信息, 请稍后重试");
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            LogManager.error("ArtistClickHelper", "showMultiArtistsDialog context is null !");
            return;
        }
        // Choosing an artist in the dialog navigates through onArtistSelected.
        ArtistListDialog artistListDialog = new ArtistListDialog(ctx, fragment);
        artistListDialog.setItems(multiArtistList);
        artistListDialog.setCallback(artist -> onArtistSelected(artist));
        artistListDialog.show();
    }

    private void showMultiArtistsDialogForAlbum(long rid) {
        // Skips the dialog when another lookup has replaced the cache since this one was
        // requested.
        if (rid != multiArtistMusicId) {
            LogManager.info("ArtistClickHelper", "showMultiArtistsDialogForAlbum not same albumId : " + rid + "multiArtistMusicId : " + multiArtistMusicId);
            return;
        }
        List<ArtistBean2> list = multiArtistList;
        if (list == null || list.isEmpty()) {
            LogManager.error("ArtistClickHelper", "showMultiArtistsDialogForAlbum artistList is null !");
            ToastHelper.showToast("未获取到歌手信息, 请稍后重试");
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            LogManager.error("ArtistClickHelper", "showMultiArtistsDialogForAlbum context is null !");
            return;
        }
        ArtistListDialog artistListDialog = new ArtistListDialog(ctx, fragment);
        artistListDialog.setItems(multiArtistList);
        artistListDialog.setCallback(artist -> onAlbumArtistSelected(artist));
        artistListDialog.show();
    }

    /**
     * Both selection callbacks lead to the same navigation by artist id.
     */
    private void onArtistSelected(ArtistBean2 artist) {
        goToArtistPage(artist.getId());
    }

    private void onAlbumArtistSelected(ArtistBean2 artist) {
        goToArtistPage(artist.getId());
    }
}
