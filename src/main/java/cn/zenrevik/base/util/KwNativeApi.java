package cn.zenrevik.base.util;

import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.MusicChargeQuery;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;

import app.cgi.BaseRequest;
import cgi.SignedRequest;
import app.cgi.VipChargeRequest;

import org.json.JSONObject;

import tian0.hidden.Hidden0;
import tian0.tan;

/**
 * Native entry points; their signatures must match the natively registered implementations.
 */
public class KwNativeApi {
    public static native String a(String data, String cacheDir);

    public static native JSONObject b();

    public static native String c();

    private static native String d(BaseRequest request);

    public static native JSONObject e(JSONObject params, BaseRequest request);

    public static native JSONObject f(SignedRequest request);

    private static native JSONObject g();

    private static native String h();

    public static native JSONObject i(int sid, String bmaxs, MusicChargeTask task, BaseRequest request);

    public static native String j();

    public static native JSONObject k(VipChargeRequest request);

    public static native String l();

    public static native String m(long rid, String quality, String format, String encoding, String extra, String b64sign, long sinfo, DownloadProxy.DownType type);

    public static native String n(boolean https);

    public static native JSONObject o();

    /** The audiobook charge query of a user without login, signed as the logged-in one. */
    public static JSONObject buildAnonymousQueryParams(int uid, String sid, MusicChargeQuery query, BaseRequest request) {
        return NativeRequestBuilder.buildTsQueryParams(uid, sid, false, query, request);
    }

    static {
        tan.registerNativesForClass(0, KwNativeApi.class);
        Hidden0.special_clinit_0_150(KwNativeApi.class);
    }
}
