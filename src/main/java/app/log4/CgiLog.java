/*
 * Builds one HTTP request report as key/value pairs and sends it as a single CGI_REQUEST line.
 * Callers chain put/set methods on a CgiProperties, which write fields into one SafeProperties.
 * Then they pass it to report (or send). report drops the record in basic mode, when offline, for
 * a null input, and in debug mode when the subtype is not listed. It samples successful results,
 * and discards the whole record when ERROR_CODE is -3 or -1. It then joins the pairs as
 * "KEY:value|KEY:value" and adds a frequency trailer. The use-result-code flag must be stored
 * before putHttpResult, because that method reads it to choose how ERROR_CODE is derived.
 */
package app.log4;

import android.text.TextUtils;

import app.apk.CustomizerProvider;
import app.basicmode.BasicModeStore;
import app.config2.PreferenceStore;
import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.bean.SafeProperties;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.utils.KpkUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * HTTP请求Log
 */
public class CgiLog {
    /**
     * ERROR_CODE values, held as strings, that make report discard the whole record. The static
     * block fills it with "-3" and "-1".
     */
    private static final Set<String> interceptedErrorCodes = new HashSet<>();

    static {
        interceptedErrorCodes.add(String.valueOf(-3));
        interceptedErrorCodes.add(String.valueOf(-1));
    }

    /**
     * Only the ERROR_CODE key is tested. A null value never intercepts. Every non-null ERROR_CODE
     * value is logged before the set lookup, whether it matches or not.
     */
    private static boolean shouldIntercept(String key, String value) {
        if (KEY_ERROR_CODE.equals(key)) {
            if (value == null) return false;
            LogManager.info("CgiRequestLog", "intercept cgi because value is " + value);
            return interceptedErrorCodes.contains(value);
        }
        return false;
    }

    /**
     * Each early return drops the report silently, and the checks run in the order written: basic
     * mode, network, null input, then the debug filter.
     */
    public static void report(CgiProperties cgida) {
        if (BasicModeStore.instance.getBasicMode()) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (cgida == null) {
            return;
        }
        // In debug mode only subtypes named in the customizer's list are reported, and a null list
        // lets nothing through. Outside debug mode every subtype passes.
        boolean isDebug = CustomizerProvider.instance.getCustomizer().isDebugMode();
        List<String> matchedSubTypes = CustomizerProvider.instance.getCustomizer().getCgiSubTypes();
        boolean isMatched = matchedSubTypes != null && matchedSubTypes.contains(cgida.getSubType());
        if (isDebug && !isMatched) return;
        Properties ps = cgida.getProperties();
        // Weight sent as FREQUENCY. It stays 1 unless a successful result is sampled.
        int freq = 1;
        String erStr = ps.getProperty(KEY_ERROR_CODE);
        // Sampling applies only to successes ("0"). Any other error code is always sent. A null
        // input to putHttpResult also records "0", so it counts as a success here.
        if ("0".equals(erStr)) {
            int percent = PreferenceStore.getServerInt("key_cgi_send_percent", 100);
            // Only a percent from 1 to 99 samples. A value of 100, 0, a negative number or
            // anything above 100 sends every success with frequency 1.
            if (percent > 0 && percent < 100) {
                // A random number is persisted per install so the same device always lands in the
                // same bucket. Zero means unset: a value is generated from a UUID hash and stored.
                int rand = PreferenceStore.getInt("appconfig", "key_random_uuid", 0);
                if (rand == 0) {
                    rand = UUID.randomUUID().hashCode();
                    PreferenceStore.putInt("appconfig", "key_random_uuid", rand, false);
                }
                // The bucket is 0..99. With percent 20, rand 1234567 gives bucket 67, which is at
                // least 20, so the record is dropped; rand 1234512 gives 12, which is kept. For
                // Integer.MIN_VALUE, Math.abs stays negative and the remainder is -48, so that
                // device is always kept.
                if (Math.abs(rand) % 100 >= percent) {
                    return;
                }
                // Integer division scales the kept record up to stand for the skipped ones.
                // Percent 20 gives 5, and percent 30 gives 3 rather than 3.33.
                freq = 100 / percent;
            }
        }
        StringBuilder sbParams = new StringBuilder();
        int count = 0;
        for (Object object : ps.keySet()) {
            // Keys or values that are not Strings are skipped rather than converted, so they never
            // appear in the line.
            if (!(object instanceof String)) {
                continue;
            }
            String key = (String) object;
            if (!(ps.get(key) instanceof String)) {
                continue;
            }
            String value = (String) ps.get(key);
            // One intercepted ERROR_CODE aborts the whole report, even after other pairs were
            // already appended.
            if (shouldIntercept(key, value)) return;
            // The first pair has no leading separator, which gives for example
            // "SUBTYPE:FM|ERROR_CODE:0".
            if (count == 0) {
                sbParams.append(key);
                sbParams.append(":");
                sbParams.append(value);
            } else {
                sbParams.append("|");
                sbParams.append(key);
                sbParams.append(":");
                sbParams.append(value);
            }
            count++;
        }
        // If no String pair was collected, nothing is sent, including the trailer.
        if (TextUtils.isEmpty(sbParams)) {
            return;
        }
        // Trailer example: "...|FREQUENCY:5|1:1".
        sbParams.append("|").append("FREQUENCY:").append(freq).append("|1:1");
        LogUtil.sendRealtimeLog(LogDef.LogType.CGI_REQUEST.name(), sbParams.toString(), 0);
    }

