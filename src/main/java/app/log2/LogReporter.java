/*
 * Builds analytics log beans of several kinds, stamps each with shared user, build, device and
 * network fields, and hands it to StatsSender.send. Every report method follows the same order:
 * create the bean, set its event-specific fields, call fillCommonFields, then send. Where a
 * caller-supplied time must win over the current-time stamp, it is set after fillCommonFields. The
 * login uid read from PreferenceStore is the last value written to the ui field. A few helpers
 * also persist the current page key and page or running times in the "appconfig" store without
 * sending anything.
 */
package app.log2;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.info.AppInfo2;
import app.log4.ActionLog;
import app.log4.UserClickLog;
import app.log4.UseUpLog;
import app.log4.MusicLog;
import app.config2.PreferenceStore;
import app.startup.data.CopyrightInfo;
import app.user.UserServiceHolder;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PlatformUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 描述: 发送日志
 */
public class LogReporter {
    /**
     * 上报事件
     */
    public static void reportEvent(String actionId) {
        // Builds a click log with only the action id and the common fields.
        UserClickLog appEvent = new UserClickLog();
        appEvent.setClickInfo(actionId);

        fillCommonFields(appEvent);

        StatsSender.send(appEvent);
    }

    /**
     * Returns whatever StatsSender.send reports for the bean. A Start log also records
     * SystemClock.uptimeMillis(), the milliseconds since boot not counting deep sleep.
     */
    public static boolean reportAppLog(AppLog.LogType logType, long interval, long duration) {
        AppLog appLog = new AppLog();
        appLog.setLogType(logType);
        if (logType == AppLog.LogType.Start) {
            appLog.setDevTime(SystemClock.uptimeMillis());
        }
        fillCommonFields(appLog);

        // Runs after fillCommonFields, so a positive interval replaces the current-time
        // createTime; reportAppEvent passes -1, which keeps the current time.
        if (interval > 0) {
            appLog.setCreateTime(interval);
        }

        // A positive duration is stored only for Hide (as show time) and Exit (as run time); other
        // log types drop it, so a Start log with duration 500 records none.
        if (duration > 0) {
            switch (logType) {
                case Hide:
                    appLog.setShowTime(duration);
                    break;
                case Exit:
                    appLog.setRunTime(duration);
                    break;
            }
        }

        return StatsSender.send(appLog);
    }

    public static void reportCustomEvent(String event, String action) {
        UserClickLog customEvent = new UserClickLog();
        customEvent.setSource(event);
        customEvent.setClickInfo(action);

        fillCommonFields(customEvent);
        StatsSender.send(customEvent);
    }

    public static void reportCustomEventWithParams(String event, String action, Map<String, String> data) {
        UserClickLog customEvent = new UserClickLog();
        customEvent.setSource(event);
        customEvent.setClickInfo(action);
        customEvent.params = data;

        fillCommonFields(customEvent);
        StatsSender.send(customEvent);
    }

    public static void reportCloudLog(CloudLog.LogType logType) {
        CloudLog cloudLog = new CloudLog();
        cloudLog.setLogType(logType);
        fillCommonFields(cloudLog);
        StatsSender.send(cloudLog);
    }

    /**
     * The message content travels in the page id field of a UseUpLog.
     */
    public static void reportMessage(String content) {
        UseUpLog msg = new UseUpLog();
        msg.setPageId(content);
        fillCommonFields(msg);
        StatsSender.send(msg);
    }

    /**
     * The ui argument goes into extra4; the ui field itself is filled by fillCommonFields from the
     * stored login uid.
     */
    public static void reportLogin(LoginLog.LogType logType, String ui) {
        LoginLog loginLog = new LoginLog();
        loginLog.setLogType(logType);
        loginLog.setExtra4(ui);

        fillCommonFields(loginLog);

        StatsSender.send(loginLog);
    }

    public static void reportMusicBag(MusicBagLog.LogType logType, String listName, Music music) {
        MusicBagLog musicBagLog = new MusicBagLog();
        musicBagLog.setLogType(logType);
        musicBagLog.setPageFrom(listName);
        musicBagLog.setMusic(music);

        fillCommonFields(musicBagLog);

        StatsSender.send(musicBagLog);

    }


