/*
 * Builds and drives the home page's personalised-recommendation panel. The constructor inflates
 * the vertical or horizontal layout, sizes image-loading options from dimension resources, binds
 * click handlers, applies the current skin and attaches listeners to the app message bus. Bus
 * callbacks for playlists, login, limited-free tags and the recommend switch all funnel into a few
 * refresh methods (refreshCounts, updateLoginPrompt, updateCoverState, updateZalvoTorState), which
 * rewrite text, icons and visibility. The host must forward onFragmentResume/onFragmentPause so
 * the login QR code shows only while resumed, pair registerListeners with stopBanner, and call
 * unregisterListeners so bus listeners are detached and late fetch callbacks are ignored.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model2.AdItem;
import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.base.task.LyricListener;
import app.base.task.MuteListener;
import app.base.task.PlaylistEventListener;
import app.base.task.ShareListener;
import app.base.task.TitleListener;
import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;
import quarania.QuaraNiaCallback;
import quarania.QuaraNiaInfo;
import quarania.QuaraNiaRefreshListener;
import app.playback3.PlayController;
import app.playback3.SettingsPreferences;
import app.playback3.ToastUtil;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.RequestListener;
import app.imageloader.skin.ImageRequestBuilder;
import app.imageloader.skin.ImageTarget;
import freeplay.MusicLimitChecker;
import app.ui.facade.UiBridge;
import app.skin.SkinManager;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.holder.SlotHolder;
import app.zenratro.LimitLogUtils;
import app.seldatia.SeldaTiaHolder;
import ads.AdBannerCreator;
import ads.OnBannerClickListener;
import adurl.AdUrlManagerUtils;
import app.navigation.NavControllerProxy;
import ad.log.AdLogManager;
import app.log2.LogReporter;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;
import app.config2.PreferenceStore;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.mod.limitfreeplay.ZenraTroItem;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.login.QrLoginImages;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.bumptech.glide.load.DataSource;

import java.util.List;

/**
 * 首页「个性化推荐」面板。
 *
 * <p>包含每日推荐、收藏、最近播放、猜你喜欢电台等入口，当前播放单曲展示（封面 + 标题），
 * 以及登录二维码与广告 Banner。
 *
 * <p>通过构造器参数 {@code isVertical} 选择竖版或横版布局，业务动作交由 {@link HomeRecommendPresenter} 处理。
 * 主题切换（白/深）时调用 {@link #applyTheme(boolean)}。
 */
public class PersonalRecommendView implements View.OnClickListener {
    
    /**
     * Log tag for the panel's own messages; a few radio-icon logs in updateZalvoTorState use a
     * separate literal tag.
     */
    private static final String TAG = "PersonalView";
    
    /**
     * Activity passed to the constructor; used for string lookups, the confirm dialog, the
     * presenter's recommend click and as the image-loader context.
     */
    private Context context;
    
    /**
     * true 为竖版布局；false 为横版布局
     */
    private boolean vertical;
    
    /**
     * 业务回调：广告加载、每日推荐播放等
     */
    private HomeRecommendPresenter callback;
    
    private boolean isAPPOnForegound = false;
    
    /**
     * 所属页面是否处于 resumed 状态
     */
    private boolean resumed;
    
    /**
     * 来源路径，用于埋点统计
     */
    private SourceType sourceType;
    
    /**
     * 猜你喜欢电台播放状态图标
     */
    private ImageView zalvoTorIcon;
    
    /**
     * Created lazily on the first registerListeners call and reused afterwards, so the same
     * instance is handed to the repository each time; stopBanner clears it there by passing null.
     */
    private QuaraNiaRefreshListener refreshTask;
    
    /**
     * true 表示监听已注销
     */
    private boolean unregistered;
    
    /**
     * Limited-free badge labels; refreshZenraTroTexts decides their visibility and text, and
     * applyTheme their background and colour.
     */
    private TextView gxhMcText, guessLikeText;
    
    /**
     * Inflated once in the constructor with a null parent; the host reads it through getRootView
     * and attaches it itself.
     */
    private final View rootView;
    
    /**
     * Section header label; only its text colour is changed here, per theme.
     */
    private TextView headerText;
    
    /**
     * 广告 Banner
     */
    private BannerRecyclerView bannerView;
    
    /**
     * 猜你喜欢电台文字
     */
    private TextView playText, radioDescription;
    
    /**
     * 二维码图片
     */
    private ImageView qrCodeImage, loadingImage, qrRefreshImage;
    
    /**
     * radioLikeImage gets the theme artwork, coverImage gets the now-playing cover from
     * updateNowPlayingCover, and playToggleIcon switches between play and paused drawables.
     */
    private ImageView radioLikeImage, coverImage, playToggleIcon;
    
    /**
     * Entry views for the like-radio button and the daily, favourites and recent shortcuts; all
     * four are click targets routed through onClick by view id.
     */
    private View playButton, dailyButton, collectionButton, recentButton;
    
    /**
     * favoriteCountText shows either the favourite count or a login prompt (see
     * updateLoginPrompt); recentCountText shows the recent-play count.
     */
    private TextView favoriteCountText, recentCountText, subtitleText, titleText;
    
    /**
     * Corner-rounded, centre-cropped options at the px_180 by px_166 size; in the horizontal
     * layout applyTheme uses them for the radio-like artwork.
     */
    private final KwRequestOptions circleAvatarOptions;
    
    /**
     * Built the same way as circleAvatarOptions; in the horizontal layout it is used for the big
     * cover card instead.
     */
    private final KwRequestOptions circleAvatarOptionsWide;
    
    /**
     * Rounded-corner options at the dp_44 by px_49 size with quality 80; in the horizontal layout
     * applyTheme uses them for the owner icon.
     */
    private final KwRequestOptions cardOptions;
    
    /**
     * Same configuration as cardOptions; in the horizontal layout it is used for the small album
     * card.
     */
    private final KwRequestOptions cardRoundOptions;
    
    /**
     * Sized from the computed big-card width and height in the constructor; used for the big cover
     * card in the vertical layout.
     */
    private final KwRequestOptions bigCardOptions;
    
    /**
     * Same width as the big card but half its height; used for the radio-like artwork in the
     * vertical layout.
     */
    private final KwRequestOptions smallCardOptions;
    
    /**
     * Fit-centre options at the side-icon size; used for the owner icon in the vertical layout.
     */
    private final KwRequestOptions sideIconOptions;
    
    /**
     * Same configuration as sideIconOptions; used for the small album card in the vertical layout.
     */
    private final KwRequestOptions sideIconOptionsAlt;
    
