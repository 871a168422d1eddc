/*
 * Launch screen that decides how the app is entered. It runs a native check, then sends a process
 * whose init has already finished straight to the main screen or to basic mode. Otherwise it shows
 * the privacy dialog before starting init. After init, a splash-ad manager is started and a 500 ms
 * polling loop waits up to adTimeoutMs for it to report ready. Either that loop or the ad's show
 * listener then calls jumpToActivity, where the jumping flag lets only the first caller open the
 * next page. The static initFinished flag is shared across instances, so a later launch in the
 * same process takes the short path in onCreate, while clearingCache holds back navigation during
 * the clear-cache dialog.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.adapter2.AppLaunchSpeedReporter;
import app.base.task.CombinedPlayCallback;
import app.basicmode.BasicModeStore;
import app.bridge.NativeBridge;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.crash.CrashReportFacade;
import app.event.EmptyPlayerListener;
import app.image.GlideCacheUtil;
import app.layout.PendingTaskQueue;
import app.log.LogManager;
import page.PageOperations;
import app.permission.PermissionUtils;
import app.player5.ServiceHub;
import app.playback3.ToastUtil;
import app.range.ActivityExtKt;
import app.splash.SplashAdView;
import app.startup.data.FirstPlayTimeUtils;
import app.cache.CacheManager;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import ad.splash.SplashAdHolder;
import model.SplashAdData;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SearchHistory;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.basic.BasicModeActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.ad.ISplashAdMgr;

// 冷启动，或者首次进入的欢迎页面
public class WelcomeActivity extends BaseActivity {

    // 清除缓存
    private boolean clearingCache = false;

    // 标识初始化是否完毕
    public static volatile boolean initFinished = false;

    // ===== 开屏相关
    // 开屏时长，结束标记
    // 默认 5 秒关闭
    private static int adTimeoutMs = 5000;
    /**
     * Start of the ad wait, set in initOnCreate; the polling loop measures dt against it and
     * resets it only if it is still 0.
     */
    private long startTime;
    /**
     * Created only when the layout has an imgAd view; it is registered as the ad listener and has
     * its context cleared in onDestroy.
     */
    private SplashAdView splashAdView = null;

    // 记录初始化完成时间
    private long initDoneTime = 0;

    // 收到消息时关闭欢迎页
    private final CombinedPlayCallback finishListener = new EmptyPlayerListener() {
        @Override
        public void onAppExit() {
            // Reached through MessageManager on MessageId.typeSlot2 while registered, which runs
            // from onCreate until onDestroy removes it.
            closeWelcome();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When the native check fails the process is terminated before any setup, so none of the
        // steps below run.
        if (!NativeBridge.verify(this)) {
            System.exit(0);
            finish();
            return;
        }
        LogManager.error("WelcomeActivity", "onCreate()");
        // Recorded before super.onCreate and the navigation hooks, so the launch timing includes
        // them.
        FirstPlayTimeUtils.setWelcomeCreate(SystemClock.elapsedRealtime());
        AppShell shell = UiBridge.impl;
        shell.getNavigationHandler().onBeforeCreate(this, savedInstanceState);
        AppLaunchSpeedReporter.INSTANCE.markActivityStart();
        super.onCreate(savedInstanceState);
        LogManager.info("WelcomeActivity", "realGo2NextActivity onCreate");
        shell.getNavigationHandler().onAfterCreate(this, savedInstanceState);

        // 添加 监听器
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, finishListener);

        // Fullscreen is applied on every path, before any branch below may finish or redirect.
        Runnable setupFullScreenLayout = this::applyFullscreen;
        // 初始化全屏
        ScreenUtils.runIfNotNull(setupFullScreenLayout);

        // 初始化完毕了
        if (initFinished) {
            // With prefetch enabled, the main screen is opened through jumpToActivity and the
            // existing-MainActivity check below is skipped.
            if (shell.isPrefetchEnabled()) {
                LogManager.info("WelcomeActivity", "onCreate()-initFinished-isJumpMain");
                jumpToActivity(MainActivity.class, "初始化已完成跳转");
                return;
            }

            MainActivity existingMainActivity = MainActivity.getMainActivity();
            if (existingMainActivity != null) { // 已经进入主界面， 直接发送页面跳转的 intent

                LogManager.error("WelcomeActivity", "onCreate()-initFinished-1");
                shell.getNavigationHandler().onActivityCreated(this);
                Intent newIntent = new Intent(); // 新创建一个 intent
                ActivityExtKt.copyIntentData(this, newIntent); // 给新创建的 intent 设置必要的参数
                existingMainActivity.onNewIntent(newIntent); // 不走 MainActivity.onCreate, 而是走 onNewIntent
                finish(); // 关闭 WelcomeActivity

            } else { // 主界面还没被创建
                // Init has finished but no main screen exists, so the route depends on the stored
                // basic-mode flag, as on a cold start.
                boolean isBasicMode = BasicModeStore.instance.getBasicMode();
                LogManager.error("WelcomeActivity", "onCreate()-initFinished-2, isBasicMode:" + isBasicMode);
                if (isBasicMode) { // 基础模式下，跳转到基础模式页面
                    jumpToBasicMode();
                } else { // 非基础模式下，跳转到主页面
                    checkPolicy(); // 检查是否显示隐私弹窗(其中会调用 initOnCreate())
                }

            }
            return;
        }

        // Cold start path: basic mode skips the welcome layout, the privacy dialog and the splash
        // ad entirely.
        if (BasicModeStore.instance.getBasicMode()) {
            jumpToBasicMode();
            return;
        }
        LogManager.error("WelcomeActivity", "onCreate()-3");
        // The layout must be set before checkPolicy, because initOnCreate can run synchronously
        // from it and looks up R.id.imgAd to host the splash ad.
        setContentView(R.layout.welcome);

        ScreenInfo.init(this);
        AppLaunchSpeedReporter.INSTANCE.markStageEnd("activityOnCreateInit");
        DeviceUtils2.initScreenInfo(this);

        // checkPolicy either runs initOnCreate at once or leaves it to the dialog callback, so
        // onContentCreated runs either after init or while the dialog is showing.
        checkPolicy();
        shell.getNavigationHandler().onContentCreated(this, savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Cleanup mirrors onCreate and initOnCreate: the permission state, the IME reference, the
        // finish listener and the ad listeners are released here.
        PermissionUtils.onActivityDestroy(WelcomeActivity.this);
        if (!BasicModeStore.instance.getBasicMode()) {
            // 只有非基础模式，才需要重置我们的隐私政策选项
            PrivacyPolicyManager.reset();
        }
        //解决输入法内存泄露
        InputMethodLeakFixer.clearInputMethodLeak(this);

        // 移除监听器
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, finishListener);

        // show() is called on the splash manager whenever this screen is destroyed, and its show
        // listener is cleared so onSplashAdResult is no longer called on this instance.
        SplashAdHolder.instance.getSplashAdMgr().show();
        SplashAdHolder.instance.getSplashAdMgr().setShowListener(null);
        if (splashAdView != null) {
            splashAdView.clearContext();
        }
        splashAdView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // KwApp is told the welcome screen is no longer in the foreground; onResume sets the flag
        // back.
        KwApp.setWelcomeActivityShowing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KwApp.setWelcomeActivityShowing(true);
    }

    /**
     * Returns true only when init should continue. The four external actions need a kuwo_key extra
     * that KwApp.hasRightKey accepts, otherwise the activity finishes; a missing extras bundle
     * passes a null key. Any other action, including none, skips the check. If init already
     * finished, it jumps to the main screen and returns false.
     */
    private boolean handleLaunchIntent() {
        String action = getIntent().getAction();
        // 这几种 action 需要先校验 key
        if (!TextUtils.isEmpty(action)
                && (action.equals("cn.zenrevik.kwmusicauto.action.STARTAPP")
                || action.equals("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC")
                || action.equals("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC")
                || action.equals("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC"))) {
            Bundle bundle = getIntent().getExtras();
            String key = bundle != null ? bundle.getString("kuwo_key") : null;
            if (!KwApp.hasRightKey(key)) {
                finish();
                return false;
            }
        }
        // 已初始化完毕，直接跳转到主界面
        if (initFinished) {
            jumpToActivity(MainActivity.class, "初始化已完成，跳转");
            return false;
        }
        return true;
    }

    /**
     * Finishes this screen before asking KwApp to exit the whole app; both buttons of the
     * clear-cache dialog end here.
     */
    private void exitApp2() {
        finish();
        LogManager.info("WelcomeActivity", " m:exitApp ");
        KwApp.getInstance().exitApp();
    }

    private void initOnCreate() {
        LogManager.info("WelcomeActivity", "initOnCreate");
        // Pending tasks run first, before the key check, so they run even when the launch is
        // rejected below.
        PendingTaskQueue.instance.runPending();
        // startTime is set before the key check and the ad setup, so the ad wait counts from the
        // start of init.
        startTime = SystemClock.elapsedRealtime();
        if (!handleLaunchIntent()) {
            return;
        }

        AppShell shell = UiBridge.impl;
        shell.getNavigationHandler().onActivityCreated(this);
        shell.onSplashFinished();

        ServiceHub.getStartUpConfigMgr().init();
        ServiceHub.getSearchMgr().init();

        CrashReportFacade.setDeviceId(this, DeviceUtils2.getUniqueId());
        CrashReportFacade.setUserId(this, DeviceUtils2.getDeviceId());

        // initDoneTime marks the start of the ad phase; jumpToActivity later logs the time from
        // here to the jump as adCost.
        AppLaunchSpeedReporter.INSTANCE.markAdRequestStart(); // 标记一下，开始启动
        initDoneTime = SystemClock.elapsedRealtime();
        View adImgView = findViewById(R.id.imgAd);
        LogManager.info("WelcomeActivity", "view: " + adImgView);
        // Any earlier run of the ad manager is cancelled before the listeners are set and start()
        // is called. The show listener is set whether or not the image view exists, so ad results
        // drive navigation even without a view.
        SplashAdHolder.instance.getSplashAdMgr().cancel();
        if (adImgView != null) {
            splashAdView = new SplashAdView(this);
            splashAdView.bindViews(adImgView);

            SplashAdHolder.instance.getSplashAdMgr().setAdListener(splashAdView);
        }
        SplashAdHolder.instance.getSplashAdMgr().setShowListener((adData, state) -> onSplashAdResult(adData, state));
        SplashAdHolder.instance.getSplashAdMgr().start();

        // 循环检查 完成后，进入后续逻辑
        MessageManager.getInstance().subscribeById(initFinished ? 0 : 500, new MessageManager.Subscriber() {
            @Override
            public void call() {
                // 开始计时，最多5秒
                if (startTime == 0) {
                    // Guards a zero start, which would otherwise make dt the time since boot and
                    // end the wait at once.
                    startTime = SystemClock.elapsedRealtime();
                }

                // Example: if the manager never becomes ready, checks run about every 500 ms, and
                // the first one with dt at or past 5000 stops rescheduling and jumps, roughly ten
                // rounds in. Math.abs keeps dt non-negative.
                long dt = Math.abs(SystemClock.elapsedRealtime() - startTime);
                boolean isSplashAdFinish = SplashAdHolder.instance.getSplashAdMgr().isReady();
                LogManager.info("WelcomeActivity", "isAddFinish: " + isSplashAdFinish);
                // 开屏广告容器 未初始化完成
                if (!isSplashAdFinish && dt < adTimeoutMs) {
                    // The subscriber reschedules itself, so a single instance keeps polling until
                    // the ad is ready or time runs out.
                    MessageManager.getInstance().subscribeById(500, this);
                    return;
                }
                // On timeout the ad manager is set unmuted and the jump goes ahead without the ad
                // being ready; the log text records which case occurred and the dt value.
                if (!isSplashAdFinish) {
                    LogManager.warn("WelcomeActivity", "广告初始化展示未完成");
                    SplashAdHolder.instance.getSplashAdMgr().setMuted(false);
                }
                jumpToActivity(MainActivity.class, "循环判断后跳转：," + "广告初始完成:" + isSplashAdFinish + ",dt:" + dt);
            }
        });
        AppLaunchSpeedReporter.INSTANCE.markStageEnd("activityInitOnCreate");
    }


    // 跳转到基础模式
    private void jumpToBasicMode() {
        // Forwards this activity's intent data to BasicModeActivity, finishes, and then reports
        // launch speed, so basic-mode launches are counted too.
        Intent intent = new Intent(this, BasicModeActivity.class);
        ActivityExtKt.copyIntentData(this, intent);
        startActivity(intent);
        finish();

        LogManager.info("WelcomeActivity", "sendAppStartLog: jump2Basic");
        AppLaunchSpeedReporter.INSTANCE.reportLaunchSpeed();
    }

    // 跳转到指定的界面
    boolean jumping = false;

    /**
     * Called from onCreate, the polling loop and the ad show listener, so several calls can
     * arrive. jumping lets only the first proceed. It is set before the clearingCache check, so a
     * call held back by the cache dialog also turns away every later call on this instance.
     */
    private void jumpToActivity(Class<?> clazz, String from) {
        if (jumping) {
            return;
        }
        jumping = true;

        // 清除缓存过程中，不继续，不跳转
        if (clearingCache) {
            LogManager.info("WelcomeActivity", "正在显示清除缓存弹框，不跳转主页");
            return;
        }

        // initDoneTime stays 0 when initOnCreate never reached the ad phase, as on the prefetch
        // path in onCreate, so no ad cost is recorded then.
        if (initDoneTime > 0) {
            long dt = SystemClock.elapsedRealtime() - initDoneTime;
            FirstPlayTimeUtils.setCachedTime(dt);
            LogManager.info("WelcomeActivity", "adCost " + dt + "ms");
        }

        KwCarPlay.onEnterMain();
        // Static, so later WelcomeActivity instances in this process take the initFinished branch
        // of onCreate.
        initFinished = true;

        final Intent intent = new Intent(this, clazz);
        ActivityExtKt.copyIntentData(this, intent);
        // Non-page actions open the next page after a 100 ms delay through MessageManager, while
        // page actions open it at once. Launch speed is reported right away in both cases, before
        // the delayed open.
        if (!PageOperations.isPageAction(getIntent().getAction())) {  // 如果不是二级页面， 则需要等主页初始化完成后再打开
            MessageManager.getInstance().subscribeById(100, new MessageManager.Subscriber() {
                @Override
                public void call() {
                    realGoToNextActivity(intent);
                }
            });
        } else {
            realGoToNextActivity(intent);
        }

        LogManager.info("WelcomeActivity", "sendAppStartLog: " + from);
        AppLaunchSpeedReporter.INSTANCE.reportLaunchSpeed();
    }

    /**
     * All four states lead to the main screen, and jumpToActivity's guard ignores a result that
     * arrives after the polling loop has already jumped. OpenAd first adds the ad's fields to this
     * activity's intent, which jumpToActivity then passes through copyIntentData into the outgoing
     * intent.
     */
    private void onSplashAdResult(SplashAdData adData, ISplashAdMgr.OnSplashAdShowListener.State state) {

        switch (state) {
            case Skip:
            case Finish:
                // 直接跳转到主界面
                jumpToActivity(MainActivity.class, "广告是否展示: " + true);
                break;
            case NoAd:
                jumpToActivity(MainActivity.class, "广告是否展示: " + false);
                break;
            case OpenAd:
                if (adData != null) {
                    getIntent().putExtra("web_url", adData.getCoverUrl());
                    getIntent().putExtra("img_url", adData.getArtist());
                }
                jumpToActivity(MainActivity.class, "跳过广告");
                break;
        }
    }

    // ----------- 权限&协议 相关 ---------------

    // 先显示 隐私政策说明
    private void showPrivacyPolicy() {

        // handleIntent decides whether the privacy flow applies to this launch; when it returns
        // false, init starts directly.
        boolean showPolicy = UiBridge.impl.handleIntent(getIntent());
        LogManager.info("WelcomeActivity", "showPolicy: " + showPolicy);

        // The checked flag is cleared before every check; outside basic mode, onDestroy also
        // resets the manager.
        PrivacyPolicyManager.setPrivacyChecked(false);

        if (showPolicy) {

            AppLaunchSpeedReporter.INSTANCE.markPermissionRequested();
            // 隐私政策说明 弹框
            boolean needShow = PrivacyPolicyManager.showInitPrivacyIfNeeded(WelcomeActivity.this, new PrivacyPolicyManager.PrivacyListener() {
                @Override
                public void onAgree() { //  同意
                    AppLaunchSpeedReporter.INSTANCE.markPermissionGranted();
                    initOnCreate(); // 初始化
                }

                @Override
                public void onDisagree() { // 拒绝
                    // Disagree also closes the permission timing stage, then continues in basic
                    // mode instead of running initOnCreate.
                    AppLaunchSpeedReporter.INSTANCE.markPermissionGranted();

                    LogManager.info("WelcomeActivity", "AppPrivacyPolicy onDisAgree");
                    jumpToBasicMode();
                }
            });

            // When the dialog is shown, initOnCreate runs only from onAgree; otherwise control
            // falls through and init runs at once.
            if (needShow) { // 需要显示
                return;
            }
        }
        LogManager.info("WelcomeActivity", "go initOnCreate");
        initOnCreate();
    }


    // 实际执行打开下一个界面
    private void realGoToNextActivity(Intent intent) {
        LogManager.info("WelcomeActivity", "realGo2NextActivity");
        // Records the hand-off time; UiBridge.impl decides how the next page is actually opened.
        FirstPlayTimeUtils.setWelcomeToMain(SystemClock.elapsedRealtime());
        UiBridge.impl.openNextPage(this, intent);
    }

    // 设置或取消全屏
    private void setFullscreen(boolean isFullscreen) {
        LogManager.info("WelcomeActivity", "[setFullscreen] " + isFullscreen);
        // FLAG_FULLSCREEN hides the status bar, and the layout flags let content extend under the
        // system bars. Turning fullscreen off clears only the window flag and leaves the system UI
        // flags as they were.
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (isFullscreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(params);
    }

    /**
     * clearingCache is set right after the dialog is created and stops jumpToActivity from
     * navigating until a button is pressed. Both buttons end by exiting the app; the negative
     * button only skips the clearing.
     */
    public void onClearCacheClick(View v) {
        final Dialog dialog = DialogUtils.showConfirmDialog(this, getString(R.string.tipTitle), "是否要清除缓存?", "清除缓存", getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Toast toast = Toast.makeText(WelcomeActivity.this, "正在清理数据，清理完成后程序自动退出。", Toast.LENGTH_SHORT);
                        ToastUtil.showToast(toast);
                        toast.show();

                        // Clearing starts 300 ms after the toast is shown. The dialog is dismissed
                        // and the app exits only after every cache and directory step has run.
                        MessageManager.getInstance().subscribeById(300, new MessageManager.Subscriber() {
                            @Override
                            public void call() {
                                CacheManager.getInstance().removeCache("ARTISTPIC_CACHE");
                                CacheManager.getInstance().removeCache("SMALLPIC_CACHE");
                                CacheManager.getInstance().removeCache("MVPIC_CACHE");
                                CacheManager.getInstance().removeCache("QUKU_CACHE");
                                DirectoryUtils.getClearableDirectory(17);
                                DirectoryUtils.getClearableDirectory(7);
                                FileUtils.deleteFile(DirectoryUtils.getDirectory(26));

                                CacheManager.getInstance().removeCache("LYRICS_CACHE"); // 歌词
                                SearchHistory.clearSearchHistory();// 删除 搜索历史
                                GlideCacheUtil.clearDiskCache(App.getInstance());// 删除 图片
                                DirectoryUtils.getClearableDirectory(31);
                                dialog.dismiss();
                                clearingCache = false;
                                WelcomeActivity.this.exitApp2(); // 退出
                            }
                        });
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        clearingCache = false;
                        exitApp2();
                        break;
                }
            }
        });
        // Non-cancelable, so the back key cannot close the dialog and leave clearingCache set with
        // no button pressed.
        dialog.setCancelable(false); // 设置为不可取消
        clearingCache = true;
    }


    private void applyFullscreen() {
        // Whether to enter or leave fullscreen comes from ScreenUtils.isFullScreen(); onCreate
        // hands this method to ScreenUtils.runIfNotNull.
        setFullscreen(ScreenUtils.isFullScreen());
    }


    private void checkPolicy() {
        // initOnCreate is called only from showPrivacyPolicy, so the privacy check always comes
        // before init.
        showPrivacyPolicy(); // 直接弹隐私声明
    }

    public void closeWelcome() {
        // Triggered by finishListener on an app-exit message; it finishes only this screen.
        finish();
    }

}
