/*
 * Holds app-wide free-listening state in static fields and refreshes it from the server.
 * fetchFreeModeInfo sets the remaining time and fetchFreeModeConfig sets the maximum count. After
 * each of them, refreshFreeMode derives freeModeType and hands FreeModeCallback subscribers the
 * new state on the free-mode slot. applyConfig copies the pay-switch counters and starts those
 * fetches. The constructor registers a clear-slot listener that repeats the fetches. The same
 * singleton also shows focus-picture banners and ad pop-ups, reports impressions and clicks
 * through AdLogManager, and records each shown pop-up in CacheManager.
 */
package ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import model2.AdItem;
import model2.TextRecord;
import model2.TimeRecord;
import app.bean.GenericResult;
import app.base.task.ClearListener;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.ixravio.Callback;
import app.model2.PaySwitchInfo;
import app.playback3.PaySwitchUtil;
import app.playback3.ToastUtil;
import app.prefs.MultiProcessPrefs;
import app.ui.item.TrackInfo;
import app.userinfo.UserInfoHelper;
import app.log.LogManager;
import app.cache.CacheManager;
import cn.zenrevik.base.log.LogMgr;

import ad.log.AdLogManager;
import ad.request.AdApi;
import adurl.AdUrlManagerUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TimeReceiverUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ImageDialog;

import java.util.List;

public class AdManager {
    /**
     * Set only by refreshFreeMode. While it is HIDDEN, both the clear-slot listener and
     * applyConfig skip every fetch.
     */
    public static FreeModeType freeModeType = FreeModeType.HIDDEN;
    /**
     * This can go negative when the server end time has already passed; refreshFreeMode treats
     * that like zero.
     */
    public static long remainingSeconds = 0L; // 单位 s
    /**
     * Replaced only by a positive index from the time record; otherwise the previous value stays.
     */
    public static long refreshIntervalSeconds = 30L;
    public static int maxFreeCount = 10;

    public static int freeTotal = 0, freeUsed = 0, freeLeft = 0, freeExtra = 0;

    public static String token = "";
    public static int pendingState = 0;

    public static List<TrackInfo> freeModeList;

    private static AdManager instance = new AdManager();

    /**
     * The single ad dialog being tracked; showAdDialog dismisses it before replacing it.
     */
    Dialog dialog;

    /**
     * This runs once, when class initialization creates the eager instance. Later clear-slot
     * messages re-fetch time and count only while free mode is not HIDDEN, and re-fetch token
     * status only when token is non-empty.
     */
    private AdManager() {
        MessageManager.getInstance().addMessageListener(SlotHolder.clearSlot, new ClearListener() {
            @Override
            public void onClear() {
                if (freeModeType != FreeModeType.HIDDEN){
                    if (StringUtils.isNotEmpty(token)) {
                        getInstance().fetchFreeModeTokenStatus();
                    }
                    getInstance().fetchFreeModeQuietly();
                    getInstance().fetchFreeModeConfig();
                }
            }
        });
    }

    /**
     * Clearing the reference keeps a later showAdDialog from dismissing this dialog a second time.
     */
    public void dismissDialog(){
        DialogUtils.dismissSafely(dialog);
        dialog = null;
    }

