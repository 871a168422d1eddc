package cn.zenrevik.kwmusiccar.ui;

import DM0.DM;
import DM0.hidden.Hidden0;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import adbeans.AdConfig;

import chapterlisteners.ChapterPlayListener;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.Musicu30d;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.JumpUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBeanu30d;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.CommercialManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtil;
import cn.zenrevik.kwmusiccar.util.AccountManager;
import cn.zenrevik.kwmusiccar.util.LoginManager;
import cn.zenrevik.kwmusiccar.util.MusicUtil;
import cn.zenrevik.kwmusiccar.util.PlayStatManager;
import cn.zenrevik.kwmusiccar.util.SimpleMusicRequestObserver;
import app.playback3.ToastUtil;
import cn.zenrevik.mod.playcontrol.ChapterPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlObserver;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipInfoHelper;

import codec.StringCodec;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import config.ConfigManager;

import eventbus.EventListener;

import eventhandlers.EventDispatcher;

import eventmodels.Event;

import http.RequestCallback;
import http.RequestExecutor;
import http.RequestInfo;

import listeners.LoginRequestListener;
import listeners.PlayStateListener;

import messaging.MessageCenter;

import modules.ModManager;

import observers.LoginObserver;
import observers.MusicRequestObserver;

import requests.BookChargeRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityu30d extends BaseActivity {

    private static final String LOG_TAG = null;

    public KwNavHostFragment navHostFragment;

    private HideTipTask hideTipTask;

    private LinearLayout bannerLayout;
    private TextView tipText;
    private ImageView tipIcon;
    private PlayControlObserver playControlListener;
    private EventForwarder eventListener;
    private VipListCallback vipListCallback;

    private Dialog confirmDialog;
    private Dialog errorDialog;

    private volatile int state;

    private final Map<Integer, Integer> positionMap = new HashMap<>();
    private int selectedIndex = 0;
    private Musicu30d currentMusic;
    private int pageIndex;

    private Intent pendingIntent = null;

    private VipCheckTask vipCheckTask;

    public static volatile boolean sRunning;
    private static MainActivityu30d sInstance;

    private static volatile boolean sDestroyed;

    private boolean isFirstStart = true;

    private LoginRequestListener navListener = new LoginRequestListener() {
        @Override
        public void onLoginRequired() {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[565] >> 5 & 1) > 0) {
                int i11 = 4526;
                if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                    return;
                }
            }
            LoginManager.getInstance().showLogin();
        }
    };

    private final NavController.OnDestinationChangedListener destinationListener = (NavController navController, NavDestination navDestination, Bundle bundle) -> {
        lambda$made$0(this, navController, navDestination, bundle);
    };


    private PlayStateListener playbackListener = new PlayStateListener() {

        @Override
        public void onMusicChanged(Musicu30d musicu30d) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[573] >> 7 & 1) > 0) {
                int i11 = 4592;
                if (SwordProxy.proxyOneArg(musicu30d, this, i11).isSupported) {
                    return;
                }
            }
            super.onMusicChanged(musicu30d);
        }

        @Override
        public void onProgressChanged(int i11, int i12) {
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[574] >> 1 & 1) > 0) {
                int i11 = 4594;
                if (SwordProxy.proxyOneArg(errorCode, this, i11).isSupported) {
                    return;
                }
            }
            switch (errorCode) {
                case NEED_LOGIN:
                    MainActivityu30d.this.O();
                    break;
                case QUALITY_UNAVAILABLE:
                    if (ModManager.getLinkModule().isRunning()) {
                        ModManager.getLinkModule().stop();
                    }
                    ModManager.getQualityModule().setQuality(MusicQuality.STANDARD.ordinal());
                    PlayStatManager.getInstance().record(1);
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case DECODE_FAILED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;

                case PLAY_RESTRICTED:
                    if (PlayerStateManager.getInstance().getPlayerState().getStatus() == 1 && MusicUtil.isRestricted(ModManager.getPlayControl().getCurrentMusic())) {
                        ToastUtil.show(StringCodec.decode("", ""));
                    } else {
                        ToastUtil.show(StringCodec.decode("", ""));
                    }
                    break;

                case NETWORK_ERROR:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtil.show(StringCodec.decode("", ""));

                    } else {
                        ToastUtil.show(StringCodec.decode("", ""));
                    }
                    break;
                case FILE_NOT_FOUND:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case IO_ERROR:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case FORMAT_UNSUPPORTED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case URL_EXPIRED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case SOURCE_ERROR:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case SERVER_ERROR:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case COPYRIGHT_LIMITED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case ONLINE_PLAY_FAILED:
                    ToastUtil.show(MainActivityu30d.this.getString(R.string.online_play_failed_toast));
                    break;
                case LIMIT_REACHED:
                    ToastUtil.show(StringCodec.decode("", "")
                            + ConfigManager.getInstance().getInt(StringCodec.decode("", ""), 0) + StringCodec.decode("", ""));
                    break;
                case CONNECT_FAILED:
                case CONNECT_RESET:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case NO_RESOURCE:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case REGION_LIMITED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case TIMEOUT:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case DEVICE_LIMITED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case ACCOUNT_LIMITED:
                    ToastUtil.show(StringCodec.decode("", ""));
                    break;
                case CANNOT_PLAY: {
                    Musicu30d music = ModManager.getPlayControl().getCurrentMusic();
                    KwCarPlay.reportPlayError(music, 1);
                    if (ModManager.getPlayControl().getCurrentList().getListType() == ListType.SPECIAL) {
                        int index = ModManager.getPlayControl().getCurrentList().getListId();
                        if (index != MainActivityu30d.access$2400(MainActivityu30d.this)) {
                            MainActivityu30d.access$2500(MainActivityu30d.this, index);
                            MainActivityu30d.access$2700(MainActivityu30d.this, 0);
                            MainActivityu30d.access$2900(MainActivityu30d.this).clear();
                        }
                        if (MainActivityu30d.access$2900(MainActivityu30d.this).get(index) == null) {
                            MainActivityu30d.access$2900(MainActivityu30d.this).put(index, 0);
                        }
                        Integer position = (Integer) MainActivityu30d.access$2900(MainActivityu30d.this).get(index);
                        if (position != null && position >= 0 && position < 5) {
                            if (!music.equals(MainActivityu30d.access$3000(MainActivityu30d.this))) {
                                MainActivityu30d.access$3100(MainActivityu30d.this, music);
                                MainActivityu30d.access$2800(MainActivityu30d.this);
                                MainActivityu30d.access$2900(MainActivityu30d.this).put(index, MainActivityu30d.access$2600(MainActivityu30d.this));
                            }
                            DialogUtil.dismiss(MainActivityu30d.access$3200(MainActivityu30d.this));
                            MainActivityu30d mainActivity = MainActivityu30d.this;
                            MainActivityu30d.access$3300(mainActivity, DialogUtil.showConfirmDialog(mainActivity, mainActivity.getString(R.string.feedback), MainActivityu30d.this.getString(R.string.cannot_play_2),
                                    StringCodec.decode("", ""), StringCodec.decode("", ""), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[568] >> 1 & 1) > 0) {
                                                int i22 = 4546;
                                                if (SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, i}, this, i22).isSupported) {
                                                    return;
                                                }
                                            }
                                            dialogInterface.dismiss();
                                            if (i == -1) {
                                                MainActivityu30d ui = MainActivityu30d.z();
                                                if (ui != null) {
                                                    ui.T(StringCodec.decode("", ""), false);
                                                } else {
                                                    KwLog.debug(StringCodec.decode("", ""), StringCodec.decode("", ""));
                                                }
                                            }
                                        }
                                    }));
                        } else {
                            DialogUtil.dismiss(MainActivityu30d.access$3200(MainActivityu30d.this));
                            MainActivityu30d mainActivity = MainActivityu30d.this;
                            MainActivityu30d.access$3300(mainActivity, DialogUtil.showConfirmDialog(mainActivity, mainActivity.getString(R.string.feedback), MainActivityu30d.this.getString(R.string.cannot_play_5),
                                    StringCodec.decode("", ""), StringCodec.decode("", ""), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[568] >> 0 & 1) > 0) {
                                                int i22 = 4545;
                                                if (SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, i}, this, i22).isSupported) {
                                                    return;
                                                }
                                            }
                                            dialogInterface.dismiss();
                                            if (i == -1) {
                                                MainActivityu30d ui = MainActivityu30d.z();
                                                if (ui != null) {
                                                    ui.T(StringCodec.decode("", ""), false);
                                                } else {
                                                    KwLog.debug(StringCodec.decode("", ""), StringCodec.decode("", ""));
                                                }
                                            }
                                        }
                                    }));
                        }
                    } else {
                        String string = MainActivityu30d.this.getString(R.string.cannot_play_2);
                        if (music.getType() == 1) {
                            string = MainActivityu30d.this.getString(R.string.cannot_play_3);
                        }
                        DialogUtil.dismiss(MainActivityu30d.access$3200(MainActivityu30d.this));
                        MainActivityu30d mainActivity = MainActivityu30d.this;
                        MainActivityu30d.access$3400(mainActivity, MainActivityu30d.access$3300(mainActivity, DialogUtil.showConfirmDialog(mainActivity, mainActivity.getString(R.string.feedback), string,
                                StringCodec.decode("", ""), StringCodec.decode("", ""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[568] >> 7 & 1) > 0) {
                                            int i22 = 4552;
                                            if (SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, i}, this, i22).isSupported) {
                                                return;
                                            }
                                        }
                                        dialogInterface.dismiss();
                                        if (i == -1) {
                                            String title = music.getType() == 1 ? StringCodec.decode("", "") : (!music.isSpecial() ? StringCodec.decode("", "") : StringCodec.decode("", ""));
                                            MainActivityu30d.this.T(title, false);
                                        }
                                    }
                                })));
                    }
                    break;
                }
                case TRIAL_ENDED:
                case NOT_TRIAL_LISTEN:
                    ToastUtil.show(MainActivityu30d.this.getString(R.string.error_not_trial_listen));
                    break;
                case REDIRECT_REQUIRED:
                    JumpUtil.jumpToPage(MainActivityu30d.z(), StringCodec.decode("", ""), false);
                    break;
                case MUSIC_UNAVAILABLE:
                    JumpUtil.handleMusic(ModManager.getPlayControl().getCurrentMusic());
                    break;
                case LOCAL_FILE_MISSING:
                    KwCarPlay.reportPlayError(ModManager.getPlayControl().getCurrentMusic(), 3);
                    KwCarPlay.setErrorType(2);
                    JumpUtil.showTip(true);
                    break;
                case OFFLINE_LOCAL_FILE:
                    KwCarPlay.reportPlayError(ModManager.getPlayControl().getCurrentMusic(), 2);
                    KwCarPlay.setErrorType(3);
                    ToastUtil.show(MainActivityu30d.this.getString(R.string.can_not_offline_localfile_songs_toast));
                    break;
                case NET_UNREACHABLE:
                    DialogUtil.dismiss(MainActivityu30d.access$3200(MainActivityu30d.this));
                    DialogUtil.showErrorDialog(MainActivityu30d.this, MainActivityu30d.this.getResources().getString(R.string.net_error_toast));
                    break;
                case AUTH_FAILED:
                    DialogUtil.showAuthDialog(MainActivityu30d.this);
                    break;
                case AD_PLAYING:
                    ToastUtil.show(MainActivityu30d.this.getString(R.string.error_ad_is_playing));
                    break;
                case PAY_AD_PLAYING:
                    ToastUtil.show(MainActivityu30d.this.getString(R.string.error_pay_ad_is_playing));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVipChanged(boolean enabled) {

        }
    };

    private MusicRequestObserver errorListener = new SimpleMusicRequestObserver() {
        @Override
        public void onRequestError(Musicu30d music, int code, String message) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[571] >> 6 & 1) > 0) {
                int i11 = 4575;
                if (SwordProxy.proxyMoreArgs(new Object[]{music, code, message}, this, i11).isSupported) {
                    return;
                }
            }
            switch (code) {
                case -6:
                    ToastUtil.show(KwApp.getInstance().getString(R.string.identification_failed));
                    break;
                case -5: {
                    MainActivityu30d activity = MainActivityu30d.z();
                    if (activity != null) {
                        String content = KwApp.getInstance().getString(R.string.cannot_play_2);

                        DialogUtil.showConfirmDialog(activity, KwApp.getInstance().getString(R.string.feedback), content,
                                StringCodec.decode("", ""),
                                StringCodec.decode("", ""), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[569] >> 1 & 1) > 0) {
                                            int i22 = 4554;
                                            if (SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, i}, this, i22).isSupported) {
                                                return;
                                            }
                                        }
                                        dialogInterface.dismiss();
                                        if (i == -1) {
                                            String title = StringCodec.decode("", "");
                                            activity.T(title, false);
                                        }
                                    }
                                });
                    }
                    break;
                }
                case -4:
                case 105:
                    ToastUtil.show(message);
                    break;
                case 104: {
                    MainActivityu30d activity = MainActivityu30d.z();
                    if (activity != null) {
                        DialogUtil.showMessageDialog(activity, KwApp.getInstance().getString(R.string.feedback),
                                KwApp.getInstance().getString(R.string.need_log_in), KwApp.getInstance().getString(R.string.to_log_in_tip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[569] >> 5 & 1) > 0) {
                                            int i22 = 4558;
                                            if (SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, i}, this, i22).isSupported) {
                                                return;
                                            }
                                        }
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                    break;
                }
                case 110:
                    JumpUtil.jumpToPage(MainActivityu30d.z(), StringCodec.decode("", ""), false);
                    break;
                case -2:
                    ToastUtil.show(KwApp.getInstance().getString(R.string.toast_no_network));
                    break;
                case -1:
                    ToastUtil.show(KwApp.getInstance().getString(R.string.song_url_null_err));
                    break;
                case 0:
                    ToastUtil.show(music.name + " " + KwApp.getInstance().getString(2131755402));
                    break;
            }
        }
    };


    private LoginObserver loginListener = new LoginObserver() {
        @Override
        public void onLoginSuccess() {
        }

        @Override
        public void onLoginStateChanged(boolean isLogin) {
        }
    };

    private ChapterPlayListener playErrorListener = new ChapterPlayListener() {
        @Override
        public void onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode errorCode, long currentPosition, long duration) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[579] >> 4 & 1) > 0) {
                int i11 = 4637;
                if (SwordProxy.proxyMoreArgs(new Object[]{errorCode, currentPosition, duration}, this, i11).isSupported) {
                    return;
                }
            }
            ChapterBeanu30d chapterBean = ChapterPlayControl.getInstance().getCurrentChapter();
            KwLog.debug(StringCodec.decode("", ""), StringCodec.decode("", "")
                    + String.valueOf(errorCode) + StringCodec.decode("", "") + chapterBean.toString() + StringCodec.decode("", "") + chapterBean.canplay + StringCodec.decode("", "") + chapterBean.candownload + StringCodec.decode("", "") + chapterBean.mPayType);
            if (errorCode == cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.AUTH_FAILED) {
                DialogUtil.showAuthDialog(MainActivityu30d.this);
                return;
            }
            if (chapterBean.mPayType == 0) {
                BookBean bookBean = ChapterPlayControl.getInstance().getCurrentBook();
                BookChargeRequest chargeRequest = new BookChargeRequest();
                chargeRequest.setBookId(bookBean.mBookId);
                RequestExecutor.enqueue(chargeRequest, new RequestCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(RequestInfo req, BookChargeInfo resp) {
                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[571] >> 7 & 1) > 0) {
                            int i11 = 4576;
                            if (SwordProxy.proxyMoreArgs(new Object[]{req, resp}, this, i11).isSupported) {
                                return;
                            }
                        }
                        if (resp != null) {
                            if (resp.isVIP && AccountManager.getInstance().isLoggedIn()) {
                                JumpUtil.openVipPage(MainActivityu30d.z(), true);
                            } else {
                                ToastUtil.show(MainActivityu30d.this.getResources().getString(R.string.cannot_play_promt));
                            }
                        }
                    }
                });
            } else {
                switch (errorCode) {
                    case PLAY_FAILED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case URL_EXPIRED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case DECODE_FAILED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case IO_ERROR:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case DEVICE_LIMITED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case REGION_LIMITED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case SERVER_ERROR:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case SOURCE_ERROR:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case NOT_TRIAL_LISTEN:
                        ToastUtil.show(MainActivityu30d.this.getString(R.string.error_not_trial_listen));
                        break;
                    case FORMAT_UNSUPPORTED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case ACCOUNT_LIMITED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case CONNECT_RESET:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case COPYRIGHT_LIMITED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case NETWORK_ERROR:
                        if (!NetworkStateUtil.isAvailable()) {
                            ToastUtil.show(StringCodec.decode("", ""));

                        } else {
                            ToastUtil.show(StringCodec.decode("", ""));
                        }
                        break;
                    case ONLINE_PLAY_FAILED:
                        ToastUtil.show(MainActivityu30d.this.getString(R.string.online_play_failed_toast));
                        break;
                    case TIMEOUT:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case CONNECT_FAILED:
                        ToastUtil.show(StringCodec.decode("", ""));
                        break;
                    case AD_PLAYING:
                        ToastUtil.show(MainActivityu30d.this.getString(R.string.error_ad_is_playing));
                        break;
                    case PAY_AD_PLAYING:
                        ToastUtil.show(MainActivityu30d.this.getString(R.string.error_pay_ad_is_playing));
                        break;
                    default:
                        ToastUtil.show(errorCode.name());
                        break;
                }
            }
        }

        @Override
        public void onPlayPrepared() {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[576] >> 0 & 1) > 0) {
                int i11 = 4609;
                if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                    return;
                }
            }
            super.onPlayPrepared();
            ChapterBeanu30d chapterBean = ChapterPlayControl.getInstance().getCurrentChapter();
            KwLog.debug(StringCodec.decode("", ""), StringCodec.decode("", "") + chapterBean.toString() + StringCodec.decode("", "") + chapterBean.canplay + StringCodec.decode("", "") + chapterBean.candownload + StringCodec.decode("", "") + chapterBean.mPayType);

            if (chapterBean.mPayType == 2) {
                if (bannerLayout.getVisibility() == View.GONE) {
                    tipText.setText(getResources().getString(R.string.can_not_play_vip));
                    bannerLayout.setVisibility(View.VISIBLE);
                    //延时5s取消
                    hideTipTask = new HideTipTask();
                    MessageCenter.getInstance().runDelayed(5000, hideTipTask);
                }
            } else if (chapterBean.mPayType == 3) {
                if (bannerLayout.getVisibility() == View.GONE) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    tipIcon.setVisibility(View.GONE);
                    tipText.setText(getResources().getString(R.string.payment_star));
                    //延时5s取消
                    hideTipTask = new HideTipTask();
                    MessageCenter.getInstance().runDelayed(5000, hideTipTask);
                }
            }
        }
    };

    private static class VipListCallback implements ResultCallback<List<AdConfig>> {
        @Override
        public void onResult(DataResult<List<AdConfig>> result) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[573] >> 0 & 1) > 0) {
                int i11 = 4585;
                if (SwordProxy.proxyOneArg(result, this, i11).isSupported) {
                    return;
                }
            }
            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                KwLog.info(StringCodec.decode("", ""), StringCodec.decode("", ""));
                CommercialManager.getInstance().setAdConfigs(result.getData());
            } else {
                KwLog.info(StringCodec.decode("", ""), StringCodec.decode("", "") + result.getError());
            }
        }
    }

    private static class EventForwarder implements EventListener {
        @Override
        public void onEvent(@NonNull Event event) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[572] >> 5 & 1) > 0) {
                int i11 = 4582;
                if (SwordProxy.proxyOneArg(event, this, i11).isSupported) {
                    return;
                }
            }
            EventDispatcher.dispatch(event);
        }
    }


    private class VipCheckTask extends MessageCenter.Task {

        @Override
        public void call() {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[573] >> 2 & 1) > 0) {
                int i11 = 4587;
                if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                    return;
                }
            }
            if (VipInfoHelper.needsReminder()) {
                DialogUtil.dismiss(MainActivityu30d.access$3200(MainActivityu30d.this));
                if (UserInfoHelper.isLogin()) {
                    DialogUtil.showVipTip(0);
                } else {
                    DialogUtil.showVipLoginTip(0);
                }
            }
        }
    }

    private class HideTipTask extends MessageCenter.Task {

        @Override
        public void call() {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[572] >> 3 & 1) > 0) {
                int i11 = 4580;
                if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                    return;
                }
            }
            bannerLayout.setVisibility(View.GONE);
        }
    }

    static {
        DM.registerNativesForClass(10, MainActivityu30d.class);
        Hidden0.special_clinit_10_00(MainActivityu30d.class);
    }

    private native void C();

    private native void D();

    private native void F(NavController navController, NavDestination navDestination, Bundle bundle);

    private native void G();

    private native boolean H(int keyCode, KeyEvent keyEvent);

    private native void I();

    private native void K();

    private native void L(boolean enabled);

    private native void M();

    private native void N();

    public static native void lambda$made$0(MainActivityu30d activity, NavController controller, NavDestination destination, Bundle arguments);

    public static native void g(MainActivityu30d activity);

    static native TextView access$2000(MainActivityu30d activity);

    static native HideTipTask access$2100(MainActivityu30d activity);

    static native HideTipTask access$2200(MainActivityu30d activity, HideTipTask task);

    static native ImageView access$2300(MainActivityu30d activity);

    static native int access$2400(MainActivityu30d activity);

    static native int access$2500(MainActivityu30d activity, int value);

    static native int access$2600(MainActivityu30d activity);

    static native int access$2700(MainActivityu30d activity, int value);

    static native int access$2800(MainActivityu30d activity);

    static native Map access$2900(MainActivityu30d activity);

    static native Musicu30d access$3000(MainActivityu30d activity);

    static native Musicu30d access$3100(MainActivityu30d activity, Musicu30d music);

    static native Dialog access$3200(MainActivityu30d activity);

    static native Dialog access$3300(MainActivityu30d activity, Dialog dialog);

    static native Dialog access$3400(MainActivityu30d activity, Dialog dialog);

    static native LinearLayout access$3500(MainActivityu30d activity);

    private native void x(long value);

    public static native MainActivityu30d z();

    public native int A();

    public native void B();

    public native void E();

    public native void J(Uri uri);

    public native void O();

    public native void P(boolean enabled);

    public native void Q(boolean enabled);

    public native void R(String message);

    public native void S(int index, String message, boolean flag);

    public native void T(String page, boolean flag);

    public native void U(boolean enabled);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent intent);

    @Override
    public native void onAttachedToWindow();

    @Override
    public native void onConfigurationChanged(Configuration configuration);

    @Override
    public native void onCreate(Bundle bundle);

    @Override
    public native void onDestroy();

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    @Override
    public native void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration);

    @Override
    public native void onNewIntent(Intent intent);

    @Override
    public native void onPause();

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native void onResume();

    public native int y();
}
