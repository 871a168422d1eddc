/*
 * Builds request URLs for ad slots, free-mode endpoints and a spectrum config service by taking a
 * configured endpoint URL and appending query parameters drawn from device details, login state
 * and stored preferences. buildAdUrl sends a request object to the matching builder, and most of
 * those builders share the query prefix made by buildBaseParams. Every ad-slot builder rewrites
 * its host when the app points at a debug server. signUrl adds a timestamp and a native signature,
 * the spectrum builder appends an encrypted payload, and stripSpaces removes spaces from the
 * common and shield parameter strings.
 */
package adurl;

import android.os.Build;
import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeLastCountParam;
import cn.zenrevik.commercialization.api.params.FreeModeSettingParam;
import cn.zenrevik.commercialization.api.params.FreeModeSurplusTimeParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;
import cn.zenrevik.commercialization.api.params.FreeModeTokenStatusParam;
import cn.zenrevik.commercialization.api.params.SpectrumConfigParam;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.player.KwToolJNI;

import app.cgi.BaseRequest;

import ads.AdManager;

import app.task.PathManager;

import app.http3.HttpUtil;

import app.prefs.MultiProcessPrefs;

import app.config2.PreferenceStore;

import app.skin.SkinManager;

import model2.AdItem;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdUrlManagerUtils {

    /**
     * Host prefix for ad impression and click log URLs. It is computed once, at class
     * initialisation, so a later change to the HttpUtil scheme does not reach this value.
     */
    private static final String baseHost = HttpUtil.getScheme() + "g.example";

    /**
     * Query fragment that starts with '&', so it is meant to follow other parameters. Latitude and
     * longitude are sent with empty values. The result goes through stripSpaces, so a network or
     * operator name such as 'Mobile Net' is sent as 'MobileNet'.
     */
    public static String buildCommonParams() {
        String netType = NetworkUtils.getNetworkTypeName();
        String operator = DeviceUtils.getOperator(KwApp.getInstance().getApplicationContext());
        StringBuilder sb = new StringBuilder();
        sb.append("&province=");
        sb.append((String) null);
        sb.append("&city=");
        sb.append((String) null);
        sb.append("&net_type=");
        sb.append(netType);
        sb.append("&latitude=&longtitude=");
        sb.append("&width=");
        sb.append(DeviceUtils2.screenLongSide);
        sb.append("&height=");
        sb.append(DeviceUtils2.screenShortSide);
        sb.append("&operator=");
        sb.append(operator);
        return stripSpaces(sb.toString());
    }

    /**
     * 'ver=' follows the endpoint with no separator, so the endpoint text is expected to end where
     * a parameter can start. When isBase64 is false the device block is skipped and '&cid='
     * follows the endpoint directly. addCommon matters only when isBase64 is true. cid, isCar and
     * apiversion=9 are appended in every case.
     */
    public static String buildShieldInfoUrl(boolean isBase64, boolean addCommon) {
        String url = KuwoUrl.UrlDef.HIDEAD_URL.getUrl();
        int loginUid = UserInfoHelper.getUserInfo().getUid();
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (isBase64) {
            sb.append("ver=");
            sb.append(DeviceUtils2.appVersion);
            sb.append("&src=");
            sb.append(DeviceUtils2.installFileName);
            sb.append("&appuid=");
            sb.append(DeviceUtils2.getAppUid());
            sb.append("&devicetype=");
            sb.append(Build.DEVICE);
            sb.append("&firstdate=");
            // This call can write today's date to preferences the first time it runs.
            sb.append(getFirstRecordDate());
            sb.append("&clientip=");
            sb.append(DeviceUtils2.appSourceName);
            sb.append("&loginUid=");
            sb.append(loginUid);
            if (addCommon) {
                sb.append(buildCommonParams());
            }
        }
        sb.append("&cid=");
        sb.append(DeviceUtils2.getDeviceId());
        sb.append("&isCar=car");
        sb.append("&apiversion=9");
        LogUtil.logInfoMessage("AdUrlManagerUtils", "buildShieldInfoUrl: " + sb.toString());
        return stripSpaces(sb.toString());
    }

    /**
     * Encrypts the JSON text with CryptoUtils, passing the cache and root directories from
     * PathManager. The caller appends the returned string to the URL as it is.
     */
    private static String createWapiParam(String jsonStr) {
        // The data carries the login session id, so it is not written to the log
        LogUtil.logInfoMessage("AdUrlManagerUtils", "createWAPIParam");
        return CryptoUtils.encrypt(jsonStr, PathManager.getCacheDir(), PathManager.getRootDir());
    }

    /**
     * Adds kw_timestamp with the current epoch milliseconds. It uses '?' when the URL has no
     * query, '&' when it already has one, and no separator when the URL already ends in '?' or
     * '&'. For example, 'h/p' becomes 'h/p?kw_timestamp=<ms>' and 'h/p?a=1' becomes
     * 'h/p?a=1&kw_timestamp=<ms>'. The native signer signs that full string together with the body
     * decoded in the platform charset. kw_sign is added only when the signer returns bytes. An
     * exception stops these steps, and the URL built up to that point is returned.
     */
    public static String signUrl(String url, byte[] postParams) {
        StringBuffer sb = new StringBuffer(url);
        byte[] sign = null;
        try {
            String str = "kw_timestamp=" + System.currentTimeMillis();
            if (!url.endsWith("?") && !url.endsWith("&")) {
                char c = '&';
                if (!url.contains("?")) {
                    c = '?';
                }
                sb.append(c);
            }
            sb.append(str);
            if (postParams != null) {
                sign = KwToolJNI.UrlSign(KwApp.getInstance(), sb.toString(), new String(postParams));
            } else {
                sign = KwToolJNI.UrlSign(KwApp.getInstance(), sb.toString(), null);
            }
            if (sign != null) {
                sb.append("&kw_sign=")
                        .append(new String(sign));
            }
        } catch (Exception e) {
        }
        String s = sb.toString();
        return s;
    }

    /**
     * Shared query prefix with no leading separator; each caller appends it straight after its
     * endpoint URL. loginVuid is -1 when no temporary pay uid is stored. The same install file
     * name goes out as both source and carSource.
     */
    private static String buildBaseParams() {
        int loginUid = UserInfoHelper.getUserInfo().getUid();
        int loginVuid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        int isVip;
        // isVip is 0 when clearUserData returns false, 3 when it returns true and refreshVipInfo
        // also returns true, and 1 otherwise.
        if (!UserInfoHelper.clearUserData()) {
            isVip = 0;
        } else if (UserInfoHelper.refreshVipInfo()) {
            isVip = 3;
        } else {
            isVip = 1;
        }
        String source = DeviceUtils2.installFileName;
        String appUid = DeviceUtils2.getAppUid();
        StringBuilder sb = new StringBuilder();
        sb.append("source=");
        sb.append(source);
        sb.append("&carSource=");
        sb.append(source);
        sb.append("&appuid=");
        sb.append(appUid);
        sb.append("&loginUid=");
        sb.append(loginUid);
        sb.append("&loginVuid=");
        sb.append(loginVuid);
        sb.append("&isVip=");
        sb.append(isVip);
        sb.append("&version=");
        sb.append(DeviceUtils2.playerName);
        sb.append("&kpFrom=");
        sb.append(DeviceUtils2.kpFrom);
        sb.append("&from=ar");
        sb.append("&srcType=car");
        sb.append("&net_type=");
        sb.append(NetworkUtils.getNetworkTypeName());
        sb.append("&operator=");
        // This uses the short code from getOperatorName, unlike buildCommonParams, which sends
        // DeviceUtils.getOperator.
        sb.append(getOperatorName());
        sb.append("&width=");
        sb.append(DeviceUtils2.screenLongSide);
        sb.append("&height=");
        sb.append(DeviceUtils2.screenShortSide);
        return sb.toString();
    }

    /**
     * Log URL for one ad item: flag 0 gives type=show and any other value gives type=click. Unlike
     * the other builders, it starts from baseHost rather than a configured endpoint. The install
     * file name is sent as both carSource and src.
     */
    public static String buildAdLogUrl(AdItem item, int flag) {
        StringBuilder sb = new StringBuilder(baseHost);
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        sb.append("/g.real?");
        sb.append("aid=");
        sb.append(item.adid);
        sb.append("&ver=");
        sb.append(DeviceUtils2.playerName);
        sb.append("&carSource=");
        sb.append(DeviceUtils2.installFileName);
        sb.append("&src=");
        sb.append(DeviceUtils2.installFileName);
        sb.append("&appuid=");
        sb.append(DeviceUtils2.getAppUid());
        sb.append("&loginUid=");
        sb.append(userInfo.getUid());
        sb.append("&type=");
        sb.append(flag == 0 ? "show" : "click");
        LogManager.info("AdUrlManagerUtils", " AdLogUrl: " + sb.toString());
        return sb.toString();
    }

    /**
     * Chooses the builder by the request's runtime type, checking in the order shown and returning
     * the first match. Any other request type yields null, so callers receive a null URL for
     * unmatched requests.
     */
    public static String buildAdUrl(BaseRequest request) {
        if (request instanceof AdKaipingParam) {
            return buildSplashAdUrl((AdKaipingParam) request);
        }
        if (request instanceof AdFocusPicParam) {
            return buildFocusPicUrl((AdFocusPicParam) request);
        }
        if (request instanceof AdPendantParam) {
            return buildPendantUrl((AdPendantParam) request);
        }
        if (request instanceof AdPopupParam) {
            return buildPopupUrl((AdPopupParam) request);
        }
        if (request instanceof AdSearchParam) {
            return buildSearchUrl((AdSearchParam) request);
        }
        if (request instanceof AdSearchHistoryParam) {
            return buildSearchResultUrl((AdSearchHistoryParam) request);
        }
        if (request instanceof FreeModeSwitchParam) {
            return buildFreeModeSwitchUrl((FreeModeSwitchParam) request);
        }
        if (request instanceof FreeModeSettingParam) {
            return buildFreeModeSettingUrl((FreeModeSettingParam) request);
        }
        if (request instanceof FreeModeSurplusTimeParam) {
            return buildFreeModeSurplusTimeUrl((FreeModeSurplusTimeParam) request);
        }
        if (request instanceof FreeModeLastCountParam) {
            return buildFreeModeLastCountUrl((FreeModeLastCountParam) request);
        }
        if (request instanceof FreeModeTokenStatusParam) {
            return buildFreeModeTokenStatusUrl((FreeModeTokenStatusParam) request);
        }
        if (request instanceof SpectrumConfigParam) {
            return buildSpectrumConfigUrl((SpectrumConfigParam) request);
        }
        return null;
    }

    /**
     * When nothing is stored, the empty string fails the pattern (20 followed by six digits), so
     * today's KwDate string is saved and returned. A non-empty stored value that fails the
     * pattern, or that compares greater than today, is returned unchanged, because the write
     * happens only for an empty value.
     */
    private static String getFirstRecordDate() {
        String firstRecordDate = PreferenceStore.getString("", "first_record_date", "");
        String nowDate = new KwDate().toDateString();
        if (!Pattern.compile("20\\d{6}").matcher(firstRecordDate).matches() || firstRecordDate.compareTo(nowDate) > 0) {
            if (TextUtils.isEmpty(firstRecordDate)) {
                firstRecordDate = nowDate;
                PreferenceStore.setString("", "first_record_date", nowDate, false);
            }
        }
        return firstRecordDate;
    }

    /**
     * Base parameters plus the request's position. On a debug server, every occurrence of the
     * production ad host text anywhere in the URL, query included, is replaced with the test
     * console host.
     */
    public static String buildFocusPicUrl(AdFocusPicParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_FOCUSPIC_URL.getUrl());
        String content = buildBaseParams();
        sb.append(content);
        sb.append("&position=");
        sb.append(request.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return sb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return sb.toString();
    }

    /**
     * The app uid is sent twice: once as appuid from the base parameters and again as uid.
     * Free-mode builders have no debug-host rewrite.
     */
    public static String buildFreeModeLastCountUrl(FreeModeLastCountParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_LAST_COUNT_URL.getUrl());
        sb.append(buildBaseParams());
        sb.append("&uid=");
        sb.append(DeviceUtils2.getAppUid());
        return sb.toString();
    }

    /**
     * AdManager.token is shared static state read at call time. If it is null, StringBuilder
     * writes the text 'null'.
     */
    public static String buildFreeModeSurplusTimeUrl(FreeModeSurplusTimeParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_SURPLUS_TIME_URL.getUrl());
        sb.append(buildBaseParams());
        sb.append("&uid=");
        sb.append(DeviceUtils2.getAppUid());
        sb.append("&token=");
        sb.append(AdManager.token);
        return sb.toString();
    }

    /**
     * Sends the same values as the surplus-time builder, except that token comes before uid.
     */
    public static String buildFreeModeTokenStatusUrl(FreeModeTokenStatusParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_TOKEN_STATUS_URL.getUrl());
        sb.append(buildBaseParams());
        sb.append("&token=");
        sb.append(AdManager.token);
        sb.append("&uid=");
        sb.append(DeviceUtils2.getAppUid());
        return sb.toString();
    }

    /**
     * The JSON holds loginUid, the status code and extraTime set to '1' or '0' from expand. It is
     * used only as input to the signature and never becomes part of the URL. type ('dark' in deep
     * mode, otherwise 'light') and entranceType (one of two fixed codes, chosen by whether
     * AdManager.freeModeType is OPEN) are appended after signing, so they sit outside the signed
     * string.
     */
    public static String buildFreeModeUrl(int code, boolean expand) {
        String url = StringUtils.format("https://%s/apps/vipforcarplayv2/freeMode.html?", KuwoHost.getHost(KuwoHost.Host.H5));
        String extra = StringUtils.format("&type=%s&entranceType=%s", SkinManager.getInstance().isDeepMode() ? "dark" : "light", AdManager.freeModeType == FreeModeType.OPEN ? 40030 : 40029);

        byte[] pms = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("loginUid", UserInfoHelper.getUserInfo().getUid());
            obj.put("status", code);
            obj.put("extraTime", expand ? "1" : "0");
            // If building the JSON throws, pms stays null and signUrl signs without a body.
            pms = obj.toString().getBytes();
        } catch (Exception ex) {
            // Do nothing
        }
        return AdUrlManagerUtils.signUrl(url, pms) + extra;
    }

    /**
     * Base parameters only, with no slot position; the debug-host rewrite matches the
     * focus-picture builder.
     */
    public static String buildSplashAdUrl(AdKaipingParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_SPLASHAD_URL.getUrl());
        String content = buildBaseParams();
        sb.append(content);
        if (KwApp.getInstance().isDebugServer()) {
            return sb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return sb.toString();
    }

    /**
     * Same shape as the splash builder; only the endpoint differs.
     */
    public static String buildPendantUrl(AdPendantParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_PENDANT_URL.getUrl());
        String content = buildBaseParams();
        sb.append(content);
        if (KwApp.getInstance().isDebugServer()) {
            return sb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return sb.toString();
    }

    /**
     * Base parameters plus the slot position, with the same debug-host rewrite as the other
     * ad-slot builders.
     */
    public static String buildPopupUrl(AdPopupParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_POPUP_URL.getUrl());
        String content = buildBaseParams();
        sb.append(content);
        sb.append("&position=");
        sb.append(request.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return sb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return sb.toString();
    }

    /**
     * The search-history request type is served by the search-result endpoint, with the request's
     * position appended.
     */
    public static String buildSearchResultUrl(AdSearchHistoryParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_SEARCH_RESULT_URL.getUrl());
        String content = buildBaseParams();
        sb.append(content);
        sb.append("&position=");
        sb.append(request.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return sb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return sb.toString();
    }

    /**
     * Same shape as the popup builder, built on the search endpoint.
     */
    public static String buildSearchUrl(AdSearchParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_SEARCH_URL.getUrl());
        String content = buildBaseParams();
        sb.append(content);
        sb.append("&position=");
        sb.append(request.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return sb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return sb.toString();
    }

    /**
     * Base parameters plus uid, with no token.
     */
    public static String buildFreeModeSettingUrl(FreeModeSettingParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_SETTING_URL.getUrl());
        sb.append(buildBaseParams());
        sb.append("&uid=");
        sb.append(DeviceUtils2.getAppUid());
        return sb.toString();
    }

    /**
     * Unlike the other builders, this one sends no base parameters. The endpoint is followed
     * directly by the encrypted login JSON.
     */
    public static String buildSpectrumConfigUrl(SpectrumConfigParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.SPECTRUM_CONFIG_URL.getUrl());
        JSONObject json = buildLoginInfoJson();
        String encode64 = createWapiParam(json.toString());
        sb.append(encode64);
        return sb.toString();
    }

    /**
     * Same parameters as the setting builder; only the endpoint differs.
     */
    public static String buildFreeModeSwitchUrl(FreeModeSwitchParam request) {
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_OPEN_CLOSE_URL.getUrl());
        sb.append(buildBaseParams());
        sb.append("&uid=");
        sb.append(DeviceUtils2.getAppUid());
        return sb.toString();
    }

    /**
     * uid and sid come from multi-process preferences and default to empty strings when nothing is
     * stored. If a put throws, the exception is ignored and the object is returned with whichever
     * keys were already set.
     */
    private static JSONObject buildLoginInfoJson() {
        JSONObject json = new JSONObject();
        try {
            String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
            String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
            json.put("user", DeviceUtils2.getUniqueId());
            json.put("source", DeviceUtils2.installFileName);
            json.put("prod", DeviceUtils2.playerVersionTag);
            json.put("loginUid", uid);
            json.put("loginSid", sid);
        } catch (Exception e) {
            // Do nothing
        }

        return json;
    }

    /**
     * Returns "" for null or empty input. Otherwise it removes every ASCII space, so 'a b&c d'
     * becomes 'ab&cd'; tabs and other whitespace are kept.
     */
    public static String stripSpaces(String str) {
        return !TextUtils.isEmpty(str) ? str.replace(" ", "") : "";
    }

    /**
     * Maps the operator type to a short code: 1 gives 'CMCC', 2 gives 'CUCC', 3 gives 'CTCC', and
     * any other value gives an empty string, which is then sent as an empty operator parameter.
     */
    private static String getOperatorName() {
        String operator = "";
        int opType = NetworkUtils.getOperatorType();
        if (opType != 1) {
            if (opType != 2) {
                if (opType == 3) {
                    operator = "CTCC";
                }
            } else {
                operator = "CUCC";
            }
        } else {
            operator = "CMCC";
        }
        return operator;
    }
}
