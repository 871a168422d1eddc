/*
 * Shows one vinyl album's detail page: a header with cover, name, artist and recommendation text,
 * a track list, and play-all and like controls. The album is read from the fragment arguments in
 * onCreate and handed to VinylMusicPresenter. attachPresenter starts the detail load and the like
 * check, and the presenter answers through onAlbumLoaded and updateLikeState. Taps on a track or
 * on play-all replace the player queue through PlayController and report a click event through
 * LogReporter. Player, download and collect-change listeners are registered in onCreate and
 * removed in onDestroy, and they only rebind the adapter or re-query the collect state. Portrait
 * and landscape use different layouts, so several view lookups and theme steps run in only one
 * orientation branch.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.OffsetChangeListener;
import app.blur.GaussianBlur;
import app.ui.facade.UiBridge;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.vinyl.SelteDorManager;
import app.vinyl.VinylRefreshListener;
import cn.zenrevik.mod.download.bean.DownloadTask;
import app.event.EmptyKaraokeListener;
import app.image.GlideCacheUtil;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.ixravio.KwLog;
import app.playback3.NoOpPlayerListener;
import app.playback3.PlayController;
import app.adapter2.BaseRecyclerAdapter;
import app.log2.LogReporter;
import app.skin.SkinManager;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.userinfo.UserInfoHelper;
import app.vinyl3.VinylMusicAdapter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VinylMusicFragment extends ImmerseStatusBarFragment<VinylMusicView, VinylMusicPresenter>
        implements VinylMusicView, ViewStateCallback {

    /**
     * Created in attachPresenter only when a root view exists, so every state callback checks it
     * for null first.
     */
    private StateView statusView;
    private TextView headerText;

    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private View shadowView;
    private View titleView;
    private ImageView backgroundImage;

    private View backgroundView;
    private View dividerView;

    private CommonRefreshLayout refreshLayout;

    private ImageView albumImage;
    private TextView nameText;
    private TextView infoText;

    private TextView subtitleText;
    private ScrollExpandTextView recommendView;

    private View playAllView;
    private View likeView;
    private View likeImage;
    private IconFontTextView likeIcon;
    private TextView likeText;
    private PlayPermissionChecker dialog = new PlayPermissionChecker();

    private RecyclerView recyclerView;
    private VinylMusicAdapter adapter;

    /**
     * Read from the arguments in onCreate. When it is null, the header stays as laid out,
     * checkCollectState does nothing and the page-log reports send an empty id and name.
     */
    private VinylAlbumInfo albumInfo;
    /**
     * Registered under SelteDorManager.observers, so collect changes reported there re-query this
     * album's state.
     */
    private VinylRefreshListener refreshListener = () -> this.refreshCollectState();

    /**
     * Rebinds all rows when a download leaves the download list in the Finished state; other end
     * states are only logged.
     */
    private MusicListener downloadObserver = new NoOpPlayerListener() {

        @Override
        public void onRemovedFromList(DownloadTask downloadingTask) {
            Log.e("IDownloadMgrObserver", downloadingTask.music.name + " " + downloadingTask.state);
            if (downloadingTask.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Rebinds every row when a track is prepared, starts buffering or is removed, so the rows bind
     * again against the player's new state.
     */
    private PlayStateListener musicObserver = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music)  {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBuffering() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicRemoved(Music music) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Cross-fades the expanded header and the collapsed title while the portrait app bar scrolls.
     * For example, with factor 0.25 the header is at alpha 0.75 and the title at 0.25, and at
     * factor 1 the header is fully transparent.
     */
    private class AppBarOffsetListener extends OffsetChangeListener {

        @Override
        public void onStateChanged(int verticalOffset, int range, float factor) {
            if (headerLayout != null) {
                headerLayout.setAlpha(1 - factor);
            }
            if (titleView != null) {
                titleView.setAlpha(factor);
            }
        }
    }

    /**
     * The layout is fixed by orientation at construction. The orientation branches in
     * onViewCreated and updateLoginState look up views that belong to the layout chosen here.
     */
    public VinylMusicFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.vinyal_album_list_layout);
        } else {
            setGroupLayoutRes(R.layout.vinyal_list_land_layout);
        }
    }

    /**
     * Opens a white dialog with the album name, the recommendation text currently held by
     * recommendView and a heading string. It is the expand action of recommendView and does
     * nothing without an album.
     */
    private void showShareDialog(View v) {
        if (albumInfo != null) {
            DialogUtils.showWhiteDialog(getContext(), false,
                    albumInfo.getAlbumName(), recommendView.getText(),
                    getString(R.string.vinyal_album_recommend),
                    null);
        }
    }

    /**
     * Tapping the header title pops this page off the navigation stack.
     */
    private static void onBackClick(View view) {
        NavControllerProxy.popBackStack();
    }

    /**
     * Reports the play-all click with the album id as list_id, then queues every loaded track.
     * Requires albumInfo, because its id is read without a null check.
     */
    private void onPlayAllClick(View v) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.getSourceType());
        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", "click_AlbumDetail_PlayAll");
        params.put("page_id", getPageName());
        params.put("elem_name", "全部播放");
        params.put("list_id", Long.toString(albumInfo.getAlbumId()));
        LogReporter.reportCustomEventWithParams(
                sourceType.generatePath(true) + "->专辑详情页->全部播放按钮",
                "PLAY",
                params
        );
        PlayController controller = PlayController.getInstance();
        // Index 0 starts playback at the first track. The adapter refresh right after lets the
        // rows rebind against the new queue.
        controller.replaceAndPlay(adapter.getMusicList(), 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asynchronous query whose result reaches onCollectResult. Runs from updateLoginState and on
     * each SelteDorManager collect notification through refreshListener.
     */
    private void checkCollectState() {
        if (albumInfo == null) {
            return;
        }
        SelteDorManager.getInstance().checkCollected(albumInfo.getAlbumId(),
                result -> onCollectResult(result));
    }

    /**
     * The condition reduces to state == 3. For example, 3 gives true, while 1, 2, 4 or any other
     * value gives false, so every result redraws the control here.
     */
    private void onCollectResult(int state) {
        updateLikeState(state != 1 && state != 2 && state == 3);
    }

    /**
     * Shared by the presenter and onCollectResult. It first re-enables the like views that
     * onLikeClick disabled, then draws the state in the form the current orientation uses.
     */
    @Override
    public void updateLikeState(boolean collected) {
        ViewBatchUtils.setViewsEnabledAgain(true, likeView, likeImage);
        Resources res = getResources();
        String label = res.getString(collected ? R.string.feed_back_remove_like : R.string.feed_back_like);
        if (ScreenUtils.isPortraitMode()) {
            // Portrait swaps between the bordered like and unlike drawables. The instanceof check
            // skips the update when the view bound to iv_collect is not an ImageView.
            if (likeImage instanceof ImageView) {
                ((ImageView) likeImage).setImageDrawable(SkinManager.getInstance().getDrawable(
                        collected ? R.drawable.song_like_border_32 : R.drawable.song_unlike_border_32));
                AccessibilityUtil.setContentDescription(likeImage, label);
            }
        } else {
            // Landscape shows the state with an icon-font glyph and a text label instead of a
            // drawable.
            IconFontTextView collectIconTV = likeIcon;
            TextView collectTextTV = likeText;

            // The default colour follows the deep theme. The icon switches to c11 only when
            // collected, while the label keeps the default colour in both states.
            int collectIconDefaultResId = SkinManager.getInstance().isDeepMode() ? R.color.a_115_deep : R.color.c1;
            if (collectIconTV != null) {
                int clr = collected ? R.color.c11 : collectIconDefaultResId;
                collectIconTV.setTextColor(getResources().getColor(clr));
                collectIconTV.setText(getResources().getString(collected ?
                        R.string.icon_playing_list_collect_check : R.string.icon_playing_list_collect));
            }
            if (collectTextTV != null) {
                collectTextTV.setTextColor(getResources().getColor(collectIconDefaultResId));
                collectTextTV.setText(getResources().getString(collected ? R.string.song_collected : R.string.feed_back_like));
            }

            AccessibilityUtil.setContentDescription(likeView, label);
        }
    }

    /**
     * Reports the like click first, even for guests, then sends a collect toggle only for a
     * logged-in session. albumInfo must be non-null here.
     */
    private void onLikeClick(View view) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.getSourceType());
        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", "click_AlbumDetail_Like");
        params.put("page_id", getPageName());
        params.put("elem_name", "收藏");
        params.put("list_id", Long.toString(albumInfo.getAlbumId()));
        LogReporter.reportCustomEventWithParams(
                sourceType.generatePath(true) +"->收藏",
                "",
                params
        );

        // Without a local session the user gets a login prompt and no collect request is sent.
        boolean isLogin = UserInfoHelper.hasLocalSession();
        if (!isLogin) {
            DialogUtils.showLoginPrompt(getActivity(), getResources().getString(R.string.collect_limit_tip));
            return;
        }
        // Disables both like views and greys the icon and label, so repeated taps are ignored
        // while the request runs. updateLikeState re-enables them and restores the colours.
        ViewBatchUtils.setViewsEnabledAgain(false, likeView, likeImage);

        int collectIconDefaultResId = SkinManager.getInstance().isDeepMode() ? R.color.text_disabled_deep : R.color.text_disabled;
        ViewBatchUtils.setTextColor(ContextCompat.getColor(view.getContext(), collectIconDefaultResId),
                likeIcon, likeText);
        // observePlayState sends the collect toggle for this album, and its result comes back
        // through updateLikeState.
        presenter.observePlayState();
    }

    /**
     * Blurs the cover for the portrait header background with radius 30. When the native blur
     * returns null, the Java GaussianBlur is used with the same radius.
     */
    private void applyBlur(Bitmap bitmap) {
        Bitmap blurBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (blurBitmap == null) {
            GaussianBlur processor = new GaussianBlur();
            blurBitmap = processor.blur(bitmap, 30.0F);
        }
        ViewBatchUtils.setImageBitmap(blurBitmap, backgroundImage);
    }

    /**
     * The adapter's source name is the page's root source path, computed once when the view is
     * created.
     */
    private void initAdapter() {
        adapter = new VinylMusicAdapter();
        adapter.setSourceName(SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath());
        adapter.setItemClickListener((sender, position) -> onItemClick(sender, position));
    }

    /**
     * Starts playback before reporting. The event is sent only when the index is inside the list
     * and the track has a non-empty name, with rid as elem_id. For example, tapping row 2 of a
     * 10-track album queues all 10 tracks and starts at the third.
     */
    private void onItemClick(BaseRecyclerAdapter sender, int index) {
        List<Music> musics = adapter.getMusicList();
        PlayController.getInstance().replaceAndPlay(musics, index);
        adapter.notifyDataSetChanged();

        if (musics != null) {
            if (index >= 0 && index < musics.size()) {
                Music music = musics.get(index);
                if (music != null && !TextUtils.isEmpty(music.name)) {
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.getSourceType());
                    // Appends the track name so the reported path ends at the tapped track.
                    sourceType = sourceType.appendChild(music.name);

                    Map<String, String> params = new HashMap<>();
                    params.put("EVENT_NAME", "click_AlbumDetail_Music");
                    params.put("page_id", getPageName());
                    params.put("elem_name", music.name);
                    params.put("elem_id", Long.toString(music.rid));
                    params.put("list_id", Long.toString(albumInfo.getAlbumId()));
                    LogReporter.reportCustomEventWithParams(
                            sourceType.generatePath(true),
                            "PLAY",
                            params
                    );
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter.loadDetail needs this album. Without it the load reports FAILURE and sends no
        // request.
        Bundle bundle = getArguments();
        albumInfo = (VinylAlbumInfo) PageBundles.getBundleValue(bundle, "vinylItem");
        presenter.setAlbumInfo(albumInfo);

        // Each listener registered here is removed in onDestroy by the same instance, so these
        // fields must keep their identities.
        MessageManager messageManager = MessageManager.getInstance();
        messageManager.addMessageListener(MessageId.typeSlot3, this.musicObserver);
        messageManager.addMessageListener(MessageId.typeSlot5, this.downloadObserver);
        messageManager.addMessageListener(SelteDorManager.observers, this.refreshListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager messageManager = MessageManager.getInstance();
        messageManager.removeMessageListener(MessageId.typeSlot3, this.musicObserver);
        messageManager.removeMessageListener(MessageId.typeSlot5, this.downloadObserver);
        messageManager.removeMessageListener(SelteDorManager.observers, this.refreshListener);
    }

    @Override
    public void onDestroyView() {
        // Releases the refresh layout together with the view hierarchy. The field is assigned
        // again in the next onViewCreated.
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setClickable(true);

        headerText = (TextView) view.findViewById(R.id.tv_header_title);
        ViewBatchUtils.setClickListener(v -> onBackClick(v), headerText);

        // The adapter is created and attached before any data arrives, and onAlbumLoaded appends
        // to it later.
        recyclerView = super.findAndSetupRecyclerView(view, R.id.recycleview);
        initAdapter();
        recyclerView.setAdapter(adapter);
        // Landscape pages also get a page controller that carries the same source type.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
        dividerView = view.findViewById(R.id.tv_divider);
        backgroundView = view.findViewById(R.id.view_bg);

        playAllView = view.findViewById(R.id.v_play_all);
        subtitleText = (TextView) view.findViewById(R.id.tv_songs_count);

        likeView = view.findViewById(R.id.v_collect);
        likeIcon = (IconFontTextView) view.findViewById(R.id.iv_collect_icon);
        likeImage = view.findViewById(R.id.iv_collect);
        likeText = (TextView) view.findViewById(R.id.tv_collect_text);
        AccessibilityUtil.markAccessible(this.likeText);

        ViewBatchUtils.setClickListener(v -> onPlayAllClick(v), playAllView);
        // The container and the image both open the same like handler.
        ViewBatchUtils.setClickListener(v -> onLikeClick(v), likeView, likeImage);

        albumImage = (ImageView) view.findViewById(R.id.iv_cover);
        recommendView = (ScrollExpandTextView) view.findViewById(R.id.tv_recommend);
        if (recommendView != null) {
            recommendView.setExpandClickListener(v -> showShareDialog(v));
        }

        nameText = (TextView) view.findViewById(R.id.tv_name);
        infoText = (TextView) view.findViewById(R.id.tv_info);

        if (albumInfo != null) {
            ViewBatchUtils.setTextCharSequence(albumInfo.getAlbumName(), nameText);
            ViewBatchUtils.setTextCharSequence(albumInfo.getArtist(), infoText);
            String imageUrl = albumInfo.getCover();

            // Fallback and error both show the placeholder, and the cover is cropped to a circle.
            KwRequestOptions requestOptions = GlideCacheUtil.getDefaultOptions()
                    .setFallbackResource(R.drawable.song_cover_placeholder)
                    .setErrorResource(R.drawable.song_cover_placeholder)
                    .circleCrop();
            // When the cover is ready, its bitmap goes back through Glide with the circle-crop
            // options into albumImage and is also set on it directly. In portrait the bitmap is
            // then blurred into the header background.
            ImageTarget<BitmapDrawable> imageTarget = new ImageTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable resource,
                        @Nullable ResourceTransition transition) {
                    try {
                        VinylMusicFragment.this.requireContext();
                    } catch (Throwable th) {
                    }
                    GlideCacheUtil.getContextManager(KwApp.getInstance()).loadBitmap(
                            resource.getBitmap()).apply(requestOptions).into(albumImage);

                    ViewBatchUtils.setImageBitmap(resource.getBitmap(), albumImage);
                    if (ScreenUtils.isPortraitMode()) {
                        applyBlur(resource.getBitmap());
                    }
                }
            };
            // Starts the cover download, and the target above receives the decoded drawable.
            GlideCacheUtil.getFragmentManager(this).loadUrl(imageUrl).intoTarget(imageTarget);
        }

        // Portrait-only parts are the collapsing title, the app bar fade listener, the shadow and
        // the blurred-cover background. backgroundImage is bound only when the app bar exists.
        if (ScreenUtils.isPortraitMode()) {
            titleView = view.findViewById(R.id.tv_title);
            if (albumInfo != null) {
                ((TextView) titleView).setText(albumInfo.getAlbumName());
            }

            appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                shadowView = view.findViewById(R.id.view_shadow);
                backgroundImage = (ImageView) view.findViewById(R.id.iv_cover_bg);
                // A theme-dependent default background sits behind the image until the blurred
                // cover is set.
                backgroundImage.setBackgroundResource(
                        SkinManager.getInstance().isDeepMode() ?
                                R.drawable.default_cover_small_deep : R.drawable.default_cover_small);
            }
        }

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The empty-state icon is taken from the current skin.
        ImageView stateBackgroundView = (ImageView) view.findViewById(R.id.iv_background);
        ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_empty_state),
                stateBackgroundView);

        // Applies the current theme once the views are bound, because updateLoginState colors the
        // fields assigned above.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);

        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                isDeepMode ? R.color.s1_deep : R.color.window_bg), getRootView(), dividerView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(
                isDeepMode ? R.color.a_114_deep : R.color.c32), headerText, nameText, infoText, subtitleText);
        if (ScreenUtils.isPortraitMode()) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                    isDeepMode ? R.color.a_10_deep : R.color.a_113), shadowView);
        } else {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
                    isDeepMode ? R.drawable.bg_21_deep_rectangle_r8 : R.drawable.bg_21_rectangle_r8),
                    backgroundView);
        }

        if (recommendView != null) {
            recommendView.applyTheme(isDeepMode);
        }

        // Guarded because the adapter exists only after onViewCreated.
        if (adapter != null) {
            adapter.setHighlight(isDeepMode);
        }
        this.checkCollectState();
        UiBridge.impl.getSkinHandler().onSkinChanged(this, isDeepMode);
    }

    @Override
    protected void attachPresenter(Bundle savedInstanceState) {
        super.attachPresenter(savedInstanceState);
        View contentView = getRootView();
        if (contentView != null) {
            statusView = new StateView(contentView, () -> reloadData());
        }
        presenter.attachView(this);
        presenter.loadDetail();
        presenter.observeLikeState();
    }

    @Override
    protected VinylMusicPresenter createPresenter() {
        if (presenter == null) {
            presenter = new VinylMusicPresenter();
        }
        return presenter;
    }

    /**
     * Retry path from the state view. It repeats the detail load without re-checking the like
     * state.
     */
    private void reloadData() {
        presenter.loadDetail();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortraitMode) {
        return DecorationFactory.createVerticalDivider(isPortraitMode);
    }

    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager(boolean isPortraitMode) {
        return LayoutManagers.createSingleColumnLayoutManager(getActivity(), isPortraitMode);
    }

    @Override
    protected void reportPageIn() {
        KwLog.logError(getPageName());
        String pageType = getPageName();
        if (!TextUtils.isEmpty(pageType)) {
            SourceType sourceType = getSourceType();
            String path = sourceType == null ? null : sourceType.generatePath(true);
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, path + "->专辑详情页", getPageName(),
                    albumInfo == null ? "" : Long.toString(albumInfo.getAlbumId()),
                    albumInfo == null ? "" : albumInfo.getAlbumName(), -1L,
                    getSchemeStatKey());
            LogReporter.saveCurrentPage(path);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);
    }

    @Override
    protected void reportPageOut() {
        String pageType = getPageName();
        if (!TextUtils.isEmpty(pageType)) {
            SourceType sourceType = getSourceType();
            String path = sourceType == null ? null : sourceType.generatePath(true);
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, path + "->专辑详情页", getPageName(),
                    albumInfo == null ? "" : Long.toString(albumInfo.getAlbumId()),
                    albumInfo == null ? "" : albumInfo.getAlbumName(),
                    SystemClock.elapsedRealtime() - pageStartTime, getSchemeStatKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public String getPageName() {
        return "AlbumDetail";
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void onAlbumLoaded(VinylAlbumDetailInfo detailInfo) {
        if (statusView != null) {
            statusView.hideContent();
        }

        if (detailInfo == null) {
            Log.e("onSuccess", "vinyl album data is null");
            return;
        }

        List<VinylMusicInfo> data = detailInfo.getMusics();
        if (data != null) {
            String playSrc = SourceType.makeSourceTypeWithRoot(this.getSourceType()).generatePath();
            for (VinylMusicInfo info : data) {
                if (info == null) {
                    continue;
                }
                Music music = info.toMusic();
                if (music != null) {
                    music.playSrc = playSrc;
                    music.lsrc = playSrc;
                }
            }
        }

        adapter.appendData(data);
        if (detailInfo.getAlbumExtra() != null) {
            String recommend = detailInfo.getAlbumExtra().getRecommend();
            Log.e("onSuccess", "recommend: " + recommend);
            if (recommendView != null) {
                recommendView.setText(recommend);
            }
        }
        ViewBatchUtils.setVisibility(View.VISIBLE, likeView, playAllView, recommendView);
    }

    @Override
    public void onLoadingProgress(int errorCode) {
        if (statusView == null) {
            return;
        }

        statusView.hideContent();
        if (errorCode == 3) {
            statusView.showEmptyWithIcon();
        } else if (errorCode == 2) {
            statusView.showNetworkErrorWithIcon();
        } else {
            statusView.showServerErrorWithIcon();
        }
    }

    /**
     * Starts playback of the loaded list at the given index. A missing adapter, a null list or an
     * out-of-range index does nothing, and unlike onItemClick it neither rebinds rows nor reports
     * a click.
     */
    public void setPlayIndex(int index) {
        if (adapter != null) {
            List<Music> musics = adapter.getMusicList();
            if (musics != null) {
                if (index >= 0 && index < musics.size()) {
                    PlayController.getInstance().replaceAndPlay(musics, index);
                }
            }
        }
    }

    /**
     * Target of refreshListener; re-queries the collect state for this album.
     */
    private void refreshCollectState() {
        this.checkCollectState();
    }
}
