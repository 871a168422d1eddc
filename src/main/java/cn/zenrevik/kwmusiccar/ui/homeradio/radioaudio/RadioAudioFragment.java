/*
 * Screen that lists radio albums and lets each one be opened or played, acting as the MVP view of
 * RadioAudioPresenter. onViewCreated builds the adapter and grid. onFragmentFirstVisible creates
 * the StateView, attaches the presenter and requests the first page. The presenter answers through
 * onSuccess, onLoadingProgress, onAlbumSongsLoaded and onLoadError. Tapping a row opens
 * AlbumMusicFragment. Tapping a play button toggles the album already marked as the pre-play
 * source, or otherwise loads that album's first 30 songs and replaces the play queue.
 * onDestroyView drops both listeners and unregisters the adapter's player listener.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.config2.PreferenceStore;
import app.skin.SkinManager;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.List;

public class RadioAudioFragment extends BaseMvpFragment<RadioAudioView, RadioAudioPresenter> implements RadioAudioView {
    private static final String TAG = RadioAudioFragment.class.getSimpleName();
    private View headerView;
    private RadioAudioAdapter adapter;
    private StateView statusView;
    private RecyclerView recyclerView;
    /**
     * Kept in fields so onDestroyView can detach both listeners from the adapter and release them.
     */
    private RadioAudioAdapter.OnItemClickListener playClickListener;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    @Override
    protected RadioAudioPresenter createPresenter() {
        return new RadioAudioPresenter();
    }

    /**
     * Layout resources are set before any view is created; the base fragment inflates them later.
     */
    public RadioAudioFragment() {
        setContentLayoutRes(R.layout.fragment_radio_audio);
        setGroupLayoutRes(R.layout.fragment_base);
    }


    /**
     * Applies the dark or light root background for the given flag and passes the flag to the
     * adapter. The adapter skips the redraw if the flag is unchanged. The null check covers calls
     * while no adapter exists, such as after onDestroyView.
     */
    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        ViewBatchUtils.setBackgroundColor(
                SkinManager.getInstance().getColor(isDeepMode ? R.color.color_050505 : R.color.color_eeeeee), getRootView());
        if (adapter != null) {
            adapter.setNightMode(isDeepMode);
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        // With no root view no StateView is made, and every later status call is then skipped by
        // its null check; retry reloads from offset 0.
        if (rootView != null)
            statusView = new StateView(rootView, this::retryLoad);
        // The view is attached before loading, so the presenter's getView checks find this
        // fragment when results arrive.
        presenter.attachView(this);
        presenter.loadAlbums(0);
    }


    private void retryLoad() {
        presenter.loadAlbums(0);
    }

    @Override
    public void onSuccess(List<AlbumInfo> data) {
        if (statusView != null)
            statusView.hideContent();
        adapter.addItems(data);
    }

    @Override
    public void onLoadError(int errorCode) {
        // 3: no data, 2: network error
        if (errorCode == 3) {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.res_data_none));
        } else if (errorCode == 2) {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.network_nonet_error));
        } else {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.res_data_error));
        }
    }

    @Override
    public void onDataChanged() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RecyclerView findAndSetupRecyclerView(View rootView, int contentViewId) {
        RecyclerView recyclerView = rootView.findViewById(contentViewId);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        recyclerView.setLayoutManager(LayoutManagers.createGridLayoutManager(getActivity(), isPortrait));
        recyclerView.addItemDecoration(DecorationFactory.createSectionDivider(isPortrait));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.reportScroll(2, "RADIO_LIST", newState);
            }
        });
        onRecyclerReady(recyclerView);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.setItemClickListener(null);
            itemClickListener = null;
            adapter.setOnItemClickListener(null);
            playClickListener = null;
            adapter.clearFragment();
            adapter = null;
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        TextView title = rootView.findViewById(R.id.toolbar_title);
        title.setText(KwApp.getInstance().getString(R.string.radio_title));
        TextView help = rootView.findViewById(R.id.help);
        headerView = rootView.findViewById(R.id.titlebar);
        help.setOnClickListener(RadioAudioFragment::openHelp);
        setupAdapter();

        // setupAdapter must run before this, because the adapter is assigned immediately after the
        // view is found.
        recyclerView = findAndSetupRecyclerView(rootView, R.id.content_rv);
        recyclerView.setAdapter(adapter);

        // The page controller and its source type are set up only when not in portrait mode.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(rootView);
            getPageController().setSourceType(getSourceType());
        }
        // Applies the current skin once at creation; later skin changes come through
        // updateLoginState.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * The help view's click pops the navigation back stack.
     */
    private static void openHelp(View view) {
        NavControllerProxy.popBackStack();
    }

    /**
     * Row taps go to openAlbumPage through the base adapter listener, and play-icon taps go to
     * playAlbumAt through the adapter's own listener.
     */
    private void setupAdapter() {
        adapter = new RadioAudioAdapter(RadioAudioFragment.this);
        itemClickListener = this::openAlbumPage;
        adapter.setItemClickListener(itemClickListener);
        playClickListener = this::playAlbumAt;
        adapter.setOnItemClickListener(playClickListener);
    }

    private void openAlbumPage(BaseRecyclerAdapter baseRecyclerAdapter, int adapterPosition) {
        // Items that are not AlbumInfo are ignored, so the tap does nothing.
        if (baseRecyclerAdapter.getItem(adapterPosition) instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) baseRecyclerAdapter.getItem(adapterPosition);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            // With a null or empty name the title becomes "unknown" and the source path stays at
            // its root, because no child is appended.
            String albumName = "unknown";
            if (album != null && !TextUtils.isEmpty(album.getName())) {
                albumName = album.getName();
                sourceType.appendChild(albumName);
            }
            Bundle bundle = BaseKuwoFragment.createArguments(albumName, sourceType);
            // The whole album object travels under the "album" key for the detail page.
            bundle.putSerializable("album", album);
            NavControllerProxy.navigateTo(AlbumMusicFragment.class, bundle);
            LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
        }
    }

    /**
     * Either toggles the album that is already the pre-play source or starts it from scratch;
     * non-album items are ignored.
     */
    private void playAlbumAt(int adapterPosition) {
        if (adapter.getItem(adapterPosition) instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) adapter.getItem(adapterPosition);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            // makeNoEmptyStr keeps the path child non-empty even when the album has no name.
            sourceType.appendChild(SourceType.makeNoEmptyStr(album.getName()));
            // For the pre-play album, PLAYING or BUFFERING pauses and any other status resumes
            // through continuePlay2; each branch reports PAUSE or PLAY against generatePath(true).
            if (PlayerStateManager.getInstance().isPrePlayFrom(album.getItemId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING
                        || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getNetworkInfo().pause();
                    LogReporter.reportCustomEvent(sourceType.generatePath(true), "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.RADIO_AUDIO_FRG);
                    LogReporter.reportCustomEvent(sourceType.generatePath(true), "PLAY");
                }
            } else {
                // Otherwise the first page (0) of 30 songs is requested, and the result arrives in
                // onAlbumSongsLoaded or onLoadError.
                presenter.loadAlbumSongs(album, 0, 30, sourceType.generatePath());
            }
        }
    }

    @Override
    public void onAlbumSongsLoaded(KwList<Music> musicKwList, AlbumInfo resultAlbum) {
        List<Music> musics = musicKwList.getList();
        MusicListUtils.setMusicsSourceFromType(musics, getSourceType(), true);
        PlayController.getInstance().replaceAndPlay(musics, 0);

        //记录记忆详情页
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", resultAlbum.getItemId() + "", true);
    }

    /**
     * Maps a list-load code to a status view: 3 shows the empty icon, 2 the network error, and
     * anything else the server error. Nothing happens if no StateView exists.
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        if (statusView == null) return;
        statusView.hideContent();
        // 3: no data, 2: network error
        if (errorCode == 3) {
            statusView.showEmptyWithIcon();
        } else if (errorCode == 2) {
            statusView.showNetworkErrorWithIcon();
        } else {
            statusView.showServerErrorWithIcon();
        }
    }
}