    /**
     * Same as report. It adds no behaviour.
     */
    public static void send(CgiProperties cgida) {
        report(cgida);
    }

    /**
     * Fluent builder: every put/set returns this, so fields can be chained before the instance is
     * handed to report.
     */
    public static final class CgiProperties {
        /**
         * Seeded with SUBTYPE by the constructor. The subtype later decides the mode key and
         * whether TIMEREAD is recorded.
         */
        private final SafeProperties properties;

        public CgiProperties(String subType) {
            properties = new SafeProperties();
            properties.setProperty(KEY_SUB_TYPE, subType);
        }

        /**
         * True only for big picture, small picture, CDN and lyric subtypes. putHttpResult uses it
         * to leave out TIMEREAD.
         */
        private boolean isPicOrLyricType() {
            String subType = properties.getProperty(KEY_SUB_TYPE);
            return SUBTYPE_BIG_PIC.equals(subType) || SUBTYPE_SMALL_PIC.equals(subType) || SUBTYPE_CDN_REQUEST.equals(subType) || SUBTYPE_LYRIC.equals(subType);
        }

        //下载类型
        public CgiProperties putDownType(String downType) {
            // A failure while storing is logged and swallowed, so the chain continues without this
            // field.
            try {
                properties.setProperty(KEY_DOWN_TYPE, downType);
            } catch (Exception e) {
                LogManager.errorWithThrowable("CgiRequestLog", " m:putDownType ", e);
            }
            return this;
        }

