/*
 * Shows an audiobook album's detail page on the download side: header with cover, artist,
 * description, favorite and VIP badge, plus a two-tab pager of chapters and similar items.
 * onViewCreated reads the book from the arguments, finds the views, and asks the presenter for
 * charge info and favorite state. The presenter answers through the BookChargeCallback methods,
 * and onChargeInfo or onLoadingProgress then builds the tabs and fills the header. Favorite state
 * is kept in isCollected and favoriteReady, which are updated by presenter callbacks, a bus
 * observer and a login listener. Portrait and landscape use different layouts, so several views
 * exist only in one orientation.
 */
package cn.zenrevik.ixrovik.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.log.LogManager;

import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.callback2.BookChargeCallback;

import app.presenter.IxroVikAlbumPresenter;

import daldaro.BookCallback;

import app.adapter2.FragmentListPagerAdapter;

import app.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

import app.base.task.ItemListener;

import app.event.EmptyLoginListener;

import app.playback3.ToastUtil;

import app.image.GlideCacheUtil;
import app.image.CornerTransform;

import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;

import app.ui.listener.OffsetChangeListener;
import app.blur.GaussianBlur;
import app.bus.MessageManager;
import app.bus.MessageId;
import app.holder.SlotHolder;
import app.message.MessageBus;
import app.message.MessageType;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.skin.SkinManager;

public class IxroVikDownloadAlbumDetailFragment extends ImmerseStatusBarFragment<BookChargeCallback, IxroVikAlbumPresenter> implements BookChargeCallback, StateView.RetryListener {

    private ImageView coverImage;
    private ImageView artistAvatar;
    private RelativeLayout headerLayout;
    private KwIndicator tabIndicator;
    private ViewPager viewPager;
    private View favoriteView;
    private View divider;
    private RelativeLayout vipLayout;

    private ImageView backButton;
    private ImageView blurBackground;

    private AutoSplitTextView artistName;
    private IconFontTextView favoriteIcon;
    private IconFontTextView iconText;
    private View titleView;
    private View subHeaderView;

    private AutoSplitTextView titleText;
    private ScrollExpandTextView descText;
    private List<String> tabTitles;
    private View maskImage;

    private KwRequestOptions coverOptions;
    private KwRequestOptions cornerOptions;

    private BookChargeInfo chargeInfo;
    private BookBean book;
    private boolean dataReady;
    private boolean isCollected;
    private boolean favoriteReady;
    private StateView headerController;
    private TextView titleLabel;
    private AppBarLayout appBarLayout;