    /**
     * Theme artwork targets that applyTheme reloads from drawable resources whenever the theme
     * changes.
     */
    private ImageView bigCardImage, smallCardImage, sideImage;
    
    /**
     * Frame around the now-playing cover. It is hidden while a new cover URL is loading and shown
     * again by the load listener once the image is ready.
     */
    private View trackCard;
    
    /**
     * Shows "name-artist" of the current recommended song or the placeholder name; it is cleared
     * when recommendations are off.
     */
    private TextView trackTitleText;
    
    /**
     * Centre-crop options with dp_4 corners, applied to network cover images in
     * updateNowPlayingCover.
     */
    private final KwRequestOptions iconOptions;
    
    /**
     * Last known size of the favourites list. It starts at 0 and refreshCounts changes it only
     * when the list exists; updateLoginPrompt formats it.
     */
    private int favoriteCount = 0;
    
    /**
     * 封面URL缓存，相同URL不重复加载
     */
    private String lastCoverUrl = "";
    
    /**
     * Attached instead of loginStateListenerAlt when AppConfig.isStatsEnabled() is false; any
     * toggle re-reads the favourite and recent counts.
     */
    private final LyricListener loginStateListener = new LyricListener() {
        @Override
        public void onLyricUpdate() {
        }
        
        @Override
        public void onLyricToggled(boolean isOnline) {
            refreshCounts();
        }
    };
    
    /**
     * Counterpart attached on a different slot when AppConfig.isStatsEnabled() is true; it behaves
     * exactly like loginStateListener.
     */
    private LyricListener loginStateListenerAlt = new LyricListener() {
        @Override
        public void onLyricUpdate() {
        }
        
        @Override
        public void onLyricToggled(boolean isOnline) {
            refreshCounts();
        }
    };
    
    /**
     * 登录状态，控制二维码显示及计数刷新
     */
    private final ShareListener userStateListener = new EmptyLoginListener() {
        // On a login detail update the QR code is torn down only when logged in, but the count
        // text is always rewritten, because it depends on login state.
        @Override
        public void onShareDetail(boolean isLogin, String userName, String uid) {
            if (isLogin) {
                hideLoginQrCode();
            }
            updateLoginPrompt();
        }
        
        @Override
        public void onShareProgress(boolean isLogin, String status, int flag) {
            // Progress updates re-run the full show check, which itself hides the QR code when
            // already logged in or paused, then refresh the count text.
            showLoginQrCodeIfNeeded();
            updateLoginPrompt();
        }
    };
    
    /**
     * 个性化推荐开关监听
     */
    private final MuteListener recommendSwitchListener = enabled -> onRecommendSwitchChanged(enabled);
    
    /**
     * 尚无每日推荐数据时拉取每日推荐
     */
    private final Event loginRefreshListener = new EmptyPlayerListener() {
        @Override
        public void updateState(boolean isPlaying, boolean isOnline) {
            // Only a true first argument with no cached QuaraNiaInfo triggers a fetch, so repeated
            // events do not refetch once data exists.
            if (isPlaying && ServiceLocator.getSeldaTia().getQuaraNiaInfo() == null) {
                fetchQuaraNia();
            }
        }
    };
    
    /**
     * 歌单增删的监听
     */
    private final Event playlistChangeListener = new PlaylistEventListener() {
        @Override
        public void onPlaylistOpen() {
            refreshCounts();
        }
        
        @Override
        public void onPlaylistSync() {
        }
        
        @Override
        public void onPlaylistMerge(String id, List<Music> musicList, List<Music> newExtraMusics) {
            // Only the favourites and recent-play lists affect the shown counts; merges of other
            // lists are ignored here.
            if (ListType.LIST_MY_FAVORITE.getTypeName().equals(id) || ListType.LIST_RECENTLY_PLAY.getTypeName().equals(id)) {
                refreshCounts();
            }
            // A merge of the list with this fixed escaped name refreshes the radio play icon and
            // description instead of the counts.
            if (id.equals("\u7535\u53f0")) {
                refreshRadioState();
            }
        }
        
        @Override
        public void onPlaylistCreate(String id) {
            // Creating or deleting either counted list can change whether getList returns it, so
            // both cases re-read the counts.
            if (ListType.LIST_MY_FAVORITE.getTypeName().equals(id) || ListType.LIST_RECENTLY_PLAY.getTypeName().equals(id)) {
                refreshCounts();
            }
        }
        
        @Override
        public void onPlaylistDelete(String id) {
            if (ListType.LIST_MY_FAVORITE.getTypeName().equals(id) || ListType.LIST_RECENTLY_PLAY.getTypeName().equals(id)) {
                refreshCounts();
            }
        }
        
        @Override
        public void onPlaylistReload() {
        }
        
        @Override
        public void onPlaylistRename(String id) {
        }
        
        @Override
        public void onPlaylistUpdate(String name, String oldName) {
        }
    };
    
    /**
     * 刷新限免标签
     */
    private final TitleListener musicChangeListener = new TitleListener() {
        @Override
        public void onTitleChanged(@Nullable String title) {
        
        }
        
        @Override
        public void onSubtitleChanged(String title) {
            // Subtitle changes are the trigger for re-evaluating the limited-free badges; the
            // title and music-info callbacks do nothing.
            refreshZenraTroTexts();
        }
        
        @Override
        public void onMusicInfoChanged(Music music) {
        
        }
    };
    