        /**
         * ERROR_CODE is derived from the result and then read by report for sampling and
         * interception. The rest of the result is copied field by field.
         */
        public CgiProperties putHttpResult(HttpResult result) {
            if (result != null) {
                // Result-code mode: a dataCode of 200 becomes "0", and any other dataCode is
                // stored as is, so 404 becomes ERROR_CODE 404.
                if (isResultCodeEnabled()) {
                    int dataCode = result.dataCode;
                    if (dataCode == 200) {
                        properties.setProperty(KEY_ERROR_CODE, "0");
                    } else {
                        properties.setLongProperty(KEY_ERROR_CODE, dataCode);
                    }
                } else {
                    // 请求失败时优先上报异常的响应码, 否则上报结果码
                    int resultCode;
                    // Otherwise an error is recorded only when all of these hold: the request is
                    // not ok, resultCode is non-zero and not 200, 201 or 206, and
                    // KpkUtil.shouldUseKpk() is true. In every other case ERROR_CODE is "0".
                    if (!result.isOk() && (resultCode = result.resultCode) != 0 && resultCode != 200 && resultCode != 201
                            && resultCode != 206 && KpkUtil.shouldUseKpk()) {
                        try {
                            int responseCode = result.responseCode;
                            // A non-2xx HTTP response code takes priority. With resultCode 500:
                            // responseCode 503 records 503, while responseCode 0 or 200 records
                            // "500".
                            if (responseCode != 0 && (responseCode < 200 || responseCode >= 300)) {
                                properties.setLongProperty(KEY_ERROR_CODE, responseCode);
                            } else {
                                properties.setProperty(KEY_ERROR_CODE, String.valueOf(result.resultCode));
                            }
                        } catch (Exception e) {
                            LogManager.errorWithThrowable("CgiRequestLog", " m:putHttpResult ", e);
                        }
                    } else {
                        properties.setProperty(KEY_ERROR_CODE, "0");
                    }
                }
                properties.setProperty(KEY_CLIENT_ERROR_CODE, String.valueOf(result.clientErrorCode));
                properties.setProperty(KEY_ERROR_DESC, result.errorDesc);
                properties.setProperty(KEY_RANGE_DESC, result.rangeDesc);
                properties.setProperty(KEY_PROXY, result.proxy);
                properties.setLongProperty(KEY_DATA_CODE, result.dataCode);
                properties.setProperty(KEY_PROXY_TYPE, result.proxyType);
                properties.setLongProperty(KEY_RESULT_CODE, result.resultCode);
                properties.setLongProperty(KEY_RESPONSE_CODE, result.responseCode);
                properties.setProperty(KEY_HTTP_URL, result.httpUrl);
                properties.setProperty(KEY_ORIG_URL, result.origUrl);
                properties.setProperty(KEY_ORIG_HOST, result.origHost);
                properties.setProperty(KEY_PROXY_HEADER_HOST, result.proxyHeaderHost);

                // 代理下载不上报超时时间, 其他超时时间最多上报10秒
                long maxTimeout = 10000;
                if ("KW_TCP_PROXY".equals(result.proxyType) || "FILE_TCP_PROXY".equals(result.proxyType)) {
                    properties.setLongProperty(KEY_TIME_OUT, 0);
                } else {
                    long timeout = result.timeout;
                    timeout = timeout >= maxTimeout ? maxTimeout : timeout;
                    properties.setLongProperty(KEY_TIME_OUT, timeout);
                }
                // Reads the subtype at call time. TIMEREAD is omitted for picture, CDN and lyric
                // reports, while ONETIME is always set.
                if (!isPicOrLyricType()) {
                    properties.setLongProperty(KEY_ONETIME, result.readTime);
                }
                properties.setLongProperty(KEY_ONE_TIME, result.oneTime);
                // If responseSize is zero or negative, the size falls back to the body length, or
                // to 0 when there is no body.
                if (result.responseSize > 0) {
                    properties.setLongProperty(KEY_RSP_SIZE, result.responseSize);
                } else {
                    properties.setLongProperty(KEY_RSP_SIZE, result.data == null ? 0 : result.data.length);
                }
                properties.setLongProperty(KEY_ISPOST, result.postFlag);
                // A null or empty server IP is stored as "".
                properties.setProperty(KEY_SEVERIP, TextUtils.isEmpty(result.serverIp) ? "" : result.serverIp);
                properties.setProperty(KEY_CDNIP, result.cdnIp);
            } else {
                properties.setProperty(KEY_ERROR_CODE, "0");
                properties.setProperty(KEY_ERROR_DESC, "RESULT_NULL");
            }
            return this;
        }

        /**
         * 登陆类型
         */
        public CgiProperties putLoginType(int loginType) {
            // Errors while storing are logged and the chain continues.
            try {
                properties.setProperty(KEY_LOGIN_MODE, String.valueOf(loginType));
            } catch (Exception e) {
                LogManager.errorWithThrowable("CgiRequestLog", " m:putLoginType ", e);
            }
            return this;
        }

        /**
         * 歌词类型
         */
        public CgiProperties putLyricsType(int lyricsType) {
            try {
                properties.setProperty(KEY_LYRICS_TYPE, String.valueOf(lyricsType));
            } catch (Exception e) {
                LogManager.errorWithThrowable("CgiRequestLog", " m:putLoginType ", e);
            }
            return this;
        }

        /**
         * 资源id或音乐rid
         */
        public CgiProperties putMusicRid(long rid) {
            // The rid is stored as its decimal string.
            try {
                properties.setProperty(KEY_MUSIC_RID, String.valueOf(rid));
            } catch (Exception e) {
                LogManager.errorWithThrowable("CgiRequestLog", " m:putMusicRid ", e);
            }
            return this;
        }

