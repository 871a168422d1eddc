/*
 * Hosts the main screen and turns player, download, account and playback-control events into
 * toasts, dialogs, short-lived tip banners and VIP or login pages. onCreate registers the activity
 * in ActivityHolder, picks a portrait or car layout and subscribes its listeners to MessageManager
 * slots and MessageBus types; onDestroy undoes each subscription. The launch intent is kept in
 * launchIntent and acted on in onResume, which also runs again after onNewIntent replaces it. The
 * listeners share exitDialog, the tip banner views and the radio VIP counters, and reach this
 * activity through getMainActivity, which yields null once it is finishing or destroyed. The first
 * creation in a process also turns on auto play and schedules a one-time account-bind check.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.upgrade.UpgradeManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import app.vip.user.MusicChargeUtils;
import ads.AdManager;
import app.book.params.BookChargeParam;
import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;
import app.bus.MessageId;
import app.bus.MessageManager;
import daldaro.ChapterListCallback;
import common.ActivityHolder;
import app.playback3.ActivityTracker;
import app.playback3.BindUtils;
import common.InstanceStateHelper;
import app.playback3.LocalMusicScanner;
import app.playback3.MusicListUtils;
import app.playback3.NoOpPlayerListener;
import app.playback3.PaySwitchUtil;
import app.playback3.PlayController;
import app.playback3.PlayMusicUtils;
import app.playback3.StrongLoginUtils;
import app.playback3.ToastUtil;
import app.torrolia.TorroLiaTipPresenter;
import app.download.db2.DownloadTaskEntity;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.event.EmptyPlayerListener;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import page.PageOperations;
import app.startup.data.FirstPlayTimeUtils;
import freeplay.MusicLimitChecker;
import app.image.GlideCacheUtil;
import app.message.MessageBus;
import app.message.MessageType;
import app.navigation.NavControllerProxy;
import app.bridge.NativeBridge;
import app.base.task.ClearListener;
import app.base.task.CombinedPlayCallback;
import app.base.task.MusicListener;
import app.base.task.PlaylistListener;
import app.base.task.RepeatListener;
import app.base.task.StatsListener;
import app.base.task.TitleListener;
import xpm2.XpmManager;
import app.listener.TaskListener;
import xpm.FrameReport;
import app.permission.PermissionUtils;
import app.player.listener.PlayListenerStub;
import app.playcontrol.PlaybackView;
import app.playcontrol.IxroVikPlayHelper;
import preload.PreloadManager;
import app.player5.ServiceHub;
import app.setting.AppSettings;
import app.setting.SettingStore;
import app.holder.SlotHolder;
import startup.StartupTracker;
import app.log3.FpsLogHelper;
import app.upload2.PlayerUploadGate;
import app.userinfo.UserInfoHelper;
import app.bean.VipUserGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    private static final String TAG = "KwMainActivity";

    /**
     * Hides the VIP/free-listen tip banner when its delayed subscription fires; it is scheduled
     * 5000 after onStop in playControlObserver shows the banner.
     */
    private class HideTipTask extends MessageManager.Subscriber {
        HideTipTask() {
        }

        @Override
        public void call() {
            tipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One-time delayed check, scheduled 60000 after the first creation in the process, that starts
     * binding a temporary VIP account or asks the user to log in and bind.
     */
    private class BindCheckTask extends MessageManager.Subscriber {
        BindCheckTask() {
        }

        @Override
        public void call() {
            // bindDialogShown is an instance field, so the guard stops a second run only on this
            // activity; a new instance starts with it false again.
            if (bindDialogShown) {
                LogManager.error(TAG, "hasShowBindDialog:" + bindDialogShown);
                return;
            }
            // The flag is set before the VIP check, so a user who is not VIP at this moment is
            // never asked again by this instance.
            bindDialogShown = true;
            // With a local session the account is bound directly; with none, a dialog asks the
            // user to log in and bind. Any exit dialog is dismissed first so it does not cover
            // either path.
            if (MusicChargeUtils.isVip()) {
                DialogUtils.dismissSafely(exitDialog);
                if (UserInfoHelper.hasLocalSession()) {
                    LogManager.info(TAG, "bind step : to bind from main");
                    MusicChargeUtils.bindTemporaryAccount();
                    return;
                }
                DialogUtils.showToLoginAndBindDialog(0);
            }
        }
    }

    /**
     * Same result as getMainActivity: the registered instance, or null.
     */
    public static MainActivity getInstance() {
        return getMainActivity();
    }

    /**
     * Returns the instance that ActivityHolder registered, or null when none is registered or it
     * is finishing or destroyed, so every caller must handle null. For example, a dialog click
     * that arrives after the activity has begun to finish gets null and only logs.
     */
    public static MainActivity getMainActivity() {
        // This finds an instance only after onCreate has called register and before onDestroy has
        // called unregister.
        MainActivity mainActivity = ActivityHolder.INSTANCE.findActivity(MainActivity.class);
        if (mainActivity == null) {
            LogManager.error(TAG, "mainActivity holder is null");
            return null;
        } else if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            return mainActivity;
        } else {
            LogManager.error(TAG, StringUtils.format("mainActivity is %s,%s", new Object[]{Boolean.valueOf(mainActivity.isFinishing()), Boolean.valueOf(mainActivity.isDestroyed())}));
            return null;
        }
    }

    /**
     * Holds only the most recent banner-hiding task; onDestroy removes this one from
     * MessageManager.
     */
    private HideTipTask hideTipTask;
    public KwNavHostFragment navHostFragment;
    /**
     * Set by the first BindCheckTask run so that later runs return early.
     */
    private boolean bindDialogShown = false;
    private BindCheckTask bindCheckTask;
    /**
     * Frame-report listener handed to XpmManager in onCreate and dropped in onDestroy.
     */
    private ConfigEventDispatcher configListener;
    /**
     * Radio id from the last VIP-required error; when a new error comes from another radio, the
     * per-radio counters are reset.
     */
    private int lastRadioId;
    /**
     * Last song that raised a VIP-required error on a radio, so repeated errors for the same song
     * are not counted twice.
     */
    private Music lastMusic;
    /**
     * Sole reference to whichever two-button dialog is showing (exit, radio VIP). Each path
     * dismisses the old one before showing a new one, so only one is ever held.
     */
    private Dialog exitDialog;
    private LinearLayout tipContainer;
    private TextView tipText;
    private ImageView tipIcon;
    /**
     * When a playlist opens, a local-music scan is started with false.
     */
    private EmptyMusicListListener playerListener = new EmptyMusicListListener() {
        @Override
        public void onPlaylistOpen() {
            LocalMusicScanner.getInstance().autoScan(false);
        }
    };

    /**
     * Static, so it outlives single activity instances: only the first onCreate in a process turns
     * on auto play and schedules the bind check.
     */
    private static volatile boolean sCreated = false;

    /**
     * The layout depends on orientation (getLayoutId), and initViews looks up views in it, so
     * setContentView must run first.
     */
    private void setupContentView() {
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * NavControllerProxy is set up only if the layout holds the NavHome fragment; if it does not,
     * navHostFragment stays null and handleBackKey returns false.
     */
    private void initNavHostFragment() {
        navHostFragment = (KwNavHostFragment) getSupportFragmentManager().findFragmentById(R.id.NavHome);
        if (navHostFragment != null) {
            NavControllerProxy.init(navHostFragment);
        }
    }

    /**
     * Handles an ad that was passed in with the launch intent. A web URL is preferred over an
     * image URL, and neither is read when launchIntent is null.
     */
    private void handleAdIntent() {
        if (launchIntent != null) {
            String web_url = launchIntent.getStringExtra("web_url");
            String img_url = launchIntent.getStringExtra("img_url");
            // Each extra is removed once it is used, because onResume runs this on every resume
            // and the same intent would otherwise open the ad again.
            if (!TextUtils.isEmpty(web_url)) {
                openAdWebUrl(web_url);
                launchIntent.removeExtra("web_url");
            } else if (!TextUtils.isEmpty(img_url)) {
                DialogUtils.showMessageDialog(this, img_url);
                launchIntent.removeExtra("img_url");
            } else {
                LogManager.info(TAG, " kw Ad no show dialog");
            }
        }
    }

    /**
     * Maps each player error code to the matching response: a toast, a quality fallback, a VIP or
     * login page, or a radio VIP dialog.
     */
    private final EmptyKaraokeListener playEventListener = new EmptyKaraokeListener() {
        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            // The top activity is looked up once, before the switch, for the login cases that show
            // UI over whatever screen is in front.
            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
            switch (error) {
                case SUCCESS:
                    MainActivity.this.showTrialTip();
                    return;
                // Out of trial points: SQ sound is turned off if on, the default quality is set
                // through its ordinal, and playback resumes through continuePlay2(1,
                // MAIN_ACT_NO_POINT) before the toast explains the switch.
                case NO_POINT:
                    if (ServiceHub.getSearchMgr().isSqSoundOn()) {
                        ServiceHub.getSearchMgr().closeSqSound();
                    }
                    MusicQuality quality = PlayMusicUtils.getDefaultQuality();
                    PlayController.getInstance().setQuality(quality.ordinal());
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.MAIN_ACT_NO_POINT);
                    ToastUtil.postDefaultShow("试听点数已经用完，已为您切换回流畅音质播放");
                    return;
                case NETWORK_ERROR:
                    ToastUtil.postDefaultShow("网络连接失败，请检查网络或wifi设置");
                    return;
                case NETWORK_ERROR_OOT_START:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.postDefaultShow("网络异常，请稍后重试");
                        return;
                    } else {
                        ToastUtil.postDefaultShow("播放超时");
                        return;
                    }
                case NETWORK_ERROR_OOT_BUFFER:
                    // The long-wait message shows only when the quality level is 1 and the current
                    // song has a special quality; every other buffer timeout gets the generic
                    // timeout toast.
                    if (PlayerStateManager.getInstance().getPlayerState().getQualityLevel() == 1 && MusicListUtils.hasSpecialQuality(ServiceHub.getNetworkInfo().getCurrentMusic())) {
                        ToastUtil.postDefaultShow("歌曲文件较大，请耐心等待");
                        return;
                    } else {
                        ToastUtil.postDefaultShow("播放缓存超时");
                        return;
                    }
                case NETWORK_ERROR_SYLALIA:
                    ToastUtil.postDefaultShow("服务器忙,资源连接失败，请稍后重试");
                    return;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtil.postDefaultShow("下载网络错误，请稍后重试");
                    return;
                case FILENOTEXIST:
                    ToastUtil.postDefaultShow("本地文件不存在");
                    return;
                case DECODE_FAILE:
                    ToastUtil.postDefaultShow("播放器错误，解码错误，请稍后重试");
                    return;
                case NO_DECODER:
                    ToastUtil.postDefaultShow("播放器错误，无法解码，请稍后重试");
                    return;
                case NO_HTTP_URL:
                    ToastUtil.postDefaultShow("获取文件url为空，请稍后重试");
                    return;
                case NO_SDCARD:
                    ToastUtil.postDefaultShow("资源无法缓冲至本地，请检查sd卡");
                    return;
                case LIMIT_SPACE_DOWNERR:
                    // The toast includes the limit read from the "isLimitDownload" setting, or 0
                    // when it is unset.
                    ToastUtil.postDefaultShow("您的内存卡下载目录限制为" + SettingStore.getInstance().getInt("isLimitDownload", 0) + "M，请清理下载目录后再试");
                    return;
                case NO_SPACE:
                    ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.dispinfo_lowstore));
                    return;
                case IO_ERROR:
                    ToastUtil.postDefaultShow("资源无法缓冲至本地，请检查本地读写权限设置");
                    return;
                case OTHERDOWNERR:
                    ToastUtil.postDefaultShow("未知下载错误");
                    return;
                case NO_NETWORK:
                case CHARGE_TIMEOUT:
                    ToastUtil.postDefaultShow("网络异常，请稍后再试");
                    return;
                case UNKNOWN:
                    ToastUtil.postDefaultShow("未知错误，请稍后重试");
                    return;
                case ONLYWIFI:
                    ToastUtil.postDefaultShow("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    return;
                case DOWNWHENPLAY:
                    ToastUtil.postDefaultShow("没有网络，且没有播放缓存");
                    return;
                // Car play is told that payment is needed (type 1). The response then depends on
                // the source: radio lists get the counted dialog, vinyl songs (vinyl type 1) get
                // the vinyl prompt, and other songs get a prompt that depends on whether they
                // allow an audition.
                case NEED_VIP:
                    Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
                    KwCarPlay.notifyPayRequired(music, 1);
                    // This branch needs getCurrentMusic to be non-null, because music.equals is
                    // called on it.
                    if (ServiceHub.getNetworkInfo().getCurPlayList().getListType() == ListType.LIST_RADIO) {
                        // Counts the VIP songs met per radio; after five the dialog offers to leave the radio.
                        int radioId = ServiceHub.getNetworkInfo().getCurPlayList().getRadioId();
                        // A new radio id clears all counts, so the counting starts again from zero
                        // for each radio.
                        if (radioId != MainActivity.this.lastRadioId) {
                            MainActivity.this.lastRadioId = radioId;
                            MainActivity.this.playCounter = 0;
                            MainActivity.this.radioSongCounts.clear();
                        }
                        // Seeds the count with 0 so the range check below always sees a value for
                        // this radio.
                        if (MainActivity.this.radioSongCounts.get(radioId) == null) {
                            MainActivity.this.radioSongCounts.put(radioId, 0);
                        }
                        Integer radioSongCount = (Integer) MainActivity.this.radioSongCounts.get(radioId);
                        // Worked example on one radio: errors for five different songs raise the
                        // count from 0 to 5. Each of those errors, and any repeat of the same
                        // song, takes this branch, because the check runs before the increment.
                        // The first error that finds the count at 5 falls through to the dialog
                        // offering to leave.
                        if (radioSongCount != null && radioSongCount.intValue() >= 0 && radioSongCount.intValue() < 5) {
                            // The stored count comes from playCounter, the same running number, so
                            // the count for a radio always matches the number of distinct songs
                            // seen since the last radio change.
                            if (!music.equals(MainActivity.this.lastMusic)) {
                                MainActivity.this.lastMusic = music;
                                MainActivity.this.playCounter = MainActivity.this.playCounter + 1;
                                MainActivity.this.radioSongCounts.put(radioId, Integer.valueOf(MainActivity.this.playCounter));
                            }
                            // The old dialog is dismissed before the new one is kept, so
                            // exitDialog never holds more than one dialog.
                            DialogUtils.dismissSafely(MainActivity.this.exitDialog);
                            MainActivity mainActivity = MainActivity.this;
                            mainActivity.exitDialog = DialogUtils.showTwoButtonDialog(mainActivity, mainActivity.getString(R.string.app_name), MainActivity.this.getString(R.string.dp_lyb_msg_one), "立即开通", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // -1 is DialogInterface.BUTTON_POSITIVE ("立即开通"). Any other
                                    // button only dismisses the dialog.
                                    if (which == -1) {
                                        MainActivity mainActivity = MainActivity.getMainActivity();
                                        if (mainActivity != null) {
                                            mainActivity.showVipPrompt("vipcontent_vipsong_download", false);
                                        } else {
                                            LogManager.error(MainActivity.TAG, "mainActivity is null");
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        // Reached once five distinct songs have been counted for this radio. The
                        // dialog's second button reads "退出此听吧", but the listener below acts only
                        // on the positive button.
                        DialogUtils.dismissSafely(MainActivity.this.exitDialog);
                        MainActivity mainActivity2 = MainActivity.this;
                        mainActivity2.exitDialog = DialogUtils.showTwoButtonDialog(mainActivity2, mainActivity2.getString(R.string.app_name), MainActivity.this.getString(R.string.dp_lyb_msg), "立即开通", "退出此听吧", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The activity is looked up again at click time, since this one
                                // may have finished while the dialog was open.
                                if (which == -1) {
                                    MainActivity mainActivity = MainActivity.getMainActivity();
                                    if (mainActivity != null) {
                                        mainActivity.showVipPrompt("vipcontent_vipsong_play", false);
                                    } else {
                                        LogManager.error(MainActivity.TAG, "mainActivity is null");
                                    }
                                }
                            }
                        });
                        return;
                    } else if (music.getVinylType() == 1) {
                        MainActivity.this.showVipPrompt("vipcontent_vinylsection_play", false);
                        return;
                    } else if (music.canAudition()) {
                        MainActivity.this.showVipPrompt("vipcontent_vipsong_play", false);
                        return;
                    } else {
                        MainActivity.this.showVipPrompt("vipcontent_vipsong_noaudition", false);
                        return;
                    }
                // These two cases go straight to a page and show no dialog.
                case NEED_SUPER_VIP:
                    JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "tonequality_ZP_use", false);
                    return;
                case NEED_TS_VIP:
                    JumpUtils.jumpToAudioBookIfVip(ServiceHub.getNetworkInfo().getCurrentMusic());
                    return;
                // Car play gets payment type 3 and pay reason 2, and then the current album page
                // opens.
                case NEED_ALBUM:
                    KwCarPlay.notifyPayRequired(ServiceHub.getNetworkInfo().getCurrentMusic(), 3);
                    KwCarPlay.setPayReason(2);
                    JumpUtils.jumpToCurrentAlbum(true);
                    return;
                case NEED_SING_SONG:
                    KwCarPlay.notifyPayRequired(ServiceHub.getNetworkInfo().getCurrentMusic(), 2);
                    KwCarPlay.setPayReason(3);
                    ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.unlocked_key));
                    return;
                // The shared dialog is dismissed even when no top activity exists and no login
                // prompt follows.
                case VINYL_NEED_LOGIN:
                    DialogUtils.dismissSafely(MainActivity.this.exitDialog);
                    if (topActivity != null) {
                        DialogUtils.showLoginPrompt(topActivity, MainActivity.this.getResources().getString(R.string.dp_discovery_option_play));
                        return;
                    }
                    return;
                // Opens the login UI with mode 2 over the top activity, and does nothing if there
                // is no top activity.
                case NEED_LOGIN:
                    if (topActivity != null) {
                        StrongLoginUtils.showLoginUIAsync(topActivity, 2, null);
                        return;
                    }
                    return;
                case PLAYER_ERROR:
                    ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.player_error));
                    return;
                case PLAYER_NOT_CONNECTED:
                    ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.player_service_connecting));
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onMusicRemoved(Music music) {
            super.onMusicRemoved(music);
        }

        @Override
        public void onPositionChanged(int position, int duration) {
        }
    };

    /**
     * Closing this activity follows the app's exit event.
     */
    private final CombinedPlayCallback exitListener = new EmptyPlayerListener() {
        @Override
        public void onAppExit() {
            MainActivity.this.finish();
        }
    };

    /**
     * Passes each per-song playback result unchanged to PlayerUploadGate.
     */
    private final StatsListener sessionListener = new StatsListener() {
        @Override
        public void onStatsUpdate(int songId, boolean isSuccess, long songDuration, long fromTime, int errorCode) {
            PlayerUploadGate.INSTANCE.onPlaybackFinished(songId, isSuccess, songDuration, fromTime, errorCode);
        }
    };

    /**
     * Handles music action codes from the player: negative and special codes map to toasts, a
     * confirm dialog, the space-limit dialog or VIP pages. Code 0 means the named song cannot
     * play, and -3 and codes not listed are ignored.
     */
    private MusicListener playErrorListener = new NoOpPlayerListener() {
        @Override
        public void onMusicAction(Music music, int action, String message) {
            // -11, -4 and 105 show the message text that came with the event; the other codes use
            // fixed resource strings.
            if (action == -11) {
                ToastUtil.postDefaultShow(message);
            } else if (action == -9) {
                String msg_title = KwApp.getInstance().getString(R.string.app_name);
                String msg_text = KwApp.getInstance().getString(R.string.dp_no_support_option_score);
                String confirmText = KwApp.getInstance().getString(R.string.score_now);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogUtils.showConfirmDialog(MainActivity.this, msg_title, msg_text, confirmText, listener);
            } else if (action != 0) {
                // 104 shows the download-space limit dialog, but only while a live MainActivity
                // exists.
                if (action == 104) {
                    MainActivity mainActivity = MainActivity.getMainActivity();
                    if (mainActivity != null) {
                        UiBridge.impl.getDownloadManager().showLimitSpaceDialog(mainActivity);
                    }
                } else if (action != 110) {
                    if (action == 105) {
                        ToastUtil.postDefaultShow(message);
                    } else if (action != -6) {
                        switch (action) {
                            case -5:
                                MainActivity.this.showVipPrompt("vipcontent_vipsong_download", false);
                                return;
                            case -4:
                                ToastUtil.postDefaultShow(message);
                                return;
                            case -3:
                                return;
                            case -2:
                                ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.dp_is_already_play_now));
                                return;
                            case -1:
                                ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.playinfo_copyright));
                                return;
                            default:
                                return;
                        }
                    } else {
                        ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.dp_payment_start_failed));
                    }
                } else {
                    JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "tonequality_ZP_use", false);
                }
            } else {
                // Code 0 puts the song's name before the cannot-play text.
                ToastUtil.postDefaultShow(music.name + " " + KwApp.getInstance().getString(R.string.cannot_play));
            }
        }
    };

    /**
     * Registered on the repeat slot but takes no action on either callback.
     */
    private RepeatListener stateListener = new RepeatListener() {
        @Override
        public void setRepeat(boolean isRepeat) {
        }

        @Override
        public void onRepeatChanged() {
        }
    };

    /**
     * The success callback passes the received VipUserGroup to BindUtils to bind the virtual
     * account; the failure callback only logs.
     */
    private PlaylistListener bindListener = new PlaylistListener() {
        @Override
        public void onPlaylistLoaded(VipUserGroup vipUserGroup) {
            LogManager.info(MainActivity.TAG, "bind step : bind success to show dialog");
            BindUtils.INSTANCE.bindVirtual(vipUserGroup);
        }

        @Override
        public void onPlaylistCleared() {
            LogManager.info(MainActivity.TAG, "bind step : bind fail");
        }
    };

    /**
     * When the title changes, it is looked up as a limited-free entry. If one with a non-empty URL
     * is found, its web page opens with the "xianmian_useup" source tag.
     */
    private final TitleListener zenraTroListener = new TitleListener() {
        @Override
        public void onSubtitleChanged(String subTitle) {
        }

        @Override
        public void onMusicInfoChanged(Music music) {
        }

        @Override
        public void onTitleChanged(@Nullable String title) {
            ZenraTroInfo zenraTroInfo = MusicLimitChecker.findLimitInfo(title);
            if (zenraTroInfo != null && !TextUtils.isEmpty(zenraTroInfo.getUrl())) {
                JumpUtils.jumpToWebPage(MainActivity.this, zenraTroInfo.getUrl(), "xianmian_useup", false);
            }
        }
    };

    /**
     * Observer for audiobook chapter playback. The two error callbacks split the cases between
     * them, and onStop shows the free-listen banners.
     */
    private final PlayListenerStub playControlObserver = new PlayListenerStub() {

        // Expects a current chapter: toString and field reads run before any null check.
        // Not-logged-in errors show a login dialog; errors with chapter pay type 0 query the
        // book's charge info.
        @Override
        public void onError(@Nullable cn.zenrevik.service.PlayDelegate.ErrorCode errorCode, long currentPosition, long duration) {
            ChapterBean chapterBean = IxroVikPlayHelper.getInstance().getCurrentChapter();
            StringBuilder sb = new StringBuilder();
            sb.append("IPlayControlObserver_PlayFailed:");
            sb.append(errorCode);
            sb.append(",chapterBean:");
            sb.append(chapterBean.toString());
            sb.append(",canplay");
            sb.append(chapterBean.canplay);
            sb.append(",candowbload");
            sb.append(chapterBean.candownload);
            sb.append("mPayType");
            sb.append(chapterBean.mPayType);
            LogManager.error("kuwlog", sb.toString());
            // The login dialog goes on the top activity, which may be another screen, and handling
            // stops here.
            if (errorCode == cn.zenrevik.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (topActivity != null) {
                    DialogUtils.showLoginDialog(topActivity);
                }
                return;
            }
            // The charge query is asynchronous. A null result does nothing; a VIP book with SVIP
            // support opens the audiobook VIP page; any other result shows the VIP-only toast.
            if (chapterBean.mPayType == 0) {
                BookBean bookBean = IxroVikPlayHelper.getInstance().getCurrentBook();
                BookChargeParam bookChargeParam = new BookChargeParam();
                bookChargeParam.setBookId(bookBean.mBookId);
                // getCurrentBook is read unguarded, so a current book is expected whenever the
                // chapter's pay type is 0.
                BookApi.getChargeInfo(bookChargeParam, new Callback<BookChargeInfo>() {
                    @Override
                    public void onResult(ErrorInfo errorInfo, BookChargeInfo bookChargeInfo) {
                        if (bookChargeInfo != null) {
                            if (bookChargeInfo.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                                JumpUtils.jumpToAudioBook(MainActivity.getMainActivity(), true);
                            } else {
                                ToastUtil.postDefaultShow(MainActivity.this.getResources().getString(R.string.only_vip_for_play_tip));
                            }
                        }
                    }
                });
            }
        }

        // Shows toasts only for errors that onError leaves alone: not the not-logged-in code, not
        // pay type 0, and only when ignoreError is false.
        @Override
        public void onErrorDetailed(cn.zenrevik.service.PlayDelegate.ErrorCode errorCode, boolean ignoreError, long currentPosition, long duration) {
            ChapterBean chapterBean = IxroVikPlayHelper.getInstance().getCurrentChapter();
            StringBuilder sb = new StringBuilder();
            sb.append("IPlayControlObserver_PlayFailedV2:");
            sb.append(errorCode);
            sb.append(",chapterBean:");
            sb.append(chapterBean.toString());
            sb.append(",canplay");
            sb.append(chapterBean.canplay);
            sb.append(",candowbload");
            sb.append(chapterBean.candownload);
            sb.append("mPayType");
            sb.append(chapterBean.mPayType);
            LogManager.error("kuwlog", sb.toString());
            if (errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN && chapterBean.mPayType != 0 && !ignoreError) {
                switch (errorCode) {
                    case NETWORK_ERROR_OOT_START:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtil.postDefaultShow("网络异常，请稍后重试");
                            return;
                        } else {
                            ToastUtil.postDefaultShow("播放超时");
                            return;
                        }
                    case NETWORK_ERROR_OOT_BUFFER:
                        ToastUtil.postDefaultShow("播放缓存超时");
                        return;
                    case NETWORK_ERROR_SYLALIA:
                        ToastUtil.postDefaultShow("服务器忙,资源连接失败，请稍后重试");
                        return;
                    case NETWORK_ERROR_DOWNERR:
                        ToastUtil.postDefaultShow("下载网络错误，请稍后重试");
                        return;
                    case FILENOTEXIST:
                        ToastUtil.postDefaultShow("本地文件不存在");
                        return;
                    case DECODE_FAILE:
                        ToastUtil.postDefaultShow("播放器错误，解码错误，请稍后重试");
                        return;
                    case NO_DECODER:
                        ToastUtil.postDefaultShow("播放器错误，无法解码，请稍后重试");
                        return;
                    case NO_HTTP_URL:
                        ToastUtil.postDefaultShow("获取文件url为空，请稍后重试");
                        return;
                    case NO_SDCARD:
                        ToastUtil.postDefaultShow("资源无法缓冲至本地，请检查sd卡");
                        return;
                    case NO_SPACE:
                        ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.dispinfo_lowstore));
                        return;
                    case IO_ERROR:
                        ToastUtil.postDefaultShow("资源无法缓冲至本地，请检查本地读写权限设置");
                        return;
                    case OTHERDOWNERR:
                        ToastUtil.postDefaultShow("未知下载错误");
                        return;
                    case NO_NETWORK:
                        ToastUtil.postDefaultShow("网络异常，请稍后再试");
                        return;
                    case UNKNOWN:
                        ToastUtil.postDefaultShow("未知错误，请稍后重试");
                        return;
                    case ONLYWIFI:
                        ToastUtil.postDefaultShow("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                        return;
                    case DOWNWHENPLAY:
                        ToastUtil.postDefaultShow("没有网络，且没有播放缓存");
                        return;
                    case NOCOPYRIGHT:
                        ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.dispinfo_cannotplay_nocopyright));
                        return;
                    case PLAYER_ERROR:
                        ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.player_error));
                        return;
                    case PLAYER_NOT_CONNECTED:
                        ToastUtil.postDefaultShow(MainActivity.this.getString(R.string.player_service_connecting));
                        return;
                    default:
                        // Codes without their own message are shown as the raw enum name.
                        ToastUtil.postDefaultShow(errorCode.name());
                        return;
                }
            }
        }

        // PlayHelper posts the chapter's real start to its observers as onStop.
        @Override
        public void onStop() {
            super.onStop();
            ChapterBean chapterBean = IxroVikPlayHelper.getInstance().getCurrentChapter();
            StringBuilder sb = new StringBuilder();
            sb.append("IPlayControlObserver_RealPlay:");
            sb.append(",chapterBean:");
            sb.append(chapterBean.toString());
            sb.append(",canplay");
            sb.append(chapterBean.canplay);
            sb.append(",candowbload");
            sb.append(chapterBean.candownload);
            sb.append("mPayType");
            sb.append(chapterBean.mPayType);
            LogManager.error("kuwlog", sb.toString());
            // Pay type 2 shows the limited-free banner; pay type 3 shows the login-free banner,
            // only for a logged-in session and without the clock icon. Other types show nothing.
            int i = chapterBean.mPayType;
            if (i == 2) {
                // 8 is View.GONE and 0 is View.VISIBLE. Checking for GONE keeps a showing banner
                // from being reset and stops a second hide task from being queued on top of it.
                if (MainActivity.this.tipContainer.getVisibility() == 8) {
                    MainActivity.this.tipText.setText(MainActivity.this.getResources().getString(R.string.time_limited_for_free));
                    MainActivity.this.tipContainer.setVisibility(0);
                    // A new hide task replaces the field each time, so onDestroy can only cancel
                    // the most recent one.
                    MainActivity.this.hideTipTask = new HideTipTask();
                    MessageManager.getInstance().subscribeById(5000, MainActivity.this.hideTipTask);
                }
            } else if (i == 3) {
                // refreshSession is called each time and its result decides the branch; when it
                // returns false, no banner shows.
                boolean isLogin = UserInfoHelper.refreshSession();
                if (isLogin && MainActivity.this.tipContainer.getVisibility() == 8) {
                    MainActivity.this.tipContainer.setVisibility(0);
                    MainActivity.this.tipIcon.setVisibility(8);
                    MainActivity.this.tipText.setText(MainActivity.this.getResources().getString(R.string.login_free_tip));
                    MainActivity.this.hideTipTask = new HideTipTask();
                    MessageManager.getInstance().subscribeById(5000, MainActivity.this.hideTipTask);
                }
            }
        }
    };
    /**
     * Created only in portrait layout (initViews), so the setFloatView methods do nothing in the
     * car layout.
     */
    private PlaybackView floatView;
    /**
     * Of its callbacks, only onItemRemoved acts: a failed task whose error param is LIMIT_SPACE
     * opens the space-limit dialog. Every other failure and param type is ignored.
     */
    private ChapterListCallback downloadObserver = new ChapterListCallback() {
        @Override
        public void onItemAdded(DownloadTaskEntity downloadTaskEntity) {
        }

        @Override
        public void onItemRemoved(DownloadTaskEntity entity) {
            if (entity != null) {
                if (DownloadState.Failed == entity.state) {
                    Object param = entity.param;
                    // The param is compared by identity with the enum constant, which works
                    // because enum constants are singletons.
                    if (param == null || !(param instanceof DownloadDelegate.ErrorCode)) {
                        return;
                    }
                    if (param == DownloadDelegate.ErrorCode.LIMIT_SPACE) {
                        MainActivity mainActivity = MainActivity.getMainActivity();
                        if (mainActivity != null) {
                            UiBridge.impl.getDownloadManager().showLimitSpaceDialog(mainActivity);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemUpdated(DownloadTaskEntity downloadTaskEntity) {
        }

        @Override
        public void onItemsLoaded(List<DownloadTaskEntity> list) {
        }

        @Override
        public void onChapterFailed(ChapterBean chapterBean, int code, String msg) {
        }
    };
    /**
     * VIP-required error count per radio id. It is cleared whenever the radio id changes, so it
     * holds at most one entry.
     */
    private final Map<Integer, Integer> radioSongCounts = new HashMap<>();
    /**
     * Running count of distinct songs on the current radio; it is copied into radioSongCounts.
     */
    private int playCounter = 0;
    private boolean initialized = false;

    /**
     * Forwards each frame report from XpmManager to FpsLogHelper for FPS logging.
     */
    private static class ConfigEventDispatcher implements TaskListener {
        private ConfigEventDispatcher() {
        }

        @Override
        public void deliver(@NonNull FrameReport frameReport) {
            FpsLogHelper.logFpsStats(frameReport);
        }
    }

    /**
     * Portrait mode uses the phone layout and any other mode uses the car layout; initViews and
     * the float view depend on this choice.
     */
    public int getLayoutId() {
        return ScreenUtils.isPortraitMode() ? R.layout.activity_main : R.layout.activity_main_car;
    }

    /**
     * Turns an opened file or content URI into a file path and plays it. A null URI, or one that
     * yields no path, is ignored.
     */
    public void handleOpenUri(Uri uri) {
        if (uri != null) {
            String intentPath = null;
            String scheme = uri.getScheme();
            // A file URI's path is used as is. Schemes other than file and content also fall back
            // to the raw path below.
            if ("file".equals(scheme)) {
                intentPath = uri.getPath();
            } else if ("content".equals(scheme)) {
                // On API 24 and above the decoded URI's file name is searched for in MediaStore's
                // external audio table. The first _data path that contains the name wins, so
                // "a.mp3" would also match a longer name ending in it, such as "ba.mp3".
                if (Build.VERSION.SDK_INT >= 24) {
                    String strUri = Uri.decode(uri.toString());
                    LogUtil.logInfo("MainPath", "uri: " + strUri);
                    String strFilename = PathUtils.getFileName(strUri);
                    LogUtil.logInfo("MainPath", "pathfilename: " + strFilename);
                    // The cursor is closed in finally, and a failed read is only printed, leaving
                    // intentPath null so the fallback below runs.
                    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
                    try {
                        while (cursor != null && cursor.moveToNext()) {
                            String dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            if (dataPath.contains(strFilename)) {
                                intentPath = dataPath;
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    // Below API 24 the URI itself is queried for its _data column, and only the
                    // first row is read. A null cursor ends the method without playing anything.
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    cursor.getCount();
                    if (cursor.moveToNext()) {
                        intentPath = cursor.getString(cursor.getColumnIndex("_data"));
                    }
                    cursor.close();
                }
                // When neither query gives a path, PathUtils resolves it from the URI.
                if (TextUtils.isEmpty(intentPath)) {
                    intentPath = PathUtils.getPathFromUri(this, uri);
                }
            } else {
                intentPath = uri.getPath();
            }
            LogUtil.logInfo(TAG, "path: " + intentPath);
            if (!TextUtils.isEmpty(intentPath)) {
                // Rewrites the /sdcard prefix to the real external storage root. For example,
                // "/sdcard/Music/a.mp3" with root "/storage/emulated/0" becomes
                // "/storage/emulated/0/Music/a.mp3". String.replace changes every occurrence, not
                // just the prefix.
                if (intentPath.startsWith("/sdcard")) {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    if (!path.equalsIgnoreCase("/sdcard")) {
                        intentPath = intentPath.replace("/sdcard", path);
                    }
                }
                // The path is parsed into a Uri again for playFromUri.
                Uri player = Uri.parse(intentPath);
                PlayController.getInstance().playFromUri(player);
            }
        }
    }

    /**
     * Shows the limited-free tip for 5000 when the current song is a limited-free song the user
     * has no listen right to. The text depends on whether refreshSession reports a login, and the
     * clock icon is hidden for the not-logged-in text.
     */
    public void showTrialTip() {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        // No current music, a song that is not limited-free, or a song the user has listen rights
        // to: no tip.
        if (music != null && music.isZenraTro() && !PlayMusicUtils.hasListenRight(music)) {
            boolean isLogin = UserInfoHelper.refreshSession();
            if (isLogin) {
                this.tipText.setText(getResources().getString(R.string.time_limited_for_free_with_time));
            } else {
                this.tipText.setText(getResources().getString(R.string.time_limited_for_free_with_not_vip));
                this.tipIcon.setVisibility(8);
            }
            // The text is set before this check, but the banner becomes visible and is scheduled
            // to hide only if it was GONE.
            if (this.tipContainer != null && this.tipContainer.getVisibility() == 8) {
                this.tipContainer.setVisibility(0);
                MessageManager.getInstance().subscribeById(5000, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        MainActivity.this.tipContainer.setVisibility(8);
                    }
                });
            }
        }
    }

    /**
     * Asks whether to exit the app or move it to the background. It replaces any shared dialog
     * already open.
     */
    private void showExitDialog() {
        String dispExitDialogMsg = getString(R.string.app_name);
        String dispExitDialogText = getString(R.string.dispexitmsg);
        String dispExitDialogVal_one = getString(R.string.dispexitvalone);
        String dispExitDialogVal_two = getString(R.string.out_to_background);
        DialogUtils.dismissSafely(exitDialog);
        // The background text is passed before the exit text, and the click handler below maps -2
        // (BUTTON_NEGATIVE) to exit and -1 (BUTTON_POSITIVE) to background.
        exitDialog = DialogUtils.showTwoButtonDialog(this, dispExitDialogMsg, dispExitDialogText, dispExitDialogVal_two, dispExitDialogVal_one, new DialogInterface.OnClickListener() {
            private void moveToBackground() {
                // The 200 ms delay below means the activity may be finishing by the time this
                // runs, so it checks before calling moveTaskToBack.
                if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) {
                    LogManager.warn(MainActivity.TAG, " showExitDialog m:onClick action:enterBackground skipped, activity is finishing or destroyed");
                } else {
                    MainActivity.this.moveTaskToBack(true);
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == -2) {
                    LogManager.info(MainActivity.TAG, " showExitDialog m:onClick action:exitApp");
                    KwApp.getInstance().exitApp();
                } else if (which == -1) {
                    // The move to the background is posted on the decor view 200 ms after the
                    // dismiss rather than run inside the click.
                    MainActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveToBackground();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Shows or removes the portrait play-control view; does nothing while it is null.
     */
    public void setFloatViewVisible(boolean visibility) {
        if (this.floatView != null) {
            this.floatView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setFloatViewShown(boolean visible) {
        if (this.floatView != null) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden sound-effect control still
            // takes up its space.
            this.floatView.setSoundEffectVisibility(visible ? 0 : 4);
        }
    }

    /**
     * Opens AdOpenActivity in a new task for a non-empty ad URL and sets AdManager.pendingState to
     * 1. An empty or null URL does nothing.
     */
    public void openAdWebUrl(String adUrl) {
        if (!TextUtils.isEmpty(adUrl)) {
            Intent intent = new Intent(this, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", adUrl);
            intent.putExtra("KEY_TENCENT_AD", true);
            startActivity(intent);
            AdManager.pendingState = 1;
        }
    }

    /**
     * The skin is updated only when the float view exists, but the navigation handler is told
     * about the enabled state in either layout.
     */
    public void setFloatViewEnabled(boolean enabled) {
        if (this.floatView != null) {
            this.floatView.updateSkin(enabled);
        }
        UiBridge.impl.getNavigationHandler().onPlayControlEnabled(this, enabled);
    }

    /**
     * Adds or clears the window's fullscreen flag and writes the attributes back with
     * setAttributes.
     */
    private void setFullScreenMode(boolean isFullScreen) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isFullScreen) {
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; 1792 is
            // SYSTEM_UI_FLAG_LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN, so
            // content is laid out behind the system bars.
            lp.flags |= 1024;
            getWindow().getDecorView().setSystemUiVisibility(1792);
        } else {
            // -1025 is ~1024, which clears only the fullscreen flag. The system UI flags set above
            // are left as they are.
            lp.flags &= -1025;
        }
        window.setAttributes(lp);
    }

    /**
     * Handles the back key for the nav host. Returns true when handled, and false when there is no
     * nav host or it has no child fragments, so onKeyDown passes the key on.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (this.navHostFragment == null) {
            return false;
        }
        List<Fragment> fragmentList = this.navHostFragment.getChildFragmentManager().getFragments();
        // With more than one child fragment, the top (last) fragment handles the key. It must be a
        // BaseKuwoFragment, and its result is returned as is.
        if (fragmentList.size() > 1) {
            return ((BaseKuwoFragment) fragmentList.get(fragmentList.size() - 1)).handleKeyEvent(keyCode, event);
        }
        // On the root page, the exit setting decides: 1 exits the app, 2 moves the task to the
        // background, and any other value shows the exit dialog. All three count as handled.
        if (fragmentList.size() == 1) {
            int exitDialogFlag = AppSettings.getExitDialogFlag();
            if (exitDialogFlag == 1) {
                LogManager.info(TAG, " m:onKeyBack action:exitApp");
                KwApp.getInstance().exitApp();
            } else if (exitDialogFlag == 2) {
                moveTaskToBack(true);
            } else {
                showExitDialog();
            }
            return true;
        }
        return false;
    }

    /**
     * The log call is wrapped so that formatting the configuration can never stop the navigation
     * handler from being notified.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            LogManager.info(TAG, "[onConfigurationChanged] newConfigWidth:" + newConfig);
        } catch (Exception e) {
        }
        UiBridge.impl.getNavigationHandler().onConfigurationChanged(this, newConfig);
    }

    /**
     * Sets up the activity in a fixed order: verify, register with ActivityHolder, restore state
     * and navigation pre-create before super.onCreate, then layout, window mode, listener
     * subscriptions and startup services.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppShell uiBridge;
        // If NativeBridge verification fails, the process exits before any registration or layout.
        if (!NativeBridge.verify(this)) {
            System.exit(0);
            finish();
            return;
        }
        LogManager.info(TAG, "onCreate-MainActivity:" + hashCode() + " isCreated:" + sCreated);
        // Registered first so that getMainActivity can find this instance while the rest of
        // onCreate and its listeners run.
        ActivityHolder.INSTANCE.register(this);
        uiBridge = UiBridge.impl;
        uiBridge.onActivityCreated(this);
        // Saved state and the navigation handler's pre-create step run before super.onCreate,
        // which is where the framework restores fragments.
        InstanceStateHelper.INSTANCE.restoreState(this, savedInstanceState);
        uiBridge.getNavigationHandler().onBeforeCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        FirstPlayTimeUtils.setMainCreate(SystemClock.elapsedRealtime());
        uiBridge.getNavigationHandler().onCreate(this, savedInstanceState);
        KwCarPlay.setMainActivityState(1);
        // Needs super.onCreate to have run, and builds the views that the tip banner code and the
        // float-view methods use.
        setupContentView();
        ScreenUtils.runIfNotNull(() -> {
            applyFullScreenFlag();
        });
        uiBridge.configureSoftInputMode(getWindow());

        // Kept for onResume, which handles it and then clears it.
        launchIntent = getIntent();
        DeviceUtils2.initScreenInfo(this);
        ScreenInfo.init(this);
        LogManager.info(TAG, "onCreate-mIntent:" + launchIntent);

        // Runs once per process because sCreated is static. Auto play is enabled unless the intent
        // came from car play.
        if (!sCreated) {
            boolean fromCarPlay = KwCarPlay.isFromCarPlay(launchIntent);
            if (!fromCarPlay) {
                LogManager.warn(TAG, "from MAIN");
                FirstPlayTimeUtils.setStarted(true);
                PlayerStateManager.getInstance().setAutoPlay(true);
            }
            // Bind check scheduled 60000 after the first creation; onDestroy removes it if it has
            // not fired yet.
            bindCheckTask = new BindCheckTask();
            MessageManager.getInstance().removeSubscriber(this.bindCheckTask);
            MessageManager.getInstance().subscribeById(60000, this.bindCheckTask);
        }
        LocalMusicScanner.getInstance().registerReceivers(this);

        // Each listener added here has a matching remove in onDestroy, so a destroyed instance
        // does not keep receiving events.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot15, bindListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, this.playEventListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, this.playErrorListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.repeatSlot, this.stateListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, playerListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot22, zenraTroListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, this.exitListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot26, this.sessionListener);
        MessageBus.getInstance().post(MessageType.MSG_PLAY_CONTROL, this.playControlObserver);
        MessageBus.getInstance().post(MessageType.MSG_DOWNLOAD, this.downloadObserver);

        // Set only after the first-creation block, so that block sees false on the first pass.
        sCreated = true;
        XpmManager scheduler = XpmManager.instance;
        // Monitor switch is fixed at 15.
        scheduler.setSwitch(15);
        // Kept in a field so the listener stays reachable while XpmManager uses it; onDestroy
        // clears the field.
        this.configListener = new ConfigEventDispatcher();
        scheduler.setListener(this.configListener);
        TorroLiaTipPresenter.INSTANCE.start();
        uiBridge.getNavigationHandler().onAfterCreate(this, savedInstanceState);
        uiBridge.getCacheProvider().init(getApplicationContext());
        afterCreate();
        KickOutLoginTipMgr.INSTANCE.register(this);
        WeakNetTipsUtils.attach(this);
        StartupTracker.INSTANCE.onMainCreate();
        PreloadManager.INSTANCE.start();
        LogManager.info(TAG, "测试view --" + getResources().getDimension(R.dimen.dimen_60_dp)
                + "--," + getResources().getDimension(R.dimen.dimen_27_dp)
                + "--," + getResources().getDimension(R.dimen.dimen_28_dp)
                + "--," + getResources().getDimension(R.dimen.dimen_5_dp)
                + "--," + getResources().getDimension(R.dimen.dimen_20_dp)
        );
        LogManager.info(TAG, "onCreate-MainActivity end:" + hashCode() + " isCreated:" + sCreated);
    }

    /**
     * Passes the back key (keycode 4) to handleBackKey. Any other key, or a back key that
     * handleBackKey does not take, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != 4 || !handleBackKey(keyCode, event) ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Runs every time the activity comes to the front. It reconnects the main service if needed,
     * refreshes the home page and handles any pending ad or launch intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogManager.info(TAG, " onResume-MainActivity:" + this.hashCode() + "," + System.currentTimeMillis());
        // An auto play asked for while the splash ad page was in front runs now that this page is on top.
        PlayerStateManager.getInstance().tryRunPendingAutoPlay();
        // Connects the remote main service only when it is not already connected.
        if (!MainService.isConnected()) {
            LogManager.info(TAG, " isRemoteServiceConnected:" + MainService.isConnected());
            MainService.connect();
        }
        // Missing local music is removed with a null argument on each resume.
        LocalMusicScanner.getInstance().removeMissingMusic(null);
        // Asks the clear-slot observers to clear on every resume.
        refreshHomePage();
        KwApp.setMainActivityShowing(true);
        KwCarPlay.onMainResume();
        handleAdIntent();
        LogManager.error("测试退出", "handleCarPlay:");
        UiBridge.impl.getNavigationHandler().onResume(this);
        // The launch intent is handled by the first branch that matches: a car-play intent, a page
        // action, a jump_type extra, then the customizer. Each of the first three sets
        // launchIntent to null so the next resume does not handle it again.
        if (KwCarPlay.isCarPlayIntent(launchIntent)) {
            boolean back = KwCarPlay.isEnterBack(launchIntent);
            LogManager.error("测试退出", "isEnterBack:" + back);
            if (back) {
                moveToBackDelayed(3000);
            }
            // A car-play intent that asks to go back moves the task to the background 3000 after
            // this resume, and is then consumed.
            launchIntent = null;
        } else if (launchIntent != null && PageOperations.isPageAction(launchIntent.getAction())) {
            PageOperations.openPage(launchIntent.getExtras());
            launchIntent = null;
        } else if (launchIntent != null && launchIntent.hasExtra("jump_type")) {
            PageOperations.handleJumpIntent(launchIntent);
            launchIntent = null;
        } else if (UiBridge.impl.shouldOverrideActivityStart(this, launchIntent)) {
            LogManager.info(TAG, "CustomizerProxy handle intent");
        }
    }

    @Override
    protected void onPause() {
        // The showing flag is cleared before super.onPause, so code that runs during the pause
        // already sees the activity as not showing.
        KwApp.setMainActivityShowing(false);
        super.onPause();
        UiBridge.impl.getNavigationHandler().onPause(this);
        LogManager.info(TAG, " onPause-MainActivity:" + this.hashCode());
    }

    /**
     * Undoes what onCreate registered. App-wide cleanup (Glide memory, car-play state, nav proxy,
     * weak-network tips) runs only when no MainActivity instance remains.
     */
    @Override
    protected void onDestroy() {
        LogManager.info(TAG, "onDestroy-MainActivity:" + hashCode());
        // The removals below match the slots and listeners added in onCreate one for one.
        LocalMusicScanner.getInstance().unregisterReceivers(this);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot22, zenraTroListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, this.playEventListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.repeatSlot, this.stateListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, this.playErrorListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, playerListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, this.exitListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot26, this.sessionListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot15, bindListener);
        // The two MessageBus observers that onCreate passed to post are passed here to postSticky,
        // under the same message types.
        MessageBus.getInstance().postSticky(MessageType.MSG_PLAY_CONTROL, this.playControlObserver);
        MessageBus.getInstance().postSticky(MessageType.MSG_DOWNLOAD, this.downloadObserver);
        PermissionUtils.onActivityDestroy(this);
        if (this.floatView != null) {
            this.floatView.release();
            this.floatView = null;
        }
        this.configListener = null;
        // Removes the latest banner-hiding task and the bind check, so neither fires for a
        // destroyed activity.
        MessageManager.getInstance().removeListener(this.hideTipTask);
        MessageManager.getInstance().removeListener(bindCheckTask);
        InputMethodLeakFixer.clearInputMethodLeak(this);
        UpgradeManager.getInstance().dismissUpgradeDialog();
        TorroLiaTipPresenter.INSTANCE.stop();
        KickOutLoginTipMgr.INSTANCE.unregister(this);
        ActivityHolder holder = ActivityHolder.INSTANCE;
        holder.unregister(this);
        // Unregistering first means this check sees only the other instances, so the cleanup runs
        // when the last one is destroyed.
        if (holder.isAllDestroyed(MainActivity.class)) {
            LogManager.info(TAG, "onDestroy-isMainActivityAllDestroy-MainActivity:" + this.hashCode());
            GlideCacheUtil.preload(this);
            GlideCacheUtil.clearMemory(this);
            KwCarPlay.setMainActivityState(0);
            NavControllerProxy.reset();
            WeakNetTipsUtils.detach();
        }
        super.onDestroy();
    }

    /**
     * The new intent replaces launchIntent. The onResume that follows onNewIntent handles it the
     * same way as a launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogManager.info(TAG, "onNewIntent-MainActivity:" + this.hashCode());
        super.onNewIntent(intent);
        launchIntent = intent;
        UiBridge.impl.getNavigationHandler().onNewIntent(this, intent);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        UiBridge.impl.getNavigationHandler().onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiBridge.impl.getNavigationHandler().onAttachedToWindow(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogManager.info(TAG, "onLowMemory-MainActivity:" + this.hashCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Saves the state that onCreate passes to restoreState before super.onCreate.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogManager.info(TAG, "[onSaveInstanceState]  MainActivity:" + hashCode());
        InstanceStateHelper.INSTANCE.saveState(this, outState);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        UiBridge.impl.getNavigationHandler().onWindowAttributesChanged(this, params);
    }

    private void afterCreate() {
    }

    private Intent launchIntent = null;

    /**
     * The delay is cast to int for subscribeById, which receives it as its first argument.
     */
    private void moveToBackDelayed(long delayMillis) {
        MessageManager.getInstance().subscribeById((int) delayMillis, new MessageManager.Subscriber() {
            @Override
            public void call() {
                MainActivity.this.moveTaskToBack(true);
            }
        });
    }

    /**
     * Sends onClear to every ClearListener on the clear slot, once per resume.
     */
    private void refreshHomePage() {
        MessageManager.getInstance().subscribeMessage(SlotHolder.clearSlot, new MessageManager.TypedSubscriber<ClearListener>() {
            @Override
            public void call() {
                ob.onClear();
            }
        });
    }

    /**
     * Called right after setContentView. It creates the float view in portrait only, sets up the
     * nav host, looks up the tip banner views and pads the content root by the safe area.
     */
    public void initViews() {
        UiBridge.impl.onMainActivityReady(this);
        if (ScreenUtils.isPortraitMode()) {
            this.floatView = UiBridge.impl.createPlayControl(this);
        }
        initNavHostFragment();
        tipContainer = findViewById(R.id.main_vip_audition_layout);
        tipText = findViewById(R.id.main_vip_audition_text);
        tipIcon = findViewById(R.id.main_vip_audition_clock_iv);
        // With a safe-area rect, the content root is padded by its left, top, right and bottom
        // values; with null, no padding is applied.
        Rect rect = UiBridge.impl.getSafeArea();
        if (rect != null) {
            ViewGroup parent = findViewById(android.R.id.content);
            parent.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Applies the full-screen state from ScreenUtils; onCreate runs it through
     * ScreenUtils.runIfNotNull after the layout is set.
     */
    private void applyFullScreenFlag() {
        setFullScreenMode(ScreenUtils.isFullScreen());
    }


    /**
     * Opens the car VIP page for the given type and source. The activity is looked up again, so
     * the page gets null if this instance is already finishing.
     */
    public void showPlayDialog(int hdRealType, String from, boolean allowChat) {
        JumpUtils.jumpToCarVip(MainActivity.getMainActivity(), hdRealType, from, allowChat);
    }

    /**
     * VIP prompts all use real type 0; only the source tag and the chat flag vary.
     */
    public void showVipPrompt(String from, boolean allowChat) {
        showPlayDialog(0, from, allowChat);
    }

    /**
     * VIP page for downloading songs.
     */
    public void openVipPage() {
        showVipPrompt("vipcontent_vipsong_download", false);
    }

    /**
     * Uses the ad path, so the page opens in AdOpenActivity in a new task and sets
     * AdManager.pendingState to 1.
     */
    public void openWebPage(String url) {
        openAdWebUrl(url);
    }
}
