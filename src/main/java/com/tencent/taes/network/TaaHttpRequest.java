/*
 * Sets up the shared TaaClient once per process from taahttp_config.json and sends JSON POST
 * requests through a TaaHttpClient. init runs initInner, which under a lock loads the config,
 * picks the shared-memory role, sets the work dir, log path and host, and initializes the client.
 * init then registers a device-info listener. That listener feeds the channel, device id and
 * vehicle id into the client as parameters, skipping empty or unchanged values, which are tracked
 * in static fields. Instance methods build POST requests with a JSON body and run them
 * synchronously or asynchronously.
 */
package com.tencent.taes.network;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.lib.taacc.TaaClient;
import com.tencent.lib.taacc.os.SharedMem;
import com.tencent.taes.TaesLog2;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taeslog.TaesLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TaaHttpClient;

@Keep
public class TaaHttpRequest {
    private static final boolean DEBUG = true;
    private static final String TAG = "TaaHttpRequest";

    private TaaHttpClient mClient;
    private Gson mGson;
    private static final MediaType JSON =
            MediaType.parse("application/json; charset=utf-8");
    /**
     * Set only once initialization fully succeeds, guarded by mLock, so a failed attempt lets a
     * later init retry.
     */
    private static boolean mInited = false;
    private static final Object mLock = new Object();

    /**
     * Last values sent to the client. They start empty, so the first non-empty value is always
     * sent.
     */
    private static String mChannel = "";
    private static String mDeviceId = "";
    private static String mVehicleId = "";

    private static final String CHANNEL_KEY = "channel_id";
    private static final String VEHICLEID_KEY = "vehicle_id";
    private static final String DEVICEID_KEY = "device_id";
    /**
     * Wraps params as a UTF-8 JSON body for a POST to url.
     */
    private Request buildReq(String url, String params) {
        RequestBody body = RequestBody.create(JSON, params);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .build();
        return request;
    }

    /**
     * Gson target for the config file; a key missing from the JSON keeps the default given here.
     */
    @Keep
    public static class TaaConfigBean {
        @SerializedName("scheme")
        String scheme = "";
        @SerializedName("host")
        String host = "";
        @SerializedName("log")
        String log =  "";
        @SerializedName("logLevel")
        int logLevel = 0;
        @SerializedName("printConsole")
        boolean printConsole = true;
        @SerializedName("workDir")
        String workDir = "";

        public String getHost() {
            return host;
        }

        public String getLog() {
            return log;
        }

        public String getScheme() {
            return scheme;
        }

        public String getWorkDir() {
            return workDir;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setWorkDir(String workDir) {
            this.workDir = workDir;
        }
    }

    public TaaHttpRequest() {
        this.mClient = new TaaHttpClient();
        this.mGson = new Gson();
    }

    private static String[] getSMSPackages() {
        String[] packages = {ContextHolder.getContext().getPackageName()};
        return packages;
    }

    /**
     * Returns the current package name whatever list is passed, so the package check in
     * isTaaServer always passes for its result.
     */
    public static String getServerPackageName(String[] list) {
        String packageName = ContextHolder.getContext().getPackageName();
        TaesLog2.i(TAG, "getServerPackageName = " + packageName);
        return packageName;
    }

    /**
     * Registers the device-info listener even when initInner returned early, so ids may be set on
     * the client before gInitialize has run.
     */
    public static void init(){
        TaesLog2.i(TAG, "init");
        initInner();
        TAESPalHelper.getInstance().registerDeviceInfoListener(
                ContextHolder.getContext(),
                mDeviceInfoListener);
    }
    private static void initInner() {
        synchronized (mLock) {
            if (!mInited) {
                com.tencent.lib.taacc.ContextHolder.setContext(ContextHolder.getContext());
                TaaHttpConfig httpConfig = new TaaHttpConfig();
                httpConfig.init();
                // Stops only when there is no bean and decoding failed. mInited stays false, so a
                // later init retries.
                if (httpConfig.getConfigBean() == null && !httpConfig.isDecodeSuccess()) {
                    TaesLog2.d(TAG, "read taahttp_config.json failed, return");
                    return;
                }
                // Chooses the shared-memory role before the client setup below. It runs even when
                // the host or scheme check that follows fails.
                initShareMemory();
                TaaConfigBean configBean = httpConfig.getConfigBean();
                if (configBean != null && !TextUtils.isEmpty(configBean.getHost()) && !TextUtils.isEmpty(configBean.getScheme())) {
                    File extenalPath = ContextHolder.getContext().getExternalFilesDir(null);
                    String workDir = configBean.getWorkDir();
                    // The app's external files dir overrides the configured workDir whenever it is
                    // available; the config value is only the fallback.
                    if (extenalPath != null) {
                        workDir = extenalPath.getAbsolutePath();
                    }
                    TaesLog2.i(TAG, "TaaHttp workDir = " + workDir);
                    TaaClient.gSetWorkDir(workDir);
                    TaaClient.gSetLogPath(configBean.getLog(), TaesLog.getLogLevel(), configBean.printConsole);

                    // The host argument comes from CommonAccountRequest.getRequestBaseURL(); the
                    // config's host only gates this branch.
                    TaaClient.gClient().setHost(configBean.getScheme(), CommonAccountRequest.getRequestBaseURL());

                    TaesLog2.i(TAG, "init mChannel = " + mChannel + " mDeviceId = " + mDeviceId + " mVehicleId = " + mVehicleId);
                    TaaClient.gInitialize();

                    mInited = true;
                }
            }
        }
    }