    /**
     * Remaining time is requested only for a logged-in user or a positive temporary pay uid; the
     * stored default is -1. Otherwise remainingSeconds becomes 0 and the refresh runs at once,
     * which yields CLOSE or HIDDEN. A null result or null data leaves all state unchanged and
     * skips the refresh.
     */
    public void fetchFreeModeInfo(final boolean isFetchTime){
        int mTempUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        if (UserInfoHelper.isLoggedIn() || mTempUid > 0) {
            AdApi.fetchSurplusTime(new Callback<TimeRecord>() {
                @Override
                public void onResult(GenericResult<TimeRecord> result) {
                    if (result != null && result.getData() != null) {
                        TimeRecord timeRecord = result.getData();
                        long timeInRecord = timeRecord.timeMillis;
                        // timeMillis is compared with the current epoch time. An end 125000 ms
                        // from now gives 125 s, and a non-positive value gives 0.
                        long mTime = timeInRecord > 0 ? (timeInRecord - System.currentTimeMillis()) / 1000 : 0L;
                        remainingSeconds = mTime;
                        int i = timeRecord.index;
                        refreshIntervalSeconds = i > 0 ? i : refreshIntervalSeconds;
                        refreshFreeMode();

                        // Only callers passing true get the toast. The minutes shown are
                        // remainingSeconds/60 + 1, so 125 s shows 3 and exactly 120 s also shows
                        // 3.
                        if (isFetchTime && remainingSeconds > 0) {
                            String tips = KwApp.getInstance().getResources().getString(R.string.free_mode_toast_tips);
                            ToastUtil.postDefaultShow(StringUtils.format(tips, (remainingSeconds/60 + 1) + ""));
                        }
                    }
                }
            });
        } else {
            LogManager.info("AdUtils", " fetchFreeModeInfo not login or mTempUid:" + mTempUid);
            remainingSeconds = 0;
            refreshFreeMode();
        }
    }