    /**
     * Picks the layout by orientation and prepares two Glide option sets: a circle crop with the
     * default disk cover as fallback and error image (used for the artist avatar), and a 4dp
     * rounded-corner transform (used for the book cover).
     */
    public IxroVikDownloadAlbumDetailFragment() {
        if (!ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_download_ixrovik_detail_details);
        } else {
            setGroupLayoutRes(R.layout.fragment_download_ixrovik_detail);
        }
        coverOptions = GlideCacheUtil.getDefaultOptions()
                .setFallbackResource(R.drawable.default_cover_disk_list)
                .setErrorResource(R.drawable.default_cover_disk_list)
                .circleCrop();
        int cornerRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.kw_dimens_4dp);
        cornerOptions = GlideCacheUtil.getDefaultOptions().lock()
                .addTransformation(new CornerTransform(KwApp.getInstance(), cornerRadius));
    }

    @Override
    protected IxroVikAlbumPresenter createPresenter() {
        return new IxroVikAlbumPresenter();
    }

    /**
     * Builds the tab pages in the same order as the titles in setupTabs, chapters first and
     * similar items second. Both pages get the same tab id, derived from the book name, with a
     * source type chained under this page's source type.
     */
    private List<BaseKuwoFragment> createTabFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();

        ChapterListFragment chapterFragment = new ChapterListFragment();
        String tabId = SourceType.makeNoEmptyStr(book == null ? "" :book.mName);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabId);
        Bundle args = BaseKuwoFragment.createArguments(tabId, sourceType);
        // The chapter page receives the current chargeInfo, so this must run after onChargeInfo
        // has stored it. When the pages are built from onLoadingProgress, the chargeInfo passed is
        // whatever is already held, which may be null.
        args.putParcelable("bookBean", book);
        args.putSerializable("bookChargeInfo", chargeInfo);
        args.putSerializable("isDownload", true);
        chapterFragment.setArguments(args);
        fragments.add(chapterFragment);

        SimilarListFragment similarFragment = new SimilarListFragment();
        tabId = SourceType.makeNoEmptyStr(book != null ? book.mName : "");
        sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabId);
        args = BaseKuwoFragment.createArguments(tabId, sourceType);
        args.putParcelable("bookBean", book);
        similarFragment.setArguments(args);
        fragments.add(similarFragment);

        return fragments;
    }

    /**
     * Must run after book is read from the arguments, because the portrait title is filled from it
     * here. The presenter is attached before any load call is made.
     */
    private void initViews(View view) {
        headerController = new StateView(view, this);

        presenter.attachView(this);

        // In landscape only, a page controller is set up. The portrait-only views below
        // (appBarLayout, titleView, subHeaderView, blurBackground) stay null in landscape, and
        // later code checks for that.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);

            getPageController().setSourceType(getSourceType());
        }

        vipLayout = view.findViewById(R.id.header_vip_layout);
        backButton = view.findViewById(R.id.header_back_btn);
        titleLabel = view.findViewById(R.id.header_title);

        tabIndicator = view.findViewById(R.id.tab_indicator);
        viewPager = view.findViewById(R.id.view_pager_detail);

        favoriteView = view.findViewById(R.id.header_favorite);
        favoriteIcon = view.findViewById(R.id.detail_favorite);

        divider = view.findViewById(R.id.fragment_divider);
        headerLayout = view.findViewById(R.id.header_layout);
        iconText = view.findViewById(R.id.icon_text);

        maskImage = view.findViewById(R.id.view_image_mask);
        coverImage = view.findViewById(R.id.detail_playlist_cover);
        artistAvatar = view.findViewById(R.id.detail_artist_avatar);
        titleText = view.findViewById(R.id.detail_title);
        titleText.setMovementMethod(ScrollingMovementMethod.getInstance());

        artistName = view.findViewById(R.id.detail_artist_name);
        descText = view.findViewById(R.id.detail_desc);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpToAudioBook(MainActivity.getMainActivity(), false);
            }
        });

        descText.setExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null) {
                    DialogUtils.showSimpleDialog(getContext(), book.mName, book.desc, getString(R.string.ok), null);
                }
            }
        });

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in this order: no network gives a toast, no session opens the login
                // dialog, and only then is a toggle sent.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postDefaultShow("没有网络");
                    return;
                }

                if (!UserInfoHelper.hasLocalSession()) {// 未登录显示登录页面
                    MainActivity activity = MainActivity.getMainActivity();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                } else {
                    // favoriteReady is cleared before the toggle and set again by onSubscribed or
                    // favoriteObserver. Taps made before that reply arrives only show a "try
                    // later" toast.
                    if (favoriteReady) {
                        favoriteReady = false;
                        presenter.toggleCollect(book);
                    } else {
                        ToastUtil.postDefaultShow(getString(R.string.permission_need_later));
                    }
                }
            }
        });

        iconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavControllerProxy.popBackStack();
            }
        });

        if (ScreenUtils.isPortraitMode()) {
            appBarLayout = view.findViewById(R.id.appbar);
            // The app bar scroll offset drives the crossfade between the header and the collapsed
            // title in ScrollAlphaListener.
            appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener());
            titleView = view.findViewById(R.id.title);
            subHeaderView = view.findViewById(R.id.subheader);
            if (book != null) {
                ((TextView) titleView).setText(book.mName);
            }

            blurBackground = view.findViewById(R.id.image_background_blur);
            blurBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ?
                    R.drawable.default_audiobook_detail_display_night : R.drawable.default_audiobook_detail_display_day);
        }

        // Applies the current skin once all views are found. updateLoginState touches
        // subHeaderView in portrait and headerLayout in landscape, so it cannot run earlier.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onDataChanged() {
        headerController.showLoading();
    }

    @Override
    public void onSubscribed(boolean isCollect) {// 收藏状态改变的回调
        isCollected = isCollect;
        refreshFavoriteIcon();
        favoriteReady = true;
    }

    @Override
    public void onBookLoaded(BookBean bookBean) {
        book = bookBean;
    }

    @Override
    public void onChargeInfo(BookChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;

        if (chargeInfo != null) {
            if (chargeInfo.isVIP) {
                backButton.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.VISIBLE);
            } else {
                vipLayout.setVisibility(View.GONE);
            }


        } else {
            vipLayout.setVisibility(View.GONE);
        }

        dataReady = true;

        setupTabs();
    }

    @Override
    public void onBuyStatus(int result) {
    }

    @Override
    public void onRetry() {// 重试的回调
        if (book != null) {
            presenter.loadChargeInfo(book);

            presenter.loadAlbum(book.mBookId);

            presenter.toggleFavorite(book);
        }
    }

    @Override
    protected void updateLoginState(boolean isNight) {
        super.updateLoginState(isNight);

        refreshFavoriteIcon();

        if (isNight) {// 夜间模式
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_color_split_line), divider);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_color_content),
                    iconText, titleText);
            // The portrait layout tints subHeaderView, while the landscape layout gives
            // headerLayout a mode-specific bottom drawable instead.
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_color_header), subHeaderView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bottom_bg_playlist_detail_night), headerLayout);
            }

            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_color_text_tertiary),
                    artistName, favoriteIcon);
        } else {// 白天模式
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.light_split_line), divider);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white100), iconText, titleText);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_header_daymode), subHeaderView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bottom_bg_playlist_detail), headerLayout);
            }

            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white80),
                    artistName, favoriteIcon);
        }

        descText.applyTheme(isNight);

        if (tabIndicator != null) {
            tabIndicator.applySkin();
        }
    }

    @Override
    public void onLoadingProgress(int progress) {
        vipLayout.setVisibility(View.GONE);
        dataReady = true;

        setupTabs();
    }

    /**
     * favoriteView is either an ImageView, which gets a night or day heart drawable, or an
     * IconFontTextView, which gets a heart glyph and color. Any other view type is left unchanged.
     */
    public void refreshFavoriteIcon() {
        if (isCollected) {// 已经收藏
            if (favoriteView instanceof ImageView) {
                ((ImageView) favoriteView).setImageDrawable(
                        SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.icon_heard_detail_open_night : R.drawable.icon_heard_detail_open));
            } else if (favoriteView instanceof IconFontTextView) {// 收藏状态
                IconFontTextView likeIcon = (IconFontTextView) favoriteView;
                likeIcon.setText(getResources().getString(R.string.icon_love));
                // A collected book shows the love glyph in red whatever the skin, unlike the
                // uncollected state, which follows the skin.
                likeIcon.setTextColor(getResources().getColor(R.color.common_red));
            }
        } else {// 未收藏
            if (favoriteView instanceof ImageView) {
                ((ImageView) favoriteView).setImageDrawable(
                        SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.icon_heard_detail_night : R.drawable.icon_heard_detail));
            } else if (favoriteView instanceof IconFontTextView) {// 收藏状态
                IconFontTextView likeIcon = (IconFontTextView) favoriteView;
                likeIcon.setText(getResources().getString(R.string.icon_love_fill));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_color_content), likeIcon);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white100), likeIcon);
                }
            }
        }
    }

    /**
     * Runs on every onChargeInfo or onLoadingProgress call. Each run creates a new navigator, a
     * new adapter with fresh tab fragments from the current book and chargeInfo, and adds one more
     * page listener to the pager.
     */
    private void setupTabs() {
        headerController.hideContent();

        tabTitles = new ArrayList<>();
        tabTitles.add("节目");
        tabTitles.add("相似推荐");

        TabNavigatorBase navigator = NavigatorFactory.createDefaultNavigator(
                getContext(), tabTitles);
        tabIndicator.setNavigator(navigator);
        tabIndicator.setVisibility(View.VISIBLE);

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(),
                createTabFragments());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected tab in the inherited pageIndex.
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The limit is the page count (2 here), so both tab fragments stay alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabIndicator.bindViewPager(viewPager);

        // Refreshes favorite state, then fills the header from the book.
        presenter.toggleFavorite(book);

        bindBookInfo();
    }

    /**
     * Does nothing without a book. Only the first artist is shown, and an empty or null artist
     * list leaves the artist name and avatar untouched.
     */
    private void bindBookInfo() {
        if (book == null) {
            return;
        }

        List<ArtistBean> artistBeans = book.artistBeans;
        if (artistBeans != null && artistBeans.size() > 0) {
            ArtistBean artistBean = artistBeans.get(0);
            artistName.setText(artistBean.name);
            GlideCacheUtil.getFragmentManager(this).loadUrl(artistBean.coverImg)
                    .apply(coverOptions).into(artistAvatar);
        }

        titleText.setText(book.mName);

        descText.setText(book.desc);

        // The cover loads with rounded corners into a custom target. When it is ready, the same
        // bitmap is set on coverImage, the mask overlay is shown, and in portrait the bitmap is
        // also blurred for the background.
        GlideCacheUtil.getFragmentManager(this).loadUrl(book.mImgUrl)
                .apply(cornerOptions)
                .intoTarget(new ImageTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transitions) {
                        try {
                            requireContext();
                        } catch (Throwable e) {
                        }

                        ViewBatchUtils.setImageBitmap(resource.getBitmap(), coverImage);
                        ViewBatchUtils.setVisibility(View.VISIBLE, maskImage);

                        if (ScreenUtils.isPortraitMode()) {
                            applyBlur(resource.getBitmap());
                        }
                    }
                });
    }

    /**
     * blurBackground is found only in portrait, so elsewhere this returns at once. A radius of 30
     * is used for both the native blur and the fallback.
     */
    private void applyBlur(Bitmap bitmap) {
        if (blurBackground == null) {
            return;
        }

        Bitmap blurBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (blurBitmap == null) {// 原生模糊失败时使用备用实现
            blurBitmap = new GaussianBlur().blur(bitmap, 30.0F);
        }
        ViewBatchUtils.setImageBitmap(blurBitmap, blurBackground);
    }

    /**
     * Fades the header out as the collapsed title fades in. For example, alpha 0.25 gives the
     * header 0.75 and the title 0.25. Both views are null-checked because titleView exists only in
     * portrait.
     */
    private class ScrollAlphaListener extends OffsetChangeListener {

        @Override
        public void onStateChanged(int state, int incredAlpha, float alpha) {
            if (headerLayout != null) {
                headerLayout.setAlpha(1 - alpha);
            }

            if (titleView != null) {
                titleView.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageBus.getInstance().post(MessageType.MSG_U, favoriteObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageBus.getInstance().postSticky(MessageType.MSG_U, favoriteObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver);
    }

    /**
     * Reacts to a book's subscribe state changing elsewhere. It reopens the favorite button and
     * stores the flag, but redraws the icon only when the update's mBookId matches this page's
     * book.
     */
    BookCallback favoriteObserver = new BookCallback() {

        @Override
        public void onBookUpdated(BookBean bookBean, boolean isSubscribe) {
            favoriteReady = true;
            isCollected = isSubscribe;
            if (book != null && book.mBookId == bookBean.mBookId) {
                refreshFavoriteIcon();
            }

            // Forwards the new subscribe flag, with a null item, to the ItemListener subscribers
            // of SlotHolder.slotO.
            MessageManager.getInstance().subscribeMessage(SlotHolder.slotO, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(null, isSubscribe);
                }
            });
        }

        @Override
        public void onBookRefresh() {
        }
    };

    /**
     * On either login-related callback, it reruns the favorite query for the current book, so the
     * heart follows the user's session.
     */
    private EmptyLoginListener loginObserver = new EmptyLoginListener() {

        @Override
        public void onShareDetail(boolean force, String userName, String shuMeiId) {
            super.onShareDetail(force, userName, shuMeiId);

            LogManager.debug("IxroVikDownloadAlbumDetailFragment-onLogin",
                    "IxroVikDownloadAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.toggleFavorite(book);
        }

        @Override
        public void onShareProgress(boolean force, String loginUser, int loginType) {
            super.onShareProgress(force, loginUser, loginType);

            presenter.toggleFavorite(book);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // The book must be read before initViews, because the portrait title and later loads
        // depend on it.
        book = (BookBean) PageBundles.getBundleValue(arguments, "bookBean");

        initViews(view);

        // Without a book, no load starts and the page stays as inflated. With one, the VIP layout
        // is hidden until onChargeInfo decides whether to show it.
        if (book != null) {
            presenter.loadChargeInfo(book);

            presenter.toggleFavorite(book);
            vipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