    public PersonalRecommendView(Activity activity, boolean isVertical, HomeRecommendPresenter callback) {
        this.context = activity;
        this.vertical = isVertical;
        this.callback = callback;
        // Corner radius used by every rounded option below except iconOptions, which uses the dp_4
        // value on the next line.
        int CornerRadius = activity.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        int CardCornerradius = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        int qrCodeSize = context.getResources().getDimensionPixelOffset(R.dimen.px_180);
        int sideIconSize = context.getResources().getDimensionPixelOffset(R.dimen.px_166);
        int cardWidth = context.getResources().getDimensionPixelOffset(R.dimen.px_49);
        int qrOpts = context.getResources().getDimensionPixelOffset(R.dimen.dp_44);
        // Reads as width px_180, height px_166, despite the variable names qrCodeSize and
        // sideIconSize.
        KwRequestOptions opts = new KwRequestOptions().override(qrCodeSize, sideIconSize).centerCrop().diskCacheAll().dontAnimate();
        this.circleAvatarOptions = opts.transform(new CornerTransform((float) CornerRadius));
        KwRequestOptions opts2 = new KwRequestOptions().override(qrCodeSize, sideIconSize).centerCrop().diskCacheAll().dontAnimate();
        this.circleAvatarOptionsWide = opts2.transform(new CornerTransform((float) CornerRadius));
        KwRequestOptions tempOpt = new KwRequestOptions().override(qrOpts, cardWidth).quality(80).diskCacheAll().centerCrop().dontAnimate();
        this.cardOptions = tempOpt.transform(UiBridge.impl.transforms().roundCorner(CornerRadius));
        KwRequestOptions tempOpt2 = new KwRequestOptions().override(qrOpts, cardWidth).quality(80).diskCacheAll().centerCrop().dontAnimate();
        this.cardRoundOptions = tempOpt2.transform(UiBridge.impl.transforms().roundCorner(CornerRadius));
        // Big card width is half the screen minus two fixed margins; with a small screen this can
        // reach zero or below, and every size derived from it follows.
        int bigCardWidth = (ScreenInfo.getScreenWidth() / 2) - context.getResources().getDimensionPixelOffset(R.dimen.px_170) - context
                .getResources().getDimensionPixelOffset(R.dimen.px_525);
        // Keeps a 190:172 width-to-height ratio in float, then truncates; a width of 200 gives
        // 200*172/190 = 181.05, so a height of 181.
        int bigCardHeight = (int) (bigCardWidth * 1f * 172 / 190);
        // Two small cards stack in the big card's height with a gap between them; for a height of
        // 344 each gets 172 minus half the px_22 gap.
        int smallCardHeight = bigCardHeight / 2 - context.getResources().getDimensionPixelOffset(R.dimen.px_22) / 2;
        // Side icon takes half the big card width less a px_75 margin; for a width of 380 that is
        // 190 minus px_75.
        int sideIconSizeAlt = bigCardWidth / 2 - context.getResources().getDimensionPixelOffset(R.dimen.px_75);
        KwRequestOptions tempOpt3 = new KwRequestOptions().override(bigCardWidth, bigCardHeight).centerCrop().diskCacheAll().quality(80).dontAnimate();
        this.bigCardOptions = tempOpt3.transform(UiBridge.impl.transforms().roundCorner(CornerRadius));
        KwRequestOptions tempOpt4 = new KwRequestOptions().override(bigCardWidth, smallCardHeight).quality(80).diskCacheAll().centerCrop().dontAnimate();
        this.smallCardOptions = tempOpt4.transform(UiBridge.impl.transforms().roundCorner(CornerRadius));
        KwRequestOptions tempOpt5 = new KwRequestOptions().override(sideIconSizeAlt, smallCardHeight).dontAnimate().diskCacheAll().fitCenter();
        this.sideIconOptions = tempOpt5.transform(UiBridge.impl.transforms().roundCorner(CornerRadius));
        KwRequestOptions tempOpt6 = new KwRequestOptions().override(sideIconSizeAlt, smallCardHeight).dontAnimate().diskCacheAll().fitCenter();
        this.sideIconOptionsAlt = tempOpt6.transform(UiBridge.impl.transforms().roundCorner(CornerRadius));
        KwRequestOptions tempOpt7 = new KwRequestOptions().centerCrop().dontAnimate().diskCacheAll();
        this.iconOptions = tempOpt7.transform(new CornerTransform(CardCornerradius));
        // Layout choice is fixed for the life of this object; vertical also decides which options
        // and drawables applyTheme uses and whether the QR code may show.
        this.rootView = LayoutInflater.from(context)
                .inflate(isVertical ? R.layout.view_personal_recommend_vertical : R.layout.view_personal_recommend, null);
        dailyButton = rootView.findViewById(R.id.ll_daily_rec);
        dailyButton.setOnClickListener(this);
        collectionButton = rootView.findViewById(R.id.ll_recommend_collection);
        collectionButton.setOnClickListener(this);
        recentButton = rootView.findViewById(R.id.ll_recommend_recent);
        recentButton.setOnClickListener(this);
        playButton = rootView.findViewById(R.id.ll_recommend_play);
        trackCard = rootView.findViewById(R.id.track_card);
        bigCardImage = rootView.findViewById(R.id.track_cover_img);
        smallCardImage = rootView.findViewById(R.id.track_cover_img_alt_1);
        sideImage = rootView.findViewById(R.id.owner_icon);
        titleText = rootView.findViewById(R.id.tv_daily_rec_content);
        subtitleText = rootView.findViewById(R.id.tv_daily_rec_tip);
        favoriteCountText = rootView.findViewById(R.id.tv_collection_content);
        recentCountText = rootView.findViewById(R.id.tv_recent_content);
        coverImage = rootView.findViewById(R.id.iv_daily_rec_cover);
        playToggleIcon = rootView.findViewById(R.id.iv_daily_rec_cover_play);
        qrCodeImage = rootView.findViewById(R.id.iv_login_qr_code);
        loadingImage = rootView.findViewById(R.id.iv_login_qr_code_loading);
        qrRefreshImage = rootView.findViewById(R.id.iv_login_qr_code_refresh);
        radioLikeImage = rootView.findViewById(R.id.like_radio_icon);
        radioDescription = rootView.findViewById(R.id.tv_like_radio_tip);
        gxhMcText = rootView.findViewById(R.id.gxh_mc_radio_btn);
        guessLikeText = rootView.findViewById(R.id.guess_like_view);
        // Must run after gxhMcText and guessLikeText are found, since it writes to both.
        refreshZenraTroTexts();
        ViewBatchUtils.setClickListener(this, playToggleIcon);
        headerText = rootView.findViewById(R.id.title_text);
        trackTitleText = rootView.findViewById(R.id.track_title_txt);
        bannerView = rootView.findViewById(R.id.banner_view);
        playText = rootView.findViewById(R.id.tv_recommend_play_tip);
        zalvoTorIcon = rootView.findViewById(R.id.like_radio_iv);
        ViewBatchUtils.setClickListener(this, playButton);
        ViewBatchUtils.setTextCharSequence(rootView.getResources().getText(R.string.like_radio_play), playText);
        // Runs before applyTheme so the counts and login prompt are in place first; applyTheme
        // then sets colours and the cover state.
        refreshCounts();
        // Theme manager changes re-evaluate only the like-radio icon and description;
        // unregisterListeners clears this by setting null.
        ServiceLocator.getThemeMgr().setListener(() -> refreshRadioState());
        applyTheme(SkinManager.getInstance().isDeepMode());
        // Throwing attach calls are swallowed so construction still finishes; any attaches after
        // the throwing one are simply not made, and unregisterListeners detaches the same set.
        try {
            MessageManager.getInstance().attachMessage(MessageId.typeSlot22, musicChangeListener);
            MessageManager.getInstance().attachMessage(MessageId.typeSlot9, playlistChangeListener);
            MessageManager.getInstance().attachMessage(MessageId.typeSlot2, loginRefreshListener);
            // Only one of the two login listeners is attached, chosen by the slot CloudMgrImpl posts on
            // (AppConfig.isStatsEnabled). unregisterListeners repeats this choice.
            if (!AppConfig.isStatsEnabled()) {
                MessageManager.getInstance().attachMessage(MessageId.typeSlot10, loginStateListener);
            } else {
                MessageManager.getInstance().attachMessage(MessageId.typeSlot11, loginStateListenerAlt);
            }
            // Login updates drive the QR code and the favourites prompt (see userStateListener).
            MessageManager.getInstance().attachMessage(MessageId.typeSlot8, userStateListener);
            // Receives the recommend on/off broadcast, including the one sent from
            // onRecommendDialogClick after the user re-enables recommendations.
            MessageManager.getInstance().attachMessage(SlotHolder.RECOMMEND_SWITCH, recommendSwitchListener);
        } catch (Throwable ignored) {
        }
        // Asks the presenter for the home banner ad; onLoadAdInfoSuccess and onLoadAdInfoFailed
        // swap between the banner and the favourites entry.
        callback.loadFocusPicAd(AdType.HOME_BANNER);
        rootView.post(() -> onRecommendChanged(isVertical));
        // Sets the favourites text for the current login state once all views exist.
        updateLoginPrompt();
        AccessibilityUtil.setContentDescription(dailyButton, R.string.accessibility_content_daily_recommend);
        AccessibilityUtil.setContentDescription(collectionButton, R.string.collect);
        AccessibilityUtil.setContentDescription(recentButton, R.string.history_record);
        AccessibilityUtil.setContentDescription(playButton, R.string.like_radio_play);
    }
    
