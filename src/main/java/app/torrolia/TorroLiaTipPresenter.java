/*
 * Decides when to show a resume tip for cross-client playback, fetches its content through the
 * session manager and handles the user's play or close choice. start creates the Handler, starts
 * the manager, registers observers and calls obtainTips; stop reverses these steps, and the timer
 * code does nothing while the handler is null. A fetched ProductInfo is kept, shown on the
 * attached view when needShowTip allows it, and hidden after its id in seconds or on a click. A
 * close click records the time so the tip stays hidden for the rest of that day. A play click
 * checks audio focus and the ad state, then replays the cached queue.
 */
package app.torrolia;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bean.GenericResult;
import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.base.task.ControlListener;
import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;
import app.holder.SlotHolder;
import app.ixravio.Callback;
import app.log.LogManager;
import app.log2.LogReporter;
import app.model2.ProductInfo;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.playcontrol.IxroVikPlayHelper;
import app.prefs.MultiProcessPrefs;
import app.presenter.WeakViewPresenter;
import app.userinfo.UserInfoHelper;

import ad.splash.AudioAdUtils;

import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.SoundEffectBackup;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

public class TorroLiaTipPresenter extends WeakViewPresenter<TipView>
{
    /**
     * Single shared instance; the handler, flags and cached tip below all belong to it.
     */
    public static final TorroLiaTipPresenter INSTANCE = new TorroLiaTipPresenter();

    /**
     * Created in start on the calling thread's Looper and cleared in stop. The timer and retry
     * code skip their work while it is null.
     */
    private Handler handler;
    /**
     * Stops the auto-close from being posted twice. It is cleared when the timer fires, on dismiss
     * and in clearView.
     */
    private boolean timerStarted = false;
    /**
     * Once true, needShowTip returns false. The timeout, a click and dismissTips set it, and
     * nothing here sets it back to false.
     */
    private boolean tipsFinished = false;

    /**
     * Set only by a fetch that returned code 0. Once it is non-null, obtainTips stops fetching.
     */
    private ProductInfo tipsInfo;
    /**
     * Auto-close delay in seconds. It is 60 until a successful fetch replaces it with the tip's
     * id.
     */
    private int closeSeconds = 60;
    /**
     * Number of delayed retries still allowed after failed fetches.
     */
    private int retryNum = 3;
    /**
     * Blocks overlapping fetches until the fetch callback runs.
     */
    private boolean fetching = false;

    /**
     * Goes through obtainTips, so it still respects the network, login, switch, cached-tip and
     * in-flight checks.
     */
    private final Event networkObserver = new EmptyPlayerListener()
    {
        @Override
        public void updateState(boolean isSupportPlayOnline, boolean autoPlay)
        {
            if (isSupportPlayOnline && UserInfoHelper.isLoggedIn())
            {
                LogManager.debug("TorroLiaTipPresenter", "IAppObserver_NetworkStateChanged ");
                obtainTips();
            }
        }
    };

    private final EmptyLoginListener loginObserver = new EmptyLoginListener()
    {
        @Override
        public void onShareDetail(boolean bSucc, String url, String shareId)
        {
            super.onShareDetail(bSucc, url, shareId);
            if (bSucc)
            {
                LogManager.debug("TorroLiaTipPresenter", "IUserInfoMgrObserver_OnLogin success");
                obtainTips();
            }
        }

        @Override
        public void onShareProgress(boolean bSucc, String shareId, int shareType)
        {
            super.onShareProgress(bSucc, shareId, shareType);
        }
    };

