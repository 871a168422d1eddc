/*
 * Wires a page's top bar. The constructor attaches one shared click listener to a fixed set of
 * view ids, looks up the bar's views, hides entries turned off by the share provider or the
 * environment flag, and applies the start-up config and accessibility descriptions. Clicks are
 * routed by view id through the static handleClick to home, search, back, relax, sound effect,
 * settings, free mode or the kid-mode activity. On the main and now-playing pages, while AdManager
 * reports free time, it subscribes to MessageManager so a tips popup may appear under the
 * countdown view, and a second subscription dismisses that popup. setFreeMode runs the countdown
 * timer, applyNightMode swaps colors and images, and release drops both subscriptions and closes
 * the popup.
 */
package app.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.UiAnimator;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SettingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.youngmode.YoungModeActivity;
import cn.zenrevik.statistics.SourceType;

import java.util.HashMap;
import java.util.Map;

import app.bus.MessageManager;
import app.cache.CacheManager;
import app.config2.EnvConfig;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ResourceTransition;
import app.imageloader.skin.ImageTarget;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import ads.AdManager;

public class TopBar {
    /**
     * Root of the source path that exposeChildButton reports.
     */
    private final SourceType sourceType;
    /**
     * Kept so showTips can give the popup's button the same routing as the bar's own views.
     */
    private final View.OnClickListener clickListener;
    private ImageView freeIcon;
    private final RelativeLayout topBar;
    private final TextView backText;
    private final TextView titleText;
    private final View searchView;
    private final TextView menuText;
    private final TextView relaxText;
    private final ImageView backIcon;
    private final ImageView settingsIcon;
    private final TextView hintText;
    private final ImageView childIcon;
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final View searchIconView;
    /**
     * Simple class name of the hosting page. It is compared with the top fragment's class name and
     * forms part of the cache key for the tip count.
     */
    private String pageName = "";
    private TextView timerText;
    private View countdownView;
    /**
     * Set true when checkFreeModeVisibility subscribes tickCallback. stopCountdown uses it to
     * unsubscribe only once, and dismissCallback clears it.
     */
    private boolean countdownRunning = false;
    /**
     * Limits the child-button exposure report to one per TopBar instance.
     */
    private boolean childExposed = false;
    /**
     * Registered in checkFreeModeVisibility. When MessageManager calls it, it tries to show the
     * tips popup anchored to countdownView.
     */
    private MessageManager.Subscriber tickCallback = new MessageManager.Subscriber() {
        @Override
        public void call() {
            showTips(countdownView);
        }
    };
    /**
     * A new popup is created on each successful showTips. dismissCallback and release close the
     * most recent one.
     */
    private UiAnimator tipsPopup;
    private View titleArea;
    /**
     * Only one timer is held. setFreeMode cancels the previous timer before replacing it.
     */
    private CountDownTimer countdownTimer;
    private View countdownContainer;
    /**
     * Subscribed only at the end of showTips, after tipsPopup has been assigned, so the dismiss
     * call always finds a popup.
     */
    private MessageManager.Subscriber dismissCallback = new MessageManager.Subscriber() {
        @Override
        public void call() {
            tipsPopup.dismiss();
            countdownRunning = false;
        }
    };

    public TopBar(View root, SourceType sourceType, String pageName) {
        this.pageName = pageName;
        this.sourceType = sourceType;
        // The lambda captures this constructor's sourceType and root, so every routed click uses
        // the values given here.
        clickListener = button -> handleClick(sourceType, root, button);
        // bindClickListeners skips ids that the root does not contain, so this list may name views
        // absent from a given layout.
        bindClickListeners(root,
                clickListener,
                2131231941,
                2131231272,
                2131231254,
                2131231274,
                2131231261,
                2131231942,
                2131231273,
                2131231255,
                2131231275,
                2131231592,
                2131231593,
                2131231204,
                2131231219,
                2131231225);
        // 绑定 view
        topBar = root.findViewById(2131231872);
        backText = root.findViewById(2131231941);
        titleText = root.findViewById(2131231272);
        titleArea = root.findViewById(2131231273);
        searchView = root.findViewById(2131231254);
        searchIconView = root.findViewById(2131231255);
        leftLabel = root.findViewById(2131232013);
        rightLabel = root.findViewById(2131232014);
        menuText = root.findViewById(2131231943);
        relaxText = root.findViewById(2131231274);

// 如果没开启减压入口，直接隐藏减压按钮
        AppShell appShell = UiBridge.impl;
        if (!appShell.getShareProvider().isRelaxEnabled()) {
            ViewBatchUtils.setVisibility(View.GONE, relaxText);
        }

        backIcon = root.findViewById(2131231261);
        // This icon opens the sound effect page in handleClick. It is hidden unless EnvConfig's
        // online flag is set.
        if (!EnvConfig.INSTANCE.isOnlineFlagSet()) {
            if (backIcon != null) {
                backIcon.setVisibility(View.GONE);
            }
        }

        settingsIcon = root.findViewById(2131231225);
        // Settings is hidden when the share provider turns it off.
        if (!appShell.getShareProvider().isSettingEnabled()) {
            if (settingsIcon != null) {
                settingsIcon.setVisibility(View.GONE);
            }
        }

        hintText = root.findViewById(2131231837);

// 儿童入口
        childIcon = root.findViewById(2131231219);

// 免费模式相关UI
        checkFreeModeVisibility(root);

// 应用启动配置
        applyConfig(ServiceHub.getStartUpConfigMgr().getStartUpConfig());

        AccessibilityUtil.setContentDescription(titleText, 2131755073);
        AccessibilityUtil.setContentDescription(backText, 2131755072);
        AccessibilityUtil.setContentDescription(searchView, 2131755442);
        AccessibilityUtil.setContentDescription(searchIconView, 2131755442);
        AccessibilityUtil.setTextDescription(leftLabel);
        AccessibilityUtil.setTextDescription(rightLabel);
        AccessibilityUtil.setContentDescription(relaxText, 2131755518);
        AccessibilityUtil.setContentDescription(backIcon, 2131755458);
    }