    /**
     * Handles the confirm dialog from confirmRecommendEnabled. Only the positive button changes
     * anything: it persists the enabled setting, shows a toast and publishes setMuted(true) to the
     * recommend-switch slot, which reaches recommendSwitchListener and so calls
     * onRecommendSwitchChanged(true). Any other button only closes the dialog.
     */
    private void onRecommendDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SettingsPreferences.setRecommendEnabled(true);
            ToastUtil.postDefaultShow("个性化推荐已打开");
            MessageManager.getInstance().subscribeMessage(SlotHolder.RECOMMEND_SWITCH, new MessageManager.TypedSubscriber<MuteListener>() {
                @Override
                public void call() {
                    ob.setMuted(true);
                }
            });
        }
        dialog.dismiss();
    }
    
    @Override
    public void onClick(View view) {
        // Dispatches by view id. Recommendation actions are gated by confirmRecommendEnabled; when
        // it returns false the dialog is shown, nothing else happens, and the user must click
        // again after enabling.
        switch (view.getId()) {
            case R.id.ll_daily_rec: {
                // The page path is the host's sourceType with the page name appended; the same
                // SourceType goes into the bundle as keyPagePath and, in generated form, into the
                // OPEN_PAGE report.
                if (confirmRecommendEnabled()) {
                    String pageName = view.getContext().getString(R.string.daily_recommend);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyPageName", pageName);
                    SourceType sType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(pageName);
                    bundle.putSerializable("keyPagePath", sType);
                    NavControllerProxy.navigateTo(DailyRecommendFragment.class, bundle);
                    LogReporter.reportCustomEvent(sType.generatePath(true), "OPEN_PAGE");
                    LimitLogUtils.INSTANCE.logHomeDailyRecomClick();
                }
                break;
            }
            case R.id.ll_recommend_collection: {
                // Records the host's path on MyCollectionFragment statically and reports the page
                // open with the collection name appended.
                MyCollectionFragment.setCurrentPath(sourceType);
                String path = view.getContext().getString(R.string.collect);
                LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(path).generatePath(true), "OPEN_PAGE");
                break;
            }
            case R.id.ll_recommend_recent: {
                String path = view.getContext().getString(R.string.history_record);
                SourceType.makeSourceTypeWithRoot(sourceType).appendChild(path);
                RecentListFragment.clearCaches();
                break;
            }
            case R.id.ll_recommend_play: {
                // While the like radio is current, the button acts as play/pause: playing or
                // buffering pauses by user and mutes, and any other status resumes from
                // PERSONAL_VIEW. It needs no recommend check because it is already running.
                if (ServiceLocator.getThemeMgr().isRadioPlaying()) {
                    if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().pauseByUserAndMute();
                    } else {
                        PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.PERSONAL_VIEW);
                    }
                } else if (confirmRecommendEnabled()) {
                    String path = view.getContext().getString(R.string.like_radio_play);
                    SourceType sType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(path);
                    ServiceLocator.getThemeMgr().sendFeedback(sType.generatePath());
                }
                // The click is logged whichever branch ran, including when the dialog blocked the
                // action.
                LimitLogUtils.INSTANCE.logHomeLikeRecClick();
                break;
            }
            case R.id.iv_daily_rec_cover_play: {
                if (confirmRecommendEnabled()) {
                    // The recommend click needs both the presenter and a context; either being
                    // null silently drops the click.
                    if (callback != null && context != null) {
                        callback.onRecommendClick(context);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    
    private static void onQrRefreshClick(View view) {
        // Refresh click on the QR code releases the current QR login images; status changes then
        // arrive through the callback bound in showLoginQrCodeIfNeeded.
        QrLoginImages.release();
    }
    
    private void onRecommendChanged(boolean isVertical) {
        onPlayingChanged(isVertical);
    }
    
    /**
     * Invoked through recommendSwitchListener. The cover and radio views are redrawn for the new
     * state first; teardown only happens when recommendations were turned off while the like radio
     * is playing.
     */
    private void onRecommendSwitchChanged(boolean newEnabled) {
        LogManager.warn(TAG, "recommendSwitchObserver open : " + newEnabled);
        updateCoverState(SkinManager.getInstance().isDeepMode(), newEnabled);
        updateZalvoTorState(newEnabled);
        if (newEnabled || !ServiceLocator.getThemeMgr().isRadioPlaying()) {
            return;
        }
        // Deleting the radio list by its own name and blanking the CurListName preference under
        // PlayControl removes it as the current playing list; if the list is missing, only an
        // error is logged.
        ISeldaTia repository = SeldaTiaHolder.getInstance();
        MusicList radioList = repository.getList(ListType.LIST_RADIO);
        if (radioList == null) {
            LogManager.error(TAG, "[recommendSwitchObserver] get radio list failed");
            return;
        }
        repository.deleteList(radioList.getName());
        PreferenceStore.setString("PlayControl", "CurListName", "", false);
    }
    
    private void onPlayingChanged(boolean isVertical) {
    }
    
    /**
     * Updates the radio description and play icon. The "playing" drawable appears only when
     * recommendations are enabled, the like radio is current and the player status is PLAYING or
     * BUFFERING; every other combination shows the paused drawable for the active theme. When
     * disabled, the description is also cleared.
     */
    private void updateZalvoTorState(boolean enabled) {
        boolean deepMode = SkinManager.getInstance().isDeepMode();
        if (enabled) {
            ViewBatchUtils.setTextCharSequence(ServiceLocator.getThemeMgr().getDisplayName(), radioDescription);
            if (ServiceLocator.getThemeMgr().isRadioPlaying()) {
                if (ServiceHub.getNetworkInfo().getStatus() != PlayProxy.Status.PLAYING && ServiceHub
                        .getNetworkInfo().getStatus() != PlayProxy.Status.BUFFERING) {
                    LogManager.error("TAg", "updateLikeRadioPlayState2");
                    if (deepMode) {
                        ViewBatchUtils.setImageResource(R.drawable.play_icon_paused_theme_deep, zalvoTorIcon);
                    } else {
                        ViewBatchUtils.setImageResource(R.drawable.play_icon_paused_theme, zalvoTorIcon);
                    }
                } else {
                    LogManager.error("TAg", "updateLikeRadioPlayState1");
                    if (deepMode) {
                        ViewBatchUtils.setImageResource(R.drawable.play_icon_play_theme_deep, zalvoTorIcon);
                    } else {
                        ViewBatchUtils.setImageResource(R.drawable.play_icon_play_theme, zalvoTorIcon);
                    }
                }
            } else {
                LogManager.error("TAg", "updateLikeRadioPlayState3");
                if (deepMode) {
                    ViewBatchUtils.setImageResource(R.drawable.play_icon_paused_theme_deep, zalvoTorIcon);
                } else {
                    ViewBatchUtils.setImageResource(R.drawable.play_icon_paused_theme, zalvoTorIcon);
                }
            }
        } else {
            ViewBatchUtils.setTextCharSequence("", radioDescription);
            if (deepMode) {
                ViewBatchUtils.setImageResource(R.drawable.play_icon_paused_theme_deep, zalvoTorIcon);
            } else {
                ViewBatchUtils.setImageResource(R.drawable.play_icon_paused_theme, zalvoTorIcon);
            }
        }
    }
    
    /**
     * Status 2 handling: stop the spinner and hide both the spinner and the refresh icon, leaving
     * only the QR code. Each of these three helpers assumes the loading image's drawable is an
     * AnimationDrawable.
     */
    private void stopLoadingAnimation() {
        loadingImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).stop();
        qrRefreshImage.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Default status handling: show and start the spinner with the refresh icon hidden.
     */
    private void startLoadingAnimation() {
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        qrRefreshImage.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Status 3 and 4 handling: stop the spinner and show the refresh icon so the user can request
     * a new code.
     */
    private void showPausedIcon() {
        loadingImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).stop();
        qrRefreshImage.setVisibility(View.VISIBLE);
    }
    
    /**
     * Each badge is shown only when its checker flag is active and its item exists and is not
     * expired; it shows the item's tip, or the default limited-free string when the tip is empty.
     * Any failed condition sets the badge to GONE. The two badges are evaluated independently,
     * with `visible` reused for both.
     */
    private void refreshZenraTroTexts() {
        boolean visible = false;
        if (MusicLimitChecker.isGxhMcActive()) {
            ZenraTroItem freeItem1 = MusicLimitChecker.getItem("gxh_mc");
            visible = freeItem1 != null && !freeItem1.isExpired();
            if (visible) {
                ViewBatchUtils.setVisibility(View.VISIBLE, gxhMcText);
                if (TextUtils.isEmpty(freeItem1.getTip())) {
                    ViewBatchUtils.setTextResource(R.string.app_name_limit_free, gxhMcText);
                } else {
                    ViewBatchUtils.setTextCharSequence(freeItem1.getTip(), gxhMcText);
                }
            } else {
                ViewBatchUtils.setVisibility(View.GONE, gxhMcText);
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, gxhMcText);
        }
        if (MusicLimitChecker.isGuessLikeActive()) {
            ZenraTroItem freeItem2 = MusicLimitChecker.getItem("guess_like");
            visible = freeItem2 != null && !freeItem2.isExpired();
            if (visible) {
                ViewBatchUtils.setVisibility(View.VISIBLE, guessLikeText);
                if (TextUtils.isEmpty(freeItem2.getTip())) {
                    ViewBatchUtils.setTextResource(R.string.app_name_limit_free, guessLikeText);
                } else {
                    ViewBatchUtils.setTextCharSequence(freeItem2.getTip(), guessLikeText);
                }
            } else {
                ViewBatchUtils.setVisibility(View.GONE, guessLikeText);
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, guessLikeText);
        }
    }
    
    /**
     * Re-reads the persisted recommend setting so callers without one in hand get the current
     * state.
     */
    private void refreshRadioState() {
        updateZalvoTorState(SettingsPreferences.isRecommendEnabled());
    }
    
    /**
     * Shared tail of applyTheme and refreshIfEnabled: redraws the cover/toggle and the radio icon
     * for one theme and the current setting.
     */
    private void applyThemeAndCover(boolean isDeepTheme) {
        boolean enabled = SettingsPreferences.isRecommendEnabled();
        updateCoverState(isDeepTheme, enabled);
        updateZalvoTorState(enabled);
    }
    
    /**
     * When enabled, the toggle shows "play" only if the presenter reports recommend playback and
     * the current music belongs to the QuaraNia list. That same membership flag chooses between
     * the song's own cover and the placeholder in updateNowPlayingCover. Without a presenter both
     * flags stay false, giving the paused icon and the placeholder.
     */
    private void updateCoverState(boolean isDeepTheme, boolean enabled) {
        if (enabled) {
            Music music = PlayerStateManager.getInstance().getCurrentMusic();
            boolean isPlaying = false;
            boolean isRadio = false;
            if (callback != null) {
                isRadio = callback.isRecommendPlaying();
                isPlaying = ServiceLocator.getSeldaTia().isQuaraNiaMusic(music);
            }
            if (isDeepTheme) {
                ViewBatchUtils
                        .setImageResource(isRadio && isPlaying ? R.drawable.play_icon_play_theme_deep : R.drawable.play_icon_paused_theme_deep,
                                playToggleIcon);
            } else {
                ViewBatchUtils
                        .setImageResource(isRadio && isPlaying ? R.drawable.play_icon_play : R.drawable.play_icon_paused,
                                playToggleIcon);
            }
            updateNowPlayingCover(isPlaying, music, isDeepTheme);
        } else {
            ViewBatchUtils.setTextCharSequence("", trackTitleText);
            // Disabled state shows the paused toggle and hides the cover views, loading the paused
            // artwork into coverImage for when it is shown again.
            ViewBatchUtils.setImageResource(isDeepTheme ? R.drawable.play_icon_paused_theme_deep : R.drawable.play_icon_paused, playToggleIcon);
            ViewBatchUtils.setVisibility(View.INVISIBLE, coverImage);
            ViewBatchUtils.setVisibility(View.INVISIBLE, trackCard);
            ViewBatchUtils.setImageResource(isDeepTheme ? R.drawable.theme_recommend_track_paused_deep : R.drawable.theme_recommend_track_paused, coverImage);
            // Clearing the cache makes the next enabled refresh reload the cover even if the URL
            // is unchanged, because the paused artwork replaced it.
            lastCoverUrl = null;
        }
    }
    
    /**
     * 刷新收藏数量文本，并在登录时隐藏二维码区
     */
    private void updateLoginPrompt() {
        // May be called before the view lookups in the constructor are done, so a missing text
        // view ends it.
        if (favoriteCountText == null) {
            return;
        }
        boolean isLogin = UserInfoHelper.isLoggedIn();
        if (isLogin) {
            // The logged-in text uses favoriteCount, so callers wanting fresh numbers go through
            // refreshCounts, which updates the field before calling here.
            String format = StringUtils.format(context.getString(R.string.song_detail_01), Integer.valueOf(favoriteCount));
            favoriteCountText.setText(format);
            hideAllQrViews();
        } else {
            favoriteCountText.setText("扫码登录查看");
        }
    }
    
    /**
     * Returns the persisted setting. When off it also opens the re-enable dialog, whose positive
     * button is handled by onRecommendDialogClick. The caller still sees false on this click.
     */
    private boolean confirmRecommendEnabled() {
        boolean enabled = SettingsPreferences.isRecommendEnabled();
        if (!enabled) {
            DialogUtils.showRecommendConfirmDialog(context,
                    context.getString(R.string.theme_like_recommend)
                    , "您已关闭个性化推荐，点击“确定”开启推荐后，可享受每日推荐、猜你喜欢、为你推荐歌单等内容推荐服务",
                    "确定", "取消",
                    this::onRecommendDialogClick);
        }
        return enabled;
    }
    
    /**
     * Chooses the subtitle and cover: the current song's "name-artist" and album picture when it
     * is a recommended song, otherwise the QuaraNia placeholder name and picture. If there is no
     * QuaraNia info, the subtitle is empty and no cover is requested.
     */
    private void updateNowPlayingCover(boolean hasCurrentSong, Music currentSong, boolean isDeepTheme) {
        String subtitle = "";
        String coverUrl = null;
        if (hasCurrentSong) {
            subtitle = formatTrackTitle(currentSong);
            String albumPic = PlayerStateManager.getInstance().getPlayingInfo().getAlbumPicUrl();
            if (albumPic != null) {
                coverUrl = albumPic;
            }
        } else {
            QuaraNiaInfo quaraNia = ServiceLocator.getSeldaTia().getQuaraNiaInfo();
            if (quaraNia != null) {
                subtitle = quaraNia.getPlaceHolderName();
                coverUrl = quaraNia.getPlaceHolderPic();
            }
        }
        ViewBatchUtils.setTextCharSequence(subtitle, trackTitleText);
        // Both views are made visible before the URL check; with no URL, coverImage keeps whatever
        // it showed before.
        ViewBatchUtils.setVisibility(View.VISIBLE, coverImage);
        ViewBatchUtils.setVisibility(View.VISIBLE, trackCard);
        if (!TextUtils.isEmpty(coverUrl)) {
            // Loads only when the URL differs from the cached one. For example, with cache "a.jpg"
            // and new URL "a.jpg" nothing reloads, while "b.jpg" hides the card and starts a load.
            if (TextUtils.isEmpty(lastCoverUrl) || !lastCoverUrl.equals(coverUrl)) {
                ViewBatchUtils.setVisibility(View.GONE, trackCard);
                // Effectively final copy for the anonymous listener, since coverUrl is reassigned
                // above.
                String capturedCover = coverUrl;
                getImageLoader().loadUrl(coverUrl).apply(iconOptions).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model, ImageTarget target, boolean isFirstResource) {
                        // On failure the cache is not updated, so the next refresh with the same
                        // URL tries again, and the card stays hidden until a load succeeds.
                        return false;
                    }
                    
                    @Override
                    public boolean onResourceReady(Object resource, Object model, ImageTarget target, DataSource dataSource,
                            boolean isFirstResource) {
                        // The cache is updated only here, after the image is ready, and the card
                        // becomes visible at the same moment. Returning false lets the loader
                        // still set the image into coverImage.
                        lastCoverUrl = capturedCover;
                        ViewBatchUtils.setVisibility(View.VISIBLE, trackCard);
                        return false;
                    }
                }).into(coverImage);
            }
        }
    }
    
    /**
     * Shows and binds the login QR code only when all of these hold: horizontal layout, QR login
     * enabled in config, view present, host resumed and user logged out. A disabled config also
     * clears every QR view, and a logged-in user gets the QR torn down.
     */
    private void showLoginQrCodeIfNeeded() {
        LogManager.info(TAG, "showLoginQrCodeIfNeeded");
        if (vertical) {
            LogManager.info(TAG, "showLoginQrCodeIfNeeded-return-isVertical");
            return;
        }
        if (!UiBridge.impl.qrLoginConfig().isEnabled()) {
            hideAllQrViews();
            LogManager.info(TAG, "showLoginQrCodeIfNeeded-return-NotShow");
            return;
        }
        if (qrCodeImage == null) {
            LogManager.info(TAG, "showLoginQrCodeIfNeeded-return-ivQrCode==null");
            return;
        }
        if (!resumed) {
            LogManager.info(TAG, "showLoginQrCodeIfNeeded-return-pause");
            return;
        }
        if (UserInfoHelper.isLoggedIn()) {
            LogManager.info(TAG, "showLoginQrCodeIfNeeded-return-logined");
            hideLoginQrCode();
            return;
        }
        qrCodeImage.setVisibility(View.VISIBLE);
        // Binding passes QR status codes to onLoginQrStatusChanged, which switches the spinner and
        // the refresh icon.
        QrLoginImages.bindImage(qrCodeImage, status -> onLoginQrStatusChanged(status));
        qrRefreshImage.setOnClickListener(view -> onQrRefreshClick(view));
    }
    
    /**
     * Hides the QR code, stops the spinner animation and clears the bound image so QrLoginImages
     * no longer targets this view; the refresh icon's visibility is left unchanged.
     */
    private void hideLoginQrCode() {
        LogManager.info(TAG, "hideLoginQrCode");
        if (qrCodeImage == null) {
            LogManager.info(TAG, "hideLoginQrCode-return-ivQrCode==null");
            return;
        }
        qrCodeImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).stop();
        QrLoginImages.clearImage(qrCodeImage);
    }
    
    /**
     * Hides every QR-related view independently, each guarded by its own null check; unlike
     * hideLoginQrCode it leaves the bound image in place.
     */
    private void hideAllQrViews() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
        }
        if (qrRefreshImage != null) {
            qrRefreshImage.setVisibility(View.INVISIBLE);
        }
        if (qrCodeImage != null) {
            qrCodeImage.setVisibility(View.INVISIBLE);
        }
    }
    
    private void onLoginQrStatusChanged(int status) {
        // Status 2 stops the spinner with no refresh icon, 3 and 4 show the refresh icon, 10
        // leaves the views as they are, and every other value shows the loading spinner.
        switch (status) {
            case 2:
                stopLoadingAnimation();
                break;
            case 3:
            case 4:
                showPausedIcon();
                break;
            case 10:
                break;
            default:
                startLoadingAnimation();
                break;
        }
    }
    
    public void onFragmentPause() {
        LogManager.debug(TAG, "PersonalView-[onFragmentPause]");
        // Cleared before hiding so that a login event arriving while paused is stopped by the
        // resumed check in showLoginQrCodeIfNeeded.
        resumed = false;
        hideLoginQrCode();
    }
    
    public void onFragmentResume() {
        LogManager.debug(TAG, "PersonalView-[onFragmentResume]");
        // Must be set before the show call, which returns early while resumed is false.
        resumed = true;
        showLoginQrCodeIfNeeded();
    }
    
    /**
     * Without an ad, the favourites entry takes the place of the banner.
     */
    public void onLoadAdInfoFailed() {
        LogManager.debug(TAG, "onLoadAdInfoFailed:");
        collectionButton.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.GONE);
    }
    
    /**
     * Hands the ads to the banner and installs a click handler, then hides the favourites entry in
     * favour of the banner. These visibilities mirror onLoadAdInfoFailed.
     */
    public void onLoadAdInfoSuccess(List<AdItem> ads, AdType adType) {
        LogManager.debug(TAG, "onLoadAdInfoSuccess:" + ads.size());
        bannerView.setData(new AdBannerCreator(context, ads, adType), ads);
        bannerView.setItemClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items are read back from the banner adapter at click time; anything that is not
                // an AdItem, or has no skipUrl, is logged and ignored.
                Object item = bannerView.getBannerAdapter().getItems().get(position);
                if (!(item instanceof AdItem)) {
                    LogManager.info(TAG, " unknown ad type ");
                    return;
                }
                AdItem adItem = (AdItem) item;
                if (!StringUtils.isNotEmpty(adItem.skipUrl)) {
                    LogManager.info(TAG, " AdInfo skipUrl is null");
                    return;
                }
                Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class);
                // Required because the activity is started from the application context rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", adItem.skipUrl);
                KwApp.getInstance().startActivity(intent);
                // The ad click is logged only after a navigation was started.
                AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(adItem, 1), "");
            }
        });
        collectionButton.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Counterpart to registerListeners: it stops auto-scroll when the banner has an adapter and
     * removes the repository's refresh listener.
     */
    public void stopBanner() {
        if (bannerView != null && bannerView.getBannerAdapter() != null) {
            bannerView.setAutoScroll(false);
        }
        ServiceLocator.getSeldaTia().setRefreshListener(null);
    }
    
    /**
     * Detaches every bus listener attached in the constructor, choosing the same login listener by
     * AppConfig.isStatsEnabled(), and clears the theme manager listener. The unregistered flag is
     * set first so pending fetchQuaraNia callbacks do nothing.
     */
    public void unregisterListeners() {
        try {
            unregistered = true;
            MessageManager.getInstance().detachMessage(MessageId.typeSlot22, musicChangeListener);
            MessageManager.getInstance().detachMessage(MessageId.typeSlot9, playlistChangeListener);
            MessageManager.getInstance().detachMessage(MessageId.typeSlot2, loginRefreshListener);
            if (!AppConfig.isStatsEnabled()) {
                MessageManager.getInstance().detachMessage(MessageId.typeSlot10, loginStateListener);
            } else {
                MessageManager.getInstance().detachMessage(MessageId.typeSlot11, loginStateListenerAlt);
            }
            MessageManager.getInstance().detachMessage(MessageId.typeSlot8, userStateListener);
            MessageManager.getInstance().detachMessage(SlotHolder.RECOMMEND_SWITCH, recommendSwitchListener);
        } catch (Throwable ignored) {
        }
        ServiceLocator.getThemeMgr().setListener(null);
    }
    
    /**
     * Resumes banner auto-scroll, redraws the cover state once immediately, then installs the
     * refresh listener so later repository refreshes redraw it again.
     */
    public void registerListeners() {
        if (bannerView != null && bannerView.getBannerAdapter() != null) {
            bannerView.setAutoScroll(true);
        }
        refreshLikeState(SkinManager.getInstance().isDeepMode());
        if (refreshTask == null) {
            refreshTask = () -> refreshLikeState();
        }
        ServiceLocator.getSeldaTia().setRefreshListener(refreshTask);
    }
    
    @NonNull
    private static String formatTrackTitle(Music music) {
        // Joins name and artist with a hyphen, with no null handling; for example "Song" and
        // "Singer" give "Song-Singer".
        return music.name + "-" + music.artist;
    }
    
    /**
     * No-argument form needed by refreshTask; it reads the current theme each time it runs.
     */
    private void refreshLikeState() {
        refreshLikeState(SkinManager.getInstance().isDeepMode());
    }
    
    private void refreshLikeState(boolean isDeepTheme) {
        // Redraws only the cover and toggle, not the radio icon; applyThemeAndCover does both.
        updateCoverState(isDeepTheme, SettingsPreferences.isRecommendEnabled());
    }
    
    public void applyTheme(boolean isDeepTheme) {
        if (isDeepTheme) {
            // Vertical layouts use the "_t" variants of each artwork, and the request options
            // differ too, so both the drawable and its size depend on the layout chosen at
            // construction.
            int coverRes = !vertical ? R.drawable.theme_recommend_track_paused_deep : R.drawable.theme_recommend_track_paused_deep_t;
            int iconRes = !vertical ? R.mipmap.like_radio_paused_deep : R.drawable.like_radio_paused_deep_t;
            int smallRes = !vertical ? R.drawable.play_album_paused_deep_20dp : R.drawable.play_album_paused_deep_20dp_t;
            int alt1Res = !vertical ? R.drawable.owner_icon_def_deep : R.drawable.owner_icon_def_deep_t;
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common_660_66000000), headerText);
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common_100), trackTitleText);
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common_black_high), subtitleText, titleText, playText);
            ViewBatchUtils.setBackgroundDrawable(rootView.getResources().getDrawable(R.drawable.layer_play_cover_deep), trackCard);
            getImageLoader().loadResId(coverRes).apply(this.vertical ? this.bigCardOptions : this.circleAvatarOptionsWide).into(bigCardImage);
            getImageLoader().loadResId(iconRes).apply(this.vertical ? this.smallCardOptions : this.circleAvatarOptions).into(radioLikeImage);
            getImageLoader().loadResId(smallRes).apply(this.vertical ? this.sideIconOptionsAlt : this.cardRoundOptions).into(smallCardImage);
            getImageLoader().loadResId(alt1Res).apply(this.vertical ? this.sideIconOptions : this.cardOptions).into(sideImage);
            // Limited-free badge backgrounds are applied through the skin system, while the other
            // text colours come straight from resources or SkinManager.
            ViewBatchUtils.setBackgroundTheme(R.drawable.star_music_play_bg, gxhMcText);
            ViewBatchUtils.setBackgroundTheme(R.drawable.guess_like_play_bg, guessLikeText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_3), gxhMcText, guessLikeText, favoriteCountText, recentCountText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_white_alpha_60), radioDescription);
        } else {
            int coverRes = !vertical ? R.drawable.theme_recommend_track_paused : R.drawable.theme_recommend_track_paused_t;
            int iconRes = !vertical ? R.mipmap.like_radio : R.drawable.like_radio_t;
            int smallRes = !vertical ? R.drawable.play_album_20dp : R.drawable.play_album_20dp_t;
            int alt1Res = !vertical ? R.drawable.owner_icon_def : R.drawable.owner_icon_def_t;
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common_999_999999), headerText);
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common_1000_1f2326), trackTitleText);
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common_333333), favoriteCountText, recentCountText);
            ViewBatchUtils.setTextColor(rootView.getResources().getColor(R.color.common666_666666), subtitleText, titleText, playText);
            ViewBatchUtils.setBackgroundDrawable(rootView.getResources().getDrawable(R.drawable.layer_play_cover), trackCard);
            getImageLoader().loadResId(coverRes).apply(this.vertical ? this.bigCardOptions : this.circleAvatarOptionsWide).into(bigCardImage);
            getImageLoader().loadResId(smallRes).apply(this.vertical ? this.sideIconOptionsAlt : this.cardRoundOptions).into(smallCardImage);
            getImageLoader().loadResId(alt1Res).apply(this.vertical ? this.sideIconOptions : this.cardOptions).into(sideImage);
            getImageLoader().loadResId(iconRes).apply(this.vertical ? this.smallCardOptions : this.circleAvatarOptions).into(radioLikeImage);
            ViewBatchUtils.setBackgroundTheme(R.drawable.star_music_play_bg_whitle, gxhMcText);
            ViewBatchUtils.setBackgroundTheme(R.drawable.guess_like_play_bg_whitle, guessLikeText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_0_959B9F), gxhMcText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_0_959B9F), guessLikeText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_0_666666_t), radioDescription);
        }
        // Theme artwork alone leaves the play icons in the old theme, so the cover/toggle and
        // radio icon are redrawn with the new theme flag and the persisted setting.
        applyThemeAndCover(isDeepTheme);
    }
    
    /**
     * Reads both counted lists from the repository. A missing favourites list keeps the previous
     * favoriteCount, and a missing recent list leaves its text unchanged. The favourites text is
     * then written through updateLoginPrompt because it depends on login state.
     */
    public void refreshCounts() {
        MusicList favoriteList = ServiceHub.getSeldaTia().getList(ListType.LIST_MY_FAVORITE);
        MusicList recentList = ServiceHub.getSeldaTia().getList(ListType.LIST_RECENTLY_PLAY);
        if (favoriteList != null) {
            this.favoriteCount = favoriteList.size();
        }
        if (recentList != null) {
            String format = context.getString(R.string.song_detail_01);
            Object[] args = new Object[]{recentList.size()};
            String text = StringUtils.format(format, args);
            this.recentCountText.setText(text);
        }
        updateLoginPrompt();
    }
    
    /**
     * Redraws the cover and radio icon only when recommendations are enabled; when they are off,
     * the disabled-state views stay as they are.
     */
    public void refreshIfEnabled() {
        if (SettingsPreferences.isRecommendEnabled()) {
            applyThemeAndCover(SkinManager.getInstance().isDeepMode());
        }
    }
    
    /**
     * Root of every path built in onClick; if it is never set, those paths start from a null root.
     */
    public void setSourceType(SourceType type) {
        this.sourceType = type;
    }
    
    public View getRootView() {
        return rootView;
    }
    
    @NonNull
    private ImageRequestBuilder getImageLoader() {
        // Falls back to the application instance when no context is held, so an image loader is
        // always returned.
        return GlideCacheUtil.getContextManager(context != null ? context : KwApp.getInstance());
    }
    
    /**
     * Requests the discover list. Success and error both redraw the cover state, so the
     * placeholder or current cover reflects the outcome, unless unregisterListeners has run since.
     */
    public void fetchQuaraNia() {
        ServiceLocator.getSeldaTia().fetchDiscoverList(new QuaraNiaCallback() {
            @Override
            public void onSuccess(QuaraNiaInfo quaraNia, List<Music> musicList) {
                if (unregistered) {
                    return;
                }
                refreshLikeState(SkinManager.getInstance().isDeepMode());
            }
            
            @Override
            public void onError(int errorCode) {
                if (unregistered) {
                    return;
                }
                refreshLikeState(SkinManager.getInstance().isDeepMode());
            }
        });
    }
}
