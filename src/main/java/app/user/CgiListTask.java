/*
 * Runs a VIP feature check as an old-style HTTP task whose result type is VipPrivileges. The URL
 * is built from the stored request. No post body is supplied. The response bytes are turned into
 * text, kept in multi-process preferences when non-empty, and then parsed into a GenericResult.
 * precheck returns a separately built result carrying a code and a message. The static helpers
 * cast their Object arguments and delegate to the utility each one wraps.
 */
package app.user;

import app.bean.GenericResult;
import app.bean.VipPrivileges;
import app.download3.DownloadHelper;
import app.bridge.NativeStrings;
import app.cgi.VipFeatureCheckRequest;
import app.fm.OldApiHttpTask;
import app.log4.CgiLog;
import app.prefs.MultiProcessPrefs;
import app.startup.data.VipFeatureParser;
import app.vip.user.MusicChargeUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

class CgiListTask extends OldApiHttpTask<VipPrivileges> {
    private static final short[] keyTable = {32552, 26679, 27946, 31867, 21845, 1733, 1754, 1731, 730, 709, 732, 755, 714, 713, 717, 728, 729, 734, 713, 28445, 30124, 29729, 2387, 2380, 2389, 3103, 3072, 3097, 3126, 3087, 3084, 3080, 3101, 3100, 3099, 3084};
    final UserInfoHelper helper;
    /**
     * Read only through getRequest, by getParser and getUrl.
     */
    final VipFeatureCheckRequest request;

    /**
     * Both references are stored as given, with no null check.
     */
    CgiListTask(UserInfoHelper userInfoHelper, VipFeatureCheckRequest vipRequest) {
        this.helper = userInfoHelper;
        this.request = vipRequest;
    }

    /**
     * Like the other static helpers below, this casts each Object argument to the type its
     * delegate expects, so a wrong type fails with ClassCastException at the call.
     */
    public static String readStringPref(Object obj, Object obj2, Object obj3) {
        return MultiProcessPrefs.getStringValue((String) obj, (String) obj2, (String) obj3);
    }

    public static boolean isConnected() {
        return NetworkUtils.isConnected();
    }

    public static boolean hasContent(Object str) {
        return StringUtils.isNotEmpty((String) str);
    }

    public static String encodeRequest(Object vipRequest) {
        return NativeRequestBuilder.buildRequestString((VipFeatureCheckRequest) vipRequest);
    }

    public static boolean saveStringPref(Object obj, Object obj2, Object obj3, boolean z) {
        return MultiProcessPrefs.setStringValue((String) obj, (String) obj2, (String) obj3, z);
    }

    /**
     * Returns the shared array itself, not a copy. precheck decodes from offset 0 and
     * parseResponse from offsets 22 and 25.
     */
    public static short[] getKeyTable() {
        return keyTable;
    }

    public static boolean hasLocalLoginState() {
        return app.userinfo.UserInfoHelper.hasLocalSession();
    }

    public static CgiLog.CgiProperties extractCgiProperties(Object vipRequest) {
        return ((VipFeatureCheckRequest) vipRequest).getCgiProperties();
    }

    public static GenericResult parseVipPrivileges(Object str) {
        return VipFeatureParser.parse((String) str);
    }

    public static void setResultCode(Object genericResult, int i) {
        ((GenericResult) genericResult).setCode(i);
    }

    public static void applyResultMessage(Object genericResult, Object str) {
        ((GenericResult) genericResult).setMessage((String) str);
    }

    public static VipFeatureCheckRequest getRequest(Object cgiListTask) {
        return ((CgiListTask) cgiListTask).request;
    }

    public static UserInfo getTemporaryUserInfo() {
        return MusicChargeUtils.getTemporaryUser();
    }

    @Override
    protected CgiLog.CgiProperties getParser() {
        // Supplies the request's CGI properties, not a parser object.
        return extractCgiProperties(getRequest(this));
    }

    @Override
    protected GenericResult<VipPrivileges> precheck() {
        // both lookups are made for their side effects only; the results are not used
        getTemporaryUserInfo();
        hasLocalLoginState();
        // The result is new on every call and none of its content depends on the request.
        GenericResult<VipPrivileges> list = new GenericResult<>();
        setResultCode(list, NativeStrings.counter ^ 0xfffff633);
        applyResultMessage(list, NativeStrings.decodeString(getKeyTable(), 0, UiConstants.offset ^ 0xfffffc90, 2560));
        return list;
    }

    @Override
    protected byte[] buildPostData() {
        // A null body means the request data is carried only in the URL.
        return null;
    }

    @Override
    protected String getUrl() {
        // The whole URL comes from the native builder applied to the stored request.
        return encodeRequest(getRequest(this));
    }

    @Override
    protected GenericResult<VipPrivileges> parseResponse(byte[] bArr) {
        // Uses the platform default charset.
        String content = new String(bArr);
        // keep the raw response so it can be read back later
        if (hasContent(content)) {
            saveStringPref(GuardedCalls.decodeString(getKeyTable(), 22, UiConstants.offset ^ 0xfffffc96, 2341),
                    GuardedCalls.decodeString(getKeyTable(), 25, DownloadHelper.flag ^ 0xfffffc7e, 3177), content, false);
        }
        // Parsing runs whether or not the save happened, so an empty body still reaches the
        // parser.
        return parseVipPrivileges(content);
    }
}
