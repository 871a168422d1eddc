/*
 * Runs the young-mode screen. onCreate runs an integrity check, inflates the layout, applies
 * fullscreen as ScreenUtils reports, creates a PrilaRiaController and registers an error listener
 * on the message bus. That listener turns playback error codes into toasts, payment or login
 * prompts, or a fall back to fluent quality. onDestroy removes the listener registered in onCreate
 * and releases the controller. onResume and onPause send page-in and page-out logs, and the
 * page-out log carries the time spent on the page.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.log.LogManager;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseScreenActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;

import app.playcontrol.IxroVikPlayHelper;

import app.bridge.NativeBridge;

import app.event.EmptyKaraokeListener;

import app.playback3.ActivityTracker;
import app.playback3.MusicListUtils;
import app.playback3.StrongLoginUtils;
import app.playback3.PlayController;

import prilaria.PrilaRiaController;

import app.player.listener.PlayListenerAdapter;

import app.log2.LogReporter;

import ui.toast.ToastHelper;

import app.player5.ServiceHub;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.setting.SettingStore;

public class YoungModeActivity extends BaseScreenActivity {
    private PrilaRiaController controller;

    /**
     * Playback listener that logs the current chapter's play and download flags when an error
     * arrives. It then shows a toast for VIP errors, or a login dialog for not-logged-in errors.
     */
    private PlayListenerAdapter playObserver = new PlayListenerAdapter() {
        @Override
        public void onError(ErrorCode err, long uin, long primaryKey) {
            ChapterBean chapterBean = IxroVikPlayHelper.getInstance().getCurrentChapter();

            LogManager.error("kuwlog", "IPlayControlObserver_PlayFailed:" + err + ",chapterBean:" +
                    chapterBean.toString() + ",canplay" + chapterBean.canplay + ",candowbload" + chapterBean.candownload +
                    "mPayType" + chapterBean.mPayType);

            if (err == ErrorCode.VIP) {
                ToastHelper.showToastAsync(getResources().getString(R.string.error_not_vip_notice));
            }

            if (err == ErrorCode.USER_NOT_LOGIN){
                // The login dialog is attached to whichever activity is on top, not necessarily
                // this one. If the tracker has no top activity, no dialog is shown.
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity != null) {
                    DialogUtils.showLoginDialog(activity);
                }
            }
        }
    };

    /**
     * Maps each playback error code sent on the message bus to user feedback, usually a toast.
     * Codes not listed fall to the default branch and show nothing.
     */
    private EmptyKaraokeListener errorObserver = new EmptyKaraokeListener() {

        @Override
        public void onPlayError(PlayDelegate.ErrorCode err) {
            switch (err) {
                case NETWORK_ERROR_OOT_START:
                    // The same start timeout gives a network message when no network is available,
                    // and a plain timeout message otherwise.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastHelper.showToastAsync("网络异常，请稍后重试");
                    } else {
                        ToastHelper.showToastAsync("播放超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    // The "large file, please wait" message is shown only when the player state
                    // type is 1 and the current music has a special quality. Any other buffer
                    // timeout gets the generic message.
                    if ((PlayerStateManager.getInstance().getCurrentState().getType() == 1) &&
                            MusicListUtils.hasSpecialQuality(ServiceHub.getNetworkInfo().getCurrentMusic())) {
                        ToastHelper.showToastAsync("歌曲文件较大，请耐心等待");
                    } else {
                        ToastHelper.showToastAsync("播放缓存超时 playing buffer timeout");
                    }
                    break;
                case NETWORK_ERROR_SYLALIA:
                    ToastHelper.showToastAsync("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastHelper.showToastAsync("下载网络错误，请稍后重试");
                    break;
                case FILENOTEXIST:
                    ToastHelper.showToastAsync("本地文件不存在");
                    break;
                case DECODE_FAILE:
                    ToastHelper.showToastAsync("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_DECODER:
                    ToastHelper.showToastAsync("播放器错误，无法解码，请稍后重试");
                    break;
                case NO_HTTP_URL:
                    ToastHelper.showToastAsync("获取文件url为空，请稍后重试");
                    break;
                case NO_SDCARD:
                    ToastHelper.showToastAsync("资源无法缓冲至本地，请检查sd卡");
                    break;
                case LIMIT_SPACE_DOWNERR:
                    // The size in the message comes from the "isLimitDownload" setting, or 0 if
                    // that setting is not stored.
                    ToastHelper.showToastAsync("您的内存卡下载目录限制为" +
                            SettingStore.getInstance().getInt("isLimitDownload", 0)
                            + "M，请清理下载目录后再试");
                    break;
                case NETWORK_ERROR:
                    ToastHelper.showToastAsync("网络连接失败，请检查网络或wifi设置");
                    break;
                case NO_SPACE:
                    ToastHelper.showToastAsync(getString(R.string.err_remain_space_too_less));
                    break;
                case IO_ERROR:
                    ToastHelper.showToastAsync("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case OTHERDOWNERR:
                    ToastHelper.showToastAsync("未知下载错误");
                    break;
                case NO_NETWORK:
                    ToastHelper.showToastAsync("没有网络，请检查网络或wifi设置");
                    break;
                case UNKNOWN:
                    ToastHelper.showToastAsync("未知错误，请稍后重试");
                    break;
                case ONLYWIFI:
                    ToastHelper.showToastAsync("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case DOWNWHENPLAY:
                    ToastHelper.showToastAsync("没有网络，且没有播放缓存");
                    break;
                case NEED_VIP:
                    ToastHelper.showToastAsync(getResources().getString(R.string.error_not_vip_notice));
                    break;
                case NOCOPYRIGHT:
                case NO_COPYRIGHT_LOCATION:
                    ToastHelper.showToastAsync(getString(R.string.nocopyright_notice));
                    break;
                case NEED_TS_VIP:
                case NEED_ALBUM:
                case NEED_SING_SONG:
                    // All three paid-content codes share one path: request payment for the current
                    // music, then show a pay notice.
                    KwCarPlay.requestPay(ServiceHub.getNetworkInfo().getCurrentMusic(), 2);
                    ToastHelper.showToastAsync(getString(R.string.ixrovik_pay_notice));
                    break;
                case NEED_LOGIN:
                    StrongLoginUtils.showLoginUIAsync(YoungModeActivity.this, 2, null);
                    break;
                case NO_POINT:
                    // Switches the quality to FLUENT by its ordinal and resumes the current music,
                    // so playback continues instead of stopping once points run out.
                    PlayController.getInstance().setQuality(MusicQuality.FLUENT.ordinal());
                    ServiceHub.getNetworkInfo().continuePlay();
                    ToastHelper.showToastAsync("试听点数已经用完，已为您切换回流畅音质播放");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Edits the window's layout params and applies them with setAttributes; the flag change has no
     * effect until that call. Turning fullscreen on also lets the layout extend behind the
     * navigation bar. Turning it off clears only the window flag and leaves the system UI
     * visibility flags as they were.
     */
    private void setFullScreen(boolean isFull) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isFull) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } else {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Terminates the process when the integrity check fails
        if (!NativeBridge.verify(this)) {
            System.exit(0);
            finish();
            return;
        }
        // Reached only when verification passed, so the layout, controller and listener are never
        // set up on the failing path.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_mode);
        setFullScreen(ScreenUtils.isFullScreen());
        controller = new PrilaRiaController(this);

        // This registration must be matched by the removal in onDestroy. Otherwise the message
        // manager keeps a reference to this activity's listener.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, errorObserver);
        if (ScreenUtils.isPortraitMode()) {
            // In portrait mode the more button is hidden.
            findViewById(R.id.ic_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make release run at most once for each controller.
        if (controller != null) {
            controller.release();
            controller = null;
        }
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, errorObserver);
    }

    /**
     * Set in onResume and read in onPause to measure how long the page was visible.
     */
    private long pageStartTime;

    @Override
    protected void onPause() {
        super.onPause();
        // The duration is the elapsed time since the last onResume. For example, resuming at 10000
        // ms and pausing at 25000 ms reports 15000 ms.
        LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, "车载6_0->儿童专区", "ChildZone",
                "", "", SystemClock.elapsedRealtime() - pageStartTime, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-in log has no duration yet, so -1 is sent in that field.
        LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, "车载6_0->儿童专区", "ChildZone", "", "",
                -1L, null);
        // elapsedRealtime is used so that changes to the wall clock don't skew the duration
        // computed in onPause.
        pageStartTime = SystemClock.elapsedRealtime();
    }
}