    /**
     * Free-mode views are bound and tickCallback subscribed only when AdManager.freeTotal is above
     * zero and the page is the main or now-playing page. On other pages timerText, countdownView,
     * freeIcon and countdownContainer stay null. The value passed to MessageManager is freeUsed
     * times 1000, e.g. 30 gives 30000.
     */
    private void checkFreeModeVisibility(View root) {
        if (AdManager.freeTotal > 0) {
            if (pageName.equals(MainFragment.class.getSimpleName())
                    || pageName.equals(NowPlayingFragment.class.getSimpleName())) {
                // 绑定UI视图
                timerText = root.findViewById(2131231186);
                countdownView = root.findViewById(2131231300);
                freeIcon = root.findViewById(2131231592);
                countdownContainer = root.findViewById(2131231593);

                countdownRunning = true;
                MessageManager.getInstance().subscribeById(AdManager.freeUsed * 1000, tickCallback);

            }
        }
    }

    /**
     * Static, so it depends only on its arguments. Where a case lists two or three ids, those
     * views share one action.
     */
    private static void handleClick(SourceType sourceType, View root, View button) {
        switch (button.getId()) {
            case 2131231272:
            case 2131231273:
                JumpUtils.jumpToHome(MainActivity.getMainActivity());
                break;
            case 2131231254:
            case 2131231255:
                JumpUtils.jumpToSearchDefault();
                break;
            case 2131231941:
            case 2131231942:
                // 返回
                LogManager.info("TopBarUtils", "TopBarUtils backClick");
                NavControllerProxy.popBackStack();
                break;
            case 2131231274:
            case 2131231275:
                RelaxFragment.open(sourceType);
                break;
            case 2131231261:
                SoundEffectFragment.open(sourceType);
                break;
            case 2131231225:
                NavControllerProxy.navigateTo(SettingFragment.class);
                break;
            case 2131231204:
            case 2131231592:
            case 2131231593:
                JumpUtils.jumpToFreeMode(root.getContext());
                break;
            case 2131231219:
                // For the child entry, a click event is reported only when the top fragment is a
                // BaseKuwoFragment, but YoungModeActivity opens whenever the main activity exists.
                Fragment fragment = NavControllerProxy.getTopFragment();

                Activity main = MainActivity.getMainActivity();
                if (main != null) {


                    if (fragment instanceof BaseKuwoFragment) {
                        BaseKuwoFragment baseFragment = (BaseKuwoFragment) fragment;

                        // The reported path is the root of sourceType with the kid-zone child
                        // appended.
                        SourceType source = SourceType.makeSourceTypeWithRoot(sourceType).appendChild("儿童专区");

                        Map<String, String> map = new HashMap<>();
                        map.put("EVENT_NAME", "click_Childbtn");
                        map.put("page_id", baseFragment.getPageId());

                        LogReporter.reportCustomEventWithParams(source.generatePath(), "OPEN_PAGE", map);
                    }

                    Intent intent = new Intent(MainActivity.getMainActivity(), YoungModeActivity.class);
                    MainActivity.getMainActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lookups that return null are skipped. The same helper binds the popup layout in showTips.
     */
    private void bindClickListeners(View root, View.OnClickListener listener, @IdRes int... ids) {
        if (ids.length == 0) return;

        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * The tip shows only when free mode is CLOSE, this page is the top fragment, countdownView was
     * bound, and either no count is cached for the page or the cached count is below
     * AdManager.freeExtra.
     */
    private void showTips(View anchor) {
        if (MainActivity.getMainActivity() == null) return;

        // True when no count is cached for this page, which lets the tip show even when freeExtra
        // is zero.
        boolean reported = !CacheManager.getInstance().contains("AD_CACHE", StringUtils.format("%s_%s", "ad_showtipsnum", pageName));
        int count = 0;
        // A missing or non-numeric cached value leaves count at 0.
        try {
            count = Integer.parseInt(CacheManager.getInstance().getTextValue("AD_CACHE", StringUtils.format("%s_%s", "ad_showtipsnum", pageName)));
        } catch (Exception e) {
            // 没有记录时按 0 次处理
        }

        Fragment top = NavControllerProxy.getTopFragment();
        // Example: with freeExtra 2 and a cached count of 2 the tip is blocked; with a count of 1
        // it shows and 2 is stored.
        boolean allowed = AdManager.freeModeType == FreeModeType.CLOSE
                && (reported || count < AdManager.freeExtra)
                && top != null
                && pageName.equals(top.getClass().getSimpleName());

        LogManager.info("TopBarUtils", StringUtils.format(" isShowTips:%s pageName:%s", allowed, pageName));

        Activity main = MainActivity.getMainActivity();
        if (!allowed || main == null || countdownView == null) return;

        tipsPopup = new UiAnimator(main);

        // One layout is used when freeTotal equals 2 and the other for any other total.
        int resId = AdManager.freeTotal == 2 ? 2131427662 :
                2131427664;

        View tipLayout = main.getLayoutInflater().inflate(resId, null);
        TextView infoText = tipLayout.findViewById(2131231935);
        TextView bottomHint = tipLayout.findViewById(2131232012);

        String formatted = StringUtils.format(main.getString(2131755183),
                AdManager.refreshIntervalSeconds);
        ViewBatchUtils.setTextCharSequence(formatted, infoText);
        ViewBatchUtils.setTextCharSequence(main.getString(2131755184), bottomHint);

        tipsPopup.setContentLayout(tipLayout);
        // The horizontal offset is half the countdown view's width, e.g. 120 px gives 60.
        int offset = SafeMathUtils.safeDivideInt(countdownView.getWidth(), 2);
        tipsPopup.showAtAnchor(anchor, Gravity.BOTTOM, offset, 1);

        // Removes any entry stored under the bare prefix, then stores count + 1 under the per-page
        // key so the next showTips reads the raised count.
        CacheManager.getInstance().removeEntry("AD_CACHE", "ad_showtipsnum");
        CacheManager.getInstance().putString("AD_CACHE", 3600, 24, StringUtils.format("%s_%s", "ad_showtipsnum", pageName), count + 1 + "");

        // The popup's button uses the shared listener, so handleClick opens free mode from it.
        bindClickListeners(tipLayout, clickListener, 2131231204);

        // Subscribes dismissCallback with freeLeft times 1000, which closes this popup and clears
        // countdownRunning.
        MessageManager.getInstance().subscribeById(AdManager.freeLeft * 1000, dismissCallback);
    }

    /**
     * A null config leaves the constructor's visibility settings untouched. When kid mode is open,
     * the relax entry and title are hidden and the child icon is shown. Otherwise relax follows
     * the share provider, the title shows and the child icon hides.
     */
    private void applyConfig(StartUpConfig config) {
        if (config == null) {
            return;
        }

        boolean isFree = config.isKidModeOpen();

        if (relaxText != null) {
            boolean showRelax = UiBridge.impl.getShareProvider().isRelaxEnabled() && !isFree;
            relaxText.setVisibility(showRelax ? View.VISIBLE : View.GONE);
        }

        if (titleText != null) {
            titleText.setVisibility(isFree ? View.GONE : View.VISIBLE);
        }

        if (childIcon != null) {
            childIcon.setVisibility(isFree ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing until setFreeMode has created a timer.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Unsubscribes tickCallback only while countdownRunning is true, so repeated calls do nothing.
     */
    public void stopCountdown() {
        if (countdownRunning) {
            MessageManager.getInstance().removeListener(tickCallback);
            countdownRunning = false;
        }
    }

    /**
     * Removes both subscriptions unconditionally and dismisses the latest popup if one was
     * created.
     */
    public void release() {
        MessageManager.getInstance().removeListener(dismissCallback);
        MessageManager.getInstance().removeListener(tickCallback);

        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }

    /**
     * Reports the exposure only while the child icon is visible and the top fragment is a
     * BaseKuwoFragment. If the fragment check fails, childExposed stays false, so a later call can
     * still report.
     */
    public void exposeChildButton() {
        if (!childExposed && childIcon != null && childIcon.getVisibility() == View.VISIBLE) {
            Fragment fragment = NavControllerProxy.getTopFragment();
            if (fragment instanceof BaseKuwoFragment) {
                BaseKuwoFragment baseFragment = (BaseKuwoFragment) fragment;
                SourceType source = SourceType.makeSourceTypeWithRoot(sourceType).appendChild("儿童专区");
                LogReporter.reportActionLog(source.generatePath(), "exp_Childbtn", baseFragment.getPageId(), "", "");
                childExposed = true;
            }
        }
    }

    /**
     * Each color and image is a pair of resources; enabled picks the first of each pair.
     */
    public void applyNightMode(boolean enabled) {
        // 文字颜色（提示）
        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(enabled ? 2131034228 : 2131034578),
                hintText
        );

        // 标题、返回文字等
        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(enabled ? 2131034306 : 2131034305),
                backText, relaxText, titleText
        );

        // 菜单、标签
        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(enabled ? 2131034426 : 2131034425),
                menuText, leftLabel
        );

        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(enabled ? 2131034224 : 2131034570),
                timerText
        );

        // In portrait, a search view that is a TextView gets a text color. In every other case the
        // search view gets a background drawable instead.
        if (ScreenUtils.isPortraitMode() && searchView != null && searchView instanceof TextView) {
            ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(enabled ? 2131034306 : 2131034305),
                    (TextView) searchView
            );
        } else {
            ViewBatchUtils.setBackgroundDrawable(
                    SkinManager.getInstance().getDrawable(enabled ? 2131166220 : 2131166221),
                    searchView
            );
        }

        // 背景色调整
        ViewBatchUtils.setBackgroundColor(
                SkinManager.getInstance().getColor(enabled ? 2131034219 : 2131034398),
                topBar
        );

        // 按钮图标切换
        if (backIcon != null) {
            int iconRes = enabled ? 2131166227 : 2131166226;
            // The back icon loads into a custom target with the memory cache skipped, so its
            // drawable is set only when loading completes.
            GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResource(iconRes)
                    .apply(new KwRequestOptions().encodeQuality(50)
                            .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_RGB_565)
                            .compressFormat(KwRequestOptions.CompressFormat.WEBP).skipMemoryCache(true))
                    .intoTarget(new ImageTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable ResourceTransition<? super Drawable> transition) {
                            ViewBatchUtils.setImageDrawable(resource, backIcon);
                        }
                    });
        }