    /**
     * 上报音乐使用LOG
     */
    public static void reportMusicOperation(MusicOperationLog.OperationType musicUseType, Music muisc, MusicList musicList, int type) {
        // Wraps the single track in a one-element list so both entry points share the per-track
        // loop.
        List<Music> list = new ArrayList<Music>();
        list.add(muisc);
        reportMusicOperations(musicUseType, list, musicList, type);
    }

    public static void reportMusicOperations(MusicOperationLog.OperationType musicUseType, Collection<Music> muisc, MusicList musicList, int type) {
        // Sends one MusicOperationLog per track, each with the same operation type, list and
        // quality; an empty collection sends nothing and a null one throws NullPointerException.
        for (Music music : muisc) {
            MusicOperationLog log = new MusicOperationLog();
            log.setMusic(music);
            log.setOperationType(musicUseType);
            log.setMusicList(musicList);
            log.setQuality(type);

            reportUserLog(log);
        }
    }

    public static void reportUserLog(MusicLog log) {
        // The channel needs no setting: every log line writes the channel tag itself.
        fillCommonFields(log);

        StatsSender.send(log);
    }

    public static void reportPageLog(PageLog.LogType logType, String pageId, String pag_name, long intervalTime,
                                     long dur, String extraInfo) {
        PageLog log = new PageLog();
        log.setPageSource(pageId);
        log.setLogType(logType);
        log.setPageName(pag_name);
        log.setStartSource(extraInfo);
        fillCommonFields(log);
        // Only -1 counts as no interval here, unlike the greater-than-zero test in reportAppLog;
        // any other value, including 0, replaces the current-time createTime set by
        // fillCommonFields.
        if (intervalTime != -1) {
            log.setCreateTime(intervalTime);
        }
        // A positive duration is recorded only on PageOut logs; reportPageEvent passes -1, so it
        // never sets a page time.
        if (dur > 0) {
            switch (logType) {
                case PageOut:
                    log.setPageTime(dur);
                    break;
                default:
                    break;
            }
        }
        StatsSender.send(log);
    }

    public static void reportPageEvent(PageLog.LogType type, String pageId, String pageName, String bd) {
        reportPageLog(type, pageId, pageName, -1, -1, bd);
    }

    public static void reportPageLogExt(PageLogExt.LogType type, String pagekey,
                                        String pagename, String pre_pagekey, String pre_name, long duration, String ext) {

        PageLogExt pageLogExt = new PageLogExt();
        pageLogExt.setLogType(type);
        // Names are mapped across: pagekey to pageSource, pagename to pageId, pre_pagekey to
        // elemId, pre_name to elemName.
        pageLogExt.pageSource = pagekey;
        pageLogExt.pageId = pagename;
        pageLogExt.elemId = pre_pagekey;
        pageLogExt.elemName = pre_name;
        // Divided by 1000 with integer truncation, so 2500 becomes 2.
        pageLogExt.eventTime = duration / 1000;
        pageLogExt.startSource = ext;

        fillCommonFields(pageLogExt);

        StatsSender.send(pageLogExt);
    }

    /**
     * 上报行为
     */
    public static void reportActionLogWithCount(String pagekey, String act_pagekey, String act_name, String pre_pagekey, String pre_name, int count, String bd) {
        // Fills the same fields as reportActionLog plus count and bd; reportActionLog leaves those
        // two at the bean's defaults.
        ActionLog log = new ActionLog();
        log.pageKey = pagekey;
        log.actPageKey = act_pagekey;
        log.prePageKey = pre_pagekey;
        log.preName = pre_name;
        log.actName = act_name;
        log.count = count;
        log.bd = bd;
        fillCommonFields(log);

        StatsSender.send(log);
    }


    public static void reportActionLog(String pagekey, String act_pagekey, String act_name, String pre_pagekey, String pre_name) {
        ActionLog log = new ActionLog();
        log.pageKey = pagekey;
        log.actPageKey = act_pagekey;
        log.prePageKey = pre_pagekey;
        log.preName = pre_name;
        log.actName = act_name;
        fillCommonFields(log);
        StatsSender.send(log);
    }

