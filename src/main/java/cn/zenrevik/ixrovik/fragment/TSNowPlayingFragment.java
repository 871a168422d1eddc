/*
 * Drives the audiobook now-playing screen: cover art, chapter and book titles, a seek bar with
 * elapsed and total time, transport buttons, download, speed and subscribe actions, and a chapter
 * list in a panel that slides in. onViewCreated registers the player-state listener, binds every
 * view in initViews and only then creates the presenter, whose NowPlayView callbacks
 * (showChapters, showProgress, showBookChapter and the rest) write into those views. Player-state
 * events update the play button and load the cover; each cover bitmap goes to setBackgroundBitmap,
 * which starts two cancelable jobs, a hue-based gradient and a blurred copy. The userSeeking and
 * trackingTouch flags stop progress updates from overwriting the seek bar while it is dragged, and
 * deepMode picks the skin resources used throughout.
 */
package cn.zenrevik.ixrovik.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter3.ChapterSimpleAdapter;
import app.bean.GenericResult;
import app.bitmap.ViewStyler;
import app.book.params.BookChargeParam;
import app.bus.MessageManager;
import app.base.task.ReadyListener;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.download.db2.DownloadTaskEntity;
import app.holder.SlotHolder;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.navigation.NavControllerProxy;
import app.player5.ServiceLocator;
import app.playback3.MusicListUtils;
import app.playback3.ParentTouchForwarder;
import app.playback3.PaySwitchUtil;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.playcontrol.IxroVikPlayHelper;
import app.skin.ColorTintHelper;
import app.skin.SkinManager;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.ui.item.PagingState;
import app.userinfo.UserInfoHelper;

import app.blur.GaussianBlur;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

import daldaro.ChapterListCallback;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.ColorFilterHelper;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.VisionUtil;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.bumptech.glide.Priority;
import com.enrique.stackblur.NativeBlurProcess;

import unit.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import layout.ViewAdjustHelper;

import nowplay.ChapterModel;
import nowplay.NowPlayPresenter;
import nowplay.NowPlayView;
import nowplay.IxrovikNowPlayPresenter;

import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;

import ixrovik.chapter.IxroVikDataSource;

/**
 * Acts as the presenter's view, as the click handler for every bound control, and as a
 * ViewStateCallback handed to CallbackHelper in onPrepare.
 */
public class TSNowPlayingFragment extends FullScreenFragment implements NowPlayView, View.OnClickListener, ViewStateCallback {
    private RecyclerView chapterList;
    private TextView downloadText, speedText;
    private TextView currentTimeText, totalTimeText;
    private TextView bookNameText, chapterNameText, subscribeButton;
    private CommonRefreshLayout refreshLayout;
    private ChapterSimpleAdapter chapterAdapter;
    private KwRangeSeekBar progressBar;
    private View panelView, panelMask;
    private ImageView playPauseButton, backgroundView, backgroundImage, bookCoverImage, coverImage, vipBadge;
    private TextView listButton;
    private LoadView loadView;
    private TextView visionButton, speedButton, infoText;
    private LinearLayout bookInfoLayout;
    private IconFontTextView backButton, nextButton, prevButton;

    private NowPlayPresenter<ChapterModel, NowPlayView> mPresenter;
    private Animatable loadingAnimation;
    private CancelableActionJavaHelper.ResultAction<PagingState> visionBgAction;
    private CancelableActionJavaHelper.ResultAction<Bitmap> blurAction;

    /**
     * Last visibility applied to the loading spinner, so setLoadingVisible can skip repeated calls
     * with the same value.
     */
    private boolean loadingShown;
    /**
     * Set at the start of showPanel rather than when the animation ends; read by the onClick
     * fallback branch and by onVisibilityChanged through isPanelShown.
     */
    private boolean panelShown = false;
    /**
     * Last valid cover bitmap given to setBackgroundBitmap; reapplied on resume and on login-state
     * change, and read by createVisionBgBean on its job.
     */
    private Bitmap currentBitmap = null;
    /**
     * Starts from the skin manager's mode at construction; updateLoginState later overwrites it
     * with its isLogin argument, and every day/night resource choice in this class reads it.
     */
    private boolean deepMode = SkinManager.getInstance().isDeepMode();
    /**
     * Fixed in the constructor; decides whether showPanel slides along Y or X and whether
     * updateTheme styles the vision button.
     */
    private boolean isVertical;

    /**
     * A single static options object shared by all instances; updatePlayStatus sets a new
     * placeholder drawable on it before each remote icon load.
     */
    private static final KwRequestOptions circleCropOptions = GlideCacheUtil.createOptions(3).disableListener();
    /**
     * 0 for free books, 1 when payType is 1 or 2, 2 for VIP books; written by updateChargeInfo and
     * read only by the VIP badge click handler.
     */
    private int chargeType = 0;
    private List<AlbumInfo> albumList;

    /**
     * True from the start of a drag until the player confirms the seek (onSeek), until playback is
     * started from the INIT path, or until a failed, init or content-change event arrives with no
     * finger down; while true, showProgress leaves the bar position and elapsed time alone.
     */
    private boolean userSeeking = false;
    /**
     * True only while a finger is on the seek bar, so state events that clear userSeeking do not
     * do so mid-drag.
     */
    private boolean trackingTouch = false;

    /**
     * The layout is chosen once here: portrait uses the vertical layout, landscape uses the wide
     * or the regular layout depending on screen width.
     */
    public TSNowPlayingFragment() {
        if (ScreenUtils.isPortraitMode()) {
            isVertical = true;
            setRootLayoutRes(R.layout.fragment_ixrovik_now_playing_vertical);
        } else {
            isVertical = false;
            if (ScreenUtils.isWideScreen()) {
                setRootLayoutRes(R.layout.fragment_ixrovik_now_playing_wide);
            } else {
                setRootLayoutRes(R.layout.fragment_ixrovik_now_playing);
            }
        }
    }