    /**
     * Runs closeSeconds after the tip is shown: it marks the tip finished so it cannot return,
     * then hides it.
     */
    private final Runnable closeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            LogManager.debug("TorroLiaTipPresenter", "setAutoCloseTips onFinish : ");
            tipsFinished = true;
            timerStarted = false;
            hideTips();
            cancelAutoClose();
        }
    };

    /**
     * Stored per user under "key_cross_client" plus the uid in appconfig; 0 when the user has
     * never closed the tip.
     */
    private static long getUserLastCloseTime()
    {
        long time = MultiProcessPrefs.getLongValue("appconfig", "key_cross_client" + UserInfoHelper.getUserInfo().getUid(), 0L);
        LogManager.info("TorroLiaTipPresenter", "getUserLastCloseTime time = " + time);
        return time;
    }

    /**
     * Records the current time as the close time; needShowTip then hides the tip for the rest of
     * that calendar day.
     */
    private static void setUserLastCloseTime()
    {
        MultiProcessPrefs.setLongValue("appconfig", "key_cross_client" + UserInfoHelper.getUserInfo().getUid(), System.currentTimeMillis(), false);
        LogManager.info("TorroLiaTipPresenter", "setUserLastCloseTime time = " + System.currentTimeMillis());
    }

    private void cancelAutoClose()
    {
        Handler handler = getHandler();
        if (handler != null)
        {
            handler.removeCallbacks(closeRunnable);
        }
    }

    /**
     * Example: closeSeconds 15 posts closeRunnable 15000 ms later. The guard flag is set before
     * the handler check.
     */
    private void startAutoClose()
    {
        if (timerStarted)
        {
            LogManager.debug("TorroLiaTipPresenter", "setAutoCloseTips isTimerStart");
            return;
        }
        timerStarted = true;
        LogManager.debug("TorroLiaTipPresenter", "setAutoCloseTips start : ");
        Handler handler = getHandler();
        if (handler != null)
        {
            handler.postDelayed(closeRunnable, closeSeconds * 1000L);
        }
    }

    /**
     * The base class records the view first, and a null view is then only logged. Otherwise the
     * tip is shown right away if allowed, and the click handler is installed.
     */
    @Override
    public void attachView(final TipView view)
    {
        super.attachView(view);
        if (view == null)
        {
            LogManager.info("TorroLiaTipPresenter", "attachView view is null");
            return;
        }

        showTipsOnView(view);
        view.setListener(new TipView.TipClickListener()
        {
            @Override
            public void onTipClick(@NonNull TipView viewFromCallback, int type)
            {
                // Type 2 is close and type 1 is play. If audio focus is missing or skipAd returns
                // false, the handler returns early and the tip stays up. Any other path reports
                // the click, marks the tip finished, hides it and cancels the timer.
                switch (type)
                {
                    case 2:
                        setUserLastCloseTime();
                        break;
                    case 1:

                        if (!PlayController.getInstance().hasAudioFocus())
                        {
                            LogManager.error("TorroLiaTipPresenter", "attachView onTorroLiaTipViewClick OP_PLAY requestAudioFocus filed !");
                            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.error_down_no_focus));
                            return;
                        }
                        if (AudioAdUtils.INSTANCE.skipAd() == false)
                        {
                            return;
                        }

                        // The manager settles the play type, including the book-to-music fallback.
                        // onPrePlay notifies listeners and stops the current playback before the
                        // new queue starts.
                        ServiceHub.getSessionMgr().playTorroLiaList(new TorroLiaManager.PlayCallback()
                        {
                            @Override
                            public void onPrePlay(int type)
                            {
                                LogManager.info("TorroLiaTipPresenter", "setOnTorroLiaTipViewClickListener prePlay type = " + type);
                                handleAsyncNotify(type);
                                handlePlayState(type);
                            }

                            @Override
                            public void onPostPlay(int type, int error)
                            {
                                LogManager.info("TorroLiaTipPresenter", "setOnTorroLiaTipViewClickListener postPlay ");
                            }
                        });
                        break;
                    default:
                        LogManager.info("TorroLiaTipPresenter", "onTorroLiaTipViewClick default: " + type);
                        break;
                }

                reportTipClick(type);
                tipsFinished = true;
                viewFromCallback.hideTips();
                cancelAutoClose();
            }

        });

    }

    /**
     * Hides the tip now and marks it finished, so later showTips calls display nothing.
     */
    public void dismissTips()
    {
        cancelAutoClose();
        tipsFinished = true;
        timerStarted = false;
        hideTips();
    }

    /**
     * Checks in order: network, login, switch, an already cached tip, then a fetch in flight. The
     * first check that fails returns without a callback. Code 0 caches and shows the tip; any
     * other code schedules a retry.
     */
    public void obtainTips()
    {
        if (!NetworkUtils.isNetworkAvailable())
        {
            LogManager.info("TorroLiaTipPresenter", "obtainTorroLiaTip not net");
            return;
        }

        if (!UserInfoHelper.isLoggedIn())
        {
            LogManager.info("TorroLiaTipPresenter", "obtainTorroLiaTip not login !");
            return;
        }

        if (!ServiceHub.getSessionMgr().isSwitchOpen())
        {
            LogManager.info("TorroLiaTipPresenter", "obtainTorroLiaTip isSwitch off !");
            return;
        }

        if (getTipsInfo() != null)
        {
            LogManager.info("TorroLiaTipPresenter", "obtainTorroLiaTip isObtained !");
            return;
        }

        if (fetching)
        {
            LogManager.info("TorroLiaTipPresenter", "obtainTorroLiaTip isFetching !");
            return;
        }
        fetching = true;
        ServiceHub.getSessionMgr().fetchTips(new Callback<ProductInfo>()
        {
            @Override
            public void onResult(GenericResult<ProductInfo> result)
            {
                LogManager.info("TorroLiaTipPresenter", "onResult: " + result + " " + String.valueOf(result.getData()));
                fetching = false;
                if (result.getCode() == 0)
                {
                    ProductInfo productInfo = result.getData();
                    tipsInfo = productInfo;
                    // The id carries the display time in seconds (playCount on the manager side),
                    // which startAutoClose uses.
                    closeSeconds = productInfo.getId();

                    LogManager.debug("TorroLiaTipPresenter", "obtainTorroLiaTip fetchTips not null");
                    showTips();
                } else
                {
                    retryFetchTips();
                }
            }
        });
    }

    /**
     * Posts obtainTips a minute later while retryNum is above 0. Each posted run calls obtainTips
     * and then lowers the counter, and once it reaches 0 no further retry is posted. Without a
     * handler, for example before start or after stop, nothing is scheduled.
     */
    private void retryFetchTips()
    {
        Handler handler = getHandler();
        if (handler == null)
        {
            LogManager.debug("TorroLiaTipPresenter", "retryFetchTips handler is null");
            return;
        }
        if (retryNum > 0)
        {
            LogManager.debug("TorroLiaTipPresenter", "retryFetchTips retryNum " + retryNum);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    obtainTips();
                    retryNum--;
                }
            }, 60 * 1000);
        } else
        {
            LogManager.debug("TorroLiaTipPresenter", "retryFetchTips finish ");
        }
    }

    /**
     * Type 1 is reported as play and every other type as close. The label goes into both the event
     * name and the elem_name value.
     */
    private void reportTipClick(int type)
    {
        String operation = "";
        switch (type)
        {
            case 1:
                operation = "立即播放";
                break;
            default:
                operation = "关闭";
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", "click_continue_broadcast");
        map.put("elem_name", operation);
        LogReporter.reportCustomEventWithParams("续播提示->" + operation, "", map);

    }

    /**
     * Does nothing without an attached view, and leaves tipsFinished and the timer unchanged.
     */
    public void hideTips()
    {
        TipView tipView = getView();
        if (tipView == null)
        {
            LogManager.info("TorroLiaTipPresenter", "hideTips mTorroLiaTipView is null ");
            return;
        }

        tipView.hideTips();
    }

    /**
     * Must run on a thread that has a Looper, because new Handler() binds to it. The manager is
     * started before the observers are added and the first fetch runs.
     */
    public void start()
    {
        handler = new Handler();
        ServiceHub.getSessionMgr().getTitle();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, networkObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver);
        obtainTips();
    }

    /**
     * All of these must hold: logged in, switch open, not closed by this user today, a tip fetched
     * with a non-zero id and a non-empty summary, and not yet finished. Example: a close click
     * yesterday does not block today, but one this morning does.
     */
    public boolean needShowTip()
    {

        if (!UserInfoHelper.isLoggedIn())
        {
            LogManager.info("TorroLiaTipPresenter", "needShowTip not login !");
            return false;
        }

        if (!ServiceHub.getSessionMgr().isSwitchOpen())
        {
            LogManager.info("TorroLiaTipPresenter", "needShowTip not switch !");
            return false;
        }

        long closeTime = getUserLastCloseTime();

        boolean isSameDay = DateUtils2.isSameDay(closeTime, System.currentTimeMillis());

        if (isSameDay)
        {
            LogManager.info("TorroLiaTipPresenter", "needShowTip is today !");
            return false;
        }

        if (tipsInfo == null)
        {
            LogManager.info("TorroLiaTipPresenter", "tipInfo is null!");
            return false;
        }
        if (tipsInfo.getId() == 0 || TextUtils.isEmpty(tipsInfo.getSummary()))
        {
            LogManager.info("TorroLiaTipPresenter", "tipInfo showtime = 0 or name is null!-- time = " + tipsInfo.getId());
            return false;
        }
        if (tipsFinished)
        {
            LogManager.info("TorroLiaTipPresenter", "tip is show finish!");
            return false;
        }

        return true;
    }

    /**
     * clearView runs first so the close timer is cancelled while the handler still exists. The
     * manager is released and the handler dropped only afterwards.
     */
    public void stop()
    {
        clearView();
        ServiceHub.getSessionMgr().release();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, networkObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver);
        handler = null;
    }

    /**
     * Returns true only when a view is attached and showTipsOnView actually displayed the tip.
     */
    public boolean showTips()
    {
        TipView tipView =getView();
        if (tipView != null)
        {
            LogManager.info("TorroLiaTipPresenter", "showTips view is gone, to show ");
            return showTipsOnView(tipView);
        } else
        {
            LogManager.info("TorroLiaTipPresenter", "showTips view is visible, not need show !");
        }

        return false;
    }

    /**
     * On success it shows the tip, logs an exposure and starts the auto-close timer. It returns
     * false when the view is null or needShowTip refuses.
     */
    private boolean showTipsOnView(TipView view)
    {
        if (view == null)
        {
            LogManager.info("TorroLiaTipPresenter", "showTips view == null !");
            return false;
        }

        if (!needShowTip())
        {
            LogManager.info("TorroLiaTipPresenter", "showTips not need show !");
            return false;
        }

        if (tipsInfo == null)
        {
            LogManager.info("TorroLiaTipPresenter", "showTips mTipsInfo == null !");
            return false;
        }

        view.showTips(tipsInfo);
        reportTipExposure();
        startAutoClose();

        return true;
    }

    /**
     * Hides the tip through the current view and cancels the timer before the base call.
     * timerStarted is reset so a later show can start a new timer.
     */
    @Override
    public void clearView()
    {
        hideTips();
        cancelAutoClose();
        timerStarted = false;
        super.clearView();
    }


    /**
     * Stops the current players and restores the saved sound effect. It then maps the play type to
     * a content type: 0 to 1, 1 to 4 and 2 to 5; types 0 and 2 also release IxroVikPlayHelper. An
     * unknown type returns after the stops without setting a content type.
     */
    private void handlePlayState(int type)
    {
        ServiceHub.getNetworkInfo().stop();
        ServiceHub.getNetworkState().stop();
        SoundEffectBackup.getInstance().restoreBackupEffect();
        int playState = 1;
        switch (type)
        {
            case 0:
                IxroVikPlayHelper.getInstance().release();
                playState = 1;
                break;
            case 1:
                playState = 4;
                break;
            case 2:
                IxroVikPlayHelper.getInstance().release();
                playState = 5;
                break;
            default:
                LogManager.info("TorroLiaTipPresenter", "handlePlayStatePrePlay error playState = " + type);
                return;
        }
        LogManager.info("TorroLiaTipPresenter", "handlePlayStatePrePlay playState = " + playState);
        PlayerStateManager.getInstance().setPlayContentType(playState);
    }

    /**
     * Sends one message to slotX subscribers: type 0 calls onHold, 1 calls onSkip and 2 calls
     * onResume. Any other type is only logged.
     */
    private void handleAsyncNotify(final int type)
    {
        MessageManager.getInstance().subscribeMessage(SlotHolder.slotX, new MessageManager.TypedSubscriber<ControlListener>()
        {
            @Override
            public void call()
            {
                switch (type)
                {
                    case 0:
                        ob.onHold();
                        break;
                    case 1:
                        ob.onSkip();

                        break;
                    case 2:
                        ob.onResume();
                        break;
                    default:
                        LogManager.info("TorroLiaTipPresenter", "handleAsyncNotify error type = " + type);
                        break;
                }
            }
        });
    }

    private void reportTipExposure()
    {
        LogReporter.reportActionLog("续播提示", "exp_continue_broadcast", "", "", "");
    }

    /**
     * Null before start and after stop.
     */
    public Handler getHandler()
    {
        return handler;
    }

    public ProductInfo getTipsInfo()
    {
        return tipsInfo;
    }

}
