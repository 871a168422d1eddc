/*
 * Holds pay-related switches fetched from the server and the counters that decide when the super
 * VIP layer appears. requestPaySwitch starts two fetches: one sets the super VIP, digest album and
 * pay audio flags and applies the ad config, and the other stores the try-play settings, passes
 * the try-end pause to the network info and sets the charge points from the first try item. The
 * getters parse try-play fields from strings, and shouldShowSuperPayWeb combines them with
 * audition and show counters kept in the AD_CACHE preferences, which the two increase methods
 * advance. showHiresDialog offers Hi-Res playback at most once per user per day.
 */
package app.playback3;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import ads.AdManager;
import app.bean.GenericResult;
import app.bus.MessageManager;
import app.base.task.SoundEffectListener;
import app.holder.SlotHolder;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.model2.PaySwitchInfo;
import app.model2.PaySwitchPayBarInfo;
import app.model2.PaySwitchTryInfo;
import app.model2.PaySwitchTryPlayInfo;
import app.player5.ServiceHub;
import app.userinfo.UserInfoHelper;
import app.config2.PreferenceStore;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.unkeep.vip.charge.MusicCharge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaySwitchUtil {
    private static String TAG = "PaySwitchUtil";

    /**
     * Only -1 and 2 let requestPaySwitch start a request, so a pending or successful switch fetch
     * is not repeated.
     */
    private int requestState = -1;    //默认值-1，成功：1,失败2:请求中:0

    /**
     * Eagerly created instance returned by getInstance.
     */
    private static PaySwitchUtil INSTANCE = new PaySwitchUtil();
    /**
     * First try item from the last good try-play fetch; null when that fetch had no items.
     */
    private PaySwitchTryInfo tryChildInfo;
    /**
     * Try-play settings from the last fetch, or null after a failed one; the count getters read
     * their strings from it.
     */
    private PaySwitchTryPlayInfo trySwitchInfo;
    private boolean supportSVip = false;       //是否支持超级vip
    //新增是否支持沉浸式专辑
    private boolean supportDigestAlbum;//是否显示沉浸式专辑总开关,默认关闭
    /**
     * Set from the pay audio switch and returned by isDigestEnabled.
     */
    private boolean digestEnabled = false;
    //新增支付浮层实体
    private List<PaySwitchPayBarInfo> listeners = new ArrayList<>();

    /**
     * A null info leaves every flag as it was. Otherwise registers a subscriber on
     * SlotHolder.slotL that logs and calls ob.reset() when it runs.
     */
    private void parseSwitchInfo(PaySwitchInfo info) {
        if (info == null) return;
        // A switch value of exactly 1 turns a flag on; any other value turns it off.
        supportSVip = info.getPayVipSuperSwitch() == 1;//超级会员标志
        supportDigestAlbum = info.getPayContentDigestAlbumSwitch() == 1;//沉浸式专辑总开关
        LogManager.info(TAG, "支持超会 parseSwitchInfo isSupportSVip :" + supportSVip
                + " value:" + info.getPayVipSuperSwitch() + " :" + supportSVip
                + ",isSupportPayContentDigestAlbumSwitch:" + supportDigestAlbum + " value:" + info.getPayContentDigestAlbumSwitch());
        MessageManager.getInstance().subscribeMessage(SlotHolder.slotL, new MessageManager.TypedSubscriber<SoundEffectListener>() {
            @Override
            public void call() {
                LogManager.info(TAG, "send IPaySwitchInfoOb_Success");
                ob.reset();
            }
        });
        digestEnabled = info.getPayAudioSwitch() == 1;
        //广告位搭层配置
        AdManager.getInstance().applyConfig(info);
    }


    /**
     * Adds the entry unless it is null or an entry with the same uuid is already held; an empty
     * uuid never matches in findByKey, so such entries are always added.
     */
    public void addListener(PaySwitchPayBarInfo listener) {
        if (listener == null) return;
        PaySwitchPayBarInfo obl = findByKey(listener.getUuid());
        if (obl == null) {
            listeners.add(listener);
        }
    }

    /**
     * Linear scan that returns the first entry whose uuid equals the given one, or null; a null or
     * empty uuid returns null.
     */
    public PaySwitchPayBarInfo findByKey(String uuid) {
        PaySwitchPayBarInfo res = null;
        for (int ix = 0; ix < listeners.size(); ++ix) {
            PaySwitchPayBarInfo obl = listeners.get(ix);
            if (obl != null && StringUtils.isNotEmpty(uuid) &&
                    uuid.equals(obl.getUuid())) {
                res = obl;
                break;
            }
        }
        return res;
    }


    /**
     * 获取超级vip试听歌预览频率设置
     */
    public int getShowSuperFrequency() {
        int result = 0;
        PaySwitchTryPlayInfo info = getTrySwitchInfo();
        if (info != null) {
            // Missing settings or a null or non-numeric string give 0, e.g. "3" gives 3 and "abc"
            // gives 0.
            try {
                result = Integer.parseInt(info.getPlayEnd());
            } catch (Exception e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 获取超级vip试听歌曲每天总的次数
     */
    public int getShowSuperSumCount() {
        int result = 0;
        PaySwitchTryPlayInfo info = getTrySwitchInfo();
        if (info != null) {
            try {
                result = Integer.parseInt(info.getPlaySuperEnd());
            } catch (Exception e) {
                result = 0;
            }
        }
        return result;
    }


    /**
     * 获取试听过多少次歌后显示浮层 play_super_vip_start
     */
    public int getAuditionPlayLimit() {
        int result = 0;
        PaySwitchTryPlayInfo info = getTrySwitchInfo();
        if (info != null) {
            try {
                // Same parsing rule; a result of 0 here makes shouldShowSuperPayWeb return false.
                String playSuperStart = info.getPlaySuperStart();
                result = Integer.parseInt(playSuperStart);
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
        }
        return result;
    }


    /*
     * 试听歌曲结束,播放下一个等待多少秒
     */
    public int getTryEndPauseTime() {
        // Stays 0 when the settings are missing or the string does not parse, and requestPaySwitch
        // passes the value on only when it is above 0.
        int result = 0;
        PaySwitchTryPlayInfo info = getTrySwitchInfo();
        if (info != null) {
            try {
                String tryEndPause = info.getTryEndPause();
                result = Integer.parseInt(tryEndPause);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 请求支付信息开关
     */
    public void requestPaySwitch() {
        //1：成功   2：失败   0：请求中

        //初始化或者请求失败,重置再请求
        if (requestState != -1 && requestState != 2) {
            return;
        }
        LogManager.info(TAG, "init requestState" + requestState);
        // Marked in progress before the fetch, so calls made meanwhile return at the gate.
        requestState = 0;
        IxraVioV2.fetchPaySwitchInfo(new Callback<PaySwitchInfo>() {
            @Override
            public void onResult(GenericResult<PaySwitchInfo> result) {
                if (result.isOk()) {
                    requestState = 1;
                    PaySwitchInfo paySwitchInfo = result.getData();
                    parseSwitchInfo(paySwitchInfo);
                } else {
                    requestState = 2;
                    LogManager.info(TAG, "result:" + result.getCode() + " message:" + result.getMessage());
                }
            }
        });

        // The try-play fetch runs alongside the switch fetch each time the gate opens, and its
        // outcome does not change requestState.
        IxraVioV2.fetchPaySwitchTryInfo( new Callback<PaySwitchTryPlayInfo>() {
            @Override
            public void onResult(GenericResult<PaySwitchTryPlayInfo> result) {
                if (result.isOk() && result.getData() != null) {
                    trySwitchInfo = result.getData();
                    int tryEndPauseTime = getTryEndPauseTime();
                    // A value of 0, including a failed parse, leaves the pause time already held
                    // by the network info.
                    if (tryEndPauseTime > 0) {
                        ServiceHub.getNetworkInfo().setTryEndPauseTime(tryEndPauseTime);
                    }

                    if (result.getData().getTryItems() != null && result.getData().getTryItems().size() > 0) {
                        tryChildInfo = result.getData().getTryItems().get(0);
                        // Only the first try item is kept; its try duration becomes the charge
                        // points.
                        MusicCharge.setPoints(tryChildInfo.getTryDuration());
                    } else {
                        LogManager.error(TAG, "音质试听 paySwitchTryChildInfo null");
                        tryChildInfo = null;
                    }
                    LogManager.error(TAG, "音质试听 paySwitchTryChildInfo :" + tryChildInfo + " ,tryEndPauseTime:" + tryEndPauseTime);
                } else {
                    LogManager.error(TAG, "音质试听 paySwitchTryInfo null");
                    trySwitchInfo = null;
                }
            }
        });
    }

    /**
     * 是否需要显示超级vip浮层,以及什么时候显示
     */
    public boolean shouldShowSuperPayWeb() {
        Music curSong = ServiceHub.getNetworkInfo().getCurrentMusic();
        int sumCount = getShowSuperSumCount();
        int superPlayFrequency = getShowSuperFrequency();
        // Both counters live in the AD_CACHE preferences and are advanced by the increase methods
        // below.
        int superShowCount = PreferenceStore.getInt("AD_CACHE", "super_vip_show_count", 0);
        int playAuditionCount = PreferenceStore.getInt("AD_CACHE", "play_audition_count", 0);
                LogManager.debug(TAG, StringUtils.format(" isShowSuperPayWeb " +
                        "showSuperSumCount:%s showSuperFrequency:%s showSuperCount:%s " +
                        "playAuditionCount:%s",
                sumCount,superPlayFrequency,superShowCount,playAuditionCount));
        // All must hold: clearUserData() returns false, the audition limit is positive, the daily
        // cap is 0 (no cap) or not yet reached, the frequency is 0 or the audition count minus one
        // is a multiple of it, and the current song is an unpurchased audition; e.g. frequency 3
        // with count 4 gives (4-1)%3 = 0 and passes, and count 5 gives 1 and fails.
        return !UserInfoHelper.clearUserData()
                && (getAuditionPlayLimit() > 0) //试听歌曲次数必须大于0
                && (sumCount == 0 || (sumCount != 0 && superShowCount < sumCount)) //总上限次数设置为0,略过,不为0再判断
                && (superPlayFrequency == 0 || ((playAuditionCount - 1) % superPlayFrequency == 0)) // 频率设置为0,略过,不为0取余是0再判断
                && curSong != null && curSong.isAudition()
                && !curSong.isPurchased();
    }

    /**
     * 获取沉浸式专辑总开关
     */
    public boolean isSupportDigestAlbum() {
        // After a failed fetch this retries but still returns the flag as held now; the retry
        // changes it only when its callback runs.
        if (requestState == 2) {
            requestPaySwitch();
        }
        return supportDigestAlbum;
    }

    public boolean isSupportSVip() {
        // Same retry rule as isSupportDigestAlbum.
        if (requestState == 2) {
            requestPaySwitch();
        }
        return supportSVip;
    }

    /**
     * 增加试听歌次数
     */
    public void increaseAuditionCount() {
        // Any stored value above 1000 restarts from 0 before the increment, so a stored 1001
        // becomes 1 while 1000 becomes 1001.
        int count = PreferenceStore.getInt("AD_CACHE", "play_audition_count", 0);
        // 为了避免次数过大,过大重新置0
        if (count > 1000) {
            count = 0;
        }
        // 更新次数+1
        PreferenceStore.setInt("AD_CACHE", "play_audition_count", ++count, false);
    }

    /**
     * 增加超级vip次数
     */
    public void increaseSuperVipShowCount() {
        // A stored time of 0 means never shown and skips the day check; e.g. a count of 2 last
        // shown yesterday is saved as 1, and the show time is always set to now.
        int count = PreferenceStore.getInt("AD_CACHE", "super_vip_show_count", 0);
        // 比较时间是否同一天,不是则重置次数
        long showTime = PreferenceStore.getLong("AD_CACHE",
                "super_vip_show_time", 0L);
        // 如果不是同一天,重置超级vip 次数为0
        if (showTime > 0 && !DateUtils.isToday(showTime)) {
            count = 0;
        }
        // 更新超级vip 次数+1
        PreferenceStore.setInt("AD_CACHE", "super_vip_show_count", ++count, false);
        PreferenceStore.setLong("AD_CACHE", "super_vip_show_time",
                System.currentTimeMillis(), false);
    }

    /**
     * 当前播放列表有数据时，弹出提示框
     */
    public void showHiresDialog(final String title, final String message) {
        // Nothing is offered when Hi-Res is already the quality or when the current play list is
        // missing or empty.
        if (ServiceHub.getAdMgr().getQuality() == MusicQuality.HIRES.ordinal()) {
            return;
        }
        final MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
        if (list == null || list.getMusics().size() == 0) {
            return;
        }
        // The local date as yyyy-MM-dd and a comma-joined list of the uids shown that day decide
        // whether this user has already seen the dialog today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String data = sdf.format(new Date());
        String saveData = PreferenceStore.getString("appconfig",
                "key_is_show_hires", "");
        String saveUid = PreferenceStore.getString("appconfig",
                "key_is_show_hires_uid", "");

        String uid = "" + UserInfoHelper.getUserInfo().getUid();
        LogManager.info(TAG, "showHiresDialog data:" + data + "  saveData:" + saveData + "  --uid" + uid + "  saveUid:" + saveUid);
        // On the same day it returns when the saved uids already contain this uid, and otherwise
        // appends it, e.g. "11,12" plus 13 saves "11,12,13"; a new day overwrites both the date
        // and the uid list.
        if (data.equals(saveData)) {// 如果日期相同，需要判断uid
            if (!TextUtils.isEmpty(saveUid)) {
                // 如果uid相同，不继续拼接并且保存
                if (saveUid.contains(uid)) {
                    return;
                } else {
                    uid = saveUid + "," + uid;
                }
            }
            PreferenceStore.setString("appconfig",
                    "key_is_show_hires_uid", uid, false);
        } else {// 日期不同
            PreferenceStore.setString("appconfig",
                    "key_is_show_hires", data, false);
            PreferenceStore.setString("appconfig",
                    "key_is_show_hires_uid", uid, false);
        }
        // The dialog is shown on the main activity, and the seen state is saved before it appears.
        DialogUtils.showTwoButtonDialog(MainActivity.getMainActivity(), title,
            message, "好的", "取消",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive button sets Hi-Res and replays the list captured above
                            // from the current play position; the negative button only dismisses.
                            PlayController.getInstance()
                                    .setQuality(MusicQuality.HIRES.ordinal());

                            int currIndex = ServiceHub.getNetworkInfo().getPlayPos();
                            PlayController.getInstance().replaceAndPlay(list.getMusics(),
                                    currIndex);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
    }


    public static PaySwitchUtil getInstance() {
        return INSTANCE;
    }

    public PaySwitchTryInfo getTryChildInfo() {
        return tryChildInfo;
    }

    public PaySwitchTryPlayInfo getTrySwitchInfo() {
        return trySwitchInfo;
    }

    public boolean isDigestEnabled() {
        return digestEnabled;
    }
}
