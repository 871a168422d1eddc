/*
 * Keeps the current account's VIP tiers in memory, refreshes them from the server through
 * VipInfoTask, caches them in MultiProcessPrefs and tells VIP_LISTENER subscribers when they
 * change. Both observers' callbacks and a five-minute TickTimer call refreshVipState, which posts
 * loadVipUserInfos2. Its callback drops results for a user who is no longer current, then feeds
 * setTemporaryVipUserInfos, saveToLocal and the loaded notice. showVipState restores the cache
 * through readLocal2 only when the saved owner uid matches the current one. Each tier is found by
 * type "vip" plus a category string, and the four tier checks, flags and end times all read the
 * shared vipInfos list.
 */
package app.vip.user;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.task.VipListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;
import app.user.UserServiceHolder;
import app.vip.report.VipInfoCallback;
import app.vip.report.VipReportUtil;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import vip.task.VipInfoTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Receives its own timer ticks through onTick; no observer callback fires until start registers
 * them, and release removes both registrations and stops the timer.
 */
public class VipMgrImpl implements VipUserView, TickTimer.OnTimerListener {
    private static final String IVipMgr = "VipMgrImpl";
    /**
     * Tier list read by the four tier checks and by setTemporaryVipUserInfos, which is the only
     * place it is replaced; outside callers only ever get copies of it.
     */
    private final List<VipUserInfo> vipInfos=new ArrayList<>();
    /**
     * Separate list served by getVipUserInfos; only setVipUserInfos2 fills it and
     * clearLocalVipData empties it, so server loads and cache restores leave it untouched.
     */
    private final List<VipUserInfo> tempCurUserVipInfos=new ArrayList<>();

    /**
     * Each tick calls onTick, which refreshes unless interceptFirstLoad asks it to skip one tick.
     */
    private final TickTimer timer = new TickTimer(this);
    /**
     * Set true whenever an event has just posted a refresh, so the next tick skips its own refresh
     * instead of loading twice; cleared by that tick, by stopTimer and by clearLocalVipData.
     */
    private boolean interceptFirstLoad = false;
    /**
     * Uid whose cache readLocal2 last handled; readLocal2 returns early when the current uid
     * equals it ignoring case. It starts as non-empty text, so an empty current uid on the first
     * call still goes through the checks.
     */
    private String localReadUid="TEXT";
    /**
     * Request in flight, if any; a new load cancels it, and clearLocalVipData and the loaded,
     * cancelled and expired callbacks set it back to null.
     */
    @Nullable
    private VipInfoTask currentTask=null;
    /**
     * Last announced valid state per tier, in the slot order common VIP, CARPLAY_VIP, super,
     * luxury; compared with fresh checks to decide on onVipRefresh.
     */
    private final Boolean[] notifyFlags=new Boolean[4];
    {
        // Boolean elements start as null, and comparing null with a boolean unboxes it and throws,
        // so every slot is set to false first; a first load with no valid tier therefore sends no
        // state notice.
        Arrays.fill(notifyFlags,false);
    }
    /**
     * Last announced end time per tier in the same slot order; every slot is zero until the first
     * end-time notice.
     */
    private final long[] notifyEndTimes=new long[4];

    /**
     * A true switch2 posts a refresh and makes the next tick skip; the timer is restarted either
     * way.
     */
    private final EmptyPlayerListener appObserver=new EmptyPlayerListener(){
        @Override
        public void updateState(boolean switch2, boolean isConnected) {
            super.updateState(switch2, isConnected);
            LogManager.info(IVipMgr,"IAppObserver_NetworkStateChanged 刷新vip信息: "+switch2);
            if (switch2){
                refreshVipState();
                interceptFirstLoad = true;
            }
            startTimer2();
        }
    };
    /**
     * Account observer: each callback may post a refresh and then restarts the timer.
     */
    private final EmptyLoginListener userInfoObserver=new EmptyLoginListener() {
        @Override
        public void onShareResult(boolean success, String msg) {
            super.onShareResult(success, msg);
            if (success) {
                LogManager.info(IVipMgr, "IUserInfoMgrObserver_OnUserStatusChange 刷新vip信息-suc msg:" + msg);
                refreshVipState();
                interceptFirstLoad = true;
            }
            startTimer2();
        }
        @Override
        public void onShareDetail(boolean isLogin, String uid, String sid) {
            super.onShareDetail(isLogin, uid, sid);
            LogManager.info("VipMgrImpl-onLogin", IVipMgr + "-IUserInfoMgrObserver_OnLogin-suc:" + isLogin);
            // 登录成功: 重新加载vip信息      登录失败: 如果有缓存，则还用缓存的。不在这里清除本地数据。
            if (isLogin) {
                final UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();

                // A login type equal to LOGIN_TYPE_SKIP_VIP_REFRESH, ignoring case, skips the
                // refresh and leaves interceptFirstLoad unchanged, so the next tick still
                // refreshes unless an earlier event set the flag.
                if (!UserInfo.LOGIN_TYPE_SKIP_VIP_REFRESH.equalsIgnoreCase(userInfo.getLoginType())) {
                    LogManager.info(IVipMgr, "IUserInfoMgrObserver_OnLogin 刷新vip信息 - loginType: " + userInfo.getLoginType());
                    refreshVipState();
                    interceptFirstLoad = true;
                } else {
                    LogManager.info(IVipMgr, "IUserInfoMgrObserver_OnLogin 刷新vip信息 - loginType: " + userInfo.getLoginType() + " -return");
                }
            }
            startTimer2();// 重新计时
        }

        @Override
        public void onShareProgress(boolean isLogin, String uid, int errorCode) {
            // Runs on every onShareProgress call whatever its arguments: the cache wipe is posted
            // before the refresh, and the wipe cancels whatever task is in currentTask when it
            // runs.
            clearLocalVipData("IUserInfoMgrObserver_OnLogout");

            refreshVipState();
            interceptFirstLoad = true;

            startTimer2();// 重新计时
        }
    };

