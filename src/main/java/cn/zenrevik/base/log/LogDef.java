/*
 * Decides whether a log of a given type name may be sent now, and keeps a few helpers for
 * client-log timing and parsing. canSendLog first lets a small set of old type names through, then
 * asks getSendPolicy for a policy code and compares it with the current network type.
 * getSendPolicy reads a per-type value from the "appconfig" preferences under the upper-cased
 * name, with a built-in default chosen by matching the name against LogType. The "Log" preferences
 * hold the time of the last successful client-log send, which needSendClientLogToday compares
 * against a 24-hour window.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.util.NetworkUtils;
import defaults.Defaults;
import app.config2.PreferenceStore;

@SuppressLint("DefaultLocale")
public final class LogDef {
    /**
     * Picked from Defaults.ZERO: 0 gives "kwcar", 1 "kwcarchild", 2 "kwcarchildornormal", and any
     * other value falls back to "kwcar"; the field is public and not final, so it can be
     * reassigned later.
     */
    public static String logAppName = Defaults.ZERO == 0 ? "kwcar" : (Defaults.ZERO == 1 ? "kwcarchild" : (Defaults.ZERO == 2 ? "kwcarchildornormal" : "kwcar"));

    /**
     * Constant names are the exact type strings that parseLogType accepts; matching is
     * case-sensitive, so "play" does not resolve to PLAY, and AppStart and APP_START are two
     * separate types.
     */
    public enum LogType {
        RING_DATA, //铃声
        GAME_HALL,
        HSY_PAGE,
        HSY_PAGE_ERR,
        HSY_PLAY,
        HSY_DLD,
        HSY_SHARE,
        HSY_PLAY_ERR,
        HSY_DLMUSIC_ERR,
        SONG_ERRDATA, //歌曲资源错误日志
        DECODER_ERRDATA, //解码器错误日志

        AppStart,
        APP_START,
        ERROR_LOG,
        PLAY,
        LISTPAGE,
        RECOMMPAGE,
        RADIO, // 电台
        CLOUD, // 云歌曲
        DLMUSIC, // 手动下载
        DOWN_MUSIC, // 自动下载
        UPDATE_CONF_FAIL,

        CACHE, // 边播边下(缓存)
        PLAY_MUSIC, // 自动下载歌曲播放

        TTRES_AS_LINK, // 音乐资源
        TTRES_MUSIC_RESOURCE, // 音乐资源
        TTRES_SINGER_PIC_INFO, // 歌手图片（小图）-信息列表
        BIGPIC, // 歌手图片（大图）
        TTRES_START_PIC, // 开机图片资源
        SMALLPIC, // 歌手图片（小图）
        TTRES_LYRIC_INFO, // 歌词资源信息（专辑和正常歌词）
        LYRIC, // 歌词（专辑和正常歌词）
        LIST, // 列表
        SEARCHPAGE, // 搜索

        TTRES_SKIN_RANKLIST,
        TTRES_SKIN, // 皮肤

        CRASH, // 崩溃

        TTRES_MV_AS_LINK,
        TTRES_MV_RESOURCE,
        TTRES_WELCOME_CONFIG,
        TTRES_DOWNLOAD_INFO,

        DB_UPDATE4,
        TTRES_DOWN_FILE,
        HSY_BANNER_CLICK,

        HSY_LIST_CLICK,
        WIFI_SHARE,
        SET_RINGTONE,
        DESK_LRC,

        REGISTER,
        LOGIN,

        P2P_DOWN_FILE,
        H5_START,

        KWH5_LOG,
        PAGE_LOAD,
        XPM_FPS,
        CGI_REQUEST,
        WO_UNICOM,                            //无界用户流失
        WO_PAGE_BOTTOM_AD,                    //无界底部广告
        WO_PAGE_BANNER_AD,                    //无界banner广告
        WO_PAGE,                            //无界中心
        WO_VERI_S,                            //无界验证button，点击投放并且请求服务器查询是否订购成功
        WO_VERI_F,                            //无界验证button，点击投放并且请求服务器查询没有订购
        WO_SUB_S,                            //点击订购并且成功
        WO_SUB_F,                            //点击订购并且失败
        WO_UNSUB_S,                            //点击退订并且成功
        WO_UNSUB_F,                            //点击退订并且失败
        WO_PRE_SUB_S,                        //预订提交成功
        WO_PRE_SUB_F,                        //预订提交失败
        WO_UNPRE_SUB_S,                        //退订提交成功
        WO_UNPRE_SUB_F,                        //退订提交失败
        WO_NATIVE_ERROR,
        SEARCHSONG,           //用户新搜索行为上报

        RD_DOWNLOAD_MUSIC,
        RD_DELETE_DOWNLOAD,
        RD_FAVOR_MUSIC,
        RD_FAVOR_MUSIC_LOCAL,
        RD_UNFAVOR_MUSIC,

        XIANMIAN,
        CAR_UPLOAD,

    }

    /**
     * Only read through parseOldLogType and isOldLogSpecial, which use it to pick the types that
     * skip the send policy.
     */
    enum OldLogType {
        TT_STARTUP,
        TT_DOWN_LYRIC,
        TT_DOWN_PIC,
        TT_DOWN_BIG_PIC,
        TT_DOWN_SONGLIST,
        TT_CLICK_AD,
        TT_USER_LOGIN,
        TT_DOWN_MUSIC,
        TT_SEARCH_MUSIC,
        TT_SEARCH_LRC,
        TT_UPDATE,
        TT_DOWN_SET,
        TT_CLOSE,
        TT_SPEECH_SEARCH,
        TT_GET_SONGURL,
        TT_MENU_CLICK,
        TT_RECO_FP,
        TT_DOWN_USERLIST,

        // 操作日志
        TT_ACT_SWITCH_SONG,
        TT_AUTHORIZATION,
        TT_CREATE_AZBB_SHORTCUT,
        TT_ACTIVATE,
        TT_SENDCACHEINFO,
        TT_SEND_AUDIOFX_INFO,
        TTRES_PUSH_ACT,
        TT_PLAY_MUSIC,
        TT_NETWORK,
    }

    /**
     * Returns a policy code from 1 to 5 as listed in canSendLog; a stored value always overrides
     * the default. Example: "HSY_PLAY" with nothing stored gives 5, "PLAY" gives 1, and "hsy_play"
     * fails the case-sensitive parse, so it defaults to 1 but still reads the stored key
     * "HSY_PLAY".
     */
    public static long getSendPolicy(String logTypeStr) {
        if (TextUtils.isEmpty(logTypeStr)) {
            return 1L;
        }

        LogType logType = parseLogType(logTypeStr);

        // 默认策略，优先使用appconfig中保存的配置
        long defaultPolicy = 1L;
        // Names that are not LogType constants get no built-in default beyond 1.
        if (logType == null) {
            return PreferenceStore.getLong("appconfig", logTypeStr.toUpperCase(),
                    1L);
        } else {
            // All listed cases fall through to the single assignment of 5; every other LogType
            // keeps the default of 1.
            switch (logType) {
                case HSY_PAGE:
                case HSY_PAGE_ERR:
                case HSY_PLAY:
                case HSY_DLD:
                case HSY_SHARE:
                case HSY_PLAY_ERR:
                case HSY_DLMUSIC_ERR:
                case HSY_BANNER_CLICK:
                case HSY_LIST_CLICK:

                case RING_DATA:

                case SONG_ERRDATA://歌曲资源错误日志
                case DECODER_ERRDATA://MP3解码错误日志

                case PLAY_MUSIC://播放
                case CRASH:// 崩溃
                case ERROR_LOG:
                case AppStart:
                case APP_START:
                case PAGE_LOAD:
                case XPM_FPS:
                case GAME_HALL:
                case TTRES_DOWNLOAD_INFO:
                case DB_UPDATE4:

                case WIFI_SHARE:
                case SET_RINGTONE:
                case DESK_LRC:
                case WO_UNICOM:                            //无界用户流失
                case WO_PAGE_BOTTOM_AD:                    //无界底部广告
                case WO_PAGE_BANNER_AD:                    //无界banner广告
                case WO_PAGE:                            //无界中心
                case WO_VERI_S:                            //无界验证button，点击验证并且请求服务器查询是否订购成功
                case WO_VERI_F:                            //无界验证button，点击验证并且请求服务器查询没有订购
                case WO_SUB_S:                            //点击订购并且成功
                case WO_SUB_F:                            //点击订购并且失败
                case WO_UNSUB_S:                            //点击退订并且成功
                case WO_UNSUB_F:                            //点击退订并且失败
                case WO_PRE_SUB_S:                        //预订提交成功
                case WO_PRE_SUB_F:                        //预订提交失败
                case WO_UNPRE_SUB_S:                        //退订提交成功
                case WO_UNPRE_SUB_F:                        //退订提交失败
                case WO_NATIVE_ERROR:

                case P2P_DOWN_FILE:

                case RD_DOWNLOAD_MUSIC:
                case RD_DELETE_DOWNLOAD:
                case RD_FAVOR_MUSIC:
                case RD_FAVOR_MUSIC_LOCAL:
                case RD_UNFAVOR_MUSIC:

                case H5_START:
                case SEARCHSONG:
                case CGI_REQUEST:

                case DOWN_MUSIC:

                case KWH5_LOG:
                    defaultPolicy = 5L;
                    break;

                default:
                    break;
            }
        }
        return PreferenceStore.getLong("appconfig", logTypeStr.toUpperCase(),
                defaultPolicy);
    }

    /**
     * True when at least 86,400,000 ms have passed since the last recorded success; with nothing
     * stored, the default 0 makes it true on first use.
     */
    public static boolean needSendClientLogToday() {//是否需要发客户端日志
        long lastSendSucTime = PreferenceStore.getLong("Log", "last_send_clientlog_suc_time", 0L);
        return System.currentTimeMillis() - lastSendSucTime >= 24 * 3600 * 1000L;
    }

    /**
     * Empty names are never sent, and the special old names are sent whatever their policy or
     * network.
     */
    public static boolean canSendLog(String logTypeStr) {
        if (TextUtils.isEmpty(logTypeStr)) {
            return false;
        }

        if (isOldLogSpecial(logTypeStr)) {
            return true;
        }


        // 1:不发送 2:仅2G 3:2G或3G 4:仅WIFI 5:总是发送
        long sendPolicy = getSendPolicy(logTypeStr);
        // Policy 1 returns before the network type is queried.
        if (sendPolicy == 1L) {
            return false;
        }
        // Upper-cased so that a reported "wifi" or "3g" still matches the literals below.
        String netType = NetworkUtils.getNetworkType().toUpperCase();

        if (sendPolicy == 2L) {
            return netType.equals("2G");
        } else if (sendPolicy == 3L) {
            return netType.equals("2G") || netType.equals("3G");
        } else if (sendPolicy == 4L) {
            return netType.equals("WIFI");
        } else
            return sendPolicy == 5L;

    }

    /**
     * True only for the six OldLogType names listed below; other old names and unknown strings
     * give false.
     */
    public static boolean isOldLogSpecial(String logTypeStr) {
        OldLogType logType = parseOldLogType(logTypeStr);

        if (logType == null) {
            return false;
        } else {
            switch (logType) {
                case TTRES_PUSH_ACT:
                case TT_PLAY_MUSIC:
                case TT_ACTIVATE:
                case TT_SENDCACHEINFO:
                case TT_SEND_AUDIOFX_INFO:
                case TT_NETWORK:// 网络日志采集
                    return true;
            }
            return false;
        }
    }

    /**
     * Compares without regard to case, unlike parseLogType, so "error_log" also counts.
     */
    public static boolean isErrorLog(String logTypeStr) {
        return logTypeStr.equalsIgnoreCase(LogType.ERROR_LOG.name());
    }

    /**
     * Membership is by exact LogType name; APP_START is not in the set, only AppStart.
     */
    public static boolean isImportantLog(String logTypeStr) {
        LogType logType = parseLogType(logTypeStr);
        if (logType == null) {
            return false;
        } else {
            return logType == LogType.AppStart || logType == LogType.ERROR_LOG || logType == LogType.PLAY
                    || logType == LogType.LISTPAGE
                    || logType == LogType.RECOMMPAGE
                    || logType == LogType.RADIO
                    || logType == LogType.CLOUD
                    || logType == LogType.DLMUSIC
                    || logType == LogType.CACHE
                    || logType == LogType.BIGPIC
                    || logType == LogType.SMALLPIC
                    || logType == LogType.LYRIC
                    || logType == LogType.LIST
                    || logType == LogType.SEARCHPAGE
                    || logType == LogType.REGISTER
                    || logType == LogType.LOGIN
                    || logType == LogType.CRASH;
        }
    }

    /**
     * valueOf throws for any name that is not an exact constant; the catch turns that, and an
     * empty input, into null.
     */
    public static LogType parseLogType(String logTypeStr) {
        if (TextUtils.isEmpty(logTypeStr)) {
            return null;
        }
        try {
            return LogType.valueOf(logTypeStr);
        } catch (Exception e) {
            return null;
        }
    }

    public static OldLogType parseOldLogType(String logTypeStr) {
        if (TextUtils.isEmpty(logTypeStr)) {
            return null;
        }
        try {
            return OldLogType.valueOf(logTypeStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the timestamp that needSendClientLogToday reads, restarting its 24-hour window.
     */
    public static void saveLastSendSucTime() {
        PreferenceStore.put("Log", "last_send_clientlog_suc_time",
                System.currentTimeMillis(), false);
    }

    /**
     * Uses a different key from the success time, so it does not affect needSendClientLogToday.
     */
    public static void saveLastSendTime() {
        PreferenceStore.put("Log", "last_send_clientlog_time",
                System.currentTimeMillis(), false);
    }

    /**
     * Returns the text after the first "|ACT:" up to the next "|", or if none the next ">", or
     * else the next "}". Example: "A|ACT:PLAY|X" gives "PLAY", but "ACT:" followed by "a>b|c"
     * gives "a>b", because "|" is searched first.
     */
    public static String extractAct(String log) {
        if (TextUtils.isEmpty(log))
            return null;
        int actIdx = log.indexOf("|ACT:");
        if (actIdx < 0)
            return null;
        // Skips the five characters of "|ACT:" so the result starts at the value.
        actIdx += 5;
        int i = log.indexOf("|", actIdx);
        if (i < 0)
            i = log.indexOf(">", actIdx);
        if (i < 0)
            i = log.indexOf("}", actIdx);
        if (i < 0)
            return null;
        return log.substring(actIdx, i);
    }
}