        /**
         * Stores 1 or 0 under useResultCode. putHttpResult consults this through
         * isResultCodeEnabled, so a later call does not change an ERROR_CODE already derived.
         * Because it lives in the same properties, report also sends it as "useResultCode:..." in
         * the line.
         */
        public CgiProperties putUseResultCode(boolean usedResultCode) {
            // Failures are only printed, and the builder is still returned.
            try {
                properties.setLongProperty(KEY_USE_RESULT_CODE, usedResultCode ? 1 : 0);
            } catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Returns the live properties object that report iterates, not a snapshot.
         */
        private SafeProperties getProperties() {
            return properties;
        }

        private String getSubType() {
            return properties.getProperty(KEY_SUB_TYPE);
        }
        /**
         * True only when the stored value reads as "1". If the flag was never set, the result is
         * false and the default ERROR_CODE rules apply.
         */
        private boolean isResultCodeEnabled() {
            if ("1".equals(properties.getProperty(KEY_USE_RESULT_CODE))) {
                return true;
            } else {
                return false;
            }
        }

        public CgiProperties putAlbumMode(String albumMode) {
            properties.setProperty(KEY_ALBUM_MODE, albumMode);
            return this;
        }

        public CgiProperties putTalroTiaMusicMode(int talroTiaMusicMode) {
            // Stored under the ANTI_STEAL_MUSIC_MODE key. setStatType writes the same field.
            properties.setLongProperty(KEY_ANTI_STEAL_MUSIC_MODE, talroTiaMusicMode);
            return this;
        }

        public CgiProperties putChargeType(String chargeType) {
            properties.setProperty(KEY_CHARGE_TYPE, chargeType);
            return this;
        }


        public CgiProperties putCloudMode(String cloudMode) {
            properties.setProperty(KEY_CLOUD_MODE, cloudMode);
            return this;
        }

        public CgiProperties putCustomErrorDesc(String customErrorDesc) {
            properties.setProperty(KEY_CUSTOM_ERROR_DESC, customErrorDesc);
            return this;
        }


        public CgiProperties putFmMode(String fmMode) {
            properties.setProperty(KEY_FM_MODE, fmMode);
            return this;
        }

        public CgiProperties putHostIp(String hostIp) {
            properties.setProperty(KEY_HOST_IP, hostIp);
            return this;
        }

        public CgiProperties putMusicListMode(String musicListMode) {
            properties.setProperty(KEY_MUSIC_LIST_MODE, musicListMode);
            return this;
        }

        public CgiProperties putPayTaskQueryType(String payTaskQueryType) {
            properties.setProperty(KEY_PAY_TASK_QUERY_TYPE, payTaskQueryType);
            return this;
        }

        public CgiProperties putSearchMode(String searchMode) {
            properties.setProperty(KEY_SEARCH_MODE, searchMode);
            return this;
        }

        public CgiProperties putSonglistMode(String songlistMode) {
            properties.setProperty(KEY_SONGLIST_MODE, songlistMode);
            return this;
        }

        public CgiProperties putVideoMode(String videoMode) {
            properties.setProperty(KEY_VIDEO_MODE, videoMode);
            return this;
        }

        public CgiProperties setDownType(String downType) {
            return putDownType(downType);
        }

        public CgiProperties setStatType(int statType) {
            return putTalroTiaMusicMode(statType);
        }

        /**
         * Any-match requests report in result-code mode, so this comes before setHttpResult.
         */
        public CgiProperties setAnymatch(boolean anymatch) {
            return putUseResultCode(anymatch);
        }

        public CgiProperties setHttpResult(HttpResult result) {
            return putHttpResult(result);
        }

        public CgiProperties setResult(HttpResult result) {
            return putHttpResult(result);
        }

        /**
         * setType and setContentType both write LOGIN_MODE, exactly like putLoginType.
         */
        public CgiProperties setType(int loginType) {
            return putLoginType(loginType);
        }

        public CgiProperties setContentType(int loginType) {
            return putLoginType(loginType);
        }

        /**
         * setSubType, setAction, setOperation and setListType record the mode under the mode key
         * of this report's SUBTYPE.
         */
        public CgiProperties setSubType(String mode) {
            // SUBTYPE itself is unchanged. For example, new CgiProperties("ALBUM").setSubType("x")
            // stores ALBUM_MODE=x.
            properties.setProperty(getModeKey(), mode);
            return this;
        }

        public CgiProperties setAction(String mode) {
            return setSubType(mode);
        }

        public CgiProperties setOperation(String mode) {
            return setSubType(mode);
        }

        public CgiProperties setListType(String mode) {
            return setSubType(mode);
        }

        /**
         * Seven subtypes map to their own mode key. Any other subtype, including a null one, falls
         * back to SONGLIST_MODE.
         */
        private String getModeKey() {
            String subType = getSubType();
            if ("FM".equals(subType)) {
                return KEY_FM_MODE;
            }
            if ("ALBUM".equals(subType)) {
                return KEY_ALBUM_MODE;
            }
            if ("MUSIC_LIST".equals(subType)) {
                return KEY_MUSIC_LIST_MODE;
            }
            if ("SEARCH".equals(subType)) {
                return KEY_SEARCH_MODE;
            }
            if ("VIDEO".equals(subType)) {
                return KEY_VIDEO_MODE;
            }
            if ("CLOUD".equals(subType)) {
                return KEY_CLOUD_MODE;
            }
            if ("PAY_TASK".equals(subType)) {
                return KEY_PAY_TASK_QUERY_TYPE;
            }
            return KEY_SONGLIST_MODE;
        }
    }