    @Override
    public List<VipUserInfo> getVipUserInfos() {
        // Returns an immutable empty list when nothing is held, otherwise a copy, so callers
        // cannot change the held list.
        if (tempCurUserVipInfos.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(tempCurUserVipInfos);
    }

    @Override
    public void setVipUserInfos2(List<VipUserInfo> userInfos) {
        // Clearing first means a null argument empties the list rather than keeping the old
        // entries.
        tempCurUserVipInfos.clear();
        if (userInfos == null) {
            return;
        }
            tempCurUserVipInfos.addAll(userInfos);
    }

    @Override
    public void refreshVipState() {
        LogManager.debug(IVipMgr, "loadVipUserInfos()");
        LogManager.debug("VipMgrImpl-onLogin", "do loadVipUserInfos");
        // The load is not run inline; it is handed to MessageManager as a subscriber whose call
        // runs loadVipUserInfos2.
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                loadVipUserInfos2();
            }
        });
    }

    /**
     * Replaces vipInfos, then sends at most one notice: onVipRefresh when any tier's valid state
     * differs from notifyFlags, otherwise onVipLoaded when any end time differs from
     * notifyEndTimes. Example: common VIP valid before and after, with its end time moving from
     * 1000 to 2000, leaves the flags equal and fires onVipLoaded only.
     */
    @Override
    public void setTemporaryVipUserInfos(List<VipUserInfo> userInfos) {
        LogManager.debug(IVipMgr, "setVipUserInfos()");
        vipInfos.clear();
        if (userInfos != null) {
            vipInfos.addAll(userInfos);
        }
        // The checks map by category: isCarplayVip reads VIP, isSuperVip reads CARPLAY_VIP,
        // isVipFeatureEnabled reads CATEGRAY_SUPER_VIP and isVipExpired reads CATEGRAY_VIP_LUXURY,
        // so these locals fill slots 0 to 3 in the notifyFlags order.
        boolean isVIP = isCarplayVip();
        boolean isCarVip = isSuperVip();
        boolean isSuperVip = isVipFeatureEnabled();
        boolean isLuxuryVip = isVipExpired();

        final VipUserInfo findCommVip = findCommVip(vipInfos);
        final VipUserInfo findCarPlayVip = findCarPlayVip(vipInfos);
        final VipUserInfo findSuperVip = findSuperVip(vipInfos);
        final VipUserInfo findLuxuryVip = findLuxuryVip(vipInfos);
        // A tier with no valid entry yields the createDefault object, so its end time is whatever
        // that default carries.
        long vipEndTime = findCommVip.vipEndTime;
        long carVipEndTime = findCarPlayVip.vipEndTime;
        long superVipEndTime = findSuperVip.vipEndTime;
        long LuxuryVipEndTime = findLuxuryVip.vipEndTime;

        // When the flags change, notifyEndTimes is left as it was, so a later call with unchanged
        // flags can still fire the end-time notice for these same end times.
        if ( notifyFlags[0] != isVIP || notifyFlags[1] != isCarVip
                || notifyFlags[2] != isSuperVip || notifyFlags[3] != isLuxuryVip) {
            LogManager.debug(IVipMgr, "setVipUserInfos()-notify-isVIP:" + isVIP + " isCarVip:" + isCarVip
                    + " isSuperVip:" + isSuperVip + " isLuxuryVip:" + isLuxuryVip);
            notifyFlags[0] = isVIP;
            notifyFlags[1] = isCarVip;
            notifyFlags[2] = isSuperVip;
            notifyFlags[3] = isLuxuryVip;
            notifyVipStateChanged();
        } else if (notifyEndTimes[0] != vipEndTime || notifyEndTimes[1] != carVipEndTime
                || notifyEndTimes[2] != superVipEndTime || notifyEndTimes[3] != LuxuryVipEndTime) {
            LogManager.debug(IVipMgr, "setVipUserInfos()-notify-time-vipEndTime:" + vipEndTime
                    + " carVipEndTime:" + carVipEndTime + " superVipEndTime:" + superVipEndTime
                    + " LuxuryVipEndTime:" + LuxuryVipEndTime);

            notifyEndTimes[0] = vipEndTime;
            notifyEndTimes[1] = carVipEndTime;
            notifyEndTimes[2] = superVipEndTime;
            notifyEndTimes[3] = LuxuryVipEndTime;
            notifyEndTimeChanged();
        }
    }

    /**
     * Returns the first non-null entry whose type is "vip", category is CARPLAY_VIP and isValid()
     * is true; entries are scanned from a copy, later valid duplicates are ignored, and null,
     * empty or no match yields a fresh createDefault() object, never null.
     */
    @NonNull
    private VipUserInfo findCarPlayVip(List<VipUserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return VipUserInfo.createDefault();
        }
        final List<VipUserInfo> temp = new ArrayList<>(userInfos);
        for (VipUserInfo vipInfo : temp) {
            if (vipInfo == null) {
                continue;
            }
            if ("vip".equals(vipInfo.type) && "CARPLAY_VIP".equals(vipInfo.category)) {
                if (vipInfo.isValid()) {
                    return vipInfo;
                }
            }
        }

        return VipUserInfo.createDefault();
    }
    /**
     * Same scan as findCarPlayVip, for category CATEGRAY_VIP_LUXURY.
     */
    @NonNull
    private VipUserInfo findLuxuryVip(List<VipUserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return VipUserInfo.createDefault();
        }
        final List<VipUserInfo> temp = new ArrayList<>(userInfos);
        for (VipUserInfo vipInfo : temp) {
            if (vipInfo == null) {
                continue;
            }
            if ("vip".equals(vipInfo.type) && "CATEGRAY_VIP_LUXURY".equals(vipInfo.category)) {
                if (vipInfo.isValid()) {
                    return vipInfo;
                }
            }
        }

        return VipUserInfo.createDefault();
    }
    /**
     * Same scan as findCarPlayVip, for category CATEGRAY_SUPER_VIP.
     */
    @NonNull
    private VipUserInfo findSuperVip(List<VipUserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return VipUserInfo.createDefault();
        }
        final List<VipUserInfo> temp = new ArrayList<>(userInfos);
        for (VipUserInfo vipInfo : temp) {
            if (vipInfo == null) {
                continue;
            }
            if ("vip".equals(vipInfo.type) && "CATEGRAY_SUPER_VIP".equals(vipInfo.category)) {
                if (vipInfo.isValid()) {
                    return vipInfo;
                }
            }
        }

        return VipUserInfo.createDefault();
    }

    /**
     * Same scan as findCarPlayVip, for category VIP; both string matches are exact and
     * case-sensitive.
     */
    @NonNull
    private VipUserInfo findCommVip(List<VipUserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return VipUserInfo.createDefault();
        }
        final List<VipUserInfo> temp = new ArrayList<>(userInfos);
        for (VipUserInfo vipInfo : temp) {
            if (vipInfo == null) {
                continue;
            }
            if ("vip".equals(vipInfo.type) && "VIP".equals(vipInfo.category)) {
                if (vipInfo.isValid()) {
                    return vipInfo;
                }
            }
        }

        return VipUserInfo.createDefault();
    }
    /**
     * True when vipInfos holds a valid entry of category VIP.
     */
    @Override
    public boolean isCarplayVip() {
        return findCommVip(vipInfos).isValid();
    }

    /**
     * True when vipInfos holds a valid entry of category CARPLAY_VIP.
     */
    @Override
    public boolean isSuperVip() {
        return findCarPlayVip(vipInfos).isValid();
    }

    /**
     * True when vipInfos holds a valid entry of category CATEGRAY_VIP_LUXURY.
     */
    @Override
    public boolean isVipExpired() {
        return findLuxuryVip(vipInfos).isValid();
    }

    /**
     * True when vipInfos holds a valid entry of category CATEGRAY_SUPER_VIP.
     */
    @Override
    public boolean isVipFeatureEnabled() {
        return findSuperVip(vipInfos).isValid();
    }

    /**
     * Registers both observers on MessageManager; VipMgrFactory calls this once from its static
     * initializer.
     */
    @Override
    public void start() {
        LogManager.debug(IVipMgr, "init()");
        MessageManager.getInstance().addMessageListener(MessageId.USER_INFO_OBSERVER, userInfoObserver);
        MessageManager.getInstance().addMessageListener(MessageId.APP_OBSERVER, appObserver);
    }

    /**
     * Restores the cached tiers for the current user through readLocal2.
     */
    @Override
    public void showVipState() {
        LogManager.debug(IVipMgr, "loadLocalCacheVipInfo()");
        readLocal2();
    }

    /**
     * Copy of vipInfos, or an immutable empty list when it is empty.
     */
    @Override
    public List<VipUserInfo> getTemporaryVipUserInfos() {
        if (vipInfos.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(vipInfos);
    }

    // 加载服务器上的vip信息
    private void loadVipUserInfos2() {
        LogManager.info(IVipMgr, "loadVipUserInfos-invoked");
        // Without a network the load stops here, and listeners get onVipError with code 2.
        if (!NetworkUtils.isNetworkAvailable()) {
            LogManager.info(IVipMgr, "loadVipUserInfos net work error");
            notifyVipLoadError(2, "net work error");
            return;
        }

        // A login type of 0 means the temporary user from MusicChargeUtils supplies virtualUid and
        // virtualSid; otherwise the logged-in user supplies uid and sid, so at most one pair is
        // filled.
        int loginStatus = UserServiceHolder.getInstance().getLoginType();
        LogManager.info(IVipMgr, "虚拟id会员，重新加载vip信息 loginStatus:" + loginStatus);
        String uid = "";
        String sid = "";
        String virtualUid = "";
        String virtualSid = "";
        if (loginStatus != 0) {
            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
            if (userInfo != null) {
                uid = String.valueOf(userInfo.getUid());
                sid = userInfo.getSessionId();
            }
        } else {
            UserInfo userInfo = MusicChargeUtils.getTemporaryUser();
            if (userInfo != null) {
                virtualUid = String.valueOf(userInfo.getUid());
                virtualSid = userInfo.getSessionId();
            }
        }
        // session ids are masked so they never reach the log
        LogManager.debug(IVipMgr, "loadVipUserInfos-invoked-uid:" + uid
                + " sid:" + (TextUtils.isEmpty(sid) ? "" : "***")
                + " virtualUid:" + virtualUid
                + " virtualSid:" + (TextUtils.isEmpty(virtualSid) ? "" : "***"));
        // With neither uid known, nothing is requested and no notice is sent.
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(virtualUid)) {
            LogManager.info(IVipMgr, "loadVipUserInfos invoked - no uid return");
            return;
        }

        LogManager.debug(IVipMgr, "loadVipUserInfos-is-useVirtualUserId:" + !TextUtils.isEmpty(virtualUid));
        // 检查是否有正在进行的请求
        if (currentTask != null) {
            // Only the newest request is kept; an older one is cancelled before currentTask is
            // replaced.
            currentTask.cancel();
        }

        // onVipInfoLoaded, onVipCancelled and onVipExpired set currentTask back to null;
        // onVipRenewed does not.
        currentTask = new VipInfoTask(uid, sid, virtualUid, virtualSid,
                new VipInfoCallback() {
                    @Override
                    public void onVipInfoLoaded(@Nullable String requestUid, @Nullable String requestVUid, List<VipUserInfo> vipUserInfos) {
                        currentTask = null;
                        LogManager.debug(IVipMgr, "IVipMgr:vip result"
                                + " requestUid:" + requestUid
                                + " requestVUid:" + requestVUid);
                        // Drops results for a user who is no longer current: for example, a
                        // request sent for logged-in uid 123 that returns after the login type has
                        // become 0 fails the check and changes nothing.
                        if (!isCurrentUid(requestUid, requestVUid)) {
                            LogManager.debug(IVipMgr, "IVipMgr:vip result != cur request uid");
                            return;
                        }
                        // A non-empty requestVUid marks a result fetched for the temporary user.
                        boolean isGetByTempId = !TextUtils.isEmpty(requestVUid);

                        // Memory and the state notices come first through
                        // setTemporaryVipUserInfos, then the temporary user's status, the prefs
                        // cache, and last the onVipListLoaded notice with the list as received.
                        if (vipUserInfos != null) {
                            // 保存到临时变量
                            setTemporaryVipUserInfos(vipUserInfos);

                            if (isGetByTempId) {
                                MusicChargeUtils.updateVipStatus(vipUserInfos);
                            }

                            saveToLocal(requestUid, requestVUid, vipUserInfos);

                            notifyVipInfosLoaded(vipUserInfos);

                            LogManager.debug(IVipMgr, "IVipMgr:http-result-isVIP:" + isCarplayVip() + " isMainProcess:" + App.isMainProcess);
                        } else {
                            LogManager.debug(IVipMgr, "IVipMgr:http-fail-vipUserInfos is null isMainProcess:" + App.isMainProcess);
                            // A null list counts as failure with code 3; the held tiers and the
                            // cache stay as they were.
                            notifyVipLoadError(3, "onVipInfoGetComplete-vipUserInfos is null");
                        }
                    }
                    // Chooses the check by requestVUid. A temporary-user result is current only
                    // while the login type is 0 and the temporary uid equals requestVUid, and a
                    // login result only while the login type is non-zero and the user's uid equals
                    // requestUid; missing user info gives false.
                    private boolean isCurrentUid(@Nullable String requestUid, @Nullable String requestVUid) {
                        boolean isGetByTempId = !TextUtils.isEmpty(requestVUid);
                        LogManager.debug(IVipMgr, "isCurUid-loginUid:" + requestUid
                                + " vuid:" + requestVUid
                                + " isGetByTempId:" + isGetByTempId);
                        if (isGetByTempId) {
                            if (UserServiceHolder.getInstance().getLoginType() != 0) {
                                return false;
                            }

                            UserInfo userInfo = MusicChargeUtils.getTemporaryUser();
                            if (userInfo != null) {
                                String curUid = String.valueOf(userInfo.getUid());
                                return curUid.equals(requestVUid);
                            }
                        } else {
                            if (UserServiceHolder.getInstance().getLoginType() == 0) {
                                return false;
                            }
                            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
                            if (userInfo != null) {
                                String curUid = String.valueOf(userInfo.getUid());
                                return curUid.equals(requestUid);
                            }
                        }
                        return false;
                    }
                    // Reports code 3 only when the cancelled request still belongs to the current
                    // user, so a stale request's cancellation stays silent.
                    @Override
                    public void onVipCancelled(@Nullable String requestUid, @Nullable String requestVUid) {
                        currentTask = null;
                        if (isCurrentUid(requestUid, requestVUid)) {
                            notifyVipLoadError(3, "vip info get faild");
                            LogManager.error(IVipMgr, "vip info get faild");
                        } else {
                            LogManager.debug(IVipMgr, "IVipMgr:onVipInfoGetFaild result != cur request uid");
                        }
                    }

                    // Only releases currentTask; no notice is sent.
                    @Override
                    public void onVipExpired(@Nullable String requestUid, @Nullable String requestVUid) {
                        currentTask = null;
                    }

                    // Forwards the two tokens to VipReportUtil together with this callback.
                    @Override
                    public void onVipRenewed(String accessToken, String authSignToken) {
                        VipReportUtil.report(this, accessToken, authSignToken);
                    }
                }
        );
        // Handed to the NET job type of KwThreadPool, so loadVipUserInfos2 returns without waiting
        // for the result.
        KwThreadPool.runJob(KwThreadPool.JobType.NET, currentTask);
    }

    /**
     * Stops the timer and removes both observers that start registered.
     */
    @Override
    public void release() {
        LogManager.debug(IVipMgr, "release()");
        stopTimer();
        MessageManager.getInstance().removeMessageListener(MessageId.USER_INFO_OBSERVER, userInfoObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.APP_OBSERVER, appObserver);
    }

    /**
     * A tick right after an event-driven refresh only clears interceptFirstLoad; any other tick
     * posts a refresh.
     */
    @Override
    public void onTick(TickTimer tickTimer) {
        LogManager.info(IVipMgr, "onTimer - 刷新vip信息-isInterceptTimerFirstLoad:" + interceptFirstLoad);
        if (interceptFirstLoad) {
            interceptFirstLoad = false;
            return;
        }
        refreshVipState();
    }

    /**
     * Posts timer.start with 5 * 60000 = 300000 ms, which is five minutes.
     */
    private void startTimer2() {
        LogManager.debug(IVipMgr, "startTimer()");
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                timer.start(5 * 60000);
            }
        });
    }

    /**
     * interceptFirstLoad is cleared at once, while the stop itself is posted through
     * MessageManager.
     */
    private void stopTimer() {
        interceptFirstLoad=false;
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                timer.stop();
            }
        });

    }

    /**
     * Rebuilds vipInfos from the prefs cache in three steps: skip a uid already handled, wipe or
     * ignore a cache saved for another uid, then load each tier whose stored flag is true and
     * whose end time is still in the future.
     */
    private void readLocal2() {
        Log.d(IVipMgr, "[Log]readLocal()-haveReadLocalNowUid:" + localReadUid);
        LogManager.debug(IVipMgr, "readLocal()-haveReadLocalNowUid:" + localReadUid);
        // step1-------------------------------------------------

        final String localUid = MultiProcessPrefs.getStringValue("appconfig", "key_vip_cur_uid", "");
        // nowUid comes from the logged-in user, or from the temporary user when the login type is
        // 0; it stays empty when that user info is null.
        String nowUid="";

        if (UserServiceHolder.getInstance().getLoginType() != 0) {
            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
            if (userInfo != null) {
                nowUid = String.valueOf(userInfo.getUid());
            }
        } else {
            UserInfo userInfo = MusicChargeUtils.getTemporaryUser();
            if (userInfo != null) {
                nowUid = String.valueOf(userInfo.getUid());
            }
        }
        LogManager.debug(IVipMgr, "readLocal()-nowUid:" + nowUid);
        if (localReadUid.equalsIgnoreCase(nowUid)) {
            Log.d(IVipMgr, "[Log]readLocal()-nowUid==haveReadLocalNowUid [return]");
            LogManager.debug(IVipMgr, "readLocal()-nowUid==haveReadLocalNowUid [return]");
            return;
        }
        // localReadUid is updated before the checks below, so a uid that leads to a wipe or an
        // early return is not examined again until the uid changes.
        localReadUid=nowUid;

        // step2------------------------------------------------
        if (TextUtils.isEmpty(nowUid) || "0".equalsIgnoreCase(nowUid)) {
            clearLocalVipData("readLocal- no loginUid AND virtualUid");
            return;
        } else if (!localUid.equals(nowUid)) {
            if (!TextUtils.isEmpty(localUid)) {
                clearLocalVipData("readLocal- vip id 与登录用户id 不一致");
            } else {
                Log.d(IVipMgr, "[Log]readLocal-localNoVipInfo");
                LogManager.debug(IVipMgr, "readLocal-localNoVipInfo");
            }
            return;
        }

        // step3-----------------------------------------------
        final List<VipUserInfo> localVipInfos = new ArrayList<>();

        // These literal keys equal the PREF_ constants that saveToLocal writes. A tier is rebuilt
        // only if its end time is later than now: end 900000 with now 600000 gives 300000 > 0 and
        // is kept, while the -1 written for an absent tier is dropped for any positive now.
        if (MultiProcessPrefs.getBoolValue("vip", "key_is_vip", false)) {
            long localEndTime = MultiProcessPrefs.getLongValue("vip", "key_vip_end_time", -1L);
            long currentTimeMillis = App.getTimeStampMs();
            LogManager.debug(IVipMgr, "readLocal-isCommVip-localEndTime:" + localEndTime + " systemMs:" + currentTimeMillis);
            if (localEndTime - currentTimeMillis > 0) {// 未过期
                VipUserInfo info = new VipUserInfo();
                info.type = "vip";
                info.category = "VIP";
                // serverTime takes the local clock because the cache stores no server time; the
                // entry still has to pass isValid in the find methods to count.
                info.serverTime = currentTimeMillis;
                info.vipEndTime = localEndTime;
                localVipInfos.add(info);
            }
        }

        if (MultiProcessPrefs.getBoolValue("vip", "key_is_car_vip", false)) {
            long localEndTime = MultiProcessPrefs.getLongValue("vip", "key_vip_car_end_time", -1L);
            long currentTimeMillis = App.getTimeStampMs();
            LogManager.debug(IVipMgr, "readLocal-isCarVip-localEndTime:" + localEndTime + " systemMs:" + currentTimeMillis);
            if (localEndTime - currentTimeMillis > 0) {// 未过期
                VipUserInfo info = new VipUserInfo();
                info.type = "vip";
                info.category = "CARPLAY_VIP";
                info.serverTime = currentTimeMillis;
                info.vipEndTime = localEndTime;
                localVipInfos.add(info);
            }
        }

        if (MultiProcessPrefs.getBoolValue("vip", "key_is_super_vip", false)) {
            long localEndTime = MultiProcessPrefs.getLongValue("vip", "key_vip_super_end_time", -1L);
            long currentTimeMillis = App.getTimeStampMs();
            LogManager.debug(IVipMgr, "readLocal-isSuperVip-localEndTime:" + localEndTime + " systemMs:" + currentTimeMillis);
            if (localEndTime - currentTimeMillis > 0) {// 未过期
                VipUserInfo info = new VipUserInfo();
                info.type = "vip";
                info.category = "CATEGRAY_SUPER_VIP";
                info.serverTime = currentTimeMillis;
                info.vipEndTime = localEndTime;
                localVipInfos.add(info);
            }
        }

        if (MultiProcessPrefs.getBoolValue("vip", "key_is_luxury_vip", false)) {
            long localEndTime = MultiProcessPrefs.getLongValue("vip", "key_vip_luxury_end_time", -1L);
            long currentTimeMillis = App.getTimeStampMs();
            LogManager.debug(IVipMgr, "readLocal-isLuxuryVip-localEndTime:" + localEndTime + " systemMs:" + currentTimeMillis);
            if (localEndTime - currentTimeMillis > 0) {// 未过期
                VipUserInfo info = new VipUserInfo();
                info.type = "vip";
                info.category = "CATEGRAY_VIP_LUXURY";
                info.serverTime = currentTimeMillis;
                info.vipEndTime = localEndTime;
                localVipInfos.add(info);
            }
        }

        // vipInfos is replaced through MessageManager even when the rebuilt list is empty, which
        // can fire onVipRefresh if a tier was announced as valid; the timer starts only when
        // UserInfoHelper.hasLocalSession() is false.
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    setTemporaryVipUserInfos(localVipInfos);
                    LogManager.debug(IVipMgr, "readLocal-setVipInfo-isVip:" + isCarplayVip());
                    if (!UserInfoHelper.hasLocalSession()) {
                        startTimer2();
                    }
                }
            });
    }

    /**
     * Prefs file and keys shared with readLocal2's literals; each tier has a flag and an end time,
     * with -1 meaning no end time.
     */
    private static final String PREF_VIP = "vip";
    private static final String PREF_IS_VIP = "key_is_vip";
    private static final String PREF_VIP_END_TIME = "key_vip_end_time";  // vip接口过期时间
    private static final String PREF_VIP_CAR_END_TIME = "key_vip_car_end_time";

    private static final String PREF_VIP_SUPER_END_TIME = "key_vip_super_end_time";
    private static final String PREF_VIP_LUXURY_END_TIME ="key_vip_luxury_end_time";
    private static final String PREF_IS_CAR_VIP = "key_is_car_vip";

    private static final String PREF_IS_SUPER_VIP = "key_is_super_vip";
    private static final String PREF_IS_LUXURY_VIP ="key_is_luxury_vip";

    /**
     * Writes each tier's flag and end time from the given list, false and -1 for a tier without a
     * valid entry, then records which uid owns the cache.
     */
    private void saveToLocal(@Nullable String loginUid, @Nullable String vuid, @Nullable List<VipUserInfo> vipUserInfos) {
        final VipUserInfo findCarPlayVip = findCarPlayVip(vipUserInfos);
        final VipUserInfo findSuperVip = findSuperVip(vipUserInfos);
        final VipUserInfo findLuxuryVip = findLuxuryVip(vipUserInfos);
        final VipUserInfo findCommVip = findCommVip(vipUserInfos);
        LogManager.debug(IVipMgr, "save2Local loginUid："+loginUid+" vuid:"+vuid);

        if (findCommVip.isValid()) {
            LogManager.debug(IVipMgr, "save2Local isVip");
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_VIP, true, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_END_TIME, findCommVip.vipEndTime, false);
        } else {
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_VIP, false, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_END_TIME, -1L, false);
        }

        if (findCarPlayVip.isValid()) {
            LogManager.debug(IVipMgr, "save2Local isCarPlayVip");
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_CAR_VIP, true, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_CAR_END_TIME, findCarPlayVip.vipEndTime, false);
        } else {
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_CAR_VIP, false, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_CAR_END_TIME, -1L, false);
        }

        if (findSuperVip.isValid()) {
            LogManager.debug(IVipMgr, "save2Local isSuperVip");
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_SUPER_VIP, true, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_SUPER_END_TIME, findSuperVip.vipEndTime, false);
        } else {
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_SUPER_VIP, false, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_SUPER_END_TIME, -1L, false);
        }

        if (findLuxuryVip.isValid()) {
            LogManager.debug(IVipMgr, "save2Local isLuxuryVip");
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_LUXURY_VIP, true, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_LUXURY_END_TIME, findLuxuryVip.vipEndTime, false);
        } else {
            MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_LUXURY_VIP, false, false);
            MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_LUXURY_END_TIME, -1L, false);
        }

        // The owner uid is emptied when no tier is valid, otherwise set to loginUid or, if that is
        // empty, vuid; with a valid tier but both uids empty the previous owner stays. readLocal2
        // restores only when this owner equals the current uid.
        if (!findCommVip.isValid() && !findCarPlayVip.isValid() && !findSuperVip.isValid()&& !findLuxuryVip.isValid()) {
             LogManager.debug(IVipMgr, "save2Local cur-uid-no vip");
            MultiProcessPrefs.setStringValue("appconfig", "key_vip_cur_uid", "", false);
        } else if (!TextUtils.isEmpty(loginUid)) {
            LogManager.debug(IVipMgr, "save2Local cur-loginUid-isVip");
            MultiProcessPrefs.setStringValue("appconfig", "key_vip_cur_uid", loginUid, false);
        } else if (!TextUtils.isEmpty(vuid)) {
            LogManager.debug(IVipMgr, "save2Local cur-vuid-isVip");
            MultiProcessPrefs.setStringValue("appconfig", "key_vip_cur_uid", vuid, false);
        }

        LogManager.debug(IVipMgr, "save2Local END");
    }

    /**
     * 清除本地vip缓存数据
     */
    private void clearLocalVipData(String from) {
        // The whole wipe runs inside one posted subscriber: the pending task is cancelled, memory
        // is emptied through setTemporaryVipUserInfos, which fires onVipRefresh if notifyFlags
        // held any true slot, and every pref is reset to false, -1 and an empty owner uid. from is
        // only logged.
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                VipInfoTask tempCurTask = currentTask;
                if (tempCurTask != null) {
                    LogManager.debug(IVipMgr, "clearInfos-cancelCurTask:" + tempCurTask);
                    tempCurTask.cancel();
                }
                    interceptFirstLoad = false;
                    currentTask = null;
                    setTemporaryVipUserInfos(Collections.emptyList());
                    tempCurUserVipInfos.clear();

                MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_VIP, false, false);
                MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_END_TIME, -1L, false);

                MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_CAR_VIP, false, false);
                MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_CAR_END_TIME, -1L, false);

                MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_SUPER_VIP, false, false);
                MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_SUPER_END_TIME, -1L, false);

                MultiProcessPrefs.setBoolValue(PREF_VIP, PREF_IS_LUXURY_VIP, false, false);
                MultiProcessPrefs.setLongValue(PREF_VIP, PREF_VIP_LUXURY_END_TIME, -1L, false);

                MultiProcessPrefs.setStringValue("appconfig", "key_vip_cur_uid", "", false);

                LogManager.debug(IVipMgr, "IVipMgr:clear user local vip data-from: " + from);
                LogManager.debug(IVipMgr, "IVipMgr:after clear isVip: " + isCarplayVip());
            }
        });
    }

    /**
     * Delivered to VIP_LISTENER subscribers through MessageManager as onVipError(code, message);
     * the codes used here are 2 for no network and 3 for a null result or a cancelled current
     * request.
     */
    private void notifyVipLoadError(int code, String message) {
        MessageManager.getInstance().subscribeMessage(MessageId.VIP_LISTENER,
                new MessageManager.TypedSubscriber<VipListener>() {
                    @Override
                    public void call() {
                        ob.onVipError(code, message);
                    }
                });
    }
    /**
     * Passes the server list reference as received to onVipListLoaded.
     */
    private void notifyVipInfosLoaded(List<VipUserInfo> vipUserInfos) {
        MessageManager.getInstance().subscribeMessage(MessageId.VIP_LISTENER,
                new MessageManager.TypedSubscriber<VipListener>() {
                    @Override
                    public void call() {
                        ob.onVipListLoaded(vipUserInfos);
                    }
                });
    }

    /**
     * Sent when any tier's valid flag changes; calls onVipRefresh.
     */
    private void notifyVipStateChanged() {
        MessageManager.getInstance().subscribeMessage(MessageId.VIP_LISTENER,
                new MessageManager.TypedSubscriber<VipListener>() {
                    @Override
                    public void call() {
                        ob.onVipRefresh();
                    }
                });
    }

    /**
     * Sent when the flags are unchanged but an end time differs; calls onVipLoaded.
     */
    private void notifyEndTimeChanged(){
        MessageManager.getInstance().subscribeMessage(MessageId.VIP_LISTENER,
                new MessageManager.TypedSubscriber<VipListener>() {
                    @Override
                    public void call() {
                        ob.onVipLoaded();
                    }
                });
    }
}