    /**
     * Since getServerPackageName returns this package, the role depends on the process name. A
     * process ending in coreService becomes the service, and any other registers as a client of
     * this same package.
     */
    private static void initShareMemory() {
        String serverPkgName = getServerPackageName(getSMSPackages());
        boolean isServer = isTaaServer(serverPkgName);
        TaesLog2.i(TAG, "initShareMemory isServer = " + isServer + " serverPkgName = " + serverPkgName);
        if (isServer) {
            SharedMem.setService();
        } else {
            SharedMem.setClient(serverPkgName);
        }
    }

    private static boolean isTaaServer(String serverPkgName) {
        boolean result = ContextHolder.getContext().getPackageName().equals(serverPkgName)
                && PackageUtils.getProcessName(ContextHolder.getContext())
                .endsWith("coreService");
        TaesLog2.i(TAG, "isTaaServer, pkgName = " + ContextHolder.getContext().getPackageName()
                + " processName = " + PackageUtils.getProcessName(ContextHolder.getContext())
                + " serverPkg = " + serverPkgName
                + " result = " + result);
        return result;
    }

    /**
     * Sends the channel only if it is non-empty and differs from the last one sent. A null channel
     * fails the equals test and is then rejected as empty.
     */
    public static void setChannel(String channel) {
        TaesLog2.i(TAG, "mChannel=" + mChannel + ", channel=" + channel);

        if (!mChannel.equals(channel) && !TextUtils.isEmpty(channel)) {
            TaaClient.gClient().setParameter(CHANNEL_KEY, channel);
            mChannel = channel;
        }
    }

    /**
     * Same rule as setChannel, applied to the device id parameter.
     */
    public static void setDeviceId(String deviceId) {
        if (!mDeviceId.equals(deviceId) && !TextUtils.isEmpty(deviceId)) {
            TaaClient.gClient().setParameter(DEVICEID_KEY, deviceId);
            mDeviceId = deviceId;
        }
    }

    /**
     * Same rule as setChannel, applied to the vehicle id parameter.
     */
    public static void setVehicleId(String vehicleId) {
        if (!mVehicleId.equals(vehicleId) && !TextUtils.isEmpty(vehicleId)) {
            TaaClient.gClient().setParameter(VEHICLEID_KEY, vehicleId);
            mVehicleId = vehicleId;
        }
    }

    /**
     * Blocking call; the caller owns the Response and its body.
     */
    public Response getPostResponse(String url, String params) throws IOException {
        return mClient.newCall(buildReq(url, params)).execute();
    }

    /**
     * Returns the body parsed into type, or null for a non-2xx status, a missing body, or any
     * exception, including a parse error.
     */
    public <T> T postRequest(String url, String params, Type type) {
        try {
            Response response = getPostResponse(url, params);
            if (response.isSuccessful()) {
                String json = response.body() != null ? response.body().string() : null;
                TaesLog2.i(TAG, url + " AccountOnline -> got:" + json);
                return mGson.fromJson(json, type);
            }
        } catch (Exception e) {
            TaesLog2.e(TAG, "AccountOnline Request failed: ", e);
        }
        return null;
    }
    /**
     * Queues the request and returns at once; the outcome is reported only through callback.
     */
    public void getPostResponse(String url, String params, Callback callback) throws IOException {
        mClient.newCall(buildReq(url, params)).enqueue(callback);
    }

    /**
     * Reads the device id and VIN from TAESPalHelper each time a channel arrives, then applies
     * vehicle id, device id and channel in that order. Failures are only logged.
     */
    private static TAESDeviceInfoListener mDeviceInfoListener = new TAESDeviceInfoListener() {
        @Override
        public void onChannelGet(String s) {
            String deviceId = TAESPalHelper.getInstance().getDeviceId();
            String vehicleId = TAESPalHelper.getInstance().getVin();
            TaesLog2.w(TAG, "onChannelGet channel " + s
                    + " deviceId = " + deviceId + " vehicleId = " + vehicleId);
            setVehicleId(vehicleId);
            setDeviceId(deviceId);
            setChannel(s);
        }

        @Override
        public void onChannelGetFail(int i) {
            TaesLog2.w(TAG, "onChannelGetFail errorCode " + i);
        }

        @Override
        public void onChannelAuthFail() {
            TaesLog2.w(TAG, "onChannelAuthFail!");
        }
    };

}
