/*
 * Shows the detail page of one audio book. The book comes from the fragment arguments or from
 * scheme parameters. The fragment then asks the presenter for the album details, the charge info
 * and the favourite state, and fills the header as the answers arrive through the callback
 * methods. The two-tab pager (chapter list and similar list) is built only after both onBookLoaded
 * and onChargeInfo have run, because the chapter tab needs both the book and its charge info.
 * Subscribe state is shared by the button, the presenter results and the book state listener
 * through the subscribed and needRefresh fields. Portrait and landscape use different layouts, and
 * only portrait has the collapsing app bar and the blurred background.
 */
package cn.zenrevik.ixrovik.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.log.LogManager;

import app.widget.tab.TabNavigatorBase;
import app.widget.tab.NavigatorFactory;

import app.image.CornerTransform;
import app.image.GlideCacheUtil;

import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;

import app.adapter2.FragmentListPagerAdapter;

import app.holder.SlotHolder;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.message.MessageBus;
import app.message.MessageType;

import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;

import app.playback3.PaySwitchUtil;
import app.playback3.ToastUtil;

import app.skin.SkinManager;

import app.ui.facade.UiBridge;

import app.ui.listener.OffsetChangeListener;

import app.userinfo.UserInfoHelper;

import app.presenter.IxroVikAlbumPresenter;

import app.callback2.BookChargeCallback;

import app.base.task.ItemListener;
import app.base.task.SoundEffectListener;

import app.event.EmptyLoginListener;

import daldaro.BookCallback;

import app.blur.GaussianBlur;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements BookChargeCallback so the presenter can report results back, and
 * StateView.RetryListener so the retry action of the state view reaches onRetry.
 */
public class IxroVikAlbumDetailFragment extends ImmerseStatusBarFragment<BookChargeCallback, IxroVikAlbumPresenter> implements BookChargeCallback, StateView.RetryListener {
    /**
     * Holds the last charge info from onChargeInfo and stays null until then. chargeListener
     * reuses it, and buildTabFragments hands it to the chapter tab.
     */
    private BookChargeInfo chargeInfo;
    private StateView loadingHelper;
    /**
     * Starts as the bean from the arguments or as a bare bean holding only the id from the scheme,
     * and is replaced by the full bean in onBookLoaded.
     */
    private BookBean book;


    private ImageView backgroundImage;
    private ImageView artistAvatar;
    private TextView tagText;
    private TextView rankIcon;
    private TextView rankText;
    private AutoSplitTextView titleText;
    private AutoSplitTextView artistText;
    private ScrollExpandTextView descText;
    private RelativeLayout rankLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout vipLayout;

    private View coverMask;
    private AppBarLayout appBarLayout;
    private ImageView blurBackground;
    private View collapsedTitle;
    private View collapsedSubscribe;

    private TextView headerText;
    private ImageView backImage;

    private KwRequestOptions avatarOptions;
    private KwRequestOptions coverOptions;

    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;

    private IconFontTextView followIcon;
    private IconFontTextView actionIcon;

    private View topDivider;
    private View bottomDivider;
    private RelativeLayout toolbarLayout;
    private View subscribeButton;
    private LinearLayout contentLayout;

    /**
     * Each flag is set once by its callback and never cleared here. setupViewPager waits until
     * both are true, and onRetry reloads only the parts whose flag is still false.
     */
    private boolean bookLoaded;
    private boolean chargeLoaded;
    /**
     * Allows one collect toggle per known subscription state. onSubscribed and bookStateListener
     * set it to true, and the subscribe click consumes it.
     */
    private boolean needRefresh;
    private boolean subscribed;
    /**
     * Passed to the chapter tab. It is taken from the scheme only on a fresh creation, so a
     * restored fragment never starts playback again.
     */
    private boolean autoPlay;

    SoundEffectListener chargeListener = new SoundEffectListener() {
        @Override
        public void reset() {
            // Reapplies the VIP badge rule to the stored charge info whenever this slot resets,
            // for example after the SVip switch changes. Before any charge info has arrived there
            // is nothing to apply.
            if (chargeInfo != null) {
                updateChargeVisibility(chargeInfo);
            }
        }

        @Override
        public void setEffectLevel(int level) {
        }
    };

