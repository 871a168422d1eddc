/*
 * Hosts the app's main screen: picks a portrait or landscape layout, sets up the fragment
 * controller, and registers three observers with MessageManager that onDestroy removes again. The
 * first creation in a process also runs a one-time startup block: it back-fills usage durations
 * from the previous session, registers the media button receiver and schedules a delayed login
 * check. Playback failures come in through the play-control observer and become a toast or a
 * membership dialog. Intents, whether from launch or from onNewIntent, are kept in mIntent and
 * handled on the next onResume as a web page, an image dialog, a car-play command or a file to
 * play. Timing for each visible period is recorded between onResume and onPause.
 */
package cn.zenrevik.kwmusiccar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.zenrevik.lanvato.LanvaToServiceConnection;
import cn.zenrevik.lanvato.OnConnectedListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.util.CopyrightInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.HttpUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.MediaButtonRegister;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.Umeng;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.upgrade.UpgradeManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mvp.iview.IMainView;
import cn.zenrevik.mvp.iview.IView;
import cn.zenrevik.mvp.presenter.MainPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.PlayController;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements IMainView {
    private static final String TAG = "MainActivity";
    /**
     * Set as the first step of onCreate, before super, and set back to null in onDestroy, so
     * getInstance() returns null once the activity is destroyed. The dialogs in showExitDialog and
     * IPlayControlObserver_PlayJudge take their parent from this field.
     */
    private static MainActivity instance;
    public PlayController playController = null;
    /**
     * Loaded once, from the config key "key_vinyl_tips" with a default of false, inside the
     * first-creation block of onCreate.
     */
    public static boolean isClickVinyl = false;
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * 3 * 1000L is 3000. exit() hands it to Handler.postDelayed, which reads it as milliseconds,
     * so a car-play intent that asks to go to the background does so three seconds later.
     */
    private static final long SEARCH_IN_FOREGROUND_TIME = 3 * 1000L;//搜索进入前台生效的时间

    private Handler handler;
    private Runnable runnable;

    /**
     * Each call replaces handler and runnable with new objects. onDestroy only cancels the pair
     * that is stored last.
     */
    final void exit(long delay) {
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                moveTaskToBack(true);
            }
        };
        handler.postDelayed(runnable, delay);
    }


    /**
     * Raw map from a radio list id to the number of different tracks on that list that failed
     * because membership was required. It is cleared whenever another radio list fails, so it
     * holds at most the current list. vipMusicNum keeps the running count, and lastPlayMusic stops
     * a repeated failure of the same track from being counted twice.
     */
    Map mVipMusicMap = new HashMap();
    int vipMusicNum = 0;
    int lastMusicListId;
    Music lastPlayMusic;

    /**
     * Static, so it outlives activity recreation within the process. The one-time startup block in
     * onCreate runs only while this is still false, and onCreate sets it to true after that block.
     */
    private static boolean isCreated = false;

    private MainPresenter mainPresenter;

    private void immersion() {
        // Below API 19 neither translucent flag is added, and the window keeps its default bars.
        if (Build.VERSION.SDK_INT < 19) { // lower api
            return;
        }
        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Installs a listener that calls hideBottomUIMenu whenever the system UI visibility changes,
     * so the navigation bar is hidden again each time it is shown.
     */
    private void navigationController() {
        View decorView = getWindow().getDecorView();
        // 系统UI显示状态变化时重新隐藏底部导航栏
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideBottomUIMenu();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that anything run during creation can already reach
        // the activity through getInstance().
        instance = this;
        super.onCreate(savedInstanceState);
        Umeng.initUemngID(this);
        LogMgr.setEnabled(true);
        isFirstEnter = true;
        LogMgr.debug("App", "Main onCreate");

        //回炉
        if (WelcomeActivity.needWaitInit(this)) {
            LogMgr.debug("App", "回炉重新走");
            finish();
            return;
        }

        // The listener only logs the connection state and whether the remote side reports itself
        // running. Nothing else depends on it here.
        LanvaToServiceConnection.a().a(new OnConnectedListener() {
            @Override
            public void onConnectChangeListener(boolean isConnected) {
                LogMgr.e(TAG, isConnected ? (LanvaToServiceConnection.a().c() ? "ts正在运行" : "ts未运行") : "后台服务连接失败");
            }
        });

        // DeviceUtils.isVertical() also drives requestedOrientation() and the layout check in
        // onMultiWindowModeChanged, so all three agree on the orientation.
        if (DeviceUtils.isVertical()) {
            setContentView(R.layout.main_activity_layout);
        } else {
            setContentView(R.layout.main_activity_layout_horizontal);
        }

        // 遮住状态栏的白条
        View top = this.findViewById(R.id.main_top_cover);
        top.setVisibility(View.GONE);

        playController = new PlayController(this);
        mainPresenter = new MainPresenter();
        // The view is attached to the presenter before any other presenter call is made.
        mainPresenter.a((IView) this);
        setFullscreen(DeviceUtils.isFullScreen());
        // This is the only place that assigns isUnclearFg, and it is set to false. As a result
        // !isUnclearFg is true at both of its later uses in this method.
        isUnclearFg = false;

        // The launch intent is stored and not handled here. onResume passes it to processIntent
        // once the UI is running.
        mIntent = getIntent();

        // Each observer registered here is unregistered in onDestroy. Any observer added to this
        // list needs a matching removal there.
        MessageManager.a().a(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.a().a(MessageID.OBSERVER_APP, iAppObserver);
        MessageManager.a().a(MessageID.OBSERVER_CONF, configMgrObserver);

        if (!isCreated) {
            if (DeviceUtils.isPushInfo()) {
                ModMgr.j().a(this);
            }
            CopyrightInfo.init();
            if (DeviceUtils.isPushUpdata()) {
                UpgradeManager.a();
            }

            mainPresenter.a((Activity) this);

            // These three values from the previous session are read before
            // ServiceLogUtils.b(false) and ServiceLogUtils.a(now) below replace them for the new
            // session.
            String lastPageName = ServiceLogUtils.f();
            boolean isKuwoNormalExit = ServiceLogUtils.g();
            LogMgr.e(TAG, "isKuwoNormalExit: " + isKuwoNormalExit);
            long lastCurrentMillis = ServiceLogUtils.e();

            // If the previous session did not exit normally, its missing durations are logged now,
            // each measured up to its last stored timestamp. For example, a lastCurrentMillis of
            // 10,000 and a ServiceLogUtils.b() of 4,000 log Exit with a duration of 6,000.
            if (!isKuwoNormalExit) {
                LogMgr.e(TAG, "lastCurrentMillis: " + lastCurrentMillis + " EXIT: " + ServiceLogUtils.b());
                // Exit 时长
                ServiceLogUtils.a(AppLog.LogType.Exit, lastCurrentMillis, lastCurrentMillis - ServiceLogUtils.b());
                if (!ServiceLogUtils.a()) {
                    // Hide  时长
                    ServiceLogUtils.a(AppLog.LogType.Hide, lastCurrentMillis, lastCurrentMillis - ServiceLogUtils.c());
                }
                // PageOut is only logged when a page name was stored. That name is passed both as
                // the page and as the final argument.
                if (!TextUtils.isEmpty(lastPageName)) {
                    // PageOut 时长
                    ServiceLogUtils.a(PageLog.LogType.PageOut, lastPageName, lastCurrentMillis, lastCurrentMillis - ServiceLogUtils.d(), lastPageName);
                }
            }
            ServiceLogUtils.b(false);
            ServiceLogUtils.a(System.currentTimeMillis());

            // Registered here and again in every onResume.
            MediaButtonRegister.getInstance().registerMediaButtonEventReveiver(MainActivity.this);

            mainPresenter.c();

            // ModMgr.h().e() runs only when ModMgr.h().d() is false. The isUnclearFg test is
            // always true at this point.
            if (!isUnclearFg && !ModMgr.h().d()) {
                ModMgr.h().e();
            }
            KwCarPlay.isAutoplay = true;
            // Deferred through MessageManager with a delay argument of 60000. When it runs, the
            // dialog appears only if UserInfoHelper.c() is false and MusicChargeUtils.f() is true.
            MessageManager.a().a(60000, new MessageManager.Runner() {
                @Override
                public void call() {
                    if (!UserInfoHelper.c() && MusicChargeUtils.f()) {
                        DialogUtils.showToLoginAndBindDialog();
                    }
                }
            });
            HttpUtils.dosoyRequest(true);
            isClickVinyl = ConfMgr.getBooleanValue("", "key_vinyl_tips", false);

        }
        // This runs on every creation, not just the first, and it is paired with
        // AdAudioCtrl.getInstance().release() in onDestroy.
        AdAudioCtrl.getInstance().mainInit(this);
        // A null bundle means a fresh start rather than a rebuild after rotation or recreate(), so
        // the broadcast goes out only on fresh starts. setPackage limits delivery to that one
        // package.
        if (savedInstanceState == null) {
            String action = "kuwo.tingshucar.alive";
            Intent intent = new Intent(action);
            intent.setPackage("cn.zenrevik.tingshucar");
            sendBroadcast(intent);
        }

        // Set only after the one-time block, so a recreate() in the same process skips that block.
        isCreated = true;
        DeviceUtils.initUIPart(this);
        // A restored bundle passes false as the last argument so the existing fragments are not
        // rebuilt. A fresh start passes !isUnclearFg, which is true, and then calls
        // JumpUtils.jump(1, false).
        if (savedInstanceState != null) {
            // 横竖屏切换，重新进去，不重新初始化
            KwFragmentController.getInstance().init(MainActivity.this, R.id.left, R.id.content_fragment, false);
        } else {
            // 首次进入
            KwFragmentController.getInstance().init(MainActivity.this, R.id.left, R.id.content_fragment, !isUnclearFg);
            JumpUtils.jump(1, false);
        }
        // Both exit paths set this back to 0 just before App.getInstance().exitApp().
        KwCarPlay.setMainActivityStatus(1);
    }

    private boolean isUnclearFg;

    private boolean isFirstEnter;


    /**
     * Cases that set msg break out to the single ToastUtil.showDefault call at the end of the
     * switch. The membership, album, song and vinyl cases show their own toast or dialog and
     * return first, and any unlisted error code returns without showing anything.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errcode, boolean autoPlay) {
            String msg = "";
            switch (errcode) {
                case NETWORK_ERROR:
                    msg = "网络连接失败，请检查网络或wifi设置";
                    break;
                case NETWORK_ERROR_OOT_START:
                    msg = "播放超时";
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    msg = "播放缓存超时 playing buffer timeout";
                    break;
                case NETWORK_ERROR_SYLALIA:
                    msg = "服务器忙,资源连接失败，请稍后重试";
                    break;
                case NETWORK_ERROR_DOWNERR:
                    msg = "下载网络错误，请稍后重试";
                    break;
                case FILENOTEXIST:
                    msg = "本地文件不存在";
                    break;
                case DECODE_FAILE:
                    msg = "播放器错误，解码错误，请稍后重试";
                    break;
                case NO_DECODER:
                    msg = "播放器错误，无法解码，请稍后重试";
                    break;
                case NO_HTTP_URL:
                    msg = "获取文件url为空，请稍后重试";
                    break;
                case NO_SDCARD:
                    msg = "资源无法缓冲至本地，请检查sd卡";
                    break;
                case LIMIT_SPACE_DOWNERR:// 超过下载空间，提示用户清理
                    // The message includes the "isLimitDownload" setting, read with a default of
                    // 0.
                    msg = "您的内存卡下载目录限制为" + KwSettingMgr.a().a("isLimitDownload", 0) + "M，请清理下载目录后再试";
                    break;
                case LIMIT_SPACE_DOWNERR_MV:
                    msg = "MV下载空间已满，请进入下载管理手动清除内存";
                    break;
                case NO_SPACE:
                    msg = "您的剩余空间不足，请清理后再试";
                    break;
                case IO_ERROR:
                    msg = "资源无法缓冲至本地，请检查本地读写权限设置";
                    break;
                case OTHERDOWNERR:
                    msg = "未知下载错误";
                    break;
                case NO_NETWORK:
                    msg = "没有网络，请检查网络或wifi设置";
                    break;
                case UNKNOWN:
                    msg = "未知错误，请稍后重试";
                    break;
                case ONLYWIFI:
                    msg = "当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~";
                    break;
                case DOWNWHENPLAY:
                    msg = "没有网络，且没有播放缓存";
                    break;
                case NOT_TS_VIP_USER:
                    ToastUtil.showNoVipToast(getString(R.string.vip_for_not_ts), true);
                    return;
                case NOT_CAR_VIP_USER:
                // NOT_CAR_VIP_USER falls through into NOT_VIP_USER, so both get the same dialogs.
                case NOT_VIP_USER: {
                    Music music = ModMgr.e().e();
                    if (ModMgr.e().d().b() == ListType.LIST_RADIO) {
                        int radiolistId = ModMgr.e().d().e();
                        // A failure on a different radio list resets the counter and clears the
                        // whole map before counting starts again.
                        if (radiolistId != lastMusicListId) {
                            lastMusicListId = radiolistId;
                            vipMusicNum = 0;
                            mVipMusicMap.clear();
                        }
                        if (mVipMusicMap.get(lastMusicListId) == null) {
                            mVipMusicMap.put(lastMusicListId, 0);
                        }
                        // While the count for this list is between 0 and 4, the user is offered
                        // membership. Example: five different tracks on list 7 fail in turn, which
                        // leaves the map at {7:5}. The sixth different track then skips this
                        // branch and gets the dialog that offers to leave the radio. A track that
                        // fails again right after itself equals lastPlayMusic, so it is not
                        // counted.
                        if ((Integer) mVipMusicMap.get(lastMusicListId) >= 0
                                && (Integer) mVipMusicMap.get(lastMusicListId) < 5) {
                            if (!music.equals(lastPlayMusic)) {
                                lastPlayMusic = music;
                                vipMusicNum++;
                                mVipMusicMap.put(lastMusicListId, vipMusicNum);
                            }
                            DialogUtils.showSimpleWhiteDialog(MainActivity.this, "提 示", getString(R.string.vip_for_not), "立即开通", "取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        // -1 is DialogInterface.BUTTON_POSITIVE, the "立即开通"
                                        // button, which opens the payment page. The negative
                                        // button only dismisses the dialog.
                                        case -1:
                                            JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.MUSICPAYLIB_LISTEN, null);
                                            break;
                                    }
                                }

                            });
                        } else {
                            DialogUtils.showSimpleWhiteDialog(MainActivity.this, "提 示", getString(R.string.vip_for_not_radio), "立即开通", "退出此电台",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            switch (which) {
                                                // -2 is DialogInterface.BUTTON_NEGATIVE, the "退出此电台"
                                                // button. It calls ModMgr.e().p() and then pops the
                                                // now-playing fragment, but only if that fragment is
                                                // on top.
                                                case -2:
                                                    ModMgr.e().p();
                                                    if (KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingNewFragment) {
                                                        KwFragmentController.getInstance().back();
                                                    }
                                                    break;
                                                case -1:
                                                    JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.MUSICPAYLIB_LISTEN, null);
                                                    break;
                                            }
                                        }

                                    });

                        }
                        // Returns here so the generic toast after the switch is skipped.
                        return;
                    } else {
                        String notice = getString(R.string.vip_for_not);
                        // When music.b() returns 1, both the notice text and the payment source
                        // change: the notice becomes the accompaniment string and the path becomes
                        // MUSICPAYLIB_VINYL.
                        if (music.b() == 1) {
                            notice = getString(R.string.vip_for_not_accompaniment);
                        }
                        DialogUtils.showSimpleWhiteDialog(MainActivity.this, "提 示", notice, "立即开通", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case -1:
                                        if (music.b() == 1) {
                                            JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.MUSICPAYLIB_VINYL, null);
                                        } else {
                                            JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.MUSICPAYLIB_LISTEN, null);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }
                return;
                case NO_COPY_RIGHT:
                    msg = getString(R.string.music_no_copyright);
                    break;
                case ALBUM:
                    ToastUtil.showNoVipToast(getString(R.string.vip_for_not_album), true);
                    return;
                case SONG:
                    ToastUtil.showNoVipToast(getString(R.string.vip_for_not_song), true);
                    return;
                case VINYL_NEED_LOGIN:
                    DialogUtils.showToLoginDialog(getResources().getString(R.string.vinyl_need_login_str));
                    return;
                default:
                    return;
            }
            ToastUtil.showDefault(msg);
        }

        @Override
        public void IPlayControlObserver_PlayJudge(final Music music, String msg) {
            DialogUtils.showSimpleWhiteDialog(MainActivity.getInstance(), getString(R.string.play_judge, msg), "继续", "取消",
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ConfMgr.setBooleanValue("key_vinyl_rem", "key_vinyl_name", isChecked, false);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    ModMgr.e().c(false);
                                    PlayControlImpl playControl = new PlayControlImpl();
                                    playControl.b(music);
                                }
                                break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    ConfMgr.setBooleanValue("key_vinyl_rem", "key_vinyl_name", false, false);
                                    ModMgr.e().c(true);
                                    MessageManager.a().a(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                                        @Override
                                        public void call() {
                                            ob.IPlayControlObserver_Pause();
                                        }
                                    });
                                    break;
                            }
                        }
                    }).setCancelable(false);
        }
    };

    /**
     * Holds the intent that still needs handling. onCreate and onNewIntent set it, and the
     * processIntent runner sets it back to null, so later onResume calls do not repeat the work.
     */
    Intent mIntent = null;

    /**
     * The work is deferred through MessageManager with an argument of 100, and the null check sits
     * inside the runner because onResume often passes a null mIntent. A web URL takes precedence
     * over an image URL. Whichever extra is used is removed from the intent so the same intent
     * cannot trigger it twice.
     */
    private void processIntent(final Intent intent) {
        MessageManager.a().a(100, new MessageManager.Runner() {
            @Override
            public void call() {
                if (intent == null) {
                    return;
                }

                String url = intent.getStringExtra(WelcomeActivity.WEB_URL);

                String imgUrl = intent.getStringExtra(WelcomeActivity.IMG_URL);
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        DialogUtils.showBelreTorPropagationDialog(imgUrl);
                        intent.removeExtra(WelcomeActivity.IMG_URL);
                    }
                } else {
                    showWeb(url);
                    intent.removeExtra(WelcomeActivity.WEB_URL);
                }
                // When KwCarPlay.handleCarPlay takes the intent, its data URI is not played. If
                // the intent also asks for the background, the task moves back after
                // SEARCH_IN_FOREGROUND_TIME. In every other case the data URI goes to processUri.
                if (KwCarPlay.handleCarPlay(intent)){
                    if(KwCarPlay.isEnterBackground(intent))
                    exit(SEARCH_IN_FOREGROUND_TIME);
                }else {
                    Uri uri = intent.getData();
                    processUri(uri);
                }
                mIntent = null;
            }
        });
    }


    /**
     * Only the FLAG_FULLSCREEN bit changes, and all other window flags are kept. configMgrObserver
     * calls this again when "key_set_full_screen" changes.
     */
    final void setFullscreen(boolean fullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handlers are tried in order: playController, then the top fragment, then the switch
        // below. The first one that returns true consumes the key.
        if (playController.onBackClick()) {
            return true;
        }
        BaseKuwoFragment topFragment = KwFragmentController.getInstance().getTopFragment();
        if (topFragment != null && topFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // D-pad keys return false without calling super, so this activity does no default
                // handling of them.
                return false;
            case KeyEvent.KEYCODE_BACK:
                // Back first pops the fragment stack. The exit setting is consulted only when
                // there is nothing left to pop. super.onKeyDown is never called for back, so the
                // framework's default back handling does not start from here.
                if (KwFragmentController.getInstance().back()) {
                    return true;
                }
                // 根据配置项进行区分处理
                int isExitAppByButton = SettingsDefualtValueUtls.h();
                if (isExitAppByButton == 1) {
                    KwCarPlay.setMainActivityStatus(0);
                    App.getInstance().exitApp();
                } else if (isExitAppByButton == 2) {
                    //退后台
                    moveTaskToBack(true);
                } else {
                    showExitDialog();
                }
                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The positive button ("进入后台") only moves the task to the background. The negative button sets
     * the car-play status to 0 and then exits the whole app.
     */
    private void showExitDialog() {
        DialogUtils.showSimpleWhiteDialog(getInstance(), "酷我提示", "是否退出酷我？", "进入后台", "退出酷我", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        moveTaskToBack(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        KwCarPlay.setMainActivityStatus(0);
                        App.getInstance().exitApp();
                        break;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, the soft keyboard is hidden if an EditText has focus and the touch
        // lands outside it. The event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go through the same steps the framework uses: first the window's view
        // tree, then onTouchEvent if nothing consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch is strictly outside its bounds in the
     * window. Example: a 200x40 field at (100,50) covers x from 100 to 300 and y from 50 to 90. A
     * touch at (150,70) keeps the keyboard, while (350,70) or (100,70), which lies exactly on the
     * edge, hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 保留点击EditText的事件
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckLocalMusicExist(List list) {
        // The count shown in the toast is the size of the list the presenter passes in.
        ToastUtil.showNormal("扫描到" + list.size() + "首无效歌曲，已删除！", 1);
    }

    /**
     * Set in onResume and read in onPause. Example: resumed at 1,000 and paused at 6,000, Hide is
     * logged with a duration of 5,000.
     */
    private long kuwoStartShowTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.dosoy();
        requestedOrientation();
        App.setMainActivityShowing(true);
        // START_LOG_SENDED is static, so the startup time is logged only for the first resume in
        // the process. It is measured from App.START_TIME to now.
        if (!DeviceUtils.START_LOG_SENDED) {
            DeviceUtils.START_LOG_SENDED = true;
            long endtime = System.currentTimeMillis();
            long time = endtime - App.START_TIME;
            LogMgr.error("appstart", "start：" + App.START_TIME + "time:" + time);
            String string = "STARTTM:" + time;
            ServiceLevelLogger.a(LogDef.LogType.AppStart.name(), string, 0);
            ServiceLogUtils.a(AppLog.LogType.Start);
        }
        MobclickAgent.onResume(this);
        // Pending intents, from launch or from onNewIntent, are handled here, after the activity
        // is visible again.
        processIntent(mIntent);
        LogMgr.e(TAG, "onResume");

        if (mainPresenter != null) {
            mainPresenter.a((String) null);
        }

        kuwoStartShowTime = System.currentTimeMillis();
        ServiceLogUtils.b(kuwoStartShowTime);
        ServiceLogUtils.a(AppLog.LogType.Show);

        MediaButtonRegister.getInstance().registerMediaButtonEventReveiver(MainActivity.this);

        //控件加载
        if (playController != null) {
            // Only the BUFFERING status shows the loading indicator. Every other status hides it,
            // so the indicator matches playback state after each resume.
            if (ModMgr.e().getStatus() == PlayProxy.Status.BUFFERING) {
                playController.showLoading(true);
            } else {
                playController.showLoading(false);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogMgr.e("艾迦号", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogMgr.e("艾迦号", "onRestoreInstanceState");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes the app-wide foreground state once the activity is no longer visible.
        App.updateForgroundState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogMgr.e("exitApp", "onPause");
        HttpUtils.dosoyRequest(false);
        App.setMainActivityShowing(false);
        MobclickAgent.onPause(this);
        // The visible period is logged as Hide before ServiceLogUtils.a(true) is called, measured
        // from the kuwoStartShowTime set in onResume.
        ServiceLogUtils.a(AppLog.LogType.Hide, System.currentTimeMillis(), System.currentTimeMillis() - kuwoStartShowTime);
        ServiceLogUtils.a(true);
    }

    @Override
    public void onStateNotSaved() {
        super.onStateNotSaved();
        LogMgr.e("艾迦号", "onStateNotSaved");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Open dialogs are dismissed before recreate() rebuilds the activity. The rebuilt onCreate
        // receives a bundle and takes the restore branch.
        DialogUtils.cacleDialog();
        this.recreate();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        LogMgr.debug("MainActivity", "onMultiWindowModeChanged " + isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Only leaving multi-window is checked. The activity recreates itself when the content
        // view's id is not the layout resource chosen for the current orientation.
        if (!isInMultiWindowMode) {
            View view = findViewById(android.R.id.content);
            boolean isVerticalDevice = DeviceUtils.isVertical();
            if ((isVerticalDevice && view.getId() != R.layout.main_activity_layout) //
                    || (!isVerticalDevice && view.getId() != R.layout.main_activity_layout_horizontal)) {
                this.recreate();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is stored here. onResume, which follows for a running activity, passes
        // it to processIntent.
        mIntent = intent;
    }

    public void requestedOrientation() {
        boolean isVerticalDevice = DeviceUtils.isVertical();
        // Locks the screen to portrait or landscape to match the layout chosen in onCreate.
        // onResume calls this every time.
        int oritoation = isVerticalDevice ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(oritoation);
    }

    public void showWeb(String url) {
        // A null or empty URL opens nothing. Otherwise the URL is passed to AdOpenActivity as the
        // "url" extra in a new task.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdAudioCtrl.getInstance().release();
        MessageManager.a().b(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.a().b(MessageID.OBSERVER_CONF, configMgrObserver);
        MessageManager.a().b(MessageID.OBSERVER_APP, iAppObserver);
        // Cancels the delayed moveTaskToBack still waiting from exit(), so it cannot run after the
        // activity is gone.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        if (mainPresenter != null) {
            mainPresenter.b(this);
            mainPresenter.a();
        }

        LogMgr.e(TAG, "onDestory");
        if (playController != null) {
            playController.release();
        }
        // Cleared last, after the observers are removed and the controllers are released.
        instance = null;
    }

    /**
     * Turns an incoming URI into a file path and passes it to ModMgr.h().a(). file URIs use their
     * path directly. content URIs are looked up in MediaStore, with KwFileUtils.getProviderPathUri
     * as the fallback when that finds nothing. Any other scheme uses getPath(). A null URI or an
     * empty result stops without playing anything.
     */
    public void processUri(Uri data) {
        if (data == null) {
            return;
        }
        String path = null;
        String scheme = data.getScheme();
        if ("file".equals(scheme)) {
            path = data.getPath();
        } else if ("content".equals(scheme)) {
            // From API 24 the URI is decoded and reduced to a file name. The whole external audio
            // table is then scanned, and the first DATA path that contains that name as a
            // substring is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String uriStr = Uri.decode(data.toString());
                LogMgr.debug("MainPath", "uri: " + uriStr);
                String  nameStr = KwFileUtils.getFileNameByPathWithoutUpan(uriStr);
                LogMgr.debug("MainPath", "pathfilename: " + nameStr);
                String[] pro = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pro, null, null, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String fullPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        if (fullPath.contains(nameStr)) {
                            path = fullPath;
                            break;
                        }
                    }
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                Cursor cursor = getContentResolver().query(data, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
                if (cursor == null) {
                    return;
                }
                // do/while(false) runs the block exactly once. On API 14 and above the first
                // branch is always taken, and path is set from the first row if there is one.
                do {
                    if (cursor.getCount() > 0 || Build.VERSION.SDK_INT >= 14) {
                        if (cursor.moveToNext()) {
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        }
                        if (Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }
                    } else {
                        cursor.close();
                        return;
                    }
                } while (false);
            }
            if (TextUtils.isEmpty(path)) {
                path = KwFileUtils.getProviderPathUri(this, data);
            }
        } else {
            path = data.getPath();
        }
        LogMgr.debug("MainActivity", "path: " + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 将 /sdcard 前缀替换为实际的外部存储路径
        if (path.startsWith("/sdcard")) {
            String exPath = Environment.getExternalStorageDirectory().getPath();
            if (!exPath.equalsIgnoreCase("/sdcard")) {
                path = path.replace("/sdcard", exPath);
            }
        }
        // A plain path gives a Uri with no scheme, and that Uri is what the player receives.
        Uri uri = Uri.parse(path);
        ModMgr.h().a(uri);
    }

    public boolean isInMultiMode() {
        // isInMultiWindowMode exists only from API 24, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return isInMultiWindowMode();
        }
        return false;
    }


    /*
    * 隐藏系统底部导航栏
    * */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // With IMMERSIVE_STICKY a swipe shows the bars only briefly. The listener set in
            // navigationController calls this method again after any visibility change.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * When the app prepares to exit, the three ModMgr.k() setters are passed null and then the
     * activity finishes.
     */
    private IAppObserver iAppObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            ModMgr.k().c(null);
            ModMgr.k().a(null);
            ModMgr.k().b(null);
            finish();
        }
    };

    /**
     * Only item changes trigger any work. A change to "key_set_full_screen" re-applies
     * setFullscreen, and a change to "key_sound_effect" refreshes the sound effect shown by
     * playController.
     */
    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {

        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean succ) {

        }

        public void IConfigMgrObserver_RealTimeSave() {
        }

        @Override
        public void IConfigMgrObserver_ItemChanged(String tbName, String keyName) {
            if (keyName.equals("key_set_full_screen")) {
                setFullscreen(DeviceUtils.isFullScreen());
            }
            if (keyName.equals("key_sound_effect")) {//刷新音效信息
                playController.refreshCarEddect();
            }
        }
    };
}