    //http过程的字段（http协议相关）
    public static final String KEY_DOWN_TYPE = "DOWN_TYPE";
    public static final String KEY_DATA_CODE = "DATA_CODE";
    public static final String KEY_RESULT_CODE = "RESULT_CODE";
    public static final String KEY_RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * This is the field report samples on ("0") and checks against the intercepted codes.
     */
    public static final String KEY_ERROR_CODE = "ERROR_CODE";
    public static final String KEY_CLIENT_ERROR_CODE = "CLIENT_ERROR_CODE";
    public static final String KEY_ERROR_DESC = "ERROR_DESC";
    public static final String KEY_RANGE_DESC = "RANGE_DESC";
    public static final String KEY_TIME_OUT = "TIMEOUT";
    public static final String KEY_ONETIME = "TIMEREAD";
    public static final String KEY_RSP_SIZE = "RSPSIZE";
    public static final String KEY_ISPOST = "ISPOST";
    public static final String KEY_SEVERIP = "SERVERIP";
    public static final String KEY_CDNIP = "CDNIP";
    public static final String KEY_HTTP_URL = "HTTPURL";
    public static final String KEY_PROXY = "PROXY";
    public static final String KEY_PROXY_TYPE = "PROXY_TYPE";
    public static final String KEY_ONE_TIME = "ONETIME";
    public static final String KEY_ORIG_URL = "ORIG_URL";
    public static final String KEY_ORIG_HOST = "ORIG_HOST";
    public static final String KEY_PROXY_HEADER_HOST = "PROXY_HEADER_HOST";
    /**
     * Lower-case key. It is read back by isResultCodeEnabled and is also sent in the report line
     * like every other String field.
     */
    public static final String KEY_USE_RESULT_CODE = "useResultCode";

    /**
     * Written by the CgiProperties constructor. It drives the debug filter in report, getModeKey,
     * and the TIMEREAD exclusion.
     */
    public static final String KEY_SUB_TYPE = "SUBTYPE";
    public static final String KEY_LOGIN_MODE = "LOGIN_MODE";

    public static final String KEY_CHARGE_TYPE = "CHARGE_TYPE";
    public static final String KEY_LYRICS_TYPE = "LYRICS_TYPE";
    public static final String KEY_MUSIC_RID = "MUSICRID";
    public static final String KEY_HOST_IP = "HOSTIP";

    public static final String KEY_ALBUM_MODE = "ALBUM_MODE";
    public static final String KEY_ANTI_STEAL_MUSIC_MODE = "ANTI_STEAL_MUSIC_MODE";
    public static final String KEY_CLOUD_MODE = "CLOUD_MODE";
    public static final String KEY_FM_MODE = "FM_MODE";
    public static final String KEY_MUSIC_LIST_MODE = "MUSIC_LIST_MODE";

    public static final String KEY_PAY_TASK_QUERY_TYPE = "PAY_TASK_QUERY_TYPE";
    public static final String KEY_SEARCH_MODE = "SEARCH_MODE";
    public static final String KEY_SONGLIST_MODE = "SONGLIST_MODE";

    public static final String KEY_VIDEO_MODE = "VIDEO_MODE";
    public static final String KEY_CUSTOM_ERROR_DESC = "CUSTOM_ERROR_DESC";

    /**
     * These four subtypes make putHttpResult skip TIMEREAD.
     */
    public static final String SUBTYPE_BIG_PIC = "BIGPIC"; // 大图
    public static final String SUBTYPE_SMALL_PIC = "SMALLPIC"; // 小图
    public static final String SUBTYPE_CDN_REQUEST = "CDN_REQUEST";
    public static final String SUBTYPE_LYRIC = "LYRIC";
}