    BookCallback bookStateListener = new BookCallback() {
        @Override
        public void onBookUpdated(BookBean bean, boolean isSubscribed) {
            // The subscription flag and needRefresh are updated for any book, but the button is
            // redrawn only when the ids match, so an update for another book changes state without
            // touching the view.
            needRefresh = true;
            subscribed = isSubscribed;
            if (book != null && book.mBookId == bean.mBookId) {
                updateSubscribeButton();
            }

            // Passes the new subscription state to the ItemListener subscribed on slotO, with a
            // null item.
            MessageManager.getInstance().subscribeMessage(SlotHolder.slotO, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ((ItemListener) ob).onItemSelected(null, isSubscribed);
                }
            });
        }

        @Override
        public void onBookRefresh() {
        }
    };

    // Tabs are built only once both the book details and its charge info have arrived.
    private void setupViewPager() {
        // Runs from both onChargeInfo and onBookLoaded, and only the later of the two passes this
        // check, whichever order they arrive in.
        if (bookLoaded && chargeLoaded) {
            loadingHelper.hideContent();
            tabTitles = new ArrayList<>();
            tabTitles.add("节目");
            tabTitles.add("相似推荐");

            TabNavigatorBase navigator = NavigatorFactory.createDefaultNavigator(getContext(), tabTitles);
            navigator.setTextSize(getResources().getDimension(2131100866), getResources().getDimension(2131100855));
            indicator.setNavigator(navigator);
            indicator.setVisibility(View.VISIBLE);

            // The adapter receives the fragments in the same order as tabTitles, so the chapter
            // list is page 0 and the similar list is page 1.
            FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), buildTabFragments());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pageIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The limit equals the page count (two), so both tab fragments stay alive while the
            // user switches tabs instead of being rebuilt.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            indicator.bindViewPager(viewPager);

            // Asks again for the favourite state once the tabs exist, so the subscribe button
            // matches the loaded book.
            presenter.toggleFavorite(book);
        }
    }

    private void parseArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When scheme parameters are present, the book comes from onSchemeParamsParsed and the
            // bundle bean is ignored.
            if (parseSchemeParams(savedInstanceState, arguments)) {
                return;
            }

            try {
                this.book = (BookBean) PageBundles.getBundleValue(getArguments(), "bookBean");
            } catch (Exception e) {

                // If reading the bean fails, the book stays null, and onViewCreated then skips all
                // three presenter requests.
                LogManager.error("IxroVikAlbumDetailFragm", "parseArguments error:" + e.getMessage());
            }
        }
    }

    private void bindBookInfo() {
        if (book == null) {
            return;
        }

        // Only the first artist is shown. A null or empty artist list leaves the artist name and
        // avatar unchanged.
        List<ArtistBean> artist = book.artistBeans;
        if (artist != null && artist.size() > 0) {
            ArtistBean artistBean = artist.get(0);
            artistText.setText(artistBean.name);
            GlideCacheUtil.getFragmentManager(this).loadUrl(artistBean.coverImg).apply(avatarOptions).into(artistAvatar);
        }

        titleText.setText(book.mName);
        descText.setText(book.desc);

        // The cover is loaded with the rounded-corner options built in the constructor. The
        // callback gets the decoded drawable so its bitmap can also be blurred.
        GlideCacheUtil.getFragmentManager(this).loadUrl(book.mImgUrl).apply(coverOptions).intoTarget(new ImageTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable drawable, @Nullable ResourceTransition transition) {
                try {
                    requireContext();
                } catch (Throwable e) {

                }

                // The sharp cover goes into backgroundImage and the mask above it becomes visible.
                ViewBatchUtils.setImageBitmap(drawable.getBitmap(), backgroundImage);
                ViewBatchUtils.setVisibility(View.VISIBLE, coverMask);

                // Only portrait binds blurBackground, so the blur step is skipped entirely in
                // landscape.
                if (ScreenUtils.isPortraitMode()) {
                    IxroVikAlbumDetailFragment.this.applyBlurBackground(drawable.getBitmap());
                }

            }
        });

        // TextUtils.isEmpty treats null and "" alike, so a book without rank info hides both the
        // rank row and its icon.
        if (TextUtils.isEmpty(book.rankInfo)) {
            rankLayout.setVisibility(View.GONE);
            rankIcon.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            rankText.setText(book.rankInfo);
            rankIcon.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(book.tpCy)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(book.tpCy);
        }

    }

    /**
     * Blurs with radius 30 using the native blur first. If that returns null, it falls back to
     * GaussianBlur with the same radius. The null check on blurBackground returns early in
     * landscape, where that view is never bound.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        if (blurBackground == null) {
            return;
        }

        Bitmap blurred = NativeBlurProcess.blur(bitmap, 30);
        if (blurred == null) {
            blurred = new GaussianBlur().blur(bitmap, 30.0F);
        }

        ViewBatchUtils.setImageBitmap(blurred, blurBackground);
    }

    /**
     * The VIP badge shows only when the info is non-null, the book is VIP and SVip is supported.
     * Every other case, including null info, hides it.
     */
    private void updateChargeVisibility(BookChargeInfo info) {
        if (info != null) {
            if (info.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                vipLayout.setVisibility(View.VISIBLE);
            } else {
                vipLayout.setVisibility(View.GONE);
            }
        } else {
            vipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the first artist's name, or null when the book is null, its artist list is null or
     * empty, or the first entry is null. Callers substitute their own placeholder.
     */
    private String getArtistName(BookBean bean) {
        if (bean == null) {
            return null;
        } else {
            List<ArtistBean> artists = bean.artistBeans;
            if (artists != null && !artists.isEmpty()) {
                ArtistBean artistBean = artists.get(0);
                return artistBean == null ? null : artistBean.name;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the tab fragments in the same order as the titles in setupViewPager. Only the chapter
     * tab receives the charge info, download flag and autoPlay; the similar tab receives just the
     * book.
     */
    private List<BaseKuwoFragment> buildTabFragments() {
        List list = new ArrayList<>();
        Fragment chapterFragment = new ChapterListFragment();
        // The tab name falls back to an empty string when the book is null. The lines below then
        // write into the book, so this method relies on setupViewPager having run after
        // onBookLoaded.
        String tabName = SourceType.makeNoEmptyStr(book == null ? "" : book.mName);
        SourceType fragmentSource = SourceType.makeSourceTypeWithRoot(getSourceType())
                .appendChild(tabName);
        Bundle chapterFragmentArgs = BaseKuwoFragment.createArguments(tabName, fragmentSource);
        String srcPath = fragmentSource.generatePath();
        // lsrc always records the generated source path. psrc is overwritten only when the path
        // does not contain the marker string in the check, so that case keeps the earlier psrc
        // value.
        book.lsrc = srcPath;
        if (!srcPath.contains("收藏")) {
            book.psrc = srcPath;
        }
        chapterFragmentArgs.putParcelable("bookBean", book);
        chapterFragmentArgs.putSerializable("bookChargeInfo", chargeInfo);
        chapterFragmentArgs.putSerializable("isDownload", false);
        chapterFragmentArgs.putBoolean("autoPlay", autoPlay);
        chapterFragment.setArguments(chapterFragmentArgs);
        /*Add the chapter fragment to list*/
        list.add(chapterFragment);
        Fragment similarFragment = new SimilarListFragment();
        tabName = SourceType.makeNoEmptyStr(book != null ? book.mName : "");
        // The similar tab gets its own source type built from the same root and tab name, but no
        // charge info or playback flags.
        Bundle similarArgument =
                BaseKuwoFragment.createArguments(tabName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabName));
        similarArgument.putParcelable("bookBean", book);
        similarFragment.setArguments(similarArgument);
        list.add(similarFragment);
        return list;
    }

    /**
     * The layout is chosen by orientation once, at construction, so this fragment uses one layout
     * for its whole life.
     */
    public IxroVikAlbumDetailFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(2131427819);//portrait
        } else setGroupLayoutRes(2131427818);//landscape

        // Avatars are cropped to a circle, and the same drawable is used both when the URL is
        // missing and when loading fails.
        avatarOptions = GlideCacheUtil.getDefaultOptions()
                .setFallbackResource(2131165817)
                .setErrorResource(2131165817)
                .circleCrop();

        // The corner radius is read in pixels from the application resources, because the fragment
        // has no context yet in its constructor.
        int cornerRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(2131100507);
        coverOptions = GlideCacheUtil.getDefaultOptions().lock()
                .addTransformation(new CornerTransform(KwApp.getInstance(), cornerRadius));
    }

    /**
     * Binds views and listeners. It must run after parseArguments, since
     * performPortraitViewBinding reads the book name, and before the presenter requests in
     * onViewCreated.
     */
    private void initViews(View view) {
        // The state view gets this fragment as its retry listener, so its retry action calls
        // onRetry.
        loadingHelper = new StateView(view, this);
        presenter.attachView(this);
        // Landscape adds a page controller that carries the same source type as the page.
        if (!ScreenUtils.isPortraitMode()) {//landscape mode
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        /*Bind Views*/
        rankLayout = view.findViewById(2131231618);
        bottomLayout = view.findViewById(2131231390);
        rankIcon = view.findViewById(2131231830);
        rankText = view.findViewById(2131231831);
        tagText = view.findViewById(2131231847);
        vipLayout = view.findViewById(2131231609);
        backImage = view.findViewById(2131231128);
        headerText = view.findViewById(2131231115);
        indicator = view.findViewById(2131231136);
        viewPager = view.findViewById(2131232110);

        followIcon = view.findViewById(2131231229);
        topDivider = view.findViewById(2131230945);
        bottomDivider = view.findViewById(2131231587);
        toolbarLayout = view.findViewById(2131231579);
        actionIcon = view.findViewById(2131231941);
        coverMask = view.findViewById(2131230818);
        backgroundImage = view.findViewById(2131231105);
        artistAvatar = view.findViewById(2131231096);
        titleText = view.findViewById(2131231820);

        // View.GONE is 8, so the follow icon is always hidden on this page.
        ViewBatchUtils.setVisibility(8, followIcon);
        titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        UiBridge.impl.applyTextStyle(titleText, 1);
        artistText = view.findViewById(2131231788);
        descText = view.findViewById(2131231797);

        /*Set ClickListeners for views*/
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpToAudioBook(MainActivity.getMainActivity(), false);
            }
        });

        descText.setExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard limits repeated taps. The dialog uses the artist name as its title,
                // or "-" when there is none, and shows the full description.
                if (ClickGuard.isClickAllowed()) {
                    String artistName = getArtistName(book);
                    if (artistName == null) {
                        artistName = "-";
                    }

                    String desc = book != null ? book.desc : null;
                    DialogUtils.showSimpleDialog(getContext(), artistName, desc, getString(2131755127), null);
                }
            }
        });

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rankTitle = SourceType.makeNoEmptyStr(KwApp.getInstance().getResources().getString(2131755530));
                Bundle rankArgs = BaseKuwoFragment.createArguments(rankTitle, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(rankTitle));
                if (book != null) {
                    rankArgs.putInt("index", book.rankId);
                    rankArgs.putInt("selecttabid", book.rankChildId);
                }
                NavControllerProxy.navigateTo(TSRankFragment.class, rankArgs);//load ranking
            }
        });


        contentLayout = view.findViewById(2131231352);
        subscribeButton = view.findViewById(2131231182);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtil.postDefaultShow("没有网络");
                } else {
                    if (!UserInfoHelper.hasLocalSession()) {
                        MainActivity activity = MainActivity.getMainActivity();
                        if (activity != null) {
                            DialogUtils.showLoginDialog(activity);
                        }

                    } else {
                        // Example: two fast taps. The first clears needRefresh and calls
                        // toggleCollect; the second finds it false and shows a toast. It stays
                        // that way until onSubscribed or bookStateListener sets needRefresh back
                        // to true.
                        if (needRefresh) {
                            needRefresh = false;
                            presenter.toggleCollect(book);
                        } else {
                            ToastUtil.postDefaultShow(getString(2131755436));
                        }

                    }
                }
            }
        });

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavControllerProxy.popBackStack();
            }
        });

        // The portrait views must be bound before updateLoginState below, because the portrait
        // branch of the skin colours uses collapsedSubscribe.
        if (ScreenUtils.isPortraitMode()) {
            performPortraitViewBinding(view);
        }

        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Binds the views that exist only in the portrait layout. The app bar listener fades the
     * toolbar and collapsed title as the header scrolls. The collapsed title gets the name only if
     * the book is already known at this point.
     */
    private void performPortraitViewBinding(View view) {
        appBarLayout = view.findViewById(2131230829);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
        collapsedTitle = view.findViewById(2131231837);
        collapsedSubscribe = view.findViewById(2131231074);
        if (book != null) {
            ((TextView) collapsedTitle).setText(this.book.mName);
        }

        blurBackground = view.findViewById(2131231209);
        blurBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? 2131165844 : 2131165843);
    }

    /**
     * Handles both layouts: one uses an ImageView for the subscribe button and the other an
     * IconFontTextView. It picks a drawable, or a text and colour, by subscription state and deep
     * mode. Any other view type is left unchanged.
     */
    public void updateSubscribeButton() {
        if (subscribeButton instanceof ImageView) {
            ImageView imageView = (ImageView) subscribeButton;
            if (subscribed) {
                imageView.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? 2131165781 : 2131165780));
            } else {
                imageView.setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? 2131165785 : 2131165784));
            }
        } else if (subscribeButton instanceof IconFontTextView) {
            IconFontTextView iconView = (IconFontTextView) subscribeButton;
            if (subscribed) {
                iconView.setText(this.getResources().getString(2131755105));
                iconView.setTextColor(this.getResources().getColor(2131034634));
            } else {
                iconView.setText(this.getResources().getString(2131755264));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), iconView);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), iconView);
                }
            }
        }

    }

    @Override
    public void onLoadingProgress(int code) {
        // A charge-info failure hides the VIP badge and shows a toast. It does not set
        // chargeLoaded, so the tabs stay unbuilt until onRetry loads the charge info again.
        vipLayout.setVisibility(View.GONE);
        ToastUtil.postDefaultShow("获取书籍付费信息失败");
    }

    @Override
    protected void updateLoginState(boolean deepMode) {
        // Also redraws the subscribe button, because its drawables and colours depend on deep
        // mode. Portrait recolours the collapsed subscribe view, while landscape swaps the toolbar
        // background drawable.
        super.updateLoginState(deepMode);
        updateSubscribeButton();
        if (deepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034219), topDivider, bottomDivider);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), actionIcon, titleText);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034156), collapsedSubscribe);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166115), toolbarLayout);
            }

            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034231), artistText, followIcon);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034398), topDivider, bottomDivider);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), actionIcon, titleText);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034562), collapsedSubscribe);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166114), toolbarLayout);
            }

            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034582), artistText, followIcon);
        }

        descText.applyTheme(deepMode);
        if (indicator != null) {
            indicator.updateSkin();
        }

    }

    @Override
    public void onChargeInfo(BookChargeInfo info) {
        // The info is stored before setupViewPager because buildTabFragments passes chargeInfo to
        // the chapter tab.
        chargeInfo = info;
        updateChargeVisibility(info);
        chargeLoaded = true;
        setupViewPager();
    }

    @Override
    public void onBuyStatus(int code) {
        // 30000 is shown as a network error, anything else as a server error
        if (code != 30000) {
            loadingHelper.showServerErrorWithIcon();
        } else {
            loadingHelper.showNetworkErrorWithIcon();
        }

    }

    @Override
    public void onBookLoaded(BookBean bean) {
        // The full bean replaces the argument or scheme bean before binding and before building
        // the tabs, which read it.
        book = bean;
        bookLoaded = true;
        bindBookInfo();
        setupViewPager();
    }

    @Override
    public void onSubscribed(boolean isSubscribe) {
        subscribed = isSubscribe;
        updateSubscribeButton();
        // Marks the state as known again, which re-enables the next subscribe click.
        needRefresh = true;
    }

    @Override
    public void onDataChanged() {
        // Switches the state view to its loading display.
        loadingHelper.showLoading();
    }

    @Override
    public String getPageType() {
        return "IxrovikAlbumDetail";
    }

    @Override
    public void onRetry() {
        // Requests only what has not arrived yet, but always asks again for the favourite state.
        // Without a book there is nothing to retry.
        if (book != null) {
            if (!chargeLoaded) {
                presenter.loadChargeInfo(book);
            }

            presenter.toggleFavorite(book);
            if (!bookLoaded) {
                presenter.loadAlbum(book.mBookId);
            }

        }
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        // The scheme supplies only the album id, so the book starts as a bare bean until
        // onBookLoaded replaces it.
        int bookId = StringUtils.parseIntOrZero(jsonObject.optString("album_id"));
        this.book = new BookBean();
        this.book.mBookId = bookId;
        // autoPlay is read from the scheme only on first creation and forced to false on restore.
        if (savedInstanceState == null) {
            autoPlay = jsonObject.optBoolean("key_autoS_play", false);
        } else autoPlay = false;

    }

    /**
     * Both login callbacks ask the presenter for the favourite state again, so the subscribe
     * button follows the current user.
     */
    private EmptyLoginListener loginObserver = new EmptyLoginListener() {
        @Override
        public void onShareDetail(boolean success, String message, String extra) {
            super.onShareDetail(success, message, extra);
            LogManager.debug("IxroVikAlbumDetailFragm-onLogin", "IxroVikAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.toggleFavorite(book);
        }

        @Override
        public void onShareProgress(boolean success, String message, int code) {
            super.onShareProgress(success, message, code);
            presenter.toggleFavorite(book);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the book state listener and the login and charge slot listeners for the
        // fragment's lifetime, so they are active before the view exists.
        MessageBus.getInstance().post(MessageType.BOOK_STATE, bookStateListener);
        MessageManager.getInstance().addMessageListener(MessageId.USER_INFO_SLOT, loginObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotL, chargeListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotL, chargeListener);
        MessageBus.getInstance().postSticky(MessageType.BOOK_STATE, bookStateListener);
        MessageManager.getInstance().removeMessageListener(MessageId.USER_INFO_SLOT, loginObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the book must be parsed before initViews, which reads it, and the views
        // must exist before the presenter answers into them.
        parseArguments(savedInstanceState);
        initViews(view);
        // Starts three requests for charge info, favourite state and album details. Their
        // callbacks may arrive in any order, and setupViewPager waits for both loaded flags.
        if (book != null) {
            presenter.loadChargeInfo(book);
            presenter.toggleFavorite(book);
            presenter.loadAlbum(book.mBookId);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected IxroVikAlbumPresenter createPresenter() {
        return new IxroVikAlbumPresenter();
    }

    /**
     * Cross-fades the expanded toolbar and the collapsed title. Example: a fraction of 0.25 gives
     * the toolbar alpha 0.75 and the title alpha 0.25, and full collapse (1.0) hides the toolbar
     * completely.
     */
    private class AppBarOffsetListener extends OffsetChangeListener {
        private AppBarOffsetListener() {
        }

        @Override
        public void onStateChanged(int verticalOffset, int totalRange, float fraction) {
            if (toolbarLayout != null) {
                toolbarLayout.setAlpha(1.0F - fraction);
            }

            if (collapsedTitle != null) {
                collapsedTitle.setAlpha(fraction);
            }

        }
    }
}