    /**
     * The request runs only for a logged-out user. Login is checked again in the callback because
     * the user may log in while the request is pending. Data whose length is not 4 is ignored.
     */
    public void fetchFreeModeTokenStatus() {
        if (!UserInfoHelper.isLoggedIn()) {
            AdApi.fetchTokenStatus(new Callback<TextRecord>() {
                @Override
                public void onResult(GenericResult<TextRecord> result) {
                    if (result != null && result.getData() != null && result.getData().length == 4) {
                        if (!UserInfoHelper.isLoggedIn()) {
                            // Hands MessageManager a subscriber for freeModeSlot whose call runs
                            // onTokenStatusChecked on ob.
                            MessageManager.getInstance().removeMessageSubscriber(SlotHolder.freeModeSlot, new MessageManager.TypedSubscriber<FreeModeCallback>() {
                                @Override
                                public void call() {
                                    ob.onTokenStatusChecked();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            LogManager.info("AdUtils", " fetchFreeModeTokenStatus already login ");
        }
    }

    /**
     * OPEN needs the digest switch on, clearUserData() returning false and remainingSeconds above
     * 0. With the first two but no time left the type is CLOSE; otherwise it is HIDDEN.
     * Subscribers are notified unconditionally, even when the type did not change.
     */
    public void refreshFreeMode(){
        if (PaySwitchUtil.getInstance().isDigestEnabled() && !UserInfoHelper.clearUserData()) {
            freeModeType = remainingSeconds > 0 ? FreeModeType.OPEN : FreeModeType.CLOSE;
        } else {
            freeModeType = FreeModeType.HIDDEN;
        }
        MessageManager.getInstance().removeMessageSubscriber(SlotHolder.freeModeSlot, new MessageManager.TypedSubscriber<FreeModeCallback>() {
            @Override
            public void call() {
                ob.onFreeModeChanged(freeModeType, remainingSeconds);
            }
        });
    }

    /**
     * refreshFreeMode has to run first, because the HIDDEN check below reads the type it sets, and
     * at this point that type is based on the previous remainingSeconds. A null info throws at the
     * first getter.
     */
    public void applyConfig(PaySwitchInfo info){
        refreshFreeMode();
        freeTotal = info.getPayBarSwitch();
        freeUsed = info.getPayTrialSwitch();
        freeLeft = info.getPayDownloadSwitch();
        freeExtra = info.getPayMusicSwitch();
        if (freeModeType != FreeModeType.HIDDEN) {
            AdManager.getInstance().fetchFreeModeConfig();
            AdManager.getInstance().fetchFreeModeQuietly();

            TimeReceiverUtils.registerTimeChangeReceiver(KwApp.getInstance());
        }
    }

    public void fetchFreeModeQuietly() {
        fetchFreeModeInfo(false);
    }

    /**
     * Unlike fetchFreeModeInfo there is no login check. The record's size becomes maxFreeCount,
     * and a null result changes nothing.
     */
    public void fetchFreeModeConfig(){
        AdApi.fetchLastCount(new Callback<TimeRecord>() {
            @Override
            public void onResult(GenericResult<TimeRecord> result) {
                if (result != null && result.getData() != null) {
                    maxFreeCount = result.getData().size;
                    refreshFreeMode();
                }
            }
        });
    }

    /**
     * The scroll listener is empty and page changes are only logged. With a non-empty list the
     * banner gets a new AdBannerCreator for adType and a click handler, and one impression is
     * reported for the first ad only. A null or empty list only logs, leaving the banner's data
     * and click handler as they were.
     */
    public void showFocusPicBanner(final BannerRecyclerView banner, Context context, AdType adType,  List<AdItem> adInfoList){
        banner.addScrollListener(new OnBannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState, int childCount) {
            }
        });
        banner.setPageChangeListener(new OnBannerPageChangeListener() {
            @Override
            public void onPageChanged(int index) {
                LogManager.info("kuwolog", "onPageChanged" + banner + "index:" + index);
            }
        });

        LogManager.info("AdUtils", StringUtils.format(" fetchFocusPicAdInfo success adInfoList:%s size:%s", adInfoList, adInfoList != null ? adInfoList.size() : 0));
        if (adInfoList != null && adInfoList.size() > 0) {
            banner.setData(new AdBannerCreator(context, adInfoList, adType), adInfoList);
            banner.setItemClickListener(new OnBannerClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position is already a real list index, because BannerAdapter maps the
                    // looping position through toRealPosition before reporting the click.
                    java.util.List items = banner.getAdapter().getItems();
                    Object item = items.get(position);
                    if (item instanceof AdItem) {
                        AdItem adInfo = (AdItem) item;
                        if (StringUtils.isNotEmpty(adInfo.skipUrl)) {
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context rather than from an Activity.
                            Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", adInfo.skipUrl);
                            KwApp.getInstance().startActivity(intent);
                            //点击上报
                            AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(adInfo, 1), "");
                        } else {
                            LogMgr.warn("AdUtils", " AdInfo skipUrl is null");
                        }
                    } else {
                        LogMgr.warn("AdUtils", " unknown ad type ");
                    }
                }
            });

            //打点上报
            AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(adInfoList.get(0), 0), "");
        } else {
            LogManager.info("AdUtils", " fetchFocusPicAdInfo failed adInfoList is null");
        }
    }

    /**
     * Needs an ad with a picture: with a jump URL it shows as the ad dialog, without one as the
     * plain picture pop-up. Any open ad dialog is dismissed first so only one is shown. Returns
     * false without showing otherwise.
     */
    public boolean showAdDialog(AdType adType, Context context, AdItem adInfo, DialogInterface.OnDismissListener onDismissListener){
        if (adInfo != null && StringUtils.isNotEmpty(adInfo.pic)) {
            DialogUtils.dismissSafely(dialog);
            if (StringUtils.isNotEmpty(adInfo.skipUrl)) {
                dialog = DialogUtils.showAdDialog(context, adInfo);
            } else {
                ImageDialog imageDialog = new ImageDialog(context, 2131820781);
                imageDialog.loadImage(adInfo.pic);
                imageDialog.show();
                dialog = imageDialog;
            }
            dialog.setOnDismissListener(onDismissListener);
            // Cancelling also reaches the dismiss listener. onDismissListener must not be null,
            // since a method reference on a null receiver throws NullPointerException as soon as
            // it is evaluated.
            dialog.setOnCancelListener(onDismissListener::onDismiss);
            // 打点上报
            AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(adInfo, 0), "");
            // 弹窗缓存
            CacheManager.getInstance().removeEntry("AD_CACHE", adType.toString());
            // The old entry for this ad type's key is removed first, then the shown ad's id is
            // stored with adType.getIntervalHours().
            CacheManager.getInstance().putString("AD_CACHE", 3600, adType.getIntervalHours(), adType.toString(), String.valueOf(adInfo.id));
            return true;
        } else {
            LogManager.error("AdUtils", " showAdDialog adInfo is null");
            return false;
        }
    }

    public static AdManager getInstance(){
        return instance;
    }
}
