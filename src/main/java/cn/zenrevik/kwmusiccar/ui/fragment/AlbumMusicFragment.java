/*
 * Shows the detail page for one album: header, cover, artist row, favorite button and a pay/VIP
 * bar, with the track list delegated to a child AlbumMusicDetailFragment. onViewCreated fixes the
 * call order: it reads arguments or scheme parameters into albumInfo, binds views, embeds the
 * child fragment, then asks AlbumMusicPresenter for extras, detail, favorite status and artist.
 * The presenter answers through the AlbumCallback methods, which fill views and track favorite
 * state. Two message-bus listeners, registered in onCreate and removed in onDestroy, refresh the
 * favorite state on login events and drive the loading bar. Page-in and page-out reports share
 * pageStartTime to compute time on page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.PayVipBar;

import app.userinfo.UserInfoHelper;
import app.playback3.ArtistClickHelper;
import app.playback3.PaySwitchUtil;
import app.playback3.ToastUtil;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.ui.listener.OffsetChangeListener;
import app.ui.facade.UiBridge;
import app.skin.SkinManager;
import app.model2.AlbumPayInfo;
import app.model2.NameIdPair;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.log2.LogReporter;
import app.log.LogManager;
import app.holder.SlotHolder;
import app.bus.MessageManager;
import app.bus.MessageId;
import app.presenter.AlbumMusicPresenter;
import app.callback2.AlbumCallback;
import app.ixravio.KwLog;
import app.base.task.ItemListener;
import app.base.task.SoundEffectListener;
import app.event.EmptyLoginListener;
import app.blur.GaussianBlur;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.view.MarqueeTextView;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class AlbumMusicFragment extends ImmerseStatusBarFragment<AlbumCallback, AlbumMusicPresenter> implements AlbumCallback, View.OnClickListener {
    private AlbumInfo albumInfo;
    private RelativeLayout containerLayout;
    private ImageView playButton;
    private TextView playAllText;
    private ImageView coverImage;
    private MarqueeTextView titleView;
    private ScrollExpandTextView descriptionText;
    private AutoSplitTextView artistNameView;
    private LinearLayout artistContainer;
    private AutoSplitTextView albumCountView;
    private IconFontTextView moreIcon;
    private View headerBackground;
    private RelativeLayout collapsedHeader;
    private View collapsedTitleContainer;
    private IconFontTextView shuffleIcon;
    private ArtistInfo artistInfo;
    private ImageView artistAvatar;
    /**
     * Last known favorite state, set by the favorite callbacks and read by refreshFavoriteIcon and
     * the favorite click handler to choose the request type.
     */
    private boolean isFavorite; // 赞的状态
    private View favoriteButton;
    private ArtistClickHelper songListMenu;
    /**
     * True only on a fresh launch whose arguments or scheme asked for it; forced false when
     * restoring from saved state so playback does not restart.
     */
    private boolean autoPlay;
    /**
     * Read from scheme key key_play_pos and handed to the child fragment under key_album_id.
     */
    private int playPosition;
    /**
     * Guards against duplicate favorite requests: cleared when a request is sent and set again by
     * every favorite result callback.
     */
    private boolean favoriteActionReady;
    private KwRequestOptions coverOptions;
    private View blurOverlay;
    private ImageView blurBackground;
    private AppBarLayout appBarLayout;
    private View coverOverlay;
    private KwRequestOptions blurOptions;
    /**
     * Page origin from the scheme, -1 when absent; the value 1 switches getSourceType to a fixed
     * path.
     */
    private int fromPage;
    /**
     * Pay info from the last onAlbumListLoaded, kept so the listener's reset can reapply the
     * pay-bar visibility.
     */
    private AlbumPayInfo pageStatus;
    private PayVipBar loadingHelper;

    /**
     * The layout resource depends on orientation, and both Glide option sets are built once here.
     * The artist avatar is circle-cropped, and the fallback and error images share one resource.
     * The cover request is locked with a corner transform sized from a dimension resource.
     * albumInfo starts as an empty object so code that runs before arguments are read never sees
     * null.
     */
    public AlbumMusicFragment() {
        super();
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(2131427429);
        } else {
            setGroupLayoutRes(2131427428);
        }
        coverOptions = GlideCacheUtil.getDefaultOptions()
                .setPlaceholder(-1)
                .setFallbackResource(2131165295)
                .setErrorResource(2131165295)
                .circleCrop();
        int size = KwApp.getInstance().getResources().getDimensionPixelOffset(2131100507);
        blurOptions = GlideCacheUtil.getDefaultOptions()
                .lock()
                .addTransformation(new CornerTransform(KwApp.getInstance(), size));
        albumInfo = new AlbumInfo();
    }

    /**
     * Opens a long-text dialog for the expanded description. ClickGuard rate-limits repeated taps,
     * and the body passed is getImage() trimmed, the same text loadAlbumCover puts into
     * descriptionText.
     */
    private void showShareDialog(View view) {
        if (ClickGuard.isClickAllowed()) {
            DialogUtils.showLongTextDialog(getContext(), albumInfo.getName(), albumInfo.getImage().trim(), getString(2131755127), null);
        }

    }

    /**
     * Refreshes the avatar and, for a real album (item id above 0), the description, cover and
     * sold count. The description is made INVISIBLE rather than GONE when empty, so the layout
     * keeps its space. The cover loads as a bitmap target so the same bitmap can fill coverImage
     * and, in portrait, feed the blur.
     */
    private void loadAlbumCover() {
        if (artistInfo != null && artistAvatar != null) {
            GlideCacheUtil.getFragmentManager(this)
                    .load(artistInfo.getCover())
                    .apply(coverOptions)
                    .into(artistAvatar);
        }
        if (albumInfo != null && albumInfo.getItemId() > 0) {
            if (descriptionText != null) {
                String image = albumInfo.getImage();
                descriptionText.setText(image);
                if (TextUtils.isEmpty(image)) {
                    descriptionText.setVisibility(View.INVISIBLE);
                } else {
                    descriptionText.setVisibility(View.VISIBLE);
                }

            }
            GlideCacheUtil.getFragmentManager(this)
                    .load(albumInfo.getCover())
                    .apply(blurOptions)
                    .intoTarget(new ImageTarget<BitmapDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                            try {
                                AlbumMusicFragment.this.requireContext();
                            } catch (Throwable ignored) {
                            }
                            // 设置封面
                            ViewBatchUtils.setImageBitmap(resource.getBitmap(), coverImage);
                            ViewBatchUtils.setVisibility(View.VISIBLE, coverOverlay);
                            // blurBackground is bound only in portrait, so the blur is skipped in
                            // landscape.
                            if (ScreenUtils.isPortraitMode()) {
                                applyBlurBackground(resource.getBitmap());
                            }
                        }
                    });
            // Builds the sold label from getDuration(); for example, 120 gives "已售120张".
            ViewBatchUtils.setTextCharSequence("已售" + albumInfo.getDuration() + "张", albumCountView);
        }

    }

    /**
     * Albums are looked up in order: the key_songlist_info argument, then the album argument, then
     * scheme parameters. Each step runs only while the album is still missing or has an item id of
     * 0 or less. For example, an argument album with id 0 is replaced by the album entry, and if
     * that also fails, the scheme fills the existing object. If there are no arguments at all,
     * albumInfo keeps its constructor default.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("key_songlist_info")) {
                albumInfo = (AlbumInfo) PageBundles.getBundleValue(getArguments(), "key_songlist_info");
            }
            if (savedInstanceState == null) {
                autoPlay = arguments.getBoolean("autoPlay", false);
            } else {
                autoPlay = false;
            }
            // getBundleValue may return null, so both later checks treat null the same as an
            // invalid id.
            if (albumInfo == null || albumInfo.getItemId() <= 0) {
                albumInfo = (AlbumInfo) PageBundles.getBundleValue(getArguments(), "album");
            }
            if (albumInfo == null || albumInfo.getItemId() <= 0) {
                albumInfo = albumInfo != null ? albumInfo : new AlbumInfo();
                parseSchemeParams(savedInstanceState, arguments);
            }
            if (albumInfo == null) {
                albumInfo = new AlbumInfo();
            }
        }
    }

    /**
     * Requests full album detail only when a presenter exists and the id is non-empty; an empty
     * scheme id is ignored.
     */
    private void requestAlbumDetail(String albumId) {
        if (presenter != null && !TextUtils.isEmpty(albumId)) {
            presenter.loadAlbumById(albumId);
        }
    }

    /**
     * Blurs the cover with radius 30 using the native routine. If that returns null, GaussianBlur
     * with the same radius is used instead.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        if (blurBackground == null) {
            return;
        }
        Bitmap blurred = NativeBlurProcess.blur(bitmap, 30);
        if (blurred == null) {
            blurred = new GaussianBlur().blur(bitmap, 30f);
        }
        Bitmap finalBlurred = blurred;
        ViewBatchUtils.setImageBitmap(finalBlurred, blurBackground);
    }

    /**
     * Sets visibility for the pay area. Status 0 hides the container. Otherwise it stays hidden
     * unless SVIP or digital-album purchase is supported. Example: status 1, VIP true, SVIP
     * supported, digest unsupported gives a visible container and play button with the buy text
     * hidden. With VIP false and digest unsupported, the whole container is hidden.
     */
    private void updateVipVisibility(AlbumPayInfo info) {
        if (info == null) {
            return;
        }
        if (info.getStatus() == 0) {
            containerLayout.setVisibility(View.GONE);
        } else {
            if (!PaySwitchUtil.getInstance().isSupportSVip() && !PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
                containerLayout.setVisibility(View.GONE);
                return;
            }
            containerLayout.setVisibility(View.VISIBLE);
            if (info.getVip() && PaySwitchUtil.getInstance().isSupportSVip()) {
                playButton.setVisibility(View.VISIBLE);
                if (!PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
                    playAllText.setVisibility(View.GONE);
                }
            } else {
                playButton.setVisibility(View.GONE);
                if (!PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
                    containerLayout.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Message-bus listener on SlotHolder.slotL: level updates drive the loading bar, and reset
     * restores the pay area from the cached pageStatus.
     */
    private SoundEffectListener pagingListener = new SoundEffectListener() {
        @Override
        public void setEffectLevel(int i) {
            showLoadingState(i);

        }

        @Override
        public void reset() {
            if (pageStatus != null) {
                updateVipVisibility(pageStatus);
            }

        }
    };

    /**
     * Refreshes the loading bar only while the pay container is GONE and hides it otherwise, so
     * the bar never shows on top of the visible pay buttons.
     */
    private void showLoadingState(int i) {
        if (containerLayout != null && containerLayout.getVisibility() == View.GONE && loadingHelper != null) {
            loadingHelper.refreshBar(i);
        } else if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    /**
     * Creates the artist-click helper on first use and reuses it for later taps on the artist row.
     */
    private void showSongListMenu() {
        if (songListMenu == null) {
            songListMenu = new ArtistClickHelper(this);
        }
        songListMenu.onAlbumClick(albumInfo);
    }

    /**
     * Login-related events re-query the album's favorite status so the heart icon matches the
     * current user.
     */
    private EmptyLoginListener userInfoObserver = new EmptyLoginListener() {
        @Override
        public void onShareDetail(boolean success, String uid, String identity) {
            super.onShareDetail(success, uid, identity);
            LogManager.debug("AlbumMusicFragment-onLogin", "AlbumMusicFragment-IUserInfoMgrObserver_OnLogin");

            presenter.loadCollectStatus(albumInfo);

        }

        @Override
        public void onShareProgress(boolean success, String uid, int identity) {
            super.onShareProgress(success, uid, identity);
            presenter.loadCollectStatus(albumInfo);//更新赞
        }

    };

    /**
     * Must run after readArguments, because the title and the child fragment's arguments come from
     * albumInfo, autoPlay, playPosition and fromPage. It wires the click handlers and, in
     * portrait, sets up the collapsing header. It ends by applying the skin's deep-mode colors.
     */
    private void bindViews(@NonNull View view) {
        albumCountView = view.findViewById(R.id.album_count);
        containerLayout = view.findViewById(R.id.container);
        playButton = view.findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        playAllText = view.findViewById(R.id.play_pay);
        playAllText.setOnClickListener(this);
        moreIcon = view.findViewById(R.id.more_button_font_icon);
        headerBackground = view.findViewById(R.id.layout);
        collapsedHeader = view.findViewById(R.id.detail_header_collapsed);
        shuffleIcon = view.findViewById(R.id.shuffle);
        coverOverlay = view.findViewById(R.id.cover_overlay);
        coverImage = view.findViewById(R.id.cover);
        artistAvatar = view.findViewById(R.id.artist_avatar);
        titleView = view.findViewById(R.id.title);
        artistNameView = view.findViewById(R.id.artist_name);
        descriptionText = view.findViewById(R.id.description);
        if (descriptionText != null) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setExpandClickListener(this::showShareDialog);
        }
        artistContainer = view.findViewById(R.id.artist_container);
        favoriteButton = view.findViewById(R.id.btn_favorite);
        UiBridge.INSTANCE.registerThemeView(favoriteButton);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (network, login, pending request), so an offline or
                // logged-out tap never clears favoriteActionReady.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postDefaultShow(getString(2131755329));
                    return;
                }
                if (!UserInfoHelper.isLoggedIn()) {
                    MainActivity activity = MainActivity.getInstance();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                    return;
                }
                if (favoriteActionReady) {
                    favoriteActionReady = false;
                    // Type 2 is sent when the album is already a favorite and 1 when it is not;
                    // the result comes back through onFavoriteChanged, onLoading or onFailure.
                    int type = isFavorite ? 2 : 1;
                    presenter.updateCollectState(albumInfo, type);
                } else {
                    ToastUtil.postDefaultShow(getString(2131755436));
                }
            }
        });
        ViewBatchUtils.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSongListMenu();
            }
        }, artistContainer);
        // Despite the view's name, a tap here pops the navigation back stack.
        ViewBatchUtils.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavControllerProxy.popBackStack();
            }
        }, shuffleIcon);
        ViewBatchUtils.setTextCharSequence(albumInfo.getName(), titleView);

        // collapsedTitleContainer, appBarLayout, blurOverlay and blurBackground exist only in the
        // portrait layout; landscape code paths null-check or skip them.
        if (ScreenUtils.isPortraitMode()) {
            collapsedTitleContainer = view.findViewById(R.id.collapsed_title);
            ViewBatchUtils.setTextCharSequence(albumInfo.getName(), (TextView) collapsedTitleContainer);

            DetailPageCollapsingLayout layout = view.findViewById(R.id.topContainer);
            if (layout != null) {
                appBarLayout = view.findViewById(R.id.appBarLayout);
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                blurOverlay = view.findViewById(R.id.blur_overlay);
                blurBackground = view.findViewById(R.id.blur_background);
                // The blur view's placeholder background depends on deep mode until the blurred
                // cover replaces it.
                blurBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? 2131165844 : 2131165843);
            }
        }
        // replace rather than add, so a recreated view does not stack a second detail list in
        // detail_container.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AlbumMusicDetailFragment fragment = new AlbumMusicDetailFragment();
        Bundle arguments = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
        arguments.putSerializable("keyPagePath", this.getSourceType());
        arguments.putSerializable("key_songlist_info", albumInfo);
        arguments.putBoolean("key_album_autoplay", autoPlay);
        arguments.putInt("key_album_id", playPosition);
        arguments.putInt("key_from_page", fromPage);
        fragment.setArguments(arguments);
        transaction.replace(R.id.detail_container, fragment)
                .commit();
        // The deep-mode flag is passed as the isLogin argument, which selects the color set.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Cross-fades the two headers as the app bar scrolls: at offsetRatio 0.25 the collapsed header
     * has alpha 0.75 and the collapsed title 0.25.
     */
    private class AppBarOffsetListener extends OffsetChangeListener {
        @Override
        public void onStateChanged(int scrollRange, int verticalOffset, float offsetRatio) {
            if (collapsedHeader != null) {
                collapsedHeader.setAlpha(1 - offsetRatio);
            }
            if (collapsedTitleContainer != null) {
                collapsedTitleContainer.setAlpha(offsetRatio);
            }

        }


    }

    /**
     * Navigates by URI with the URL-encoded id as the last path segment; for example, "a b"
     * becomes "a+b". Parse or navigation failures are printed and swallowed.
     */
    public static void openAlbumUri(String uuid) {
        try {
            NavControllerProxy.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment/" + URLEncoder.encode(uuid)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stores the result in the inherited sourceType field. With fromPage 1 the path is fixed
     * as root, 曲库, 数字专辑, then the album name run through makeNoEmptyStr (an empty string when
     * albumInfo is null).
     */
    @Override
    protected SourceType getSourceType() {
        if (fromPage == 1) {
            sourceType = new SourceType(SourceType.ROOT);
            sourceType.appendChild("曲库");
            sourceType.appendChild("数字专辑");
            sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo ==null ? "" : albumInfo.getName()));
        } else {
            sourceType = super.getSourceType();
        }
        return sourceType;
    }

    /**
     * The count itself is unused; the call only shows or hides the artist row depending on whether
     * onAlbumDetail has built artistInfo.
     */
    @Override
    public void onCountLoaded(int count) {
        if (artistInfo != null) {
            ViewBatchUtils.setVisibility(View.VISIBLE, artistContainer);
            if (artistAvatar != null) {
                GlideCacheUtil.getFragmentManager(this)
                        .load(artistInfo.getCover())
                        .apply(coverOptions)
                        .into(artistAvatar);
            }
            ViewBatchUtils.setTextCharSequence(artistInfo.getName(), artistNameView);

        } else {
            ViewBatchUtils.setVisibility(View.GONE, artistContainer);
        }
    }

    /**
     * 页面进入上报
     */
    @Override
    protected void reportPageIn() {
        // Builds the report path from the source type plus "->专辑详情页"; the path stays null when
        // there is no source type. The start time stored at the end is what reportPageOut
        // subtracts to get time on page.
        KwLog.logError(getPageType());
        // 埋文埋点
        if (!TextUtils.isEmpty(getPageName())) {
            // 页面路径
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
                path += "->专辑详情页";
            }

            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, path, getPageType(),
                    "", "",
                    -1, getSchemeStatKey());
            LogReporter.saveCurrentPage(path);
        }

        LogReporter.saveKuwoPageShowTime(
                pageStartTime = SystemClock.elapsedRealtime());
    }


    /**
     * Handles both favorite-button kinds the layouts may use. An ImageView gets a drawable chosen
     * by deep mode; an icon-font view gets a glyph string and color. Either way the accessibility
     * label is updated to match the state.
     */
    public void refreshFavoriteIcon() {
        View view = favoriteButton;
        if (isFavorite) {
            if (view instanceof ImageView) {
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? 2131165781 : 2131165780), (ImageView) view);
            } else if (view instanceof IconFontTextView) {
                IconFontTextView textView = (IconFontTextView) view;
                ViewBatchUtils.setTextRes(2131755105, textView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034634), textView);
            }
            AccessibilityUtil.setAccessibilityLabel(view, 2131755087);

        } else {
            if (view instanceof ImageView) {
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? 2131165785 : 2131165784), (ImageView) view);
            } else if (view instanceof IconFontTextView) {
                IconFontTextView textView = (IconFontTextView) view;
                ViewBatchUtils.setTextRes(2131755264, textView);
                if (SkinManager.getInstance().isDeepMode()){
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), textView);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), textView);
                }

            }
            AccessibilityUtil.setAccessibilityLabel(view, 2131755271);
        }
    }

    /**
     * Result of an add request. Success marks the album favorite and notifies collectSlot
     * subscribers with true. Failure only shows a toast and leaves isFavorite unchanged.
     */
    @Override
    public void onFavoriteChanged(boolean isFavorite) {
        favoriteActionReady = true;
        if (isFavorite) {
            this.isFavorite = true;
            refreshFavoriteIcon();
            String format = getString(2131755173);
            ToastUtil.postDefaultShow(format);
            MessageManager.getInstance().subscribeMessage(SlotHolder.collectSlot, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(albumInfo, true);
                }
            });
        } else {
            String formatFail = getString(2131755172);
            ToastUtil.postDefaultShow(formatFail);
        }
    }

    /**
     * Carries the favorite-status query result. Null only re-enables the button. A name of "未收藏"
     * sets the state to not favorite, and any other name sets it to favorite.
     */
    @Override
    public void onFailure(NameIdPair nameIdPair) {
        if (nameIdPair == null) {
            favoriteActionReady = true;
        } else {
            if ("未收藏".equals(nameIdPair.getName())) {
                isFavorite = false;
            } else {
                isFavorite = true;
            }
            refreshFavoriteIcon();
            favoriteActionReady = true;
        }
    }

    /**
     * Result of a removal request, mirroring onFavoriteChanged: success clears isFavorite and
     * notifies collectSlot subscribers with false.
     */
    @Override
    public void onLoading(boolean loading) {
        favoriteActionReady = true;
        if (loading) {
            isFavorite = false;
            refreshFavoriteIcon();
            String format = getString(2131755537);
            ToastUtil.postDefaultShow(format);
            MessageManager.getInstance().subscribeMessage(SlotHolder.collectSlot, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(albumInfo, false);
                }
            });
        } else {
            String formatFail = getString(2131755536);
            ToastUtil.postDefaultShow(formatFail);
        }

    }

    /**
     * Replaces albumInfo with the loaded detail and builds artistInfo from its artist id, image
     * and name. That artistInfo is what onCountLoaded and loadAlbumCover later read. The collapsed
     * title is updated only in portrait, where that view exists.
     */
    @Override
    public void onAlbumDetail(AlbumInfo info) {
        albumInfo = info;
        ArtistInfo artist = new ArtistInfo();
        artist.setItemId(String.valueOf(info.getArtistId()));
        artist.setImageUrl(info.getArtistImage());
        artist.setName(info.getArtistName());
        artistInfo = artist;
        ViewBatchUtils.setTextCharSequence(info.getName(), titleView);
        if (ScreenUtils.isPortraitMode()) {
            ViewBatchUtils.setTextCharSequence(info.getName(), (TextView) collapsedTitleContainer);
        }
        loadAlbumCover();
    }

    /**
     * Fills the existing albumInfo from scheme JSON; optString gives "" and optInt 0 for missing
     * keys, except fromPage, which defaults to -1. A missing name triggers a detail request by id.
     * autoPlay is ORed with any earlier argument value on a fresh launch.
     */
    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject object) {
        super.onSchemeParamsParsed(savedInstanceState, object);
        String albumId = object.optString("key_album_id");
        String albumName = object.optString("key_album_name");
        fromPage = object.optInt("key_from_page", -1);
        albumInfo.setItemId(albumId);
        albumInfo.setName(albumName);

        playPosition = object.optInt("key_play_pos");
        if (TextUtils.isEmpty(albumName)) {
            requestAlbumDetail(albumId);
        }
        if (savedInstanceState == null) {
            autoPlay = autoPlay || object.optBoolean("key_album_autoplay");
        } else {
            autoPlay = false;
        }
    }

    /**
     * Caches the pay info so the paging listener's reset can reapply it later.
     */
    @Override
    public void onAlbumListLoaded(AlbumPayInfo info, List<AlbumInfo> albumInfoList) {
        pageStatus = info;
        updateVipVisibility(info);
    }

    /**
     * Reports duration as now minus the pageStartTime set in reportPageIn, then clears the saved
     * current page even when no page name exists.
     */
    @Override
    protected void reportPageOut() {
        // 埋文埋点
        if (!TextUtils.isEmpty(getPageName())) {
            // 页面路径
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
                path += "->专辑详情页";
            }

            String pageType = getPageType();

            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, path, pageType,
                    "", "",
                    SystemClock.elapsedRealtime() - pageStartTime, getSchemeStatKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the SVIP web page for playing the full digital album.
            case R.id.play_button: {
                // VIP 专辑完整播放
                JumpUtils.jumpToWebForSVipDefault(MainActivity.getInstance(), "svipcontent_digitalalbum_play", false);
                break;
            }
            // Opens the album purchase flow for the current albumInfo.
            case R.id.play_pay: {
                // 非VIP/VIP，购买专辑
                JumpUtils.jumpToUserBuyAlbum(MainActivity.getInstance(), albumInfo);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onViewCreated, so the listeners outlive view
        // recreation; onDestroy removes the same two.
        MessageManager.getInstance().addMessageListener(MessageId.userInfoSlot, userInfoObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotL, pagingListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.userInfoSlot, userInfoObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotL, pagingListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading bar must exist before any paging message or presenter callback reaches
        // showLoadingState.
        loadingHelper = new PayVipBar(view, "ALBUM");
        presenter.attachView(this);

        // Arguments must be read before the presenter loads and before bindViews, since both use
        // albumInfo.
        readArguments(savedInstanceState);

        presenter.loadAlbumExtras(albumInfo);

        // 查找控件
        bindViews(view);
        presenter.loadAlbumDetail(albumInfo);

        // Favorite status is requested only when logged in; the login listener requests it later
        // otherwise.
        if (UserInfoHelper.isLoggedIn()) {
            presenter.loadCollectStatus(albumInfo);
        }
        presenter.loadArtistByAlbumId(albumInfo.getItemId());

        // Landscape only: sets up the page controller with the current source path.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
    }

    /**
     * Shows the artist row with the presenter-supplied artist name.
     */
    @Override
    public void onMessage(String message) {
        LogManager.info("AlbumMusicFragment", "onLoadAlbumArtistsSuccess !");
        // 填充专辑作者
        ViewBatchUtils.setVisibility(View.VISIBLE, artistContainer);

        ViewBatchUtils.setTextCharSequence(message, artistNameView);
    }

    @Override
    public void onLoadingProgress(int playCount) {
    }

    /**
     * Any progress callback hides the pay container, which lets showLoadingState show the loading
     * bar.
     */
    @Override
    public void onProgress(int progress) {
        containerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onErrorCode(int errorCode, String errorMessage) {

    }

    @Override
    public void onDataChanged() {
    }

    /**
     * Updates only the title; a null album is ignored.
     */
    @Override
    public void onAlbumLoaded(AlbumInfo album) {
        if (album != null) {
            ViewBatchUtils.setTextCharSequence(album.getName(), titleView);
        }
    }

    @Override
    public String getPageType() {
        return "AlbumDetail";
    }

    /**
     * The page controller exists only after initPageController, which runs in landscape, hence the
     * null check.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (this.getPageController() != null) {
            this.getPageController().onResume(shouldKeepAlive(), needsFocusRestore(), needsTitleBar());
        }
    }

    /**
     * Pairs with attachView in onViewCreated, so callbacks are cut off once the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.clearView();
        }
    }

    @Override
    protected AlbumMusicPresenter createPresenter() {
        return new AlbumMusicPresenter();
    }

    /**
     * The flag picks one of two color sets for the header, text and favorite icon. Portrait tints
     * blurOverlay while landscape sets a drawable on collapsedHeader, because each view exists
     * only in its layout.
     */
    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        refreshFavoriteIcon();
        if (loadingHelper != null) {
            loadingHelper.applyTheme(isLogin);
        }
        if (isLogin) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034219), headerBackground);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), shuffleIcon, titleView);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034156), blurOverlay);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166115), collapsedHeader);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034231), artistNameView, moreIcon);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034398), headerBackground);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), shuffleIcon, titleView);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034562), blurOverlay);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166114), collapsedHeader);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034582), artistNameView, moreIcon);
        }
        if (descriptionText != null) {
            descriptionText.applyTheme(isLogin);
        }
        UiBridge.INSTANCE.getThemeHelper().applyThemeChange(this, isLogin);

    }

}