    /**
     * Null beans are ignored. createTime is always overwritten with the current time, so a caller
     * that needs its own value must set it after this call.
     */
    public static void fillCommonFields(BaseLogBean baseLogBean) {
        if (baseLogBean == null) {
            return;
        }

        UserInfo currentUser = UserServiceHolder.getInstance().getUserInfo();
        // A missing user counts as uid 0, and uid 0 is not written.
        int uid = currentUser != null ? currentUser.getUid() : 0;
        if (uid != 0) {
            baseLogBean.setUi(uid + "");
        }

        UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
        if (null != userInfo) {
            String si = userInfo.getSessionId();
            // An empty or "0" session id is sent as an empty string; with no user at all, si is
            // left unset.
            if (!TextUtils.isEmpty(si) && !"0".equals(si)) {
                baseLogBean.setSi(si);
            } else {
                baseLogBean.setSi("");
            }
        }

        baseLogBean.setCreateTime(System.currentTimeMillis());
        baseLogBean.setVer(DeviceUtils2.playerVersionTag);
        baseLogBean.setVerCode(DeviceUtils2.versionCode);
        baseLogBean.setSrc(DeviceUtils2.playerVersionTag);
        baseLogBean.setFrom(DeviceUtils2.installFileName);
        baseLogBean.setNeType(NetworkUtils.getNetType());
        baseLogBean.setClientIp(CopyrightInfo.clientIp);
        baseLogBean.setPackTime(AppConfig.getBuildDate());
        baseLogBean.setCpu(DeviceUtils2.getCpuModel());
        baseLogBean.setDevId(DeviceUtils2.getUniqueId());
        // Device text is manufacturer, model and device joined by single spaces.
        baseLogBean.setDev(new StringBuilder(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE).toString());
        baseLogBean.setOsVersion(Build.VERSION.RELEASE);
        // imei and ranId both receive the same getDeviceId() value.
        baseLogBean.setImei(DeviceUtils2.getDeviceId());
        baseLogBean.setRanId(DeviceUtils2.getDeviceId());
        // Long side first, so sides of 1920 and 1080 give "1920x1080".
        baseLogBean.setRr(DeviceUtils2.screenLongSide + "x" + DeviceUtils2.screenShortSide);
        baseLogBean.setDevType(AppConfig.getProductType());
        baseLogBean.setMem(DeviceUtils2.getTotalMemory() + "");
        baseLogBean.setUser(DeviceUtils2.getAppUid());
        baseLogBean.setAndroidId(DeviceUtils2.getAndroidId());
        baseLogBean.setActCode(AppInfo2.getInstance().getVersion());
        baseLogBean.setVipType(PlatformUtils.getPlatformType());

        AppInfo2.getInstance().getSettings();
        // Province, city and district are always sent as empty strings, and location and extra as
        // "0".
        String province = "";

        String city = "";
        String district = "";


        baseLogBean.setProvince(province);
        baseLogBean.setCity(city);
        baseLogBean.setDistrict(district);
        baseLogBean.setLocation("0");
        baseLogBean.setExtra("0");

        // Written last, so the stored login uid, or "0" when the preference is missing, replaces
        // any uid set from the current user above.
        String loginUid = getLoginUid();
        baseLogBean.setUi(loginUid);
    }

    private static String getLoginUid() {
        // Returns the login_uid preference as stored, or "0" when absent; it is not compared with
        // the current user.
        String loginUidString = PreferenceStore.getString("", "login_uid", "0");
        return loginUidString;
    }

    /**
     * Sends an app log with no interval or duration and returns the send result.
     */
    public static boolean reportAppEvent(AppLog.LogType type) {
        return reportAppLog(type, -1, -1);
    }

    /**
     * The three save helpers write to the "appconfig" store under fixed keys and send no log.
     */
    public static void saveCurrentPage(String pagekey) {
        PreferenceStore.putString("appconfig",
                "key_current_page", pagekey, false);
    }

    public static void saveKuwoPageShowTime(long time) {
        PreferenceStore.putLong("appconfig",
                "key_kuwo_page_show_time", time, false);
    }

    public static void saveKuwoRunningTime(long time) {
        PreferenceStore.putLong("appconfig", "key_kuwo_running_time", time, false);
    }
}