        // 儿童模式图标切换
        if (childIcon != null) {
            childIcon.setImageResource(enabled ? 2131492881 : 2131492880);
        }

        if (freeIcon != null) {
            freeIcon.setImageResource(enabled ? 2131492879 : 2131492878);
        }
    }

    /**
     * HIDDEN hides the countdown view. OPEN starts a fresh countdown of totalTimeSec seconds.
     * CLOSE shows the free icon and countdown view without the timer container. Each case cancels
     * any running timer first.
     */
    public void setFreeMode(FreeModeType type, long totalTimeSec) {
        switch (type) {
            case HIDDEN:
                cancelCountdown();
                ViewBatchUtils.setVisibility(View.GONE, countdownView);
                break;
            case OPEN:
                cancelCountdown();

                // totalTimeSec is converted to milliseconds with a tick every 1000 ms, e.g. 90
                // gives 90000 ms.
                countdownTimer = new CountDownTimer(totalTimeSec * 1000, 1000) {
                    @Override
                    public void onFinish() {
                        // When the timer finishes, the bar is left in the same state that CLOSE
                        // sets.
                        cancel();
                        ViewBatchUtils.setVisibility(View.VISIBLE, freeIcon, countdownView);
                        ViewBatchUtils.setVisibility(View.GONE, countdownContainer);
                    }

                    @Override
                    @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, e.g. 3725999 ms gives 3725 s, shown as
                        // 01:02:05.
                        int sec = (int) (millisUntilFinished / 1000);
                        // Publishes the remaining seconds to AdManager on every tick.
                        AdManager.remainingSeconds = sec;

                        ViewBatchUtils.setVisibility(View.GONE, freeIcon);
                        ViewBatchUtils.setVisibility(View.VISIBLE, countdownContainer, countdownView);

                        // Hours do not wrap, so 100 or more hours print with three digits.
                        int h = sec / 3600;
                        int m = (sec / 60) % 60;
                        int s = sec % 60;

                        ViewBatchUtils.setTextCharSequence(
                                StringUtils.format("%02d:%02d:%02d", h, m, s),
                                timerText
                        );
                    }
                }.start();
                break;

            case CLOSE:
                cancelCountdown();
                ViewBatchUtils.setVisibility(View.VISIBLE, freeIcon, countdownView);
                ViewBatchUtils.setVisibility(View.GONE, countdownContainer);
                break;

            default:
                break;
        }
    }

}
