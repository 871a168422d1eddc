/*
 * Shows the detail page of one song list: a header with the cover, a blurred backdrop in portrait,
 * the title, back and favorite buttons, and an embedded child list fragment for the tracks.
 * onCreate resolves songListInfo from the arguments, builds the image request options, registers
 * the login listener and starts the view model load. onViewCreated then builds the views and asks
 * the presenter for the collect status. The presenter callbacks update the shared songListInfo,
 * isFavorite and collectEnabled fields, and collectEnabled blocks further favorite taps until a
 * callback re-enables it. Page-in and page-out logging share pageStartTime, so the page-out report
 * can carry the dwell time.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.log.LogManager;

import app.playback3.ToastUtil;

import app.model2.NameIdPair;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListViewModel;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.callback2.SongListCallback;

import app.presenter.SongListActionPresenter;

import app.ixravio.KwLog;

import app.navigation.NavControllerProxy;

import java.net.URLEncoder;

import app.base.task.ItemListener;

import app.event.EmptyLoginListener;

import org.json.JSONObject;

import app.image.GlideCacheUtil;

import app.image.CornerTransform;

import app.imageloader.skin.ResourceTransition;

import app.imageloader.skin.SimpleTarget;

import app.holder.SlotHolder;

import app.bus.MessageId;

import app.bus.MessageManager;

import app.skin.SkinManager;

import app.ui.facade.UiBridge;

import app.navigation.PageBundles;

import app.ui.listener.OffsetChangeListener;

import app.userinfo.UserInfoHelper;

import app.log2.LogReporter;

import app.blur.GaussianBlur;

/**
 * Implements SongListCallback so the presenter made in createPresenter can report detail, collect
 * status and toggle results back here; the presenter is attached on first visibility.
 */
public class SongListDetailFragment extends ImmerseStatusBarFragment<SongListCallback, SongListActionPresenter> implements SongListCallback {
    private RelativeLayout contentLayout;
    private TextView titleTextView;
    private IconFontTextView backIcon;
    private View favoriteView;
    /**
     * Last collect state reported by the presenter; it picks the icon in refreshFavoriteIcon and
     * the op code sent when the favorite button is tapped.
     */
    private boolean isFavorite;
    /**
     * Starts false, so a tap before the first presenter reply only shows the loading toast; it is
     * set false on each toggle request and true again in onFailure, onRefreshing and
     * onCollectedChanged.
     */
    private boolean collectEnabled;
    private View headerView;
    private View topBackgroundView;
    private ImageView blurBackground;
    private KwRequestOptions requestOptions;
    /**
     * Never null once parseArguments has run with arguments present; without arguments this
     * default instance is kept.
     */
    private SongListInfo songListInfo = new SongListInfo();
    /**
     * Set from the scheme parameters and passed to the child list as setSortOrder.
     */
    private int playPosition;
    /**
     * Set from the scheme parameters and passed to the child list as setShowCount; it is forced
     * false when restoring from saved state.
     */
    private boolean autoPlay;
    private AutoSplitTextView titleText;
    private ImageView coverImage;
    private AppBarLayout appBarLayout;