    /**
     * Runs at the start of the slide-in so the panel is visible for the whole animation, then
     * after 100 ms scrolls the chapter list to the playing chapter; onDestroyView removes that
     * pending runnable.
     */
    class PanelShowListener extends AnimatorListenerAdapter {
        PanelShowListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            TSNowPlayingFragment.this.panelView.setVisibility(View.VISIBLE);
            TSNowPlayingFragment.this.panelView.postDelayed(TSNowPlayingFragment.this.scrollRunnable, 100);
        }
    }


    /**
     * Hides the panel only when the slide-out finishes so the movement stays visible; INVISIBLE
     * rather than GONE keeps the panel measured, so showPanel can still read its width and height
     * next time.
     */
    class PanelHideListener extends AnimatorListenerAdapter {
        PanelHideListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TSNowPlayingFragment.this.panelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refuses to navigate, with a toast, when the play helper has no current chapter, so the page
     * never opens without something to show.
     */
    public static void openNowPlayingPage() {
        if (IxroVikPlayHelper.getInstance().getCurrentChapter() == null) {
            ToastUtil.postDefaultShow("请选择书籍章节播放");
            return;
        }
        NavControllerProxy.navigateTo(TSNowPlayingFragment.class);
    }

    /**
     * Must run after initViews, because the presenter's start can call back into the view methods,
     * which use the adapter, seek bar and text views bound there.
     */
    private void initPresenter() {
        mPresenter = new IxrovikNowPlayPresenter();
        mPresenter.attach(new IxroVikDataSource(), this);
        mPresenter.start();
    }

    /**
     * Binds the views, their click listeners and the seek-bar and list callbacks; the presenter
     * does not exist yet, which is why the list callbacks check mPresenter for null.
     */
    private void initViews(View view) {
        bookInfoLayout = view.findViewById(R.id.ll_now_playing_content);
        vipBadge = view.findViewById(R.id.iv_vip_label);

        backgroundView = view.findViewById(R.id.iv_background);
        backgroundView.setOnClickListener(this);
        bookCoverImage = view.findViewById(R.id.iv_bookcover);
        panelView = view.findViewById(R.id.layout_panel);
        panelMask = view.findViewById(R.id.panel_mask);
        downloadText = view.findViewById(R.id.ixrovik_now_playing_download);
        speedText = view.findViewById(R.id.tv_now_playing_speed);
        currentTimeText = view.findViewById(R.id.tv_current_time);
        totalTimeText = view.findViewById(R.id.tv_total_time);
        infoText = view.findViewById(R.id.info_text);
        backgroundImage = view.findViewById(R.id.iv_background_image);
        bookInfoLayout.setOnClickListener(this);

        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        listButton = view.findViewById(R.id.layout_list);
        listButton.setOnClickListener(this);
        visionButton = view.findViewById(R.id.btn_vision);
        visionButton.setOnClickListener(this);
        // Only needs speedText, which is bound above, to show the current playback speed label.
        refreshList();
        speedButton = view.findViewById(R.id.tv_play_speed);
        AccessibilityUtil.setContentDescription(speedButton, R.string.setting_speed);

        //隐藏下载控件
        if (MusicListUtils.isFeatureDisabled()) {
            downloadText.setVisibility(View.GONE);
        } else {
            downloadText.setVisibility(View.VISIBLE);
            downloadText.setOnClickListener(this);
        }
        speedText.setOnClickListener(this);
        speedButton.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        prevButton = view.findViewById(R.id.tv_previous);
        playPauseButton = view.findViewById(R.id.iv_play_pause);
        nextButton = view.findViewById(R.id.tv_next);

        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        coverImage = view.findViewById(R.id.iv_cover);
        chapterNameText = view.findViewById(R.id.tv_ixrovik_chapter_title);
        bookNameText = view.findViewById(R.id.tv_ixrovik_book_title);

        subscribeButton = view.findViewById(R.id.ixrovik_now_playing_subscribe);
        subscribeButton.setOnClickListener(this);
        // Placeholder text only; showSubscribed replaces it once the presenter reports the
        // subscription state.
        subscribeButton.setText("立即订阅");
        subscribeButton.setBackground(SkinManager.getInstance().getDrawable(deepMode ? R.drawable.selector_radius20 : R.drawable.radearaur));
        subscribeButton.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.white : R.color.colorPrimary));

        // Some layouts have no loading view, so it is optional; loadingAnimation is kept only when
        // the view's drawable is Animatable, and setLoadingVisible tints it again each time it is
        // shown.
        loadView = view.findViewById(R.id.play_loading);
        if (loadView != null) {
            if (loadView.getDrawable() != null && loadView.getDrawable() instanceof Animatable) {
                loadingAnimation = (Animatable) loadView.getDrawable();
                if (loadingAnimation != null && MainActivity.getMainActivity() != null) {
                    if (loadingAnimation instanceof Drawable) {
                        int color = SkinManager.getInstance().getColor(deepMode ? R.color.loading_icon_normal_day : R.color.loading_icon_normal_night);
                        ColorFilterHelper.getInstance().setTint((Drawable) loadingAnimation, color);
                    }
                }
            }
        }

        progressBar = view.findViewById(R.id.seekbar);
        progressBar.setSeekMode(UiBridge.settings.getPlayerConfig().getSeekMode());
        // Provisional maximum; showChapterIndex and showProgress replace it with the chapter
        // duration in milliseconds, the same unit formatTime expects.
        progressBar.setMax(1000);
        updateSeekBarStyle();
        progressBar.setTrackHeight(ResUtil.getDimension(KwApp.getInstance(), R.dimen.seekbar_height));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag in progress updates the elapsed-time label here; otherwise
                // showProgress owns that label.
                if (userSeeking && getContext() != null) {
                    currentTimeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                trackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogManager.info("ts_seek", "onStopTrackingTouch : " + seekBar.getProgress());
                trackingTouch = false;
                // In INIT nothing is loaded in the player. Playback starts at the current chapter
                // from the chosen position instead of a seek, so userSeeking is cleared here rather
                // than waiting for onSeek.
                if (PlayProxy.Status.INIT == IxroVikPlayHelper.getInstance().getPlayStatus()) {
                    userSeeking = false;
                    service.ServiceLocator.getConfig().play(IxroVikPlayHelper.getInstance().getCurrentBook(), IxroVikPlayHelper.getInstance().getChapterList(), IxroVikPlayHelper.getInstance().getBufferPosition(), seekBar.getProgress());
                } else {
                    mPresenter.seek(seekBar.getProgress());
                }
                // The presenter timer is restarted on both branches, after a seek or after
                // starting playback from INIT.
                mPresenter.startTimer();
            }
        });
        ParentTouchForwarder.attachParentTouch(progressBar, 60);
        //设置章节更新的列表

        chapterList = view.findViewById(R.id.ixrovik_chapter_list);
        // A one-column vertical grid, so the chapter list lays out as a plain vertical list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(1, (int) getResources().getDimension(R.dimen.padding20));
        chapterList.setLayoutManager(layoutManager);
        chapterList.addItemDecoration(headerPaddingDecoration);
        chapterAdapter = new ChapterSimpleAdapter(this);
        chapterList.setAdapter(chapterAdapter);
        onRecyclerReady(chapterList);

        // The adapter position is passed straight to playChapter, so it must match the chapter
        // order the presenter handed to setChapters.
        chapterAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (mPresenter != null) {
                    mPresenter.playChapter(position);
                }
            }
        });

        // Load-more calls load(true) and pull-to-refresh calls load(false); the presenter answers
        // through showChapters with that flag as pullUp.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                if (mPresenter != null) {
                    mPresenter.load(true);
                }
            }

            @Override
            public void onRefresh() {
                if (mPresenter != null) {
                    mPresenter.load(false);
                }
            }
        });

        // Registered here and removed in onDestroyView, matching the lifetime of the views it
        // refreshes.
        MessageManager.getInstance().addMessageListener(SlotHolder.slotZ, refreshListener);
        // The default gradient stays until a cover bitmap arrives through setBackgroundBitmap.
        setDefaultBackground();


        AccessibilityUtil.setContentDescription(backButton, R.string.back);
        AccessibilityUtil.setContentDescription(listButton, R.string.list_view);
        AccessibilityUtil.setContentDescription(nextButton, R.string.playback_next);
        AccessibilityUtil.setContentDescription(prevButton, R.string.playback_prev);
        AccessibilityUtil.setContentDescription(downloadText, R.string.action_download);

    }

    /**
     * Posted by PanelShowListener with a delay so the scroll happens after the panel has become
     * visible.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.info("TSNowPlayingFragment", " showOrHidePlayList scroll2IxrovikList ");

            scrollToIxrovikList();
        }
    };


    /**
     * On ready, hands MessageManager a subscriber whose call re-reads the play status, reloads the
     * page background image and restyles the seek bar.
     */
    private ReadyListener refreshListener = new ReadyListener() {
        @Override
        public void onReady() {
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    updatePlayStatus(IxroVikPlayHelper.getInstance().getPlayStatus());
                    loadCoverImage();
                    if (progressBar != null) {
                        updateSeekBarStyle();
                    }
                }
            });
        }
    };

    /**
     * Every color and the thumb depend on the screen-type color from the task manager and on
     * deepMode, so this is rerun after login-state or skin changes.
     */
    private void updateSeekBarStyle() {
        if (progressBar == null) {
            return;
        }
        boolean isDeepMode = isDeepModeEnabled();
        progressBar.setThumb(createSeekThumb(isDeepMode));
        int[] progressColors = getSeekBarColors(isDeepMode);
        progressBar.setProgressColors(progressColors[0], progressColors[1]);
        progressBar.setSecondaryColor(SkinManager.getInstance().getColor(deepMode ? R.color.seekbar_cached_night : R.color.seekbar_cached_day));
        progressBar.setThumbColor(SkinManager.getInstance().getColor(deepMode ? R.color.seekbar_thumb_night : R.color.seekbar_thumb_day));
        progressBar.setHighlightColor(getSeekBarProgressColor(isDeepMode));
    }

    /**
     * Vertical layouts slide the panel between its height below the view and 0 on Y; landscape
     * layouts slide it between its width and 0 on X and hide the list button while the panel is
     * open. Each call sets a new listener on the view's single animator, so a reversal in
     * mid-animation drops the listener of the animation it interrupts.
     */
    private void showPanel(boolean show) {
        panelShown = show;
        ViewPropertyAnimator animator = panelView.animate();
        if (show) {
            if (isVertical) {
                animator.translationY(0);
            } else {
                ViewStyler.hideView(listButton);
                animator.translationX(0);
            }
            animator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new PanelShowListener()).start();
        } else {
            if (isVertical) {
                animator.translationY(panelView.getHeight());
            } else {
                ViewStyler.showView(listButton);
                animator.translationX(panelView.getWidth());
            }
            animator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new PanelHideListener()).start();
        }
    }

    /**
     * Replaces the chapter list, scrolls to the playing chapter and refreshes the badge;
     * chargeInfo must be non-null because updateChargeInfo dereferences it at once.
     */
    @Override
    public void showPrice(List<ChapterBean> chapters, boolean moreChapters, BookChargeInfo chargeInfo) {
        chapterAdapter.setChapters(chapters);
        scrollToIxrovikList();
        updateChargeInfo(chargeInfo);
    }

    /**
     * Decides chargeType and VIP badge visibility. With SVIP unsupported it hides the badge and
     * returns before attaching the click listener. VIP books fetch all paid albums asynchronously:
     * if any album's item id equals the book id, or refreshSession returns true, the badge stays
     * hidden, otherwise it is shown. For example, albums 10 and 20 with book id 20 hide it, and
     * albums 10 and 30 show it.
     */
    private void updateChargeInfo(final BookChargeInfo chargeInfo) {
        LogManager.info("TSNowPlayingFragment", "BookChargeInfo bookId:" + chargeInfo.bookId + ",isVip:" + chargeInfo.isVIP + ",payType:" + chargeInfo.payType);
        if (!PaySwitchUtil.getInstance().isSupportSVip()) {
            vipBadge.setVisibility(View.GONE);
            return;
        } else {
            if (chargeInfo.isVIP) {
                chargeType = 2;
                IxraVioV2.fetchAllPayAlbum(new app.ixravio.Callback<List<AlbumInfo>>() {
                    @Override
                    public void onResult(GenericResult<List<AlbumInfo>> result) {
                        // A null result or null data leaves the badge exactly as it was.
                        if (result != null) {
                            albumList = result.getData();
                            if (albumList != null) {
                                boolean isPaid = true;
                                for (int index = 0; index < albumList.size(); index++) {
                                    AlbumInfo albumInfo = albumList.get(index);
                                    if (albumInfo.getItemId() == chargeInfo.bookId) {
                                        isPaid = false;
                                        break;
                                    }
                                }
                                if (UserInfoHelper.refreshSession() || !isPaid) {
                                    vipBadge.setVisibility(View.GONE);
                                } else {
                                    vipBadge.setVisibility(View.VISIBLE);
                                    vipBadge.setImageResource(R.drawable.label_svip_30);
                                }
                            }
                        }
                    }
                });
            } else {
                // Pay types 1 and 2 map to chargeType 1 and every other non-VIP pay type maps to
                // 0; the badge is hidden in both cases.
                if (chargeInfo.payType == 1 || chargeInfo.payType == 2) {
                    chargeType = 1;
                    vipBadge.setVisibility(View.GONE);
                } else {
                    vipBadge.setVisibility(View.GONE);
                    chargeType = 0;
                }
            }

        }
        // Logged-in users with chargeType 2 go to the audiobook page and types 0 and 1 do nothing;
        // users without a local session get the login dialog when the activity exists.
        vipBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoHelper.hasLocalSession()) {
                    if (chargeType == 1) {

                    } else {
                        if (chargeType == 2) {
                            JumpUtils.jumpToAudioBook(MainActivity.getMainActivity(), false);
                        } else {

                        }
                    }
                } else {

                    MainActivity activity = MainActivity.getMainActivity();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                }
            }
        });
    }


    /**
     * deepMode is assigned first so that every following skin lookup uses the new value. The
     * background is rebuilt from the stored bitmap if it is still usable, otherwise it falls back
     * to the default gradient, and then the play button, seek bar, theme colors and subscribe
     * button are restyled.
     */
    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        deepMode = isLogin;
        if (currentBitmap != null && !ViewStyler.isBitmapInvalid(currentBitmap)) {
            setBackgroundBitmap(currentBitmap);
        } else {
            LogManager.error("TSNowPlayingFragment", "updateDeepMode curBitmap is null or recycled");
            setDefaultBackground();
        }

        boolean isPlay = IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING;
        showPlaying(isPlay);
        updateSeekBarStyle();
        updateTheme(isLogin);
        updateSubscribeButton();
    }

    /**
     * Only code 200 with a positive size replaces the list. On refresh (pullUp false) the list
     * scrolls to position size with offset 0; for example, size 20 scrolls so item 20 is at the
     * top. Load-more keeps the current scroll position.
     */
    @Override
    public void showChapters(List<ChapterBean> chapters, boolean pullUp, int size, int code) {
        if (code == 200) {
            if (size > 0) {
                chapterAdapter.setChapters(chapters);
                if (!pullUp) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) chapterList.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(size, 0);
                    }
                }
            }
        }
    }

    @Override
    public void showSubscribed(boolean subscribed) {
        if (subscribed) {
            subscribeButton.setText(R.string.subscribed);
            AccessibilityUtil.setContentDescription(subscribeButton, R.string.subscribed);
        } else {
            subscribeButton.setText(R.string.subscribe);
            AccessibilityUtil.setContentDescription(subscribeButton, R.string.subscribe);
        }
        updateSubscribeButton();
    }

    /**
     * skinColor is a color from the task manager, where 0 means none: then a skin drawable tinted
     * with the loading color is used; otherwise an oval filled with that color, sized to the
     * button's current width (0 before layout). That drawable is shown while buffering and serves
     * as the placeholder for remote icons. A remote icon URL, when not empty, takes precedence
     * over the local pause or play drawable, and any status not listed leaves the button
     * unchanged.
     */
    public void updatePlayStatus(PlayProxy.Status status) {
        Drawable playDrawable;
        int portrait = ScreenUtils.getPortraitFlag();
        boolean isDeepMode = isDeepModeEnabled();
        int skinColor = ServiceLocator.getTaskMgr().getScreenType(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (skinColor == 0) {
            int color = SkinManager.getInstance().getColor(deepMode ? R.color.loading_icon_normal_day : R.color.loading_icon_normal_night);
            playDrawable = SkinManager.getInstance().getDrawable(deepMode ? R.drawable.play_btn_bg_night : R.drawable.play_btn_bg_day);
            ColorTintHelper.getInstance().tintDrawable(playDrawable, color);
        } else {
            playDrawable = new GradientDrawable();
            ((GradientDrawable) playDrawable).setShape(GradientDrawable.OVAL);
            int size = playPauseButton.getWidth();
            ((GradientDrawable) playDrawable).setSize(size, size);
            ((GradientDrawable) playDrawable).setColor(skinColor);
        }
        switch (status) {
            case BUFFERING:
                playPauseButton.setImageDrawable(playDrawable);
                setLoadingVisible(true);
                break;
            case INIT:
            case STOP:
            case PAUSE:
                setLoadingVisible(false);
                String pauseCover = ServiceLocator.getTaskMgr().getPauseBtn(portrait, isDeepMode);
                if (TextUtils.isEmpty(pauseCover)) {
                    playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(deepMode ? R.drawable.play_btn_pause_night : R.drawable.play_btn_pause_day));
                } else {
                    GlideCacheUtil.getFragmentManager(this).loadUrl(pauseCover).apply(circleCropOptions.setPlaceholderDrawable(playDrawable)).into(playPauseButton);
                }
                break;
            case PLAYING:
                setLoadingVisible(false);
                String playCover = ServiceLocator.getTaskMgr().getPlayBtn(portrait, isDeepMode);
                if (TextUtils.isEmpty(playCover)) {
                    playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(deepMode ? R.drawable.play_btn_play_night : R.drawable.play_btn_play_day));
                } else {
                    GlideCacheUtil.getFragmentManager(this).loadUrl(playCover).apply(circleCropOptions.setPlaceholderDrawable(playDrawable)).into(playPauseButton);
                }
                break;
        }
    }

    /**
     * Does nothing without a loading view or when visibility would not change; showing it re-tints
     * and starts the animation, hiding it stops the animation.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadView != null) {
            if (loadingShown == visible) {
                return;
            }
            loadingShown = visible;
            if (visible) {
                loadView.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    int loadingColor = SkinManager.getInstance().getColor(deepMode ? R.color.loading_icon_normal_night : R.color.loading_icon_normal_day);
                    if (loadingAnimation instanceof Drawable) {
                        ColorTintHelper.getInstance().tintDrawable((Drawable) loadingAnimation, loadingColor);
                        loadingAnimation.start();
                    }
                }
            } else {
                loadView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * Passes this fragment to CallbackHelper as a ViewStateCallback.
     */
    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    /**
     * The argument is used as a duration in milliseconds, both for the seek bar maximum and for
     * the total-time label.
     */
    @Override
    public void showChapterIndex(int duration) {
        progressBar.setMax(duration);
        totalTimeText.setText(formatTime(duration));
    }

    /**
     * Rebinds all rows and scrolls back to the playing position, for example after the playing
     * chapter changes.
     */
    @Override
    public void resetView() {
        chapterAdapter.notifyDataSetChanged();
        scrollToIxrovikList();
    }

    /**
     * Requires book, chapter and presenter; the chapter name falls back to a fixed label when
     * null. It then pulls status and timing from the play helper, passing duration, buffer
     * position and current index as showProgress's three arguments in that order.
     */
    @Override
    public void showBookChapter(BookBean book, ChapterBean chapter) {
        if (book != null && chapter != null && mPresenter != null) {
            chapterNameText.setText(chapter.mName != null ? chapter.mName : "未知");
            bookNameText.setText(book.mName);
            updatePlayStatus(IxroVikPlayHelper.getInstance().getPlayStatus());
            showProgress(IxroVikPlayHelper.getInstance().getDuration(), IxroVikPlayHelper.getInstance().getBufferPosition(), IxroVikPlayHelper.getInstance().getCurrentIndex());
            showChapter(chapter);
        }
    }

    @Override
    public void showCurrentChapter(ChapterBean chapter) {

    }

    /**
     * Sets the download label from the chapter's download task: with no task, chargeable chapters
     * show a single download and others a download-all label; with a task, Finished shows done and
     * any other state shows in progress.
     */
    @Override
    public void showChapter(ChapterBean chapter) {
        if (chapter != null) {
            DownloadTaskEntity entity = service.ServiceLocator.getCore().getAnyTask(chapter.mRid);
            if (entity == null) {
                if (mPresenter.isChargeable(chapter)) {
                    downloadText.setText(R.string.download);
                } else {
                    downloadText.setText(R.string.download_all);
                }
            } else {
                if (entity.state == DownloadState.Finished) {
                    downloadText.setText(R.string.download_finished);
                } else {
                    downloadText.setText(R.string.download_loading);
                }
            }
        }
    }

    /**
     * Back first closes an open panel and consumes the key; only a closed panel lets the base
     * class handle it.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && panelView.getVisibility() == View.VISIBLE) {
            showPanel(false);
            return true;
        }
        return super.handleKeyEvent(keyCode, event);

    }

    /**
     * progress is treated as a chapter index. If it differs from the helper's buffer position and
     * is inside the list, that chapter plays from 0; if it is the same and playback is neither
     * playing nor buffering, playback resumes. For example, with 10 chapters and buffer position
     * 5, progress 3 plays chapter 3 and progress 12 does nothing.
     */
    @Override
    public void onPlayProgress(int progress) {
        if (progress >= 0) {
            List<ChapterBean> chapters = IxroVikPlayHelper.getInstance().getChapterList();
            if (IxroVikPlayHelper.getInstance().getBufferPosition() != progress) {
                if (chapters != null && chapters.size() > progress) {
                    PlayController.getInstance().playBookFrom(IxroVikPlayHelper.getInstance().getCurrentBook(), chapters, progress, 0);
                }
            } else {
                PlayProxy.Status status = IxroVikPlayHelper.getInstance().getPlayStatus();
                if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                    PlayController.getInstance().continuePlay2(4, ContinuePlayFrom.TS_PLAYING_FRG);
                }
            }
        }
    }

    /**
     * A duration and progress of both 0 give a maximum of 100 so the bar is drawn empty rather
     * than divided by zero. Updates with a negative duration or with progress beyond the duration,
     * such as duration 0 and progress 5, are dropped entirely. While the user is seeking, only the
     * maximum, secondary progress and total time change.
     */
    @Override
    public void showProgress(int duration, int progress, int secondaryProgress) {
        int max = duration == 0 && progress == 0 ? 100 : duration;

        if (duration >= 0 && progress <= duration) {
            if (!userSeeking) {
                progressBar.setProgress(progress);
                currentTimeText.setText(formatTime(progress));
            }

            progressBar.setMax(max);
            progressBar.setSecondaryProgress(secondaryProgress);
            totalTimeText.setText(formatTime(duration));
        }
    }

    /**
     * Dispatches on view identity. Playback, download and speed actions first check
     * isPlayingBook(true), which toasts when something else is playing, and transport actions mark
     * the touch screen as the play source before calling the presenter. Any other view passed in
     * closes the panel if it is open.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            //返回按钮
            Navigation.findNavController(getRootView()).popBackStack();
        } else if (view == listButton) {
            showPanel(true);

        } else if (view == prevButton) {
            if (!isPlayingBook(true)) {
                return;
            }

            if (mPresenter != null) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                mPresenter.playPrev();
            }
        } else if (view == nextButton) {
            if (!isPlayingBook(true)) {
                return;
            }

            if (mPresenter != null) {
                ChapterBean chapter = IxroVikPlayHelper.getInstance().getCurrentChapter();
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                mPresenter.playNext();
            }

        } else if (view == downloadText) {
            //点击下载
            if (!isPlayingBook(true)) {
                return;
            }
            if (mPresenter != null) {
                mPresenter.download();
            }

        } else if (view == visionButton || view == backgroundView) { // 隐藏panel
            if (panelView.getVisibility() == View.VISIBLE) {
                showPanel(false);
            }
        } else if (view == speedText) {
            //播放倍速
            if (!isPlayingBook(true)) {
                return;
            }
            MainActivity activity = MainActivity.getMainActivity();
            if (activity == null) {
                return;
            }

            // Choosing a speed refreshes the speed label through refreshList.
            DialogUtils.showPlaybackSpeedDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refreshList();
                }
            });
        } else if (view == speedButton) {
            if (!isPlayingBook(true)) {
                return;
            }
            MainActivity activity = MainActivity.getMainActivity();
            if (activity == null) {
                return;
            }
            // The chapter-setting dialog needs a positive duration, so it is blocked with a toast
            // until the resource has loaded.
            int duration = IxroVikPlayHelper.getInstance().getDuration();
            if (duration <= 0) {
                ToastUtil.postDefaultShow("正在加载资源，请稍后");
                return;
            }
            DialogUtils.showChapterSettingDialog(activity, IxroVikPlayHelper.getInstance().getCurrentBook().mBookId, duration);
        } else if (view == playPauseButton) { // 播放暂停

            if (!isPlayingBook(true)) {
                return;
            }

            if (mPresenter != null) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                mPresenter.togglePlay();
            }

        } else if (view == bookInfoLayout) { // 跳入书目详情页
            BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
            String title = getResources().getString(R.string.ixrovik_detail);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
            Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
            bundle.putParcelable("bookBean", book);
            NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);

        } else if (view == subscribeButton) {
            // Subscribing needs a network; without one a toast is shown and the presenter is not
            // called.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.postDefaultShow(getString(R.string.sdk_play_error_network_disconnect));
                return;
            }
            if (mPresenter != null) {
                mPresenter.subscribe();
            }
        } else {
            if (panelShown) {
                showPanel(false);
            }
        }
    }

    /**
     * The argument is not used; the status is read again from the play helper, and every row is
     * rebound.
     */
    @Override
    public void showPlaying(boolean play) {
        updatePlayStatus(IxroVikPlayHelper.getInstance().getPlayStatus());
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts the download-change callback on the IXROVIK_DOWNLOAD message type; onDestroy posts
        // the same callback as a sticky message on that type.
        MessageBus.getInstance().post(MessageType.IXROVIK_DOWNLOAD, chapterChangeListener);
    }


    /**
     * Cancels both background jobs so their callbacks do not apply drawables to views of a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
        if (visionBgAction != null) {
            visionBgAction.cancel();
        }

        if (blurAction != null) {
            blurAction.cancel();
        }

        MessageBus.getInstance().postSticky(MessageType.IXROVIK_DOWNLOAD, chapterChangeListener);
    }

    /**
     * Undoes what the view lifecycle registered: the pending panel scroll, the player-state
     * listener added in onViewCreated and the message listener added in initViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (panelView != null) {
            panelView.removeCallbacks(scrollRunnable);
        }
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);


        MessageManager.getInstance().removeMessageListener(SlotHolder.slotZ, refreshListener);
    }

    /**
     * Reapplies the stored bitmap and theme, then fires onCoverChanged directly; updateBookCover
     * skips the load when the cover path equals the last one loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBackgroundBitmap(currentBitmap);
        updateTheme(deepMode);
        playerStateListener.onCoverChanged();
    }

    /**
     * The player-state listener is registered before the views are bound; its callbacks use views
     * such as the play button, so events that arrive before initViews finishes would find them
     * unbound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ScreenUtils.isWideScreen()) {
            ViewAdjustHelper.adjust(this, view);
        }
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
        initViews(view);
        initPresenter();
    }

    /**
     * Visibility changes reach the base class only while the panel is shown.
     */
    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (isPanelShown()) {
            super.onVisibilityChanged(hidden);
        }
    }

    /**
     * 设置倍速字
     */
    @Override
    public void refreshList() {
        Float aFloat = IxroVikPlayHelper.getInstance().getPlaySpeed();
        if (aFloat == 1.0f) {
            Log.e("sblbs", "倍速为1");
            speedText.setText("倍速");
        } else {
            speedText.setText(aFloat + "");
            Log.e("sblbs", aFloat + "");
        }
    }

    /**
     * Resolved once from resources and cached in the inherited field.
     */
    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.ixrovik_playing_page_title);
        }
        return pageName;
    }

    /**
     * Built lazily as a child of the root source type, named after the page.
     */
    @Override
    protected SourceType getSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }


    /**
     * Reacts to global player events, and ignores most of them unless the current play mode is an
     * audiobook.
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener = new PlayerStateManager.PlayerStateListener() {

        // A null player state gives an empty path, which updateBookCover still loads, so the
        // placeholder path resets the cover and background.
        @Override
        public void onCoverChanged() {
            LogManager.debug("TSNowPlayingFragment", "[onPlayStateCoverChange]");
            if (!TSNowPlayingFragment.this.isPlayingBook(false)) {
                LogManager.debug("TSNowPlayingFragment", "[onPlayStateCoverChange]-isPlayBook-false");
                return;
            }

            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            String coverPath = playerState == null ?"":playerState.getCoverLocalPath();
            updateBookCover(coverPath);
        }

        // The player confirms the seek here, so showProgress may drive the bar again.
        @Override
        public void onSeek(int position) {
            userSeeking = false;
        }

        // Failed and init states clear a stale seek flag unless a finger is still down. STOP,
        // PAUSE, FAILED and INIT all show the pause icon, and BUFFERING and PLAYING map one to
        // one.
        @Override
        public void onStateChanged(PlayerState playerState) {
            if (!isPlayingBook(false)) {
                LogManager.debug("TSNowPlayingFragment", "onPlayerStateChange-isPlayBook-false");
                return;
            }
            if ((playerState.getStatus() == PlayerState.Status.FAILED || playerState.getStatus() == PlayerState.Status.INIT) && !trackingTouch) {
                userSeeking = false;
            }
            switch (playerState.getStatus()) {
                case STOP:
                case PAUSE:
                case FAILED:
                case INIT:
                    updatePlayStatus(PlayProxy.Status.PAUSE);
                    break;
                case BUFFERING:
                    updatePlayStatus(PlayProxy.Status.BUFFERING);
                    break;
                case PLAYING:
                    updatePlayStatus(PlayProxy.Status.PLAYING);
                    break;
            }
        }

        // When content switches away from an audiobook, the button shows pause and the list
        // rebinds; the seek flag is cleared in either case unless a finger is down.
        @Override
        public void onContentTypeChanged() {
            boolean isPlayingBook = isPlayingBook(false);
            LogManager.debug("TSNowPlayingFragment", "onPlayContentChanged-isPlayBook:" + isPlayingBook);
            if (!isPlayingBook) {
                updatePlayStatus(PlayProxy.Status.PAUSE);
                if (chapterAdapter != null) {
                    chapterAdapter.notifyDataSetChanged();
                }
            }

            if (!trackingTouch) {
                userSeeking = false;
            }
        }
    };

    /**
     * A null player state counts as not playing. Exceptions from the state manager show the toast,
     * when asked for, and are then rethrown to the caller.
     */
    private boolean isPlayingBook(boolean showToast) {
        int nowPlayType;
        try {
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState == null) {
                LogManager.debug("TSNowPlayingFragment", "isPlayBook-playerState-null");
                if (showToast) {
                    ToastUtil.postDefaultShow("当前未播放有声节目");
                }
                return false;
            }
            nowPlayType = playerState.getPlayMode();
            LogManager.debug("TSNowPlayingFragment", "isPlayBook-nowPlayType:" + nowPlayType);
        } catch (Throwable t) {
            if (showToast) {
                ToastUtil.postDefaultShow("当前未播放有声节目");
            }
            throw t;
        }
        // 播放类型 4 为听书
        boolean isPlayingBook = nowPlayType == 4;
        if (!isPlayingBook && showToast) {
            ToastUtil.postDefaultShow("当前未播放有声节目");
        }
        return isPlayingBook;
    }

    private boolean isDeepModeEnabled() {
        return deepMode;
    }

    /**
     * Not thread-safe; both formatters and the shared Date object below are only safe while
     * formatTime is called from one thread.
     */
    private SimpleDateFormat longTimeFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("mm:ss");
    private final Date date = new Date();

    /**
     * time is in milliseconds and is formatted as an offset from the epoch in GMT, so it reads as
     * a duration. Above 3,600,000 the hours format is used: 3,725,000 gives "   01:02:05", and
     * 125,000 gives "   02:05". Three leading spaces are always prepended.
     */
    private String formatTime(int time) {
        date.setTime(time);
        SimpleDateFormat formatter = time > 3600000 ? longTimeFormat : shortTimeFormat;
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return "   " + formatter.format(date);
    }

    /**
     * Starts at "-1" so the first real path never matches and always loads; it is reset in
     * onPlaceholder.
     */
    private String lastCoverUrl = "-1";

    /**
     * Skips a path equal to the last one loaded, then loads a bitmap with rounded corners at
     * immediate priority. The placeholder callback resets the background and shows the default
     * artwork; a loaded bitmap becomes both the cover image and the source of the background.
     */
    private void updateBookCover(String url) {

        if (url == null) {
            url = "";
        }
        if (StringUtils.nullToEmpty(lastCoverUrl).equals(url)) {
            LogManager.debug("TSNowPlayingFragment", "[updateBookCover]-cover-same-return");
            return;
        }
        lastCoverUrl = url;
        LogManager.debug("TSNowPlayingFragment", "[updateBookCover]-cover:" + url);

        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.radator);
        KwRequestOptions options = GlideCacheUtil.getDefaultOptions()
                .disableListener()
                .lock()
                .setPriority(Priority.IMMEDIATE)
                .addTransformation(new CornerTransform(getContext(), radius));
        GlideCacheUtil.getFragmentManager(this).asBitmap().load(url).apply(options).intoTarget(new ImageTarget<Bitmap>() {
            @Override
            public void onPlaceholder(Drawable placeholder) {
                super.onPlaceholder(placeholder);
                setBackgroundBitmap(null);
                ViewBatchUtils.setImageResource(R.drawable.default_artist, TSNowPlayingFragment.this.coverImage);
                lastCoverUrl = null;
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition transition) {
                setBackgroundBitmap(resource);
                TSNowPlayingFragment.this.coverImage.setImageBitmap(resource);
            }
        });
    }


    /**
     * A remote page background from loadCoverImage takes precedence and stops here. Otherwise, for
     * a usable bitmap, it stores the bitmap, cancels any jobs still running and starts two new
     * ones: one derives gradients from the bitmap's hue and the other blurs it. currentBitmap is
     * stored first because createVisionBgBean reads the field rather than a parameter.
     */
    private void setBackgroundBitmap(final Bitmap bitmap) {
        if (loadCoverImage()) {
            return;
        }
        if (backgroundView == null || panelView == null) {
            LogManager.error("TSNowPlayingFragment", "setBackground bg is null !");
            return;
        }

        if (ViewStyler.isBitmapInvalid(bitmap)) {
            return;
        }

        currentBitmap = bitmap;

        if (visionBgAction != null) {
            LogManager.info("TSNowPlayingFragment", "actionResult:cancel");
            visionBgAction.cancel();
        }

        visionBgAction = new CancelableActionJavaHelper<PagingState>().doAction(() -> createVisionBgBean());

        visionBgAction.setOptCallback((resultBean, cancelled) -> onVisionBgResult(resultBean, cancelled));
        if (blurAction != null) {
            LogManager.info("TSNowPlayingFragment", "actionVagueResult:cancel");
            blurAction.cancel();
        }

        blurAction = new CancelableActionJavaHelper<Bitmap>().doAction(() -> blurBitmap(bitmap));

        blurAction.setOptCallback((blurBitmap, cancelled) -> applyBlurredBackground(blurBitmap, cancelled));


    }

    /**
     * Runs on the cancelable job and reads currentBitmap and deepMode at the time it executes.
     */
    private PagingState createVisionBgBean() throws Exception {
        return VisionUtil.createVisionStateFromBitmap(isDeepModeEnabled(), currentBitmap);
    }

    /**
     * Cancelled results return false without touching any view.
     */
    private Boolean onVisionBgResult(PagingState resultBean, Boolean cancelled) {
        if (cancelled) {
            return Boolean.FALSE;
        }

        return applyVisionBackground(resultBean);
    }

    /**
     * The same hue yields two different gradients: one for the background view and one built with
     * the hue variant for the panel.
     */
    private boolean applyVisionBackground(final PagingState mPagingState) {

        if (mPagingState == null) {
            LogManager.error("TSNowPlayingFragment", "updateBgForVisionBg bean is null !");
            return false;
        }

        if (backgroundView == null || panelView == null) {
            LogManager.error("TSNowPlayingFragment", "setBackground bg is null !");
            return false;
        }

        GradientDrawable previewDrawable = VisionUtil.createGradientDrawable(isDeepModeEnabled(), mPagingState.getInfo().getHue());

        GradientDrawable panelDrawable = VisionUtil.createGradientDrawableWithHue(isDeepModeEnabled(), mPagingState.getInfo().getHue());

        backgroundView.setBackground(previewDrawable);

        panelView.setBackground(panelDrawable);
        return true;
    }


    /**
     * A cancelled job or a null blur result leaves the previous blurred image in place.
     */
    private Boolean applyBlurredBackground(final Bitmap blurBitmap, Boolean cancelled) {
        if (cancelled) {
            return Boolean.FALSE;
        }
        if (blurBitmap != null) {
            backgroundImage.setImageBitmap(blurBitmap);
            return Boolean.TRUE;
        }
        return false;
    }

    /**
     * Blurs with radius 50. The native blur runs first; when it returns null, GaussianBlur is
     * tried. If that throws, null is returned and applyBlurredBackground keeps the previous image.
     */
    private static Bitmap blurBitmap(final Bitmap curBitmap) throws Exception {
        Bitmap blurBitmap = NativeBlurProcess.blur(curBitmap, 50);
        if (blurBitmap == null) {
            GaussianBlur blurrer = new GaussianBlur();
            try {
                blurBitmap = blurrer.blur(curBitmap, 50.0F);
            } catch (Throwable t) {
                return null;
            }

        }
        return blurBitmap;
    }

    /**
     * One drawable instance is shared by the background view and the panel.
     */
    private void setDefaultBackground() {
        if (backgroundView == null || panelView == null) {
            LogManager.error("TSNowPlayingFragment", "setDefaultBg bg is null !");
            return;
        }

        GradientDrawable drawable = VisionUtil.createDefaultGradientDrawable(deepMode);
        backgroundView.setBackground(drawable);
        panelView.setBackground(drawable);
    }

    /**
     * Returns true only when the task manager supplies a page background URL and it is loaded into
     * bookCoverImage; with no URL the image is hidden and false is returned, so callers fall back
     * to cover-based backgrounds. The options, including an override size taken from the
     * background view's dimensions, are built on the first load and reused after that.
     */
    private boolean loadCoverImage() {
        if (bookCoverImage == null) {
            return false;
        }

        String imageUrl = ServiceLocator.getTaskMgr().getPlayingPageBg(ScreenUtils.getPortraitFlag(), isDeepModeEnabled());
        if (TextUtils.isEmpty(imageUrl)) {
            ViewBatchUtils.setVisibility(View.GONE, bookCoverImage);
            return false;
        }

        if (coverOptions == null) {
            coverOptions = GlideCacheUtil.getDefaultOptions()
                    .setPlaceholder(-1)
                    .setOverrideSize(backgroundView.getWidth(), backgroundView.getHeight())
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        ViewBatchUtils.setVisibility(View.VISIBLE, bookCoverImage);

        GlideCacheUtil.getFragmentManager(this).loadUrl(imageUrl).apply(coverOptions)

                .into(bookCoverImage);
        return true;
    }

    private KwRequestOptions coverOptions;

    /**
     * Restyles the button background and text for the current deepMode, leaving the text itself
     * unchanged.
     */
    private void updateSubscribeButton() {
        subscribeButton.setBackground(SkinManager.getInstance().getDrawable(deepMode ? R.drawable.selector_radius20 : R.drawable.radearaur));
        subscribeButton.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.white : R.color.colorPrimary));
    }


    /**
     * Text colors, selectors and the vision button background follow the argument, while the
     * adapter's download visibility follows the deepMode field.
     */
    private void updateTheme(boolean isDeepMode) {
        int drawableColor = SkinManager.getInstance().getColor(isDeepMode ? R.color.loading_icon_normal_night : R.color.loading_icon_normal_day);
        ViewBatchUtils.setTextColor(drawableColor,
                backButton, listButton, chapterNameText, infoText, nextButton, prevButton, downloadText, speedText, speedButton, listButton, visionButton);

        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.seekbar_color_night : R.color.seekbar_color_day),
                infoText, bookNameText, currentTimeText, totalTimeText);
        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.base_lay_common_selector_night : R.drawable.base_lay_common_selector_day),
                speedText);
        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.color.peration_host_mask),
                panelMask);
        if (isVertical) {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.vision_button_bg_night : R.drawable.vision_button_bg_day),
                    visionButton);
        }
        if (chapterAdapter != null) {
            chapterAdapter.setDownloadVisible(deepMode);
        }

    }

    /**
     * Returns the progress color pair: with no screen-type color (0), both entries resolve to the
     * same skin seek-bar color; otherwise both are that screen color.
     */
    private int[] getSeekBarColors(boolean isDeepMode) {
        int performerColor = ServiceLocator.getTaskMgr().getScreenType(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (performerColor == 0) {
            return new int[]{SkinManager.getInstance().getColor(isDeepMode ? R.color.seekbar_color_night : R.color.seekbar_color_day),
                    SkinManager.getInstance().getColor(!isDeepMode ? R.color.seekbar_color_day : R.color.seekbar_color_night)
            };
        } else {

            return new int[]{performerColor, performerColor};
        }
    }

    /**
     * Falls back to the skin loading color when the screen-type color is 0.
     */
    private int getSeekBarProgressColor(boolean isDeepMode) {
        int performerColor = ServiceLocator.getTaskMgr().getScreenType(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (performerColor == 0) {
            performerColor = SkinManager.getInstance().getColor(deepMode ? R.color.loading_icon_normal_night : R.color.loading_icon_normal_day);
        }
        return performerColor;
    }

    /**
     * With no screen-type color, the skin thumb drawable is used; otherwise a 10 dp oval filled
     * with that color.
     */
    private Drawable createSeekThumb(boolean isDeepMode) {
        int performerColor = ServiceLocator.getTaskMgr().getScreenType(ScreenUtils.getPortraitFlag(), isDeepMode);
        Drawable defaultThumb;
        if (performerColor == 0) {
            defaultThumb = SkinManager.getInstance().getDrawable(deepMode ? R.drawable.seekbar_thumb_night : R.drawable.seekbar_thumb_day);
            return defaultThumb;
        } else {

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            int thumbSize = DensityUtil.dip2px(KwApp.getInstance(), 10.0F);
            drawable.setSize(thumbSize, thumbSize);
            drawable.setColor(performerColor);
            return drawable;
        }
    }

    /**
     * Scrolls the list to the play helper's current play position, used as an adapter index.
     */
    private void scrollToIxrovikList() {
        chapterList.scrollToPosition(IxroVikPlayHelper.getInstance().getPlayPosition());
    }

    /**
     * Public accessor for panelShown, which is set when a panel animation starts, not when it
     * ends.
     */
    public boolean isPanelShown() {
        return panelShown;
    }

    /**
     * Only removal and chapter-failure events act, by refreshing the download label for the
     * current chapter.
     */
    ChapterListCallback chapterChangeListener = new ChapterListCallback() {

        @Override
        public void onItemsLoaded(List<DownloadTaskEntity> downloadList) {

        }

        @Override
        public void onItemAdded(DownloadTaskEntity changedState) {

        }

        @Override
        public void onItemRemoved(DownloadTaskEntity removedDownloadEntity) {
            showChapter(IxroVikPlayHelper.getInstance().getCurrentChapter());
        }

        @Override
        public void onItemUpdated(DownloadTaskEntity changedState) {

        }

        @Override
        public void onChapterFailed(ChapterBean chapter, int error, String message) {
            showChapter(IxroVikPlayHelper.getInstance().getCurrentChapter());
            if (!NavControllerProxy.isTopFragment(TSNowPlayingFragment.class)) {
                return;
            }
            // The charge lookup runs only when this page is on top, for a chapter with pay type 0
            // failing with error -5, -6 or -7. A VIP book then opens the audiobook page; any other
            // book gets a toast; a null charge result does nothing.
            if (chapter.mPayType == 0) {
                if (error == -5 || error == -6 || error == -7) {
                    BookChargeParam param = new BookChargeParam();
                    param.setBookId(chapter.mBookId);
                    Callback<BookChargeInfo> callback = new Callback<BookChargeInfo>() {
                        @Override
                        public void onResult(ErrorInfo errorInfo, BookChargeInfo chargeInfo) {
                            if (chargeInfo != null) {
                                if (chargeInfo.isVIP) {
                                    JumpUtils.jumpToAudioBook(MainActivity.getMainActivity(), false);
                                } else {
                                    ToastUtil.postDefaultShow(getResources().getString(R.string.ixrovik_forbidden_nvip));
                                }
                            }
                        }
                    };
                    BookApi.getChargeInfo(param, callback);
                }
            }
        }
    };
}