    /**
     * The layout is fixed at construction from the current orientation; initViews checks the
     * orientation again to look up the views that exist only in the portrait layout.
     */
    public SongListDetailFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.song_sheet_detail_fragment_portrait);
        } else {
            setGroupLayoutRes(R.layout.song_sheet_detail_fragment_landscape);
        }
    }

    /**
     * Must run after onCreate, because songListInfo and requestOptions are read here and in
     * updateSongListDetail.
     */
    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        topBackgroundView = view.findViewById(R.id.top_background);
        backIcon = view.findViewById(R.id.back_button);
        AccessibilityUtil.setContentDescription(backIcon, R.string.talkback_header_back);
        ViewBatchUtils.setClickListener(v -> {
            LogManager.info("SongListDetailFragment", "SongListDetailFragment backClick");
            NavControllerProxy.popBackStack();
        }, backIcon);

        favoriteView = view.findViewById(R.id.favorite_button);

        // Checks run in order: network first, then the local session (which shows the login dialog
        // if it is missing), then collectEnabled.
        ViewBatchUtils.setClickListener(v -> {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.postDefaultShow(getString(R.string.network_not_available_because_of_net));
            } else if (!UserInfoHelper.hasLocalSession()) {
                final MainActivity mainActivity = MainActivity.getMainActivity();
                if (null != mainActivity) {
                    DialogUtils.showLoginDialog(mainActivity);
                }
            } else {
                if (collectEnabled) {
                    collectEnabled = false;
                    // Sends 2 when the list is currently a favorite and 1 otherwise; for example,
                    // isFavorite true gives op 2.
                    int op = isFavorite ? 2 : 1;
                    presenter.toggleSongListCollect(songListInfo, op);
                } else {
                    ToastUtil.postDefaultShow(getString(R.string.loading_data));
                }
            }
        }, favoriteView);

        coverImage = view.findViewById(R.id.cover_image);
        titleText = view.findViewById(R.id.title_text);

        // In landscape, titleTextView, appBarLayout, headerView and blurBackground stay null,
        // which is why applyBlurBackground and HeaderOffsetListener check for null.
        if (ScreenUtils.isPortraitMode()) {
            titleTextView = view.findViewById(R.id.title_textView);
            DetailPageCollapsingLayout collapsingLayout = view.findViewById(R.id.collapsing_toolbar_layout);
            if (null != collapsingLayout) {
                appBarLayout = view.findViewById(R.id.app_bar);
                appBarLayout.addOnOffsetChangedListener(new HeaderOffsetListener());
                headerView = view.findViewById(R.id.header_layout);
                blurBackground = view.findViewById(R.id.blur_area);
                // Shows a skin-matched placeholder until the blurred cover replaces it.
                blurBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.loding_failed_icon_d : R.drawable.loding_failed_icon_w);
            }
        }

        FragmentManager fm = getChildFragmentManager();
        // The child is looked up by tag first, so a recreated view reuses the existing list
        // fragment instead of adding a second one; the same tag is used in replace below.
        Fragment fragment = fm.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
        if (null == fragment) {
            FragmentTransaction ft = fm.beginTransaction();
            OnlineMusicListFragment musicListFragment = new OnlineMusicListFragment();
            musicListFragment.setSourceId("PLAYLIST");
            Bundle newArgs = createArguments(getPageName(), getSourceType());
            // The child list gets songListInfo as it is at this moment, together with the
            // scheme-derived display preferences.
            newArgs.putSerializable("keyInfo", songListInfo);
            newArgs.putParcelable("KEY_ARGS", new MusicListPreferences()
                    .setShowCount(autoPlay)
                    .setSortOrder(playPosition)
                    .setShowIndex(true)
                    .setShowHeader(true));
            musicListFragment.setArguments(newArgs);
            ft.replace(R.id.content_frame, musicListFragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }

        // Fills the header from whatever songListInfo holds now; onSongListDetail repeats this
        // once the presenter delivers the full detail.
        updateSongListDetail();
        // Passes the skin's deep-mode flag, which updateLoginState uses to choose between the dark
        // and light resource sets.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * The whole uri is URL-encoded so it forms a single path segment of the content URI; any
     * exception from encoding or navigation is printed and swallowed.
     */
    public static void openSongListUri(String uri) {
        try {
            NavControllerProxy.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment/" + URLEncoder.encode(uri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three sources in order: the object under "key_songlist_info", then the scheme
     * parameters if there is no object or its item id is zero or less, then the "songlist" key if
     * the id is still not positive.
     */
    private void parseArguments(Bundle savedInstanceState) {
        Bundle intentBundle = getArguments();
        if (null != intentBundle) {
            if (intentBundle.containsKey("key_songlist_info")) {
                songListInfo = (SongListInfo) PageBundles.getBundleValue(intentBundle, "key_songlist_info");
            }
            if (songListInfo == null || songListInfo.getItemId() <= 0) {
                // 如果未获取到对象，要在SchemeParams中获取数据
                if (null == songListInfo) {
                    // A non-null object must exist before scheme parsing, since
                    // onSchemeParamsParsed writes the item id into songListInfo.
                    songListInfo = new SongListInfo();
                }
                parseSchemeParams(savedInstanceState, intentBundle);
            }

            if (songListInfo == null || songListInfo.getItemId() <= 0) {
                try {
                    // Any exception from this lookup, such as a failed cast, is ignored; a null
                    // result is replaced just below.
                    songListInfo = (SongListInfo) PageBundles.getBundleValue(intentBundle, "songlist");
                } catch (Exception ignored) {
                }
            }

            if (null == songListInfo) {
                songListInfo = new SongListInfo();
            }
        }
    }

    /**
     * Blurs with radius 30 using the native blur, and falls back to GaussianBlur with the same
     * radius when the native call returns null; it does nothing in landscape, where blurBackground
     * is not bound.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        if (blurBackground == null) {
            return;
        }
        Bitmap blurBit = NativeBlurProcess.blur(bitmap, 30);
        if (null == blurBit) {
            blurBit = new GaussianBlur().blur(bitmap, 30);
        }
        ViewBatchUtils.setImageBitmap(blurBit, blurBackground);
    }

    private void updateSongListDetail() {
        // Uses the description as the image URL when it is non-blank, otherwise the cover; for
        // example, a blank description loads getCover().
        String imgUrl = StringUtils.isBlankOrNullText(songListInfo.getDescription()) ? songListInfo.getCover() : songListInfo.getDescription();

        GlideCacheUtil.getFragmentManager(this).asBitmap()
                .load(imgUrl)
                .apply(requestOptions)
                .intoViewTarget(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition transition) {
                        try {
                            // The load can finish after the fragment is detached; a null context
                            // skips all view updates, and any error in the callback is logged
                            // rather than thrown.
                            if (getContext() == null) return;
                            ViewBatchUtils.setImageBitmap(resource, coverImage);
                            if (ScreenUtils.isPortraitMode()) {
                                applyBlurBackground(resource);
                            }
                        } catch (Throwable tr) {
                            LogManager.errorWithThrowable("SongListDetailFragment", "[updateSongListDetail] error", tr);
                        }
                    }
                });

        // Sets the name on both the collapsing toolbar title (portrait only) and the header title.
        ViewBatchUtils.setTextCharSequence(songListInfo.getName(), titleTextView, titleText);
    }

    /**
     * Reports only when the page name is non-empty, building the path from the source type plus a
     * suffix that uses the author when one is present; pageStartTime is reset in every case so
     * reportPageOut can compute the duration.
     */
    @Override
    protected void reportPageIn() {
        KwLog.logError(getPageType());
        String sourcePagePath;
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            sourcePagePath = sourceType == null ? null : sourceType.generatePath(true);
            if (songListInfo.getAuthor() != null && !songListInfo.getAuthor().isEmpty()) {
                sourcePagePath += "->" + songListInfo.getAuthor() + "详情页";
            } else {
                sourcePagePath += "->专辑详情页";
            }
            // Page-in passes -1 where page-out passes the elapsed duration.
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, sourcePagePath, getPageType(),
                    String.valueOf(songListInfo.getItemId()), SourceType.makeNoEmptyStr(songListInfo.getName()), -1, getSchemeStatKey());
            LogReporter.saveCurrentPage(sourcePagePath);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);
    }


    /**
     * The flag selects the dark (_d) or light (_w) colours; the favorite icon is refreshed first,
     * and the statistics provider gets the same flag.
     */
    @Override
    protected void updateLoginState(boolean loginStatus) {
        super.updateLoginState(loginStatus);
        refreshFavoriteIcon();
        if (loginStatus) {
            //夜间模式
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.dl_main_bg_d), topBackgroundView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dl_main_text_d),
                    backIcon, titleText);
            // Portrait tints the header bar, while landscape gives the content layout a background
            // drawable instead.
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.dl_detail_toolbar_bg_color_d), headerView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_default_bg_d),
                        contentLayout);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dl_sub_text_d));
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.dl_main_bg_w), topBackgroundView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dl_main_text_w),
                    backIcon, titleText);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.dl_detail_toolbar_bg_color_w), headerView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_default_bg_w),
                        contentLayout);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dl_sub_text_w));
        }
        UiBridge.impl.getStatisticsProvider().notifyVisibility(this, loginStatus);
    }

    /**
     * Replaces the whole object reference with the presenter's result and redraws the cover and
     * title from it.
     */
    @Override
    public void onSongListDetail(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
        updateSongListDetail();
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.attachView(this);
    }

    /**
     * On true the list is now not a favorite: the icon updates, a toast shows, and ItemListener
     * subscribers on slotO get songListInfo with false; on false only the failure toast shows.
     */
    @Override
    public void onCollectedChanged(boolean refreshing) {
        collectEnabled = true;
        if (refreshing) {
            isFavorite = false;
            refreshFavoriteIcon();
            ToastUtil.postDefaultShow(getString(2131755537));
            MessageManager.getInstance().subscribeMessage(SlotHolder.slotO, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(songListInfo, false);
                }
            });
        } else {
            ToastUtil.postDefaultShow(getString(R.string.collect_album_failed));
        }
    }

    @Override
    public String getPageType() {
        // Chooses the page type by checking whether the source path contains a fixed marker
        // segment: MusicListDetail if it does, AlbumDetail otherwise.
        if (getSourceType().generatePath(true).contains("->榜单")) {
            return "MusicListDetail";
        } else {
            return "AlbumDetail";
        }
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The page controller is created only in landscape by onViewCreated, hence the null check.
        if (null != getPageController()) {
            getPageController().onResume(shouldKeepAlive(), needsFocusRestore(), needsTitleBar());
        }
    }

    @Override
    public void onFailure(NameIdPair data) {
        // A null result only re-enables the button; otherwise a name equal to the fixed marker
        // string means not a favorite, and any other name means a favorite.
        if (null == data) {
            collectEnabled = true;
            return;
        }
        if ("未收藏".equals(data.getName())) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        refreshFavoriteIcon();
        collectEnabled = true;
    }

    @Override
    protected void onSchemeParamsParsed(Bundle save, JSONObject jo) {
        super.onSchemeParamsParsed(save, jo);
        // The JSON id overwrites the id of the object that parseArguments made sure exists.
        songListInfo.setItemId(jo.optString("key_songlist_id"));
        // On a fresh start, autoPlay becomes true if it was already true or the JSON flag is set,
        // and playPosition defaults to 0 when the key is missing; on restore, autoPlay is cleared.
        if (null == save) {
            autoPlay = autoPlay || jo.optBoolean("key_autoS_play");
            playPosition = jo.optInt("key_play_pos");
        } else {
            autoPlay = false;
        }
        // Requests full detail, which comes back through onSongListDetail.
        presenter.loadSongListDetail(songListInfo);
    }

    @Override
    protected SongListActionPresenter createPresenter() {
        return new SongListActionPresenter();
    }


    @Override
    public void onLoadingProgress(int position) {
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * The duration is now minus pageStartTime; for example, page-in at 10000 ms and page-out at
     * 25000 ms report 15000. The current page is cleared even when the page name is empty.
     */
    @Override
    protected void reportPageOut() {
        String sourcePagePath;
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            sourcePagePath = sourceType == null ? null : sourceType.generatePath(true);

            if (songListInfo.getAuthor() != null && !songListInfo.getAuthor().isEmpty()) {
                sourcePagePath += "->" + songListInfo.getAuthor() + "详情页";
            } else {
                sourcePagePath += "->专辑详情页";
            }

            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, sourcePagePath, getPageType(),
                    String.valueOf(songListInfo.getItemId()), SourceType.makeNoEmptyStr(songListInfo.getName()),
                    SystemClock.elapsedRealtime() - pageStartTime, getSchemeStatKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the view model factory below, which is built from songListInfo.
        parseArguments(savedInstanceState);

        int roundedCornerSize = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.album_cover_pic_width_height);
        // The cover corner size comes from the cover dimension resource and is applied as a
        // transformation on top of the default options.
        requestOptions = GlideCacheUtil.getDefaultOptions().setPlaceholder(-1).lock()
                .addTransformation(new CornerTransform(KwApp.getInstance(), roundedCornerSize));

        // Registered here and removed in onDestroy, so the observer lives for the whole fragment,
        // not only its view.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver);
        // The view model comes from this fragment's own ViewModelStore, keyed by class, so later
        // get calls on the same store return this instance.
        OnlineMusicListViewModel vm = new ViewModelProvider(getViewModelStore(), OnlineMusicListViewModel.Companion.createFactory(songListInfo, false)).get(OnlineMusicListViewModel.class);
        LogManager.info("SongListDetailFragment", "mViewModel " + vm.hashCode());
        vm.load(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In landscape the page controller must exist before initViews and onFragmentResume use
        // it.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        initViews(view);
        // Its reply arrives through onFailure, which is one of the ways collectEnabled becomes
        // true.
        presenter.loadCollectStatus(songListInfo);
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        collectEnabled = true;
        if (refreshing) {
            isFavorite = true;
            refreshFavoriteIcon();
            ToastUtil.postDefaultShow(getString(R.string.collect_musiclist_failed));
            MessageManager.getInstance().subscribeMessage(SlotHolder.slotO, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(songListInfo, true);
                }
            });
        } else {
            ToastUtil.postDefaultShow(getString(R.string.collect_musiclist_no_failed));
        }
    }

    /**
     * Returns early when the views are not yet bound; it supports an ImageView (skin drawable) or
     * an IconFontTextView (glyph and colour), and switches the accessibility label between cancel
     * and collect.
     */
    public void refreshFavoriteIcon() {
        if (favoriteView == null) {
            return;
        }
        if (isFavorite) {
            if (favoriteView instanceof ImageView) {
                boolean mode = SkinManager.getInstance().isDeepMode();
                ((ImageView) favoriteView).setImageDrawable(SkinManager.getInstance().getDrawable(mode ? R.drawable.song_detail_fav_icon_select_d : R.drawable.song_detail_fav_icon_select_w));
            } else if (favoriteView instanceof IconFontTextView) {
                ((IconFontTextView) favoriteView).setText(getResources().getString(R.string.fav_icon_left));
                ((IconFontTextView) favoriteView).setTextColor(getResources().getColor(R.color.dl_red_text_default));
            }
            AccessibilityUtil.setContentDescription(favoriteView, R.string.cancel);
        } else {
            if (favoriteView instanceof ImageView) {
                boolean mode = SkinManager.getInstance().isDeepMode();
                ((ImageView) favoriteView).setImageDrawable(SkinManager.getInstance().getDrawable(mode ? R.drawable.song_detail_fav_icon_d : R.drawable.song_detail_fav_icon_w));
            } else if (favoriteView instanceof IconFontTextView) {
                ((IconFontTextView) favoriteView).setText(getResources().getString(R.string.fav_icon_empty_left));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dl_main_text_d), (IconFontTextView) favoriteView);

                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dl_main_text_w), (IconFontTextView) favoriteView);
                }
            }
            AccessibilityUtil.setContentDescription(favoriteView, R.string.collect);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Cross-fades as the app bar collapses: at ratio 0 the content is opaque and the title hidden,
     * at 1 the reverse; for example, 0.25 gives content 0.75 and title 0.25.
     */
    private class HeaderOffsetListener extends OffsetChangeListener {
        @Override
        public void onStateChanged(int verticalOffsetState, int lastState, float ratio) {
            if (contentLayout != null) {
                contentLayout.setAlpha(1.0f - ratio);
            }

            if (titleTextView != null) {
                titleTextView.setAlpha(ratio);
            }
        }
    }

    /**
     * Both callbacks re-query the collect status, so isFavorite and the icon are refreshed from
     * the presenter after these events.
     */
    private EmptyLoginListener loginObserver = new EmptyLoginListener() {
        @Override
        public void onShareDetail(boolean isSuccess, String msg, String username) {
            super.onShareDetail(isSuccess, msg, username);
            LogManager.debug("SongListDetailFragment-onLogin", "SongListDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(songListInfo);
        }

        @Override
        public void onShareProgress(boolean success, String message, int eventType) {
            super.onShareProgress(success, message, eventType);
            presenter.loadCollectStatus(songListInfo);
        }

    };
}
